/*
 * Robolectric tests that place each home-screen widget provider with
 * ShadowAppWidgetManager.createWidget, which runs the provider's onUpdate and keeps the inflated
 * view for the new widget id. The view and text helpers read that rendered view back. Taps are
 * simulated with performClick on the rendered views. idle() then drains the paused main looper so
 * the provider's broadcast handling and redraw finish before any assertion. Timed behaviour is
 * driven by moving Robolectric's clock with idleFor or ShadowSystemClock. The sleep tests also
 * shift the JVM default TimeZone through atHour and restore it in a finally block. State carried
 * between steps lives in SharedPreferences and is read back through the data managers.
 */
package com.example.creativecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.creativecords.data.AdvancedTimeManager;
import com.example.creativecords.data.DrumManager;
import com.example.creativecords.data.FortuneManager;
import com.example.creativecords.data.ImageCarouselManager;
import com.example.creativecords.data.MoodWeatherManager;
import com.example.creativecords.data.SleepDebtManager;
import com.example.creativecords.data.WeekendCountdownManager;
import com.example.creativecords.widget.*;
import com.obnelio.sanmi.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The 20 home-screen widgets run through the widget host's path (ShadowAppWidgetManager calls onUpdate, taps send their PendingIntents). */
@RunWith(RobolectricTestRunner.class)
public class WidgetHostTest {
    private Application app;
    private AppWidgetManager awm;

    @Before
    public void setUp() {
        // Robolectric builds a fresh Application for each test, so preferences written by one test
        // do not reach the next.
        app = RuntimeEnvironment.getApplication();
        awm = AppWidgetManager.getInstance(app);
    }

    /**
     * The system delivers an explicit broadcast to its component alone; Robolectric also hands it
     * to every manifest receiver whose filter has the action (APPWIDGET_UPDATE), so the other
     * providers are taken out before an explicit refresh.
     */
    static void onlyProvider(Application app, Class<?> provider) {
        // The registered receivers include the manifest receivers Robolectric registered for the
        // app.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // Receivers that are not widget providers, and the provider under test, stay
            // registered.
            if (w.broadcastReceiver instanceof AppWidgetProvider && w.broadcastReceiver.getClass() != provider) {
                app.unregisterReceiver(w.broadcastReceiver);
            }
        }
    }

    private View view(int widgetId) {
        // This is the view last inflated for that widget id, so it must be fetched again after
        // every redraw rather than cached.
        return shadowOf(awm).getViewFor(widgetId);
    }

    private String text(int widgetId, int viewId) {
        // The cast throws if viewId names a view that is not a TextView, so each table row must
        // point at a text view.
        return ((TextView) view(widgetId).findViewById(viewId)).getText().toString();
    }

    private void idle() {
        // Runs the tasks already due on the main looper without moving the clock; clicks and
        // broadcasts are only queued until this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachProviderDrawsItsContentOnUpdate() {
        // Seeds a mood and a memo so that the MoodWeather and AdvancedTime rows can expect fixed
        // text.
        new MoodWeatherManager(app).setTodayMood(MoodWeatherManager.MOOD_RAINY);
        new AdvancedTimeManager(app).setMemoContent("开会");
        // Computed before any widget is drawn, so the expectation uses the same count the widget
        // reads; for example, 3 expects "re:.+3天".
        int weekend = WeekendCountdownManager.getDaysToWeekend();
        // provider, layout, view, expected text (or "re:" + pattern)
        Object[][] rows = {
            {PaydayCardWidget.class, R.layout.widget_payday, R.id.tv_countdown_label, "距离发薪日还有"},
            {SleepDebtWidget.class, R.layout.widget_sleep_debt, R.id.sleep_hours, "昨夜睡眠：7.0h"},
            {MoodWeatherWidget.class, R.layout.widget_mood_weather, R.id.mood_type, "今日情绪：雨天"},
            {PeriodCalculatorWidget.class, R.layout.widget_period_calculator, R.id.tv_days_until, "未设置"},
            {QuitSmokingWidget.class, R.layout.widget_quit_smoking, R.id.tv_achievement, "🚬 准备开始戒烟"},
            {WorkerQuotesWidget.class, R.layout.widget_worker_quotes, R.id.yi_ji, "re:今日：宜.+ \\| 忌.+"},
            {WeekendCountdownWidget.class, R.layout.widget_weekend_countdown, R.id.countdown_days,
                    weekend == 0 ? "今天是周末！" : "re:.+" + weekend + "天"},
            {ToxicChickenSoupWidget.class, R.layout.widget_toxic_chicken_soup, R.id.soup_content, "re:.+"},
            {FortuneWidget.class, R.layout.widget_fortune, R.id.fortune_type,
                    FortuneManager.getFortuneName(FortuneManager.getTodayFortune())},
            {MetaphysicsWidget.class, R.layout.widget_metaphysics, R.id.tv_fortune, "re:今日运势\n(⭐)+(☆)*"},
            {SlangDictionaryWidget.class, R.layout.widget_slang, R.id.tv_meaning, "re:.+"},
            {PUAAlarmWidget.class, R.layout.widget_pua, R.id.tv_scenario, "re:.+ PUA"},
            {SarcasmCardWidget.class, R.layout.widget_sarcasm, R.id.tv_rating, "re:杀伤力：.+"},
            {TimeCardWidget.class, R.layout.widget_time_card, R.id.time_text, "re:\\d\\d:\\d\\d"},
            {ImageCarouselWidget.class, R.layout.widget_image_carousel, 0, null},
            {AngryDuckWidget.class, R.layout.widget_angry_duck, R.id.anger_value, "0/1000"},
            {DrumWidget.class, R.layout.widget_drum, R.id.drum_expression, "😴 今天还没敲鼓"},
            {XinHuoWidget.class, R.layout.widget_xinhuo, R.id.total_additions, "累计添柴：0 次"},
            {AdvancedTimeWidget.class, R.layout.widget_advanced_time, R.id.memo_text, "开会"},
            {WoodenFishWidget.class, R.layout.widget_woodenfish, R.id.tv_count, "好运+0"},
        };
        // Row layout: provider class, layout, text view id, expected text. A "re:" prefix makes
        // the rest a regex; a null expectation checks placement only.
        for (Object[] row : rows) {
            // The annotation sits on the local declaration so that the unchecked cast of row[0] to
            // a provider class compiles cleanly.
            @SuppressWarnings("unchecked")
            int id = shadowOf(awm).createWidget((Class<? extends AppWidgetProvider>) row[0], (int) row[1]);
            // Proves that createWidget bound the new id to that provider's component.
            assertTrue(row[0] + " placed", Arrays.stream(awm.getAppWidgetIds(new ComponentName(app, (Class<?>) row[0]))).anyMatch(i -> i == id));
            if (row[3] == null) continue;
            String actual = text(id, (int) row[2]);
            String expected = (String) row[3];
            if (expected.startsWith("re:")) {
                // String.matches must cover the whole text, so "\\d\\d:\\d\\d" accepts "09:41" but
                // rejects "9:41" or "09:41:00".
                assertTrue(row[0] + ": " + actual, actual.matches(expected.substring(3)));
            } else {
                assertEquals(row[0].toString(), expected, actual);
            }
        }
    }

    @Test
    public void advancedClockFollowsItsSettings() {
        AdvancedTimeManager manager = new AdvancedTimeManager(app);
        // false selects the 12-hour display that the hour assertion below expects.
        manager.setTimeFormat(false);
        Calendar exam = Calendar.getInstance();
        // Twelve days ahead should read as 12 days left, and the anniversary set 100 days back
        // should read as 100 days.
        exam.add(Calendar.DAY_OF_MONTH, 12);
        manager.setCountdown("考试", exam.getTimeInMillis());
        Calendar met = Calendar.getInstance();
        met.add(Calendar.DAY_OF_MONTH, -100);
        manager.setAnniversary("相识", met.getTimeInMillis());
        int id = shadowOf(awm).createWidget(AdvancedTimeWidget.class, R.layout.widget_advanced_time);

        // Calendar.HOUR runs 0–11 and reads 0 at noon and midnight; the widget shows those as 12.
        // So 00:30 gives "12" and 13:05 gives "01".
        int hour12 = Calendar.getInstance().get(Calendar.HOUR);
        assertEquals(String.format("%02d", hour12 == 0 ? 12 : hour12), text(id, R.id.hour_text));
        assertEquals("距离考试还有12天", text(id, R.id.countdown_text));
        assertEquals("相识已100天", text(id, R.id.anniversary_text));
        // No memo is set in this test and the preferences start empty, so the widget shows its
        // unset text.
        assertEquals("未设置", text(id, R.id.memo_text));
        assertTrue(text(id, R.id.weekday_text).matches("星期[一二三四五六日]"));
        // The lunar date may have a leap prefix, then a month name, then a day from 初一 to 三十.
        assertTrue(text(id, R.id.lunar_text), text(id, R.id.lunar_text).matches("闰?(正|二|三|四|五|六|七|八|九|十|冬|腊)月(初[一二三四五六七八九十]|十[一二三四五六七八九]|二十|廿[一二三四五六七八九]|三十)"));

        manager.setShowLunar(false);
        manager.clearCountdown();
        // The custom action is sent with setPackage so that it reaches the app's manifest receiver
        // and redraws the widget after the settings change.
        app.sendBroadcast(new Intent("com.example.creativecords.UPDATE_ADVANCED_TIME_WIDGET").setPackage(app.getPackageName()));
        idle();
        // With lunar display off, the lunar line is hidden; with the countdown cleared, it falls
        // back to the unset text.
        assertEquals(View.GONE, view(id).findViewById(R.id.lunar_text).getVisibility());
        assertEquals("未设置", text(id, R.id.countdown_text));
    }

    @Test
    public void drumTapCountsShowsFeedbackThenRestores() throws Exception {
        int id = shadowOf(awm).createWidget(DrumWidget.class, R.layout.widget_drum);
        view(id).findViewById(R.id.drum_container).performClick();
        idle();
        // one tap in a hundred also brings the +10 bonus
        int total = new DrumManager(app).getDrumCount();
        // The random +10 bonus means a single tap can total 1 or 11.
        assertTrue(String.valueOf(total), total == 1 || total == 11);
        assertEquals("累计：" + total + " 次", text(id, R.id.total_count));
        assertEquals("🙂 心情不错", text(id, R.id.drum_expression));
        // Right after a tap, the hit feedback replaces the level quote.
        assertEquals(View.VISIBLE, view(id).findViewById(R.id.hit_feedback).getVisibility());
        assertEquals(View.GONE, view(id).findViewById(R.id.level_quote).getVisibility());
        // The restore is awaited on both the wall clock (sleep) and the looper clock (idleFor), so
        // a delay under 550 ms runs whichever clock it is measured on.
        Thread.sleep(550);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, view(id).findViewById(R.id.hit_feedback).getVisibility());
        assertEquals(View.VISIBLE, view(id).findViewById(R.id.level_quote).getVisibility());
    }

    @Test
    public void xinHuoTapAddsWoodShowsQuoteThenRestores() throws Exception {
        int id = shadowOf(awm).createWidget(XinHuoWidget.class, R.layout.widget_xinhuo);
        for (int i = 0; i < 10; i++) {
            // Each tap is followed by idle(), so its redraw lands before the next click looks up
            // the freshly inflated view.
            view(id).findViewById(R.id.widget_xinhuo).performClick();
            idle();
        }
        assertEquals("累计添柴：10 次", text(id, R.id.total_additions));
        assertEquals("🔥🔥 温饱无忧", text(id, R.id.fire_level));
        // the tenth tap reaches the first achievement
        assertEquals("🏆 解锁成就：初入职场", text(id, R.id.fire_quote));
        assertEquals(View.VISIBLE, view(id).findViewById(R.id.fire_quote).getVisibility());
        Thread.sleep(550);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After the same wait as the drum test, the achievement quote is hidden again.
        assertEquals(View.GONE, view(id).findViewById(R.id.fire_quote).getVisibility());

        // a tap without a widget id goes to the first placed one
        app.sendBroadcast(new Intent(app, XinHuoWidget.class).setAction(XinHuoWidget.ACTION_ADD_WOOD));
        idle();
        // That extra tap still reaches the placed widget and moves its count from 10 to 11.
        assertEquals("累计添柴：11 次", text(id, R.id.total_additions));
    }

    @Test
    public void duckHitCountsAndAngersUpToItsMaximum() {
        // the day's reset (anger -50) counts as done until tomorrow
        app.getSharedPreferences("angry_duck", 0).edit().putInt("anger", 990)
                .putLong("last_reset_day", System.currentTimeMillis() / 86400000L + 1).commit();
        int id = shadowOf(awm).createWidget(AngryDuckWidget.class, R.layout.widget_angry_duck);
        view(id).findViewById(R.id.duck_image).performClick();
        idle();
        assertEquals("1次", text(id, R.id.hit_count));
        // Starting from 990, one hit is expected to reach the shown maximum of 1000.
        assertEquals("1000/1000", text(id, R.id.anger_value));
    }

    /** 想睡觉: the start hook's monitor records a night and redraws the widget; the widget's own update is no phone use. */
    @Test
    public void sleepMonitorRecordsTheNight() {
        // The widget is placed before the other providers are unregistered, so its first draw
        // happens normally.
        int id = shadowOf(awm).createWidget(SleepDebtWidget.class, R.layout.widget_sleep_debt);
        // Removing the other providers leaves only SleepDebtWidget to answer the APPWIDGET_UPDATE
        // sent by the second placement below.
        onlyProvider(app, SleepDebtWidget.class);
        // Alarms set through AlarmManager now fire when idleFor moves the clock past them, which
        // is how the 23:15 check runs.
        ShadowAlarmManager.setAutoSchedule(true);
        // atHour replaces the JVM default zone, so the original zone is kept and restored in
        // finally; otherwise later tests would see the changed zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            atHour(23);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            // the check at 23:15 enters sleep mode; a widget update at 03:00 is no phone use
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(4));
            shadowOf(awm).createWidget(SleepDebtWidget.class, R.layout.widget_sleep_debt);
            // Four more hours brings the clock to 07:00, eight hours after the screen went off;
            // atHour(7) then makes Calendar agree.
            ShadowSystemClock.advanceBy(Duration.ofHours(4));
            atHour(7);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            idle();
        } finally {
            TimeZone.setDefault(zone);
        }
        // 23:15 to 07:00
        assertEquals("昨夜睡眠：7.7h", text(id, R.id.sleep_hours));
        assertEquals("累计欠债：0.3h", text(id, R.id.debt_total));
    }

    /** A wake at 02:00 splits the night in two; the debt is that of its hours in one piece. */
    @Test
    public void aNightWithAWakeIsChargedOnce() {
        int id = shadowOf(awm).createWidget(SleepDebtWidget.class, R.layout.widget_sleep_debt);
        onlyProvider(app, SleepDebtWidget.class);
        ShadowAlarmManager.setAutoSchedule(true);
        TimeZone zone = TimeZone.getDefault();
        try {
            atHour(23);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            // Three hours from 23:00 brings the clock to 02:00.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));
            atHour(2);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            // The phone stays on for five minutes, so the screen goes off again at 02:05.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            // 295 minutes from 02:05 is exactly 07:00.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(295));
            atHour(7);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            idle();
        } finally {
            TimeZone.setDefault(zone);
        }
        // 23:15 to 02:00 and 02:20 to 07:00: 7.4h, 8 - 7.4 owed
        assertEquals("昨夜睡眠：7.4h", text(id, R.id.sleep_hours));
        assertEquals("累计欠债：0.6h", text(id, R.id.debt_total));
        // the bedtime is the last use before the session ended at 07:00, not the wake itself
        SleepDebtManager sleep = new SleepDebtManager(app);
        // The stored bedtime is 02:05, the last screen-off before waking; it is neither 02:20 nor
        // 23:00.
        assertEquals(sleep.getAutoWaketime() - Duration.ofMinutes(295).toMillis(), sleep.getAutoBedtime());
    }

    /**
     * SleepDebtManager takes durations from System.currentTimeMillis (Robolectric's clock, as
     * robolectric.properties instruments it) and the hour from Calendar (the JVM's clock): a
     * default zone where the JVM's clock reads that hour.
     */
    static void atHour(int hour) {
        // floorMod keeps the offset in 0..86399999 so that now + offset falls on hour:00 of some
        // day. At 10:00 UTC with hour 23: 82,800,000 − 36,000,000 = 46,800,000 (13 h).
        long offset = Math.floorMod(hour * 3600000L - System.currentTimeMillis(), 86400000L);
        // Offsets above 12 h are moved down by a day to stay within ±12 h, so 13 h becomes −11 h,
        // which still reads 23:00. The int cast fits because 43,200,000 < 2^31.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "night"));
    }

    @Test
    public void woodenFishTapCountsPerWidget() {
        // Two widgets share one provider, so the assertions show that taps count per widget id.
        int[] ids = shadowOf(awm).createWidgets(WoodenFishWidget.class, R.layout.widget_woodenfish, 2);
        view(ids[0]).findViewById(R.id.rl_view).performClick();
        idle();
        view(ids[0]).findViewById(R.id.rl_view).performClick();
        // The second tap gets 200 ms of looper time instead of a plain idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("好运+2", text(ids[0], R.id.tv_count));
        assertEquals("好运+0", text(ids[1], R.id.tv_count));
    }

    @Test
    public void tapRedrawsQuoteCards() {
        Object[][] rows = {
            {ToxicChickenSoupWidget.class, R.layout.widget_toxic_chicken_soup, R.id.soup_title},
            {WorkerQuotesWidget.class, R.layout.widget_worker_quotes, R.id.quote_title},
        };
        for (Object[] row : rows) {
            @SuppressWarnings("unchecked")
            int id = shadowOf(awm).createWidget((Class<? extends AppWidgetProvider>) row[0], (int) row[1]);
            ((TextView) view(id).findViewById((int) row[2])).setText("");
            // The root view id to click depends on the layout.
            view(id).findViewById((int) row[1] == R.layout.widget_worker_quotes ? R.id.widget_worker_quotes : R.id.widget_toxic_chicken_soup).performClick();
            idle();
            assertNotEquals(row[0].toString(), "", text(id, (int) row[2]));
        }
    }

    @Test
    public void carouselTapAndAlarmAdvanceTheImages() throws Exception {
        // The bitmaps are 4 and 6 pixels wide, so shownBitmap's width tells which file is on
        // screen.
        File a = TestUtil.writePng(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), new File(app.getFilesDir(), "a.png"));
        File b = TestUtil.writePng(Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888), new File(app.getFilesDir(), "b.png"));
        ImageCarouselManager manager = new ImageCarouselManager(app);
        manager.setCustomImagePaths(Arrays.asList(a.getPath(), b.getPath()));
        manager.setDisplayStyle(1);
        int id = shadowOf(awm).createWidget(ImageCarouselWidget.class, R.layout.widget_image_carousel);
        // With display style 1 the second image slot is hidden.
        assertEquals(View.GONE, view(id).findViewById(R.id.carousel_image_2).getVisibility());
        assertEquals(4, shownBitmap(id).getWidth());

        view(id).findViewById(R.id.carousel_container).performClick();
        idle();
        // A tap advances from the 4-wide image to the 6-wide one.
        assertEquals(6, shownBitmap(id).getWidth());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        // The alarm advances again and, with two images, wraps back to the first.
        assertEquals(4, shownBitmap(id).getWidth());
    }

    private Bitmap shownBitmap(int id) {
        // The drawable must be a BitmapDrawable, or the cast throws.
        return ((BitmapDrawable) ((ImageView) view(id).findViewById(R.id.carousel_image_1)).getDrawable()).getBitmap();
    }

    @Test
    public void clocksRedrawOnTheirMinuteAlarm() {
        Object[][] rows = {
            {TimeCardWidget.class, R.layout.widget_time_card, R.id.time_text},
            {AdvancedTimeWidget.class, R.layout.widget_advanced_time, R.id.minute_text},
        };
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (Object[] row : rows) {
            @SuppressWarnings("unchecked")
            int id = shadowOf(awm).createWidget((Class<? extends AppWidgetProvider>) row[0], (int) row[1]);
            // Placing the clock widget is expected to arm its next alarm on a whole minute, so the
            // trigger time modulo 60000 is 0.
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            assertEquals(0, alarm.getTriggerAtMs() % 60000);
            ((TextView) view(id).findViewById((int) row[2])).setText("");
            alarms.fireAlarm(alarm);
            idle();
            // TimeCard shows "HH:MM" and AdvancedTime's minute view shows "MM"; the optional group
            // accepts both.
            assertTrue(row[0] + " redrawn", text(id, (int) row[2]).matches("(\\d\\d:)?\\d\\d"));
            assertTrue(row[0] + " re-armed", alarms.peekNextScheduledAlarm().getTriggerAtMs() % 60000 == 0);
            // getNextScheduledAlarm removes this alarm, so the next row's peek sees the alarm
            // armed for its own widget.
            alarms.getNextScheduledAlarm();
        }
    }
}

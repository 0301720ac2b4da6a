/*
 * Drives WidgetPreviewActivity under Robolectric for each widget type and checks its preview
 * views, its enable/disable toggle and the settings dialogs each type offers. Each test opens the
 * activity through the same intent action a router would use. Helpers find buttons in the button
 * container by their label, click them and drain the main looper. Other helpers fill in and
 * confirm the latest AlertDialog or DatePickerDialog. Several tests place a real widget through
 * the shadow AppWidgetManager and check that saved settings reach its views as well as the
 * preview. All state lives in SharedPreferences, so setUp drops a cached singleton left over from
 * an earlier test.
 */
package com.example.creativecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.creativecords.data.PaydayManager;
import com.example.creativecords.data.WeekendCountdownManager;
import com.example.creativecords.widget.AdvancedTimeWidget;
import com.example.creativecords.widget.PaydayCardWidget;
import com.example.creativecords.widget.TimeCardWidget;
import com.example.creativecords.widget.XinHuoWidget;
import com.obnelio.sanmi.TestUtil;
import com.yl.vlibrary.app.LConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

/** The preview page, opened by its action as the router opens it, for each widget type. */
@RunWith(RobolectricTestRunner.class)
public class WidgetPreviewTest {
    /**
     * Reassigned in setUp for every test, because Robolectric gives each test a new application
     * with empty preferences.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // one instance per process in the app; each test has a new application
        java.lang.reflect.Field f = com.example.creativecords.utils.SharedPreferencesUtil.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The field is static, so the target object is null. Clearing it means no instance built
        // against an earlier test's application is reused here.
        f.set(null, null);
    }

    /**
     * Builds the intent from the package name plus ".widget.preview", with the widget_type extra.
     * It first asserts that the manifest resolves this action to WidgetPreviewActivity, so a
     * broken intent filter fails here rather than passing through a direct class start. setup()
     * then takes the activity through create, start and resume.
     */
    static WidgetPreviewActivity open(Application app, String type) {
        Intent intent = new Intent(app.getPackageName() + ".widget.preview").putExtra("widget_type", type);
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        // resolveActivity returns null when nothing matches, which ends the test with a
        // NullPointerException at this line.
        assertEquals(WidgetPreviewActivity.class.getName(), ri.activityInfo.name);
        return Robolectric.buildActivity(WidgetPreviewActivity.class, intent).setup().get();
    }

    private static String text(WidgetPreviewActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Looks only at direct children of button_container and casts each one to TextView. A Switch
     * is a TextView subclass, so it passes the cast. A missing label raises an AssertionError that
     * names it.
     */
    private static View button(WidgetPreviewActivity a, String label) {
        LinearLayout buttons = a.findViewById(R.id.button_container);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (label.equals(((TextView) buttons.getChildAt(i)).getText().toString())) return buttons.getChildAt(i);
        }
        throw new AssertionError("no button " + label);
    }

    private static void click(WidgetPreviewActivity a, String label) {
        View b = button(a, label);
        // Marks the view pressed before the click, as a real tap would.
        b.setPressed(true);
        b.performClick();
        // Runs the work posted to the main looper, such as dialogs, toasts and redraws, so the
        // assertions that follow see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText edit(Dialog d) {
        return find(d.getWindow().getDecorView(), EditText.class);
    }

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * among its children in child order, or null when nothing matches.
     */
    private static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Types in a text in the latest AlertDialog and presses one of its buttons. */
    private static void answer(String input, int which) {
        // A null input only presses the button, leaving the dialog's field as it is. which is one
        // of the DialogInterface.BUTTON_* constants.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        if (input != null) edit(d).setText(input);
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(Calendar c) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, and DatePickerDialog.updateDate takes them the same way,
        // so no conversion is needed.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    @Test
    public void eachPreviewShowsItsContentAndEnablesItsWidget() {
        // Read once before the rows are built, so the expected text is fixed. A result of 0
        // expects the exact weekend message; for example, 3 gives the pattern ".+3天".
        int weekend = WeekendCountdownManager.getDaysToWeekend();
        // Written before any preview opens, so the AdvancedTimeWidget row expects this memo in
        // memo_text.
        prefs("advanced_time_prefs").edit().putString("memo_content", "开会").commit();
        // type, title, view, expected text (or "re:" + pattern)
        Object[][] rows = {
            {"PaydayCardWidget", "发薪日卡片", R.id.tv_countdown, "re:\\d+天|🎉 就是今天！"},
            {"SleepDebtWidget", "睡眠债统计", R.id.debt_level, "精力充沛 - 你是超人吗？"},
            {"MoodWeatherWidget", "情绪天气预报", R.id.mood_type, "今日情绪：晴朗"},
            {"PeriodCalculatorWidget", "生理周期计算", R.id.tv_current_phase, "请设置上次月经日期"},
            {"QuitSmokingWidget", "戒烟提示牌", R.id.tv_quit_days, "0天"},
            {"WorkerQuotesWidget", "打工人语录", R.id.yi_ji, "re:今日：宜.+ \\| 忌.+"},
            {"WeekendCountdownWidget", "周末倒计时", R.id.countdown_days, weekend == 0 ? "今天是周末！" : "re:.+" + weekend + "天"},
            {"ToxicChickenSoupWidget", "毒鸡汤日历", R.id.soup_title, "re:.+"},
            {"FortuneWidget", "今日运势签", R.id.fortune_type, "re:上上签|上签|中吉|中平|下签|下下签"},
            {"MetaphysicsWidget", "玄学日常", R.id.tv_suitable, "re:宜：.+\n.+"},
            {"SlangDictionaryWidget", "黑话词典", R.id.tv_word, "re:.+"},
            {"PUAAlarmWidget", "PUA 识别", R.id.tv_real_meaning, "re:真实含义：.+"},
            {"SarcasmCardWidget", "阴阳怪气", R.id.tv_usage, "re:适用于：.+"},
            {"TimeCardWidget", "动态时间卡片", R.id.time_text, "re:\\d\\d:\\d\\d"},
            {"ImageCarouselWidget", "图片轮播", 0, null},
            {"AngryDuckWidget", "疯狂动物城", R.id.hit_count, "0次"},
            {"DrumWidget", "击鼓祈福", R.id.total_count, "累计：0 次"},
            {"XinHuoWidget", "添柴加薪", R.id.fire_level, "🔥 苟延残喘"},
            {"AdvancedTimeWidget", "高级时间组件", R.id.memo_text, "开会"},
        };
        PackageManager pm = app.getPackageManager();
        for (Object[] row : rows) {
            String type = (String) row[0];
            WidgetPreviewActivity a = open(app, type);
            assertEquals(row[1], text(a, R.id.tv_title));
            // The image carousel row has no expected text, so only its title and toggle are
            // checked.
            if (row[3] != null) {
                String actual = text(a, (int) row[2]);
                String expected = (String) row[3];
                // A "re:" prefix means the rest is a regex. String.matches must cover the whole
                // text. Any other value is compared exactly. The failure message carries the type
                // and the actual text.
                assertTrue(type + ": " + actual, expected.startsWith("re:") ? actual.matches(expected.substring(3)) : expected.equals(actual));
            }
            LinearLayout buttons = a.findViewById(R.id.button_container);
            // The toggle is taken to be the last child of the button container.
            Button toggle = (Button) buttons.getChildAt(buttons.getChildCount() - 1);
            assertEquals("开启组件", toggle.getText().toString());
            toggle.performClick();
            ComponentName cn = new ComponentName(app, "com.example.creativecords.widget." + type);
            assertEquals(type, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(cn));
            // Enabling is recorded twice: as the component's enabled state in PackageManager, and
            // as a boolean under "widget_enabled_.widget." plus the type.
            assertTrue(prefs("widget_enabled_prefs").getBoolean("widget_enabled_.widget." + type, false));
            assertEquals("禁用组件", toggle.getText().toString());
            // The confirmation comes from the library layout's tv_msg view, not from an
            // AlertDialog.
            assertEquals("该组件已启用，请自行前往桌面添加使用", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.base.mclibrary.R.id.tv_msg)).getText().toString());
        }
    }

    @Test
    public void disablingHidesTheWidgetAndConfirmCloses() {
        WidgetPreviewActivity a = open(app, "FortuneWidget");
        click(a, "开启组件");
        // Closes the enable confirmation so that the next latest dialog is the one the disable
        // click opens.
        ShadowDialog.getLatestDialog().dismiss();
        click(a, "禁用组件");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, "com.example.creativecords.widget.FortuneWidget")));
        // The default is true, so a key that was never written also fails the check.
        assertFalse(prefs("widget_enabled_prefs").getBoolean("widget_enabled_.widget.FortuneWidget", true));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("该组件已禁用", ((TextView) d.findViewById(com.base.mclibrary.R.id.tv_msg)).getText().toString());
        // tv_right is the confirm action of the library dialog, and pressing it finishes the
        // preview.
        d.findViewById(com.base.mclibrary.R.id.tv_right).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void missingTypeClosesWithToast() {
        // The intent carries no widget_type extra.
        WidgetPreviewActivity a = Robolectric.buildActivity(WidgetPreviewActivity.class,
                new Intent(app.getPackageName() + ".widget.preview")).setup().get();
        assertEquals("未知的小组件类型", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void paydayDateAndTitleSettings() {
        WidgetPreviewActivity a = open(app, "PaydayCardWidget");
        click(a, "自定义小组件名称");
        answer("🎂 生日倒计时", DialogInterface.BUTTON_POSITIVE);
        assertEquals("🎂 生日倒计时", text(a, R.id.widget_title));
        // The countdown label is derived from the custom title. The emoji title "🎂 生日倒计时" gives
        // "距离生日还有". A title that already begins with 距离 only gains 还有.
        assertEquals("距离生日还有", text(a, R.id.tv_countdown_label));
        click(a, "自定义小组件名称");
        answer("距离寒假开始", DialogInterface.BUTTON_POSITIVE);
        assertEquals("距离寒假开始还有", text(a, R.id.tv_countdown_label));
        click(a, "自定义小组件名称");
        // A blank title brings back the default title.
        answer("  ", DialogInterface.BUTTON_POSITIVE);
        assertEquals("💰 发薪日倒计时", text(a, R.id.widget_title));

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        click(a, "设置特定日期");
        pickDate(day);
        // One is added to the month because Calendar months are zero-based.
        assertEquals("已设置为：" + day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日",
                ShadowToast.getTextOfLatestToast());
        // Tomorrow counts as 1 day, and picking today gives the celebration text instead of "0天".
        assertEquals("1天", text(a, R.id.tv_countdown));
        click(a, "设置特定日期");
        pickDate(Calendar.getInstance());
        assertEquals("🎉 就是今天！", text(a, R.id.tv_countdown));
    }

    @Test
    public void monthlyPaydayCountsWholeDays() {
        PaydayManager manager = new PaydayManager(app);
        Calendar now = Calendar.getInstance();
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        manager.setSalaryDay(now.get(Calendar.DAY_OF_MONTH));
        // Creating the widget runs the provider's update, so the placed view already shows today's
        // payday text.
        int id = shadowOf(awm).createWidget(PaydayCardWidget.class, R.layout.widget_payday);
        assertEquals("🎉 就是今天！", ((TextView) shadowOf(awm).getViewFor(id).findViewById(R.id.tv_countdown)).getText().toString());
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Skipped at month end, where tomorrow's day number is 1 and belongs to the next month.
        if (tomorrow.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
            manager.setSalaryDay(tomorrow.get(Calendar.DAY_OF_MONTH));
            assertEquals(1, manager.daysUntilPayday());
        }
        if (now.get(Calendar.DAY_OF_MONTH) > 1) {
            manager.setSalaryDay(now.get(Calendar.DAY_OF_MONTH) - 1);
            // Yesterday's day number has passed, so payday rolls to next month. The shortest month
            // gives the lower bound: in a 28-day February, salary day 14 checked on the 15th is 27
            // days away.
            assertTrue(manager.daysUntilPayday() >= 27);
        }
    }

    @Test
    public void moodPeriodAndQuitSettings() {
        WidgetPreviewActivity mood = open(app, "MoodWeatherWidget");
        click(mood, "选择今日情绪");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 selects the third entry in the mood list.
        d.getListView().performItemClick(null, 2, 2);
        assertEquals("今日情绪已设为：雨天", ShadowToast.getTextOfLatestToast());
        assertEquals("今日情绪：雨天", text(mood, R.id.mood_type));
        assertEquals("有点小 emo，抱抱自己", text(mood, R.id.mood_description));

        WidgetPreviewActivity period = open(app, "PeriodCalculatorWidget");
        // 30 is accepted. 40 is outside 21–35 and is rejected. 99999999999 does not fit in an int,
        // so parsing fails. After each row the stored cycle must still be 30.
        String[][] cycles = {{"30", "周期已设置为：30天"}, {"40", "请输入合理的周期（21-35 天）"}, {"99999999999", "请输入有效数字"}};
        for (String[] c : cycles) {
            click(period, "设置周期长度");
            answer(c[0], DialogInterface.BUTTON_POSITIVE);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertEquals(30, prefs("period_prefs").getInt("cycle_length", 0));
        }
        click(period, "设置上次月经日期");
        pickDate(Calendar.getInstance());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已设置上次月经日期："));
        // Last period today with a 30-day cycle puts the next one 30 days away.
        assertEquals("30天", text(period, R.id.tv_days_until));

        WidgetPreviewActivity quit = open(app, "QuitSmokingWidget");
        click(quit, "设置戒烟日期");
        pickDate(Calendar.getInstance());
        // A quit date of today already counts as day 1.
        assertEquals("1天", text(quit, R.id.tv_quit_days));
        assertEquals("💪 戒烟新手", text(quit, R.id.tv_achievement));
    }

    /** On the predicted day itself the count is 0 and the phase is the warning for today. */
    @Test
    public void periodDueTodayReadsZeroDays() {
        WidgetPreviewActivity period = open(app, "PeriodCalculatorWidget");
        click(period, "设置上次月经日期");
        TimeZone zone = TimeZone.getDefault();
        try {
            // The finally block restores the default time zone, whatever this helper changed. The
            // pick and the count happen under the same settings.
            WidgetHostTest.atHour(12); // no midnight between the pick and the count
            Calendar last = Calendar.getInstance();
            last.add(Calendar.DAY_OF_MONTH, -28);
            pickDate(last);
        } finally {
            TimeZone.setDefault(zone);
        }
        // No cycle length is set here, so 0 days relies on the default cycle matching the 28 days
        // subtracted above.
        assertEquals("0天", text(period, R.id.tv_days_until));
        assertEquals("⚠️ 预计今天或明天来月经", text(period, R.id.tv_current_phase));
    }

    @Test
    public void timeCardSettingsReachThePlacedWidget() {
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        int id = shadowOf(awm).createWidget(TimeCardWidget.class, R.layout.widget_time_card);
        WidgetHostTest.onlyProvider(app, TimeCardWidget.class);
        WidgetPreviewActivity a = open(app, "TimeCardWidget");
        click(a, "切换时间格式");
        assertEquals("已切换为12 小时制", ShadowToast.getTextOfLatestToast());
        // Accepts both English and Chinese AM/PM markers, since the marker follows the locale.
        String twelve = "re:\\d\\d:\\d\\d (AM|PM|上午|下午)";
        assertTrue(text(a, R.id.time_text).matches(twelve.substring(3)));
        // The format switch must also redraw the widget placed above, not only the preview.
        String widgetTime = ((TextView) shadowOf(awm).getViewFor(id).findViewById(R.id.time_text)).getText().toString();
        assertTrue(widgetTime, widgetTime.matches(twelve.substring(3)));

        // The three rows are blank, over the limit and valid. new char[101] holds 101 '\0'
        // characters, which become 101 '字', one more than the 100 allowed.
        String[][] quotes = {{"  ", "请输入励志语录内容"}, {new String(new char[101]).replace('\0', '字'), "励志语录内容不能超过 100 字"}, {"加油", "已保存自定义励志语录"}};
        for (String[] q : quotes) {
            click(a, "设置自定义语录");
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.edit_custom_quote)).setText(q[0]);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(q[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("加油", prefs("time_card_prefs").getString("custom_quote", null));
        assertTrue(prefs("time_card_prefs").getBoolean("use_custom_quote", false));
        assertEquals("加油", ((TextView) shadowOf(awm).getViewFor(id).findViewById(R.id.quote_text)).getText().toString());
        // the preview ticks once a second
        ((TextView) a.findViewById(R.id.quote_text)).setText("");
        // Blanking the text first proves that the one-second tick rewrites quote_text from the
        // saved quote.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("加油", text(a, R.id.quote_text));
    }

    @Test
    public void duckSettingsCheckTheName() {
        WidgetPreviewActivity a = open(app, "AngryDuckWidget");
        // The rows are empty, eleven characters against a limit of 10, and valid.
        String[][] names = {{"", "名称不能为空"}, {"一二三四五六七八九十一", "名称不能超过 10 个字"}, {"阿呆", "已修改名称为：阿呆"}};
        for (String[] n : names) {
            click(a, "修改名称");
            answer(n[0], DialogInterface.BUTTON_POSITIVE);
            assertEquals(n[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("阿呆", prefs("angry_duck").getString("duck_name", null));
        assertEquals("阿呆", text(a, R.id.widget_title));
        // Anger is seeded directly in preferences so that the reset has something to clear; 300
        // becomes "0/1000".
        prefs("angry_duck").edit().putInt("anger", 300).commit();
        click(a, "重置怒气值");
        assertEquals("0/1000", text(a, R.id.anger_value));
    }

    @Test
    public void xinHuoBackgroundSwitchRedrawsPlacedWidget() {
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        int id = shadowOf(awm).createWidget(XinHuoWidget.class, R.layout.widget_xinhuo);
        WidgetHostTest.onlyProvider(app, XinHuoWidget.class);
        WidgetPreviewActivity a = open(app, "XinHuoWidget");
        // The background option is a Switch inside the button container, not a button with a
        // label.
        Switch s = find(a.findViewById(R.id.button_container), Switch.class);
        s.setPressed(true);
        s.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs("xinhuo_fire").getBoolean("transparent_background", false));
        assertTrue(s.isChecked());
        View widget = shadowOf(awm).getViewFor(id).findViewById(R.id.widget_xinhuo);
        // A transparent background is a ColorDrawable with color 0, on the placed widget and in
        // the preview.
        assertEquals(0, ((ColorDrawable) widget.getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) a.findViewById(R.id.widget_xinhuo).getBackground()).getColor());
    }

    @Test
    public void advancedClockMemoAndClearReachTheWidget() {
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        int id = shadowOf(awm).createWidget(AdvancedTimeWidget.class, R.layout.widget_advanced_time);
        WidgetPreviewActivity a = open(app, "AdvancedTimeWidget");
        click(a, "设置备忘录");
        answer("开会", DialogInterface.BUTTON_POSITIVE);
        assertEquals("备忘录已设置", ShadowToast.getTextOfLatestToast());
        assertEquals("开会", text(a, R.id.memo_text));
        assertEquals("开会", ((TextView) shadowOf(awm).getViewFor(id).findViewById(R.id.memo_text)).getText().toString());

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 12);
        click(a, "设置倒数日");
        pickDate(day);
        // Confirming the date opens a name dialog. Twelve days ahead with the name 考试 gives
        // "距离考试还有12天".
        answer("考试", DialogInterface.BUTTON_POSITIVE);
        assertEquals("距离考试还有12天", text(a, R.id.countdown_text));

        click(a, "清除所有设置");
        assertEquals("未设置", text(a, R.id.memo_text));
        assertEquals("未设置", text(a, R.id.countdown_text));
        // After clearing, the manager reads the memo back as an empty string, not null.
        assertEquals("", new com.example.creativecords.data.AdvancedTimeManager(app).getMemoContent());
    }

    @Test
    public void carouselPickerNeedsAnImageThenSavesPathsAndStyle() throws Exception {
        // Granting storage read permission lets the picker open without a permission prompt.
        shadowOf(app).grantPermissions(LConstant.getStoreReadPermission());
        // An 8×8 bitmap written as a PNG in the app's files directory, so its width can be checked
        // after decoding.
        File image = TestUtil.writePng(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), new File(app.getFilesDir(), "a.png"));
        WidgetPreviewActivity a = open(app, "ImageCarouselWidget");
        click(a, "选择轮播图片");
        AlertDialog empty = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with no images shows a warning and a new picker dialog (d != empty) that is
        // still showing.
        empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("⚠️ 至少需要选择 1 张图片", ShadowToast.getTextOfLatestToast());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d != empty && d.isShowing());

        d.findViewById(R.id.add_images_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers a file Uri as the ACTION_PICK result, which adds one entry to the grid.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(1, ((GridView) d.findViewById(R.id.selected_image_grid)).getAdapter().getCount());
        ((RadioGroup) d.findViewById(R.id.carousel_style_group)).check(R.id.style_2);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("✅ 已选择 1 张图片，同步到桌面小组件", ShadowToast.getTextOfLatestToast());
        assertEquals(image.getPath(), prefs("image_carousel_prefs").getString("custom_image_paths", null));
        // Choosing style_2 is stored as display_style 2.
        assertEquals(2, prefs("image_carousel_prefs").getInt("display_style", 0));
        // With one image, the third slot is hidden and the first shows the decoded 8-pixel-wide
        // bitmap.
        assertEquals(View.GONE, a.findViewById(R.id.carousel_image_3).getVisibility());
        assertEquals(8, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.carousel_image_1)).getDrawable()).getBitmap().getWidth());
    }
}

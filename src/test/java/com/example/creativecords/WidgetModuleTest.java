/*
 * Tests the widget module as the host program uses it. The start hook is loaded by class name and
 * switches the provider components on or off from stored flags. Activities are reached by intent
 * actions, router codes and the menu's buttons. The wooden fish config page saves its settings,
 * refreshes placed widgets and asks to pin a new one. Component state and activity resolution go
 * through PackageManager, and the intents each step starts are read back from the Robolectric
 * activity shadows.
 */
package com.example.creativecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.mclibrary.utils.currency.SPUtils;
import com.base.mclibrary.utils.function.JsonPraise;
import com.example.creativecords.bean.WoodenFishBean;
import com.example.creativecords.widget.WoodenFishWidget;
import com.yl.frame.utils.OpenPageUtils;

import com.yl.vlibrary.app.IComponentApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The module as the program joins it: its start hook, its menu and the wooden fish config. */
@RunWith(RobolectricTestRunner.class)
public class WidgetModuleTest {
    /**
     * The twenty provider simple names, all in the widget package.
     */
    static final String[] WIDGETS = {
        "SleepDebtWidget", "MoodWeatherWidget", "PaydayCardWidget", "PeriodCalculatorWidget", "QuitSmokingWidget",
        "WorkerQuotesWidget", "WeekendCountdownWidget", "ToxicChickenSoupWidget", "FortuneWidget", "MetaphysicsWidget",
        "SlangDictionaryWidget", "PUAAlarmWidget", "SarcasmCardWidget", "TimeCardWidget", "ImageCarouselWidget",
        "AngryDuckWidget", "DrumWidget", "XinHuoWidget", "AdvancedTimeWidget", "WoodenFishWidget",
    };
    private Application app;
    private PackageManager pm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pm = app.getPackageManager();
    }

    private ComponentName component(String widget) {
        // The component is built from a class-name string, so the providers need not be referenced
        // as classes.
        return new ComponentName(app, "com.example.creativecords.widget." + widget);
    }

    /** The shell's MyApplication loads the hook by name and calls it with the Application. */
    @Test
    public void startHookDisablesTheWidgetsNotEnabled() throws Exception {
        SharedPreferences flags = app.getSharedPreferences("widget_enabled_prefs", 0);
        // Only DrumWidget gets a flag and an enabled component beforehand; the other widgets have
        // neither.
        flags.edit().putBoolean("widget_enabled_.widget.DrumWidget", true).commit();
        pm.setComponentEnabledSetting(component("DrumWidget"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // newInstance needs a public no-argument constructor on the hook class.
        Object hook = Class.forName("com.example.creativecords.app.MyApplication").newInstance();
        assertTrue(hook instanceof IComponentApplication);
        ((IComponentApplication) hook).onCreate(app);

        for (String widget : WIDGETS) {
            boolean enabled = widget.equals("DrumWidget");
            assertEquals(widget, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    pm.getComponentEnabledSetting(component(widget)));
            // After onCreate, every widget has a stored flag, not only the one written above.
            assertTrue(widget, flags.contains("widget_enabled_.widget." + widget));
            // the receiver the hook switches is declared with its provider info
            assertTrue(widget, pm.getReceiverInfo(component(widget), PackageManager.GET_META_DATA
                    | PackageManager.MATCH_DISABLED_COMPONENTS).metaData.getInt("android.appwidget.provider") != 0);
            // The default is the opposite of the expected value, so a missing key would also fail.
            assertEquals(widget, enabled, flags.getBoolean("widget_enabled_.widget." + widget, !enabled));
        }
    }

    /** A template item's type code opens the module's page (OpenPageUtils.openDetails, as a tap does). */
    @Test
    public void routerCodesOpenTheModulePages() {
        // A real activity to start from, so that its shadow records the started intents.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[] types = {"PaydayCardWidget", "SleepDebtWidget", "MoodWeatherWidget", "PeriodCalculatorWidget",
            "QuitSmokingWidget", "WorkerQuotesWidget", "WeekendCountdownWidget", "ToxicChickenSoupWidget", "FortuneWidget",
            "MetaphysicsWidget", "SlangDictionaryWidget", "PUAAlarmWidget", "SarcasmCardWidget", "TimeCardWidget",
            "ImageCarouselWidget", "AngryDuckWidget", "DrumWidget", "XinHuoWidget", "AdvancedTimeWidget"};
        // 21 codes: 27001 opens the menu, 27021 the wooden fish config, and 27002–27020 a preview
        // whose type is types[code − 27002]; for example, 27003 gives "SleepDebtWidget".
        for (int code = 27001; code <= 27021; code++) {
            OpenPageUtils.openDetails(host, code, "", "", "", "", "", "0", "");
            // getNextStartedActivity consumes the intent, so each loop pass reads only the intent
            // for its own code.
            Intent started = shadowOf(host).getNextStartedActivity();
            String expected = code == 27001 ? MainActivity.class.getName()
                    : code == 27021 ? WoodenFishConfigActivity.class.getName() : WidgetPreviewActivity.class.getName();
            // Resolving through PackageManager checks the activity that the intent maps to,
            // whether it names its class or only an action.
            assertEquals(String.valueOf(code), expected, pm.resolveActivity(started, 0).activityInfo.name);
            if (code > 27001 && code < 27021) {
                assertEquals(types[code - 27002], started.getStringExtra("widget_type"));
            }
        }
    }

    @Test
    public void menuOpensEachPreviewAndTheWoodenFishConfig() {
        Intent intent = new Intent(app.getPackageName() + ".widget.main");
        // The module's "<package>.widget.main" action resolves to the menu activity.
        assertEquals(MainActivity.class.getName(), pm.resolveActivity(intent, 0).activityInfo.name);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Each row gives a button id, the expected widget_type and widget_name extras; the wooden
        // fish button expects neither extra, so both compare as null.
        Object[][] rows = {
            {R.id.btn_payday, "PaydayCardWidget", "发薪日卡片"}, {R.id.btn_sleep_debt, "SleepDebtWidget", "睡眠债统计"},
            {R.id.btn_mood_weather, "MoodWeatherWidget", "情绪天气预报"}, {R.id.btn_period_calculator, "PeriodCalculatorWidget", "生理周期计算"},
            {R.id.btn_quit_smoking, "QuitSmokingWidget", "戒烟提示牌"}, {R.id.btn_worker_quotes, "WorkerQuotesWidget", "打工人语录"},
            {R.id.btn_weekend_countdown, "WeekendCountdownWidget", "周末倒计时"}, {R.id.btn_toxic_chicken_soup, "ToxicChickenSoupWidget", "毒鸡汤日历"},
            {R.id.btn_fortune, "FortuneWidget", "今日运势签"}, {R.id.btn_metaphysics, "MetaphysicsWidget", "玄学日常"},
            {R.id.btn_slang, "SlangDictionaryWidget", "黑话词典"}, {R.id.btn_pua, "PUAAlarmWidget", "PUA 识别"},
            {R.id.btn_sarcasm, "SarcasmCardWidget", "阴阳怪气"}, {R.id.btn_time_card, "TimeCardWidget", "动态时间卡片"},
            {R.id.btn_image_carousel, "ImageCarouselWidget", "图片轮播"}, {R.id.btn_angry_duck, "AngryDuckWidget", "疯狂动物城"},
            {R.id.btn_drum, "DrumWidget", "击鼓祈福"}, {R.id.btn_xinhuo, "XinHuoWidget", "添柴加薪"},
            {R.id.btn_advanced_time, "AdvancedTimeWidget", "高级时间组件"}, {R.id.btn_muyu, null, null},
        };
        for (Object[] row : rows) {
            menu.findViewById((int) row[0]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals((row[1] == null ? WoodenFishConfigActivity.class : WidgetPreviewActivity.class).getName(),
                    started.getComponent().getClassName());
            assertEquals(row[1], started.getStringExtra("widget_type"));
            assertEquals(row[2], started.getStringExtra("widget_name"));
        }
    }

    @Test
    public void woodenFishConfigSavesRefreshesAndAsksToPin() {
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        // A placed widget lets the test watch the config page refresh it on screen.
        int placed = shadowOf(awm).createWidget(WoodenFishWidget.class, R.layout.widget_woodenfish);
        // Only WoodenFishWidget stays registered, so the config page's refresh reaches only the
        // placed wooden fish.
        WidgetHostTest.onlyProvider(app, WoodenFishWidget.class);
        Intent intent = new Intent(app.getPackageName() + ".widget.muyu");
        assertEquals(WoodenFishConfigActivity.class.getName(), pm.resolveActivity(intent, 0).activityInfo.name);
        WoodenFishConfigActivity a = Robolectric.buildActivity(WoodenFishConfigActivity.class, intent).setup().get();
        assertEquals("趣味木鱼设置", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        EditText names = a.findViewById(R.id.et_names);
        TextView count = a.findViewById(R.id.tv_count);
        names.setText("发财");
        shadowOf(Looper.getMainLooper()).idle();
        // The preview shows +1, while the saved content stays 0 and the placed widget shows +0.
        assertEquals("发财+1", count.getText().toString());
        // The settings are stored as JSON under "muyu_default" and parsed back into the bean.
        WoodenFishBean saved = (WoodenFishBean) JsonPraise.jsonToObj(SPUtils.getString(app, "muyu_default", null), WoodenFishBean.class);
        assertEquals("发财", saved.getName());
        assertEquals(0, saved.getContent());
        assertEquals("发财+0", ((TextView) shadowOf(awm).getViewFor(placed).findViewById(R.id.tv_count)).getText().toString());

        RecyclerView fonts = a.findViewById(R.id.recy_font_color);
        RecyclerView backgrounds = a.findViewById(R.id.recy_bg_color);
        // Adapter positions 2 and 1 select the font and background colours that the following
        // assertions expect.
        fonts.findViewHolderForAdapterPosition(2).itemView.performClick();
        backgrounds.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#fe1a19"), count.getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) a.findViewById(R.id.rl_view).getBackground()).getColor());
        saved = (WoodenFishBean) JsonPraise.jsonToObj(SPUtils.getString(app, "muyu_default", null), WoodenFishBean.class);
        assertEquals("#fe1a19", saved.getFontColor());
        // The background is stored as "#000000", which matches Color.BLACK.
        assertEquals("#000000", saved.getBgColor());
        // opened again, the page starts from what was saved
        WoodenFishConfigActivity again = Robolectric.buildActivity(WoodenFishConfigActivity.class, intent).setup().get();
        assertEquals("发财", ((EditText) again.findViewById(R.id.et_names)).getText().toString());
        assertEquals(Color.parseColor("#fe1a19"), ((TextView) again.findViewById(R.id.tv_count)).getCurrentTextColor());

        names.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        // An empty name falls back to "好运" in the preview.
        assertEquals("好运+1", count.getText().toString());

        // Pin support must be on for the save button to take the pinning path.
        shadowOf(awm).setRequestPinAppWidgetSupported(true);
        TextView save = a.findViewById(R.id.tv_save);
        assertEquals("添加到桌面", save.getText().toString());
        save.performClick();
        // After the tap the label switches to disabling, and the provider component is enabled.
        assertEquals("禁用组件", save.getText().toString());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(component("WoodenFishWidget")));
        // The dialog's right-hand button comes from the library's R, not the module's.
        ShadowDialog.getLatestDialog().findViewById(com.base.mclibrary.R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The count expects the newly pinned widget beside the one placed at the start.
        assertEquals(2, awm.getAppWidgetIds(new ComponentName(app, WoodenFishWidget.class)).length);
    }
}

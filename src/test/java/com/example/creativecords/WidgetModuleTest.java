package com.example.creativecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.yl.vlibrary.app.IComponentApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The module as the program joins it: its start hook, its menu and the wooden fish config. */
@RunWith(RobolectricTestRunner.class)
public class WidgetModuleTest {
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
        return new ComponentName(app, "com.example.creativecords.widget." + widget);
    }

    /** The shell's MyApplication loads the hook by name and calls it with the Application. */
    @Test
    public void startHookDisablesTheWidgetsNotEnabled() throws Exception {
        SharedPreferences flags = app.getSharedPreferences("widget_enabled_prefs", 0);
        flags.edit().putBoolean("widget_enabled_.widget.DrumWidget", true).commit();
        pm.setComponentEnabledSetting(component("DrumWidget"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Object hook = Class.forName("com.example.creativecords.app.MyApplication").newInstance();
        assertTrue(hook instanceof IComponentApplication);
        ((IComponentApplication) hook).onCreate(app);

        for (String widget : WIDGETS) {
            boolean enabled = widget.equals("DrumWidget");
            assertEquals(widget, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    pm.getComponentEnabledSetting(component(widget)));
            assertTrue(widget, flags.contains("widget_enabled_.widget." + widget));
            // the receiver the hook switches is declared with its provider info
            assertTrue(widget, pm.getReceiverInfo(component(widget), PackageManager.GET_META_DATA
                    | PackageManager.MATCH_DISABLED_COMPONENTS).metaData.getInt("android.appwidget.provider") != 0);
            assertEquals(widget, enabled, flags.getBoolean("widget_enabled_.widget." + widget, !enabled));
        }
    }
}

package com.obnelio.sanmi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.obnelio.sanmi.backend.BackendServer;
import com.yl.frame.utils.OpenPageUtils;
import com.yl.vlibrary.app.UrlCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Properties;

/**
 * Starts the app for a person, outside the normal test run (excluded from it in the pom):
 *
 *   mvn -q test -Dtest=AppLauncher -Dlaunch.click=tv_agree          # launcher activity, agree to the consent, follow to the main screen
 *   mvn -q test -Dtest=AppLauncher -Dlaunch.consent=true -Dlaunch.code=29004   # main screen, then a template tap's router code
 *   mvn -q test -Dtest=AppLauncher -Dlaunch.action=com.obnelio.sanmi.widget.preview -Dlaunch.extra.widget_type=FortuneWidget
 *   mvn -q test -Dtest=AppLauncher -Dlaunch.activity=com.yl.frame.main.TemplateActivity -Dlaunch.extra.pageId=l:101
 *   optional: -Dlaunch.code.value=.. -Dlaunch.code.title=.. -Dlaunch.code.readModel=..  (openDetails arguments)
 *             -Dlaunch.consent=true (consent already given)  -Dlaunch.follow=false (stay on the first activity)
 *             -Dlaunch.qualifiers=w411dp-h891dp-xxhdpi  -Dlaunch.out=target/launch
 *             -Dbackend.status=1 (the backend replacement answers "stopped")
 *
 * Extras: plain text, or i:/l:/b: for int, long, boolean. Clicks find the id in the showing dialog first, then on the
 * screen. Started activities of the app are followed. Writes <out>/<n>-<Activity>.png (NATIVE graphics) and .txt (view tree).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private File out;
    private int shot;
    private Activity current;

    @Test
    public void launch() throws Exception {
        RuntimeEnvironment.setQualifiers(System.getProperty("launch.qualifiers", "w360dp-h640dp-xhdpi"));
        Application app = RuntimeEnvironment.getApplication();
        AppSigning.install(app);
        // the backend replacement, in this JVM on a free loopback port
        BackendServer backend = new BackendServer(new File(BackendServer.DATA_DIR));
        if (System.getProperty("backend.status") != null) backend.setStatus(Integer.getInteger("backend.status"));
        backend.start(0);
        UrlCenter.setBaseUrl("http://127.0.0.1:" + backend.getPort() + "/");
        if (Boolean.getBoolean("launch.consent")) {
            app.getSharedPreferences(com.yl.frame.app.Constant.SP_NAME, 0).edit().putBoolean("open_no_first", true).commit();
        }
        out = new File(System.getProperty("launch.out", "target/launch"));

        Intent intent;
        String activity = System.getProperty("launch.activity");
        String action = System.getProperty("launch.action");
        if (activity != null) {
            intent = new Intent().setClassName(app, activity);
        } else if (action != null) {
            intent = new Intent(action);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        Properties sys = System.getProperties();
        for (String key : sys.stringPropertyNames()) {
            if (!key.startsWith("launch.extra.")) continue;
            String name = key.substring("launch.extra.".length());
            String v = sys.getProperty(key);
            if (v.startsWith("i:")) intent.putExtra(name, Integer.parseInt(v.substring(2)));
            else if (v.startsWith("l:")) intent.putExtra(name, Long.parseLong(v.substring(2)));
            else if (v.startsWith("b:")) intent.putExtra(name, Boolean.parseBoolean(v.substring(2)));
            else intent.putExtra(name, v);
        }
        start(intent);

        String code = System.getProperty("launch.code");
        if (code != null) {
            System.out.println("[launcher] router code " + code);
            OpenPageUtils.openDetails(current, Integer.parseInt(code), System.getProperty("launch.code.value", ""),
                    System.getProperty("launch.code.title", ""), System.getProperty("launch.code.readModel", ""),
                    System.getProperty("launch.code.remoteModel", ""), System.getProperty("launch.code.data1", ""), "", "");
            settle();
            follow();
        }

        String clicks = System.getProperty("launch.click");
        if (clicks != null && !clicks.isEmpty()) {
            for (String idName : clicks.split(",")) {
                int id = app.getResources().getIdentifier(idName.trim(), "id", app.getPackageName());
                Dialog dialog = ShadowDialog.getLatestDialog();
                View v = null;
                if (id != 0 && dialog != null && dialog.isShowing()) v = dialog.findViewById(id);
                if (id != 0 && v == null) v = current.findViewById(id);
                if (v == null) throw new IllegalStateException("no view with id '" + idName + "' on screen");
                System.out.println("[launcher] click #" + idName + " -> " + v.performClick());
                settle();
                follow();
            }
        }
        if (current.isFinishing()) System.out.println("[launcher] activity finished itself");
    }

    private void start(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (ri == null) throw new IllegalStateException("no activity for " + intent);
            component = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            intent.setComponent(component);
        }
        String name = component.getClassName();
        android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0);
        if (info.targetActivity != null) name = info.targetActivity;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        System.out.println("[launcher] starting " + intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        // as Android does: an activity that finished itself in onCreate is not started, resumed or shown
        boolean shown = !controller.get().isFinishing();
        if (shown) controller.start().postCreate(null).resume().visible();
        current = controller.get();
        settle();
        if (shown) snapshot();
        follow();
    }

    /** Starts the activities the current one asked for, as Android would, while they belong to the app. */
    private void follow() throws Exception {
        if ("false".equals(System.getProperty("launch.follow"))) return;
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null) return;
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        if (ri != null && RuntimeEnvironment.getApplication().getPackageName().equals(ri.activityInfo.packageName)) {
            start(next);
        } else {
            System.out.println("[launcher] activity asked to start (outside the app): " + next);
        }
    }

    /** Lets timers and background work (image loading, HTTP, executors) post back, up to 15 s of app time or the next screen. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            if (i >= 30 && (shadowOf(current).peekNextStartedActivity() != null || current.isFinishing())) break;
        }
    }

    private void snapshot() throws Exception {
        String name = (++shot) + "-" + current.getClass().getSimpleName();
        View root = current.getWindow().getDecorView();
        File png = TestUtil.writePng(root, new File(out, name + ".png"));
        String tree = TestUtil.dumpTree(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            if (dialogRoot.getWidth() > 0) TestUtil.writePng(dialogRoot, new File(out, name + "-dialog.png"));
            tree += "[dialog]\n" + TestUtil.dumpTree(dialogRoot);
        }
        Files.write(new File(out, name + ".txt").toPath(), tree.getBytes(StandardCharsets.UTF_8));
        System.out.println("[launcher] screenshot " + png.getAbsolutePath() + "\n" + tree);
    }
}

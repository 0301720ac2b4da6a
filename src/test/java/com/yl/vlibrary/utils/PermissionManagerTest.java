/*
 * Tests drive the static PermissionManager.requestPermission with both callback interfaces, and
 * each callback appends a word to the shared answers list, so the order and form of answers can be
 * checked through its toString. Before each test, setUp creates the library's application by
 * reflection and builds a resumed Activity, which the tests later inspect for started screens.
 * Dialogs are read only after the main looper is idled, which runs any posted work first. The
 * cases are: a permission already granted, an explanation that is declined and then a settings
 * dialog, an accepted explanation whose system answer is passed on, and a request made while the
 * top screen is finishing.
 */
package com.yl.vlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.yl.vlibrary.R;
import com.yl.vlibrary.app.IComponentApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** PermissionManager's queue: explanation dialog, system prompt, settings dialog; both callback forms. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    /**
     * The screen built in setUp; its shadow records the settings intent and the system permission
     * prompt that the tests assert on.
     */
    Activity activity;
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test.
     */
    final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ((IComponentApplication) Class.forName("com.yl.vlibrary.app.LApp").newInstance()).onCreate(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so it is the resumed screen
        // when the test body starts requesting.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Callback in the older interface: it only records "granted" or "denied", with no permission
     * names.
     */
    PermissionManager.PermissionCallBack oldForm() {
        return new PermissionManager.PermissionCallBack() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onDenied() {
                answers.add("denied");
            }
        };
    }

    /**
     * Callback in the newer interface: a denial also records the list's toString, for example
     * "denied [android.permission.RECORD_AUDIO]".
     */
    PermissionManager.PermissionCallback newForm() {
        return new PermissionManager.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                answers.add("granted");
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                answers.add("denied " + deniedPermissions);
            }
        };
    }

    /**
     * Idles the main looper first, so a dialog whose showing was posted is on screen; fails unless
     * the latest dialog exists and is showing.
     */
    private Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void grantedPermission_isAnsweredAtOnce_inBothForms() {
        // With CAMERA granted in the shadow application, both requests are expected to answer at
        // once with no dialog, giving "[granted, granted]".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionManager.requestPermission(Manifest.permission.CAMERA, "拍照需要相机权限", oldForm());
        PermissionManager.requestPermission(Manifest.permission.CAMERA, "拍照需要相机权限", newForm());
        assertEquals("[granted, granted]", answers.toString());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void declinedExplanation_isDenied_andLaterRequestsGoToTheSettingsDialog() {
        // RECORD_AUDIO is not granted, so the first request shows an explanation dialog that
        // carries the message passed here.
        PermissionManager.requestPermission(Manifest.permission.RECORD_AUDIO, "录音需要麦克风权限", newForm());
        Dialog dialog = shownDialog();
        assertEquals("录音需要麦克风权限", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        // Cancelling the explanation answers the newer callback with the denied permission named
        // in its list.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals("[denied [android.permission.RECORD_AUDIO]]", answers.toString());

        // A second request for the same permission is expected to go to the settings dialog, with
        // its fixed message, instead of the explanation.
        PermissionManager.requestPermission(Manifest.permission.RECORD_AUDIO, "录音需要麦克风权限", oldForm());
        Dialog settings = shownDialog();
        assertEquals("权限开启失败，请您前往应用设置手动打开权限", ((TextView) settings.findViewById(R.id.tv_msg)).getText().toString());
        // Confirming the settings dialog still answers "denied" to the caller, and the activity
        // starts the application details settings screen.
        settings.findViewById(R.id.tv_sure).performClick();
        assertEquals("denied", answers.get(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
    }

    @Test
    public void acceptedExplanation_asksTheSystem_andPassesItsAnswerOn() {
        PermissionManager.requestPermission(Manifest.permission.READ_CONTACTS, "读取联系人", oldForm());
        // Confirming the explanation leads to the system prompt, which Robolectric records as an
        // activity started for a result.
        shownDialog().findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The permission is granted in the shadow first, then the result is delivered with the
        // platform's permission name and grant extras, one entry for one permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent result = new Intent();
        result.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_CONTACTS});
        result.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[granted]", answers.toString());
        // After the system answer, the explanation dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A request made while the top screen is finishing is held back; a later request from a live screen still prompts. */
    @Test
    public void requestWhileTopScreenFinishes_doesNotBlockLaterRequests() {
        // Finishing the activity before the request leaves no live screen on top, and the test
        // expects no dialog to appear.
        activity.finish();
        PermissionManager.requestPermission(Manifest.permission.READ_CALENDAR, "读取日历", oldForm());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // Building a new activity gives a live top screen; the later request then prompts, and two
        // dialogs come up one after the other, one for each request, each cancelled to "denied".
        Robolectric.buildActivity(Activity.class).setup();
        PermissionManager.requestPermission(Manifest.permission.WRITE_CALENDAR, "写入日历", oldForm());
        shownDialog().findViewById(R.id.tv_cancel).performClick();
        shownDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals("[denied, denied]", answers.toString());
    }
}

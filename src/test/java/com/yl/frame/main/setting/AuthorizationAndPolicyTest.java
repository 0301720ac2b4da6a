/*
 * Robolectric tests of router codes 20 to 27 as they are dispatched from the main screen through
 * the base route helper. That helper returns the intent of the screen a code starts, or null when
 * the code only shows a dialog. Screens are then started from those intents with open, so each
 * test follows the same path a template item's tap takes. The checks read view text, started
 * intents, the stored consent flag, the web view's last loaded URL and the shipped asset files.
 */
package com.yl.frame.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yl.frame.R;
import com.yl.frame.app.Constant;
import com.yl.frame.bean.YlPolicyCompany;
import com.yl.frame.main.Activity_Main;
import com.yl.frame.main.ShellScreens;
import com.yl.frame.main.SplashActivity;
import com.yl.vlibrary.utils.aes.AESSecurityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Router codes 20-27: the feedback type, the authorization screen and dialogs, the agreement and the policy pages. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationAndPolicyTest extends ShellScreens {

    /**
     * Returns the whole text of the first row that begins with the permission name followed by a
     * space, so a name that is a prefix of a longer one is not matched. Returns null when no row
     * matches, which makes the caller's assertEquals fail and show the expected row.
     */
    private static String row(LinearLayout rows, String permission) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            String text = ((TextView) rows.getChildAt(i)).getText().toString();
            if (text.startsWith(permission + " ")) return text;
        }
        return null;
    }

    @Test
    public void authorizationScreenShowsPermissionStatesAndOpensTheSystemPage() throws Exception {
        // Code 26 starts the authorization screen. It is built with a controller rather than open
        // so the test can pause and resume it later.
        Intent intent = route(mainScreen(), 26, "");
        ActivityController<AuthorizationActivity> controller = org.robolectric.Robolectric.buildActivity(AuthorizationActivity.class, intent).setup();
        Activity_Authorization screen = controller.get();
        LinearLayout rows = screen.findViewById(R.id.ll_permissions);
        // No permission has been granted in the test, so the row shows the not-enabled state, with
        // four spaces between the name and the state.
        assertEquals("SET_WALLPAPER    未开启", row(rows, "SET_WALLPAPER"));

        screen.findViewById(R.id.tv_open_settings).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.obnelio.sanmi", settings.getDataString());

        // back from the system page with the permission changed
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER);
        // The pause and resume mimic coming back from the system page. The rows are read again
        // from the same container, so the test expects the screen to refresh them on resume. Only
        // the granted SET_WALLPAPER row changes; INTERNET stays off.
        controller.pause().resume();
        assertEquals("SET_WALLPAPER    已开启", row(rows, "SET_WALLPAPER"));
        assertEquals("INTERNET    未开启", row(rows, "INTERNET"));
    }

    @Test
    public void routerDialogsForPrivacyRevokeAndVersion() throws Exception {
        Activity_Main host = mainScreen();

        // Codes 21, 27 and 24 only show dialogs on the host and start no screen, so route returns
        // null for each of them.
        assertNull(route(host, 21, ""));
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals("隐私设置", ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        privacy.findViewById(R.id.tv_sure).performClick();
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.obnelio.sanmi", settings.getDataString());

        // Code 27 shows the app name and version in a dialog; confirming it only closes the
        // dialog, so no activity is queued afterwards.
        assertNull(route(host, 27, ""));
        Dialog version = ShadowDialog.getLatestDialog();
        assertEquals("百宝箱 V1.0", ((TextView) version.findViewById(R.id.tv_content)).getText().toString());
        version.findViewById(R.id.tv_sure).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());

        assertNull(route(host, 24, ""));
        Dialog revoke = ShadowDialog.getLatestDialog();
        // Cancelling the revoke dialog keeps the consent flag and the host running. The second
        // route of code 24 is not checked for null, because the next check reads the splash intent
        // that its confirm button starts.
        revoke.findViewById(R.id.tv_cancel).performClick();
        assertTrue(app.getSharedPreferences(Constant.SP_NAME, 0).getBoolean("open_no_first", false));
        assertFalse(host.isFinishing());
        route(host, 24, "");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertFalse(app.getSharedPreferences(Constant.SP_NAME, 0).getBoolean("open_no_first", true));
        assertEquals(SplashActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void agreementShowsAppNameAndCompany() throws Exception {
        // Code 22 opens the agreement screen, whose text is built from the app name and company
        // details.
        Activity_Teamwork teamwork = open(route(mainScreen(), 22, ""));
        String text = ((TextView) teamwork.findViewById(R.id.textview)).getText().toString();
        YlPolicyCompany company = null;
        // The expected company comes from the app's encrypted company-list string resource. It is
        // decrypted with the app's AES helper and parsed with fastjson into YlPolicyCompany items,
        // and the first item whose remark contains the fixed marker is kept.
        for (YlPolicyCompany c : JSON.parseArray(AESSecurityUtil.getInstance().decrypt(app.getString(R.string.companys)), YlPolicyCompany.class)) {
            if (company == null && c.getRemark().contains("huawei")) company = c;
        }
        // The agreement must begin with the app name and that company's name, phone and address in
        // this template. Passing the text as the message prints the whole agreement when the check
        // fails. If no item matched, company is null and this line throws a NullPointerException
        // instead of failing the assertion.
        assertTrue(text, text.startsWith("欢迎使用百宝箱！本协议是您与" + company.getCompany() + "（联系电话：" + company.getPhone() + "，地址：" + company.getAddress() + "）"));
        // No app_name or company_ placeholder may be left unreplaced anywhere in the text.
        assertFalse(text.contains("app_name") || text.contains("company_"));
    }

    @Test
    public void policyPagesShowTheShippedHtml() throws Exception {
        Activity_Main host = mainScreen();
        // Codes 23 and 25 open the same web view screen with different titles and local asset
        // pages. The shadow web view records the last URL it was asked to load, and the asset
        // check confirms that the page is packaged with the matching title.
        Activity_WebView privacy = open(route(host, 23, ""));
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("file:///android_asset/url_privacy_policy.html", shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(asset("url_privacy_policy.html").contains("<title>隐私政策</title>"));

        Activity_WebView share = open(route(host, 25, ""));
        assertEquals("第三方共享清单", ((TextView) share.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("file:///android_asset/url_protocol_share.html", shadowOf((WebView) share.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(asset("url_protocol_share.html").contains("<title>第三方共享清单</title>"));
    }

    /**
     * Reads a packaged asset whole as UTF-8; try-with-resources closes the stream even if the read
     * throws.
     */
    private String asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void feedbackTypeOpensTheFormWithIt() throws Exception {
        // Code 20 opens the list of feedback types; the child at index 2 is the ads type.
        Activity_FeedType feedType = open(route(mainScreen(), 20, ""));
        LinearLayout types = feedType.findViewById(R.id.ll_types);
        TextView ads = (TextView) types.getChildAt(2);
        assertEquals("广告问题", ads.getText().toString());
        ads.performClick();
        // Tapping a type passes its label to the feedback form as the type extra and finishes the
        // type list.
        Intent form = shadowOf(feedType).getNextStartedActivity();
        assertEquals(Activity_ProblemFeedback.class.getName(), form.getComponent().getClassName());
        assertEquals("广告问题", form.getStringExtra("type"));
        assertTrue(feedType.isFinishing());
        Activity_ProblemFeedback problem = open(form);
        assertEquals("问题反馈", ((TextView) problem.findViewById(R.id.tv_title)).getText().toString());
    }
}

/*
 * Static helpers that read package data from a Context, check phone-number format and show a
 * blocking exit dialog. They also keep a counter and a device tag in the preferences file reached
 * through VSPUtils.
 */
package com.yl.vlibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.yl.vlibrary.app.LApp;

public class AppUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns null when the package manager cannot find this package, and both version getters
     * turn that into a default.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to "" when either the package info or its versionName is null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when the package info is unavailable.
        return info == null ? 0 : info.versionCode;
    }

    public static CharSequence getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    /**
     * 手机号：1 开头的 11 位数字，第二位 3-9
     */
    public static boolean regexPhoneNum(String phone) {
        // matches must cover the whole string: a leading 1, then 3–9, then exactly nine digits. A
        // 10- or 12-digit string fails, and so does one whose second digit is 0–2.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 停服提示：不可取消，点击按钮退出应用
     */
    public static void securitySD(final Activity activity, String title, String msg, String button) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish closes the activity, and System.exit then ends the whole process,
                        // so the app cannot continue behind the dialog.
                        activity.finish();
                        System.exit(0);
                    }
                }).create();
        // setCancelable(false) already blocks the back key, and this also blocks outside taps, so
        // the button is the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 同意隐私协议后的初始化次数加一
     */
    public static void addFoldInitNumNew2() {
        Context context = LApp.getContext();
        // Stores the count as a string, with "0" when the key is missing: a stored "4" is saved
        // back as "5". A non-numeric stored value makes parseInt throw.
        VSPUtils.saveString(context, "foldInitNum", (Integer.parseInt(VSPUtils.getString(context, "foldInitNum", "0")) + 1) + "");
    }

    /**
     * 打开了 USB 调试的设备视为测试用户
     */
    public static boolean isTestUser2() {
        // Reads 1 when USB debugging is on, and a missing setting reads as 0.
        return Settings.Global.getInt(LApp.getContext().getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    /**
     * 本机设备标识与上次上报时相同（重复安装）
     */
    public static boolean getLocalSameTag() {
        Context context = LApp.getContext();
        String last = VSPUtils.getString(context, "lastDeviceTag", "");
        String now = LApp.getInstance().getDeviceTag();
        // The current tag is saved before the comparison. The first call returns false because no
        // tag is stored yet, and a later call with an unchanged tag returns true. An empty current
        // tag always gives false.
        VSPUtils.saveString(context, "lastDeviceTag", now);
        return !TextUtils.isEmpty(now) && now.equals(last);
    }
}

/*
 * Independent static helpers with no shared state. Those that call APIs which can throw catch the
 * error, print it, and return an empty string or false instead of passing the error on.
 */
package com.base.mclibrary.utils.currency;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

public class Utils {

    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * 32 位小写 md5
     */
    public static String getMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0–255, so -1 prints as "ff" rather than
                // "ffffffff". %02x pads to two digits, for example 10 becomes "0a", giving 32
                // characters for the 16 digest bytes.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 当前网络类型：-1 无网络，否则为 ConnectivityManager 的网络类型（0 移动网络，1 WiFi…）
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager, no active network, and a network that is present but not connected
        // all give -1.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    public static String getText(TextView textView) {
        return textView.getText().toString().trim();
    }

    public static int dp2Px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input. For
        // example, 3dp at density 2.75 gives 8.25 + 0.5 = 8.75, which truncates to 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isAssetFileExists(Context context, String name) {
        try {
            // Presence is tested by opening the file, so any exception, including a missing name,
            // counts as absent.
            InputStream in = context.getAssets().open(name);
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Starts the ad SDK with LConstant.CSJ_ID and records how initialization ended, so a listener
 * learns the result whether it registers before or after. init clears initFinish, the SDK callback
 * calls finish, and setInitCallBack replays the stored result if initialization has already
 * finished. getJson is a separate helper that reads asset files as text.
 */
package com.yl.vlibrary.ad.manager;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.yl.vlibrary.app.LConstant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 穿山甲 SDK 初始化
 */
public class TTAdManagerHolder {
    /** 用户同意隐私协议前不允许 SDK 读取用户信息 */
    public static boolean readUserInfo = true;
    /**
     * These fields keep the last outcome for setInitCallBack to replay. Only one callback is held,
     * and setting a new one replaces the old.
     */
    private static boolean initFinish;
    private static boolean initSuccess;
    private static InitCallBack initCallBack;

    public static void notReadUserInfo(Context context) {
        // This must run before init, because the flag is read only when the config is built there.
        readUserInfo = false;
    }

    /**
     * 读取 assets 中的文本文件，没有时返回空字符串
     */
    public static String getJson(String fileName, Context context) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Any failure, including a missing file, returns an empty string.
            return "";
        }
    }

    public static void init(Context context) {
        initFinish = false;
        TTAdConfig config = new TTAdConfig.Builder().appId(LConstant.CSJ_ID).readUserInfo(readUserInfo).build();
        TTAdSdk.init(context, config, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                finish(true);
            }

            @Override
            public void fail(int code, String msg) {
                finish(false);
            }
        });
    }

    private static void finish(boolean success) {
        initFinish = true;
        initSuccess = success;
        if (initCallBack != null) {
            if (success) {
                initCallBack.success();
            } else {
                initCallBack.error();
            }
        }
    }

    /**
     * 设置时初始化已结束则立即回调
     */
    public static void setInitCallBack(InitCallBack callBack) {
        initCallBack = callBack;
        if (initFinish && callBack != null) {
            // A callback registered after initialization has finished is called at once with the
            // stored result.
            finish(initSuccess);
        }
    }

    public interface InitCallBack {
        void success();

        void error();
    }
}

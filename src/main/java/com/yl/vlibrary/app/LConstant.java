/*
 * Static switches and values shared across the library. LApp.readConfig fills APPID and
 * incloudModule. The GM* ad switches start false and are read by ADUtils.regex, so each ad type
 * stays off until its flag is set.
 */
package com.yl.vlibrary.app;

import android.Manifest;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 库的公共常量与开关，壳工程的 Constant 继承它。APPID 与 incloudModule 由 LApp 从本地配置填入。
 */
public class LConstant {
    public static String APPID = "";
    /** 穿山甲应用id，为空或"0"时不加载广告 */
    public static String CSJ_ID = "";
    /** 请求失败、可重试 */
    public static final int FAIL_AND_AGAIN = -1;
    public static String app_stop_info = "应用正在维护中，暂停使用，给您带来不便敬请谅解";
    /** 切换页面后屏蔽点击的时长（毫秒） */
    public static long jump_to = 500;
    public static boolean showPermissionEnterDialog = true;
    public static boolean isFirstEnter = true;

    /** 服务端下发的广告位开关 */
    public static boolean GMSplashAd = false;
    public static boolean GMRewardAd = false;
    public static boolean GMInterstitialFullAd = false;
    public static boolean GMNativeAd = false;
    public static boolean GMFullVideoAd = false;
    public static boolean GMDrawAd = false;
    public static boolean GMBannerAd = false;
    public static boolean REQUEST_AD_SWITCH = false;

    public static final String SP_NAME = "yl_app_sp";

    /** 本应用包含的模块（壁纸、组件、小决定…） */
    public static List<String> incloudModule = new ArrayList<>();

    /**
     * 读取相册图片需要的权限
     */
    public static String getStoreReadPermission() {
        // On API 33 and above, reading images needs READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_IMAGES;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }
}

package com.yl.frame.utils;

import android.content.Context;
import android.text.TextUtils;

public class OpenPageUtils {

    /**
     * Continuation handed to showRewardAd; next() resumes the deferred page open.
     */
    public interface CallBack {
        void next();
    }

    private static String api = "openapi";
    private static String wifi = "wifi";
    private static String shouzhang = "手账";
    private static String bizhi = "壁纸";
    private static String tuya = "涂鸦";
    private static String book001 = "小说B001";
    private static String bookedit = "小说创作";
    private static String yousheng = "有声读物";
    private static String scan001 = "扫描A001";
    private static String musica = "音乐A";
    private static String spa001 = "视频A001";
    private static String videoc = "视频C";
    private static String spb001 = "视频B001";
    private static String click = "连点器B001";
    private static String liandianqc001 = "连点器C001";
    private static String puzzle = "益智B001";
    private static String smallDecision = "小决定";
    private static String voice001 = "变声器B001";
    private static String painoA001 = "乐器A001";
    private static String notecalendar = "待办事项";
    private static String tp001 = "投屏A001";
    private static String tp002 = "投屏A002";
    private static String fileManagerA001 = "文件管理A001";
    private static String clean = "清理B001";
    private static String calculator001 = "计算器A001";
    private static String calendar001 = "日历B001";
    private static String remote001 = "遥控器A001";
    private static String word = "提词器";
    private static String xj001 = "相机A001";
    private static String color = "取色器";
    private static String jja001 = "剪辑A001";
    private static String mind = "思维导图";
    private static String yinpinzhuanhuan = "音频转换A";
    private static String chongwu = "宠物";

    private static String imagechange = "图片转换A";
    private static String photoclean = "图片清理";
    private static String zhuomianA = "桌面A";
    private static String tools = "工具";
    private static String widget = "组件";
    private static String pindou = "拼豆A";
    private static String pindouB = "拼豆B";

    //分析打开的页面
    public static void openDetails(final Context context, final int type, final String value, final String typevalue, final String guide, final String guideValue, final String level, final String isLock, final String lockMsg) {
        // A type of 0 opens nothing and shows no prompt.
        if (type == 0){
            return;
        }
        // Only an isLock of exactly "1" gates the page; null, empty or any other value opens it
        // directly. The isEmpty check keeps a null isLock from reaching equals.
        if (!TextUtils.isEmpty(isLock) && isLock.equals("1")){
            // A null or empty lockMsg falls back to the built-in prompt text.
            showRewardAd(context, type, TextUtils.isEmpty(lockMsg) ? "是否观看视频，解锁功能？" : lockMsg, new CallBack() {
                @Override
                public void next() {
                    // Runs only when showRewardAd invokes the callback, with the same arguments,
                    // so the locked path ends in the same openDetailsNext call as the unlocked
                    // one.
                    openDetailsNext(context,type,value,typevalue,guide,guideValue,level,isLock,lockMsg);
                }
            });
        }else {
            openDetailsNext(context,type,value,typevalue,guide,guideValue,level,isLock,lockMsg);

        }
    }
}

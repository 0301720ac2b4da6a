package com.yl.frame.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import com.base.mclibrary.dialog.PromptThemeDialog;
import com.base.mclibrary.utils.currency.SPUtils;
import com.yl.vlibrary.ad.LoopAd;
import com.yl.vlibrary.ad.RewardAdManager;
import com.yl.vlibrary.ad.util.ADUtils;
import com.yl.vlibrary.app.IAssemblyCallBack;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.utils.PermissionManager;

public class OpenPageUtils {

    public interface CallBack {
        void next();
    }

    private static void runPermission(String per, String tips, CallBack callBack){
        PermissionManager.requestPermission(per, tips, new PermissionManager.PermissionCallBack() {
            @Override
            public void onGranted() {
                // On denial nothing runs, so the caller's next step is dropped.
                callBack.next();
            }

            @Override
            public void onDenied() {

            }
        });
    }

        /**
         * 通过反射创建自定义组装视图，失败时返回 null
         */
        private static IAssemblyCallBack getCustomAssemblyView(String className){
        try {
        Class des = Class.forName(className);
        if(des != null){
        Object o = des.newInstance();
        if(o instanceof IAssemblyCallBack){
        return (IAssemblyCallBack)o;
        }
        }
        } catch (Exception e) {
        e.printStackTrace();
        }
        return null;
        }
private static void recordFunctionEnter(Context activity, int functionType) {
        int time = (int) (System.currentTimeMillis() / 1000);
        int lastTime = SPUtils.getInt(activity, "function_" + functionType, 0);
        // Saves the entry time only after 30 minutes and while the dialog flag is on. Both
        // branches clear isFirstEnter.
        if (time - lastTime > 1800 && LConstant.showPermissionEnterDialog) {
        SPUtils.saveInt(activity, "function_" + functionType, time);
        LConstant.isFirstEnter = false;
        } else {
        LConstant.isFirstEnter = false;
        }
        }


        public static boolean canShowReword(Context context, int functionType){
        int time = (int) (System.currentTimeMillis() / 1000);
        int lastTime = SPUtils.getInt(context, "function_reword_time" + functionType, 0);
        // Fifteen-minute cooldown per function type, in seconds. With nothing saved, lastTime is
        // 0, so it passes.
        return time - lastTime > 900;
        }

/**
 * 激励视频广告，奖励到达并关闭后才继续；不满足展示条件时直接继续
 */
public static void showRewardAd(final Context context,final int type, String adStr, final CallBack callBack) {
// A one-element array, so the anonymous callbacks can set the flag from inside.
final boolean[] isSuccess = {false};
        // Rewards are on only when the first configured entry is non-empty and not "0". Otherwise
        // the flow continues with no ad.
        if(!com.base.mclibrary.utils.currency.Utils.isEmptyList(LoopAd.rewardAd) && !TextUtils.isEmpty(LoopAd.rewardAd.get(0)) && !LoopAd.rewardAd.get(0).equals("0")) {
        if (new ADUtils("GMRewardAd", context).regex()) {
        if (canShowReword(context, type)) {
        new PromptThemeDialog(context, adStr, new PromptThemeDialog.PromptClickSureListener() {
@Override
public void onSure() {
        // The context must be an Activity here, or the cast throws.
        RewardAdManager.loadAd((Activity) context, new RewardAdManager.CallBack() {
@Override
public void close() {
        // The flow continues only if the reward arrived before closing. An early close neither
        // records the cooldown nor calls next.
        if (isSuccess[0]) {
        setRewordShow(context, type);
        callBack.next();
        }
        }

        @Override
        public void onRewardArrived() {
        isSuccess[0] = true;
        }
        });

        }

        // Dismissing the prompt ends the flow without calling next.
        @Override
        public void onClose() {

        }
        }).show();
        } else {
        callBack.next();
        }
        } else {
        callBack.next();
        }
        } else{
        callBack.next();
        }
        }

        public static void setRewordShow(Context context, int functionType) {
        int time = (int) (System.currentTimeMillis() / 1000);
        SPUtils.saveInt(context, "function_reword_time" + functionType, time);
        }



}

/*
 * Runs the launch screen: it sets a per-channel background and an animated progress bar, then
 * either runs the full startup chain (first entry) or only shows a splash ad (when started with
 * the backMain extra). The full chain checks the signing info against a decrypted resource string,
 * asks the server for the app status, and asks for privacy consent once. It then chains SDK init,
 * ad switches, ad config and ad SDK init through ResultCallback steps, each of which moves the bar
 * forward. Nearly every branch ends in goNext(), which opens home only on a first entry and then
 * finishes. Callbacks share state through the activity's flags and the static switches on
 * Constant, and setOthers relies on the views and timer that initView creates.
 */
package com.yl.frame.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.mclibrary.dialog.PromptThemeDialog;
import com.base.mclibrary.utils.currency.SPUtils;
import com.base.mclibrary.utils.currency.Utils;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;
import com.yl.frame.R;
import com.yl.frame.app.Constant;
import com.yl.frame.app.MyApplication;
import com.yl.frame.base.BaseActivity;
import com.yl.frame.callback.ResultCallback;
import com.yl.frame.main.dialog.SecurityDialog;
import com.yl.frame.main.setting.SoftWareLockActivity;
import com.yl.vlibrary.ad.AdSplashManager;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.ad.CacheADManager;
import com.yl.vlibrary.ad.LoopAd;
import com.yl.vlibrary.ad.bean.BaseAssemblyBean;
import com.yl.vlibrary.ad.bean.TvTemplate;
import com.yl.vlibrary.ad.inter.ConfigOnLineBean;
import com.yl.vlibrary.ad.inter.UserInfo;
import com.yl.vlibrary.ad.inter.bean.BeanAd;
import com.yl.vlibrary.ad.manager.TTAdManagerHolder;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.DelayUtils;
import com.yl.vlibrary.utils.SpManager;
import com.yl.vlibrary.utils.VSPUtils;
import com.yl.vlibrary.utils.aes.AESSecurityUtil;

import java.util.List;

public class SplashActivity extends BaseActivity {
    /**
     * Read from the "backMain" intent extra in initView. When true, setOthers skips every check
     * and only loads the splash ad, and goNext finishes without calling enterHome.
     */
    boolean backMain;
    ProgressBar progressBar;
    TextView tvProgress;
    FrameLayout llSplash;
    ImageView ivBg;
    TextView tvDeviceInfo;
    /**
     * Shared timer behind the progress animation. It is created in initView, so changeProgress
     * must not run before initView.
     */
    DelayUtils delayUtils = null;
    String VersionTag = "version";
    /**
     * Tick counter for the current changeProgress call. Each call resets it to 0, and the bar
     * value is start plus one sixth of the range times this count.
     */
    int dept = 0;
    AVLoadingIndicatorView loadding;

    /**
     * Makes sure a splash-ad load failure calls goNext at most once per initAd call, even if the
     * ad SDK reports failure more than once. initAd sets it back to true.
     */
    boolean next = true;
    /**
     * Set when the splash ad is dismissed while the activity is in the background. onResume then
     * calls goNext.
     */
    boolean onAdFinish   = false;
    /**
     * Cleared in onPause and set in onResume. The ad-dismiss handler and startSecurity read it to
     * decide whether to act now or defer to onResume.
     */
    boolean isTop        = true; // 是否处在前台
    /**
     * Set when the privacy dialog could not be shown because the activity was paused. onResume()
     * shows it then.
     */
    boolean pendingSecurity = false;


    /**
     * The body is empty, so every log(...) call in this class has no runtime effect.
     */
    public void log(String string){
    }

    @Override
    public void initView() {
        // Cleared so that a dismissal left over from an earlier run cannot trigger goNext in
        // onResume.
        onAdFinish = false;
        hideStatusBarNavigationBar();
        delayUtils = new DelayUtils();
        setContentView(R.layout.activity_splash);
        progressBar = (ProgressBar) findView(R.id.pb);
        tvProgress = (TextView) findView(R.id.tv_progress);
        llSplash = (FrameLayout) findView(R.id.splash_container);
        ivBg = (ImageView) findView(R.id.iv_kaipin);
        tvDeviceInfo = (TextView) findView(R.id.tv_device_info);
        // The drawable name is built from the channel. For example, channel "abc" looks up
        // drawable "a_abc_kaipin"; getIdentifier returns 0 when no drawable has that name.
        String splashName = "a_" +LApp.getChannel() +"_kaipin";
        int id = getResources().getIdentifier(splashName, "drawable", getPackageName());
        ivBg.setImageResource(id);
        Intent intent = getIntent();
        backMain = intent.getBooleanExtra("backMain", false);
    }


    @Override
    public void setListener() {

    }

    /**
     * On 5.0 and later it lets content draw under transparent status and navigation bars. On 4.4
     * it uses translucent bars instead, and below 4.4 it leaves the window unchanged.
     */
    private void hideStatusBarNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        } else {//4.4
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * Feed-ad preloading starts only on a first entry, and only if the first tab holds a native-ad
     * item.
     */
    private void preLoadAd(){
        if (!backMain && isFirstChannelHasAd()) {
            new Ad_Feed_Utils().preAD(this);//预加载广告
        }
    }

    /**
     * 预加载判断第一条频道是否有广告
     */
    private boolean isFirstChannelHasAd() {
        // Builds the templates through initTab if they are still empty, then looks only at
        // template index 0. A template of type 999 counts as having no ad. Any exception, such as
        // a null item list, falls through to false.
        try {
            if (Utils.isEmptyList(MyApplication.getInstances().templates)) {
                MyApplication.getInstances().initTab();
            }
            if (!Utils.isEmptyList(MyApplication.getInstances().templates)) {
                TvTemplate tvTemplate = MyApplication.getInstances().templates.get(0);
                if (tvTemplate != null && tvTemplate.getType() != 999) {
                    List<BaseAssemblyBean> beans = tvTemplate.getList();
                    for (BaseAssemblyBean bean : beans) {
                        if (bean.getType() == 14) {//有原生广告加载首页内容
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Runs on the main thread because network callbacks call it.
     */
    @SuppressLint("SetTextI18n")
    public void changeProgress(int start, int end) {
        runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setProgress(start);
                tvProgress.setText("资源加载中，请稍后" + progressBar.getProgress() + "%");
                dept = 0;
                // Each call installs a fresh callback on the shared timer and resets dept, so only
                // the most recent start/end range animates.
                delayUtils.setTimeCallBack(new DelayUtils.TimeCallBack() {
                    @Override
                    public void onTimeEnd() {
                        dept++;
                        if (progressBar.getProgress() < start) {
                            progressBar.setProgress(start);
                        } else {
                            // Integer step per tick. For changeProgress(20, 40) the step is
                            // (40-20)/6 = 3, so ticks give 23, 26, 29, 32, 35, 38, then 41, which
                            // is capped to 40. When start equals end, as in (0, 0) or (100, 100),
                            // the step is 0 and the bar stays fixed.
                            progressBar.setProgress(start + ((end - start) / 6) * dept);
                        }
                        if (progressBar.getProgress() > end) {
                            progressBar.setProgress(end);
                        }

                        tvProgress.setText("资源加载中，请稍后" + progressBar.getProgress() + "%");
                        // The callback re-arms the timer itself, so ticks continue until a later
                        // call replaces the callback or the activity is finishing. Once the bar
                        // reaches end it simply stays there.
                        if (!isFinishing() && !isDestroyed()) {
                            delayUtils.startFloat(100);
                        }
                    }
                });
                delayUtils.startFloat(100);
            }
        });

    }

    /**
     * Shows the splash ad inside llSplash, or moves straight on when ads or the network are
     * unavailable. The SDK callbacks decide when goNext runs.
     */
    private void initAd() {
        next = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On a first entry GMSplashAd stays false unless getAdStatus turned it on. On a
                // backMain entry it keeps whatever the static flag last held.
                if (Constant.GMSplashAd  && checkNetworkAvailable()) {
                    // The retry counter is reset before each splash load.
                    AdSplashManager.tryNum = 0;
                    AdSplashManager.loadSplashAd(SplashActivity.this, LoopAd.getCurrentSplashID(), llSplash, new AdSplashManager.OnSplashAdCallBack() {
                        @Override
                        public void getAd() {
                            // Once the ad is obtained, the bar jumps to 100.
                            changeProgress(100, 100);
                        }

                        @Override
                        public void loadFailed() {
                            if (next) {
                                next = false;
                                goNext();
                            }
                        }

                        @Override
                        public void loadSuccess() {
                            log("广告加载成功");
                        }

                        @Override
                        public void loadDismiss() {
                            //延迟300毫秒后跳转，不在前台则等返回后再跳转
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // If the user left the app while the ad was closing,
                                    // navigation is postponed via onAdFinish until onResume.
                                    if (isTop) {
                                        goNext();
                                    } else {
                                        onAdFinish=true;
                                    }

                                }
                            },300);
                        }
                    });
                } else {
                    goNext();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the splash ad when the activity is destroyed.
        AdSplashManager.destoryAd();
    }

    /**
     * First entry: all ad switches are cleared and the signature is checked. The app status is
     * then requested only when there is a network and the ad_open resource is true; otherwise the
     * chain goes straight to setOtherNext. A networkType of -1 means no network.
     */
    @Override
    public void setOthers() {
        initDeviceInfo();
        changeProgress(0, 0);
        LApp.getInstance().networkType = Utils.getNetworkType(this);
        if (backMain == false) {
            cloaseAllAd();
            //加固逻辑 运行时检查签名
            String sign = com.yl.frame.utils.Utils.getSignInfo(this);
            String localSign = null;
            try {
                // Colons are stripped from the decrypted resource value before it is compared with
                // the runtime signing info. A decrypt failure leaves localSign null, which leads
                // to the error dialog.
                localSign = AESSecurityUtil.getInstance().decrypt( this.getResources().getString(R.string.company_info)).replaceAll(":","");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty or mismatching value shows the error dialog and stops startup here; nothing
            // further runs.
            if (!TextUtils.isEmpty(localSign)&&sign.equals(localSign)) {
                new UserInfo().recordData(this, 0);
            } else {
                //异常错误
                log("异常错误---1");
                showErrorDialog();
                return;
            }
            if (LApp.getInstance().networkType != -1) {
                boolean isAd = getResources().getBoolean(R.bool.ad_open);
                if (isAd) {
                    log("请求版本状态");
                    requestAppStatus();
                } else {
                    // With ads disabled in resources, the ad switch counts as resolved without a
                    // server call.
                    Constant.REQUEST_AD_SWITCH = true;
                    log("无需版本状态");
                    setOtherNext();
                }
            } else {
                setOtherNext();
            }

        } else {
            // Returning entry: the bar animates from 30 to 95 while the ad loads.
            changeProgress(30, 95);
            log("第二次进入软件，准备加载广告");
            initAd();
        }
    }

    /**
     * 请求版本状态
     */
    private void requestAppStatus() {
        // Only a parsed response with code 0, non-null data and a non-zero status stops startup,
        // by showing the stop dialog. Every other outcome continues to setOtherNext: status 0, a
        // non-zero code, missing data, a parse exception or a failed request.
        new UserInfo().getStopInfo("id", new UserInfo.Success() {
            @Override
            public void Success(String response, String sign) {
                log("响应请求版本成功");
                try {
                    Gson gson = new Gson();
                    BeanAd entity = gson.fromJson(response, BeanAd.class);
                    // Follow-up work is posted to the main thread, whichever thread delivers the
                    // callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Constant.REQUEST_AD_SWITCH = true;
                            if (entity.getData() != null) {
                                // The purity flag is stored even when the code is non-zero.
                                // initUMSDK later reads it and skips SDK init and ads when it is
                                // set.
                                MyApplication.getInstances().setPurity(entity.getData().isPurity());
                            }
                            if (entity.getCode() == 0 && entity.getData() != null) {
                                if (entity.getData().getStatus() != 0) {//版本状态  正常为0
                                    log("请求版本成功==停用");
                                    String stop_info = LConstant.app_stop_info;
                                    AppUtil.securitySD(SplashActivity.this, "温馨提示", stop_info, "确定并退出");
                                } else {
                                    log("请求版本成功==正常");
                                    setOtherNext();
                                }
                            } else {
                                log("请求版本失败==停用");
                                setOtherNext();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setOtherNext();
                        }
                    });
                }
            }

            @Override
            public void fail(int code, String sign) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.e("qyh", "setOtherNext===3");
                            setOtherNext();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 加固运行错误
     */
    private void showErrorDialog() {
        // Records event 5, then shows a dialog that cannot be cancelled. Its sure action only
        // finishes the activity, and onClose does nothing.
        new UserInfo().recordData(this, 5);
        PromptThemeDialog mPromptThemeDialog = new PromptThemeDialog(SplashActivity.this, "未知错误,请尝试重新安装", new PromptThemeDialog.PromptClickSureListener() {
            @Override
            public void onSure() {
                SplashActivity.this.finish();
            }

            @Override
            public void onClose() {

            }
        });
        mPromptThemeDialog.show();
        // Called after show().
        mPromptThemeDialog.setLeftBtnTextVis(false);
        mPromptThemeDialog.setCancelable(false);
    }

    /**
     * pos广告顺序状态赋值
     */
    private void initPosStatus(List<BeanAd.Data.PosStatus> posList) {
        // Maps each known position key to its static switch: status 0 turns the switch on and any
        // other status turns it off. Unknown keys are ignored, and if a key appears twice the last
        // entry wins. Keys missing from the list keep their prior value, which is false on a first
        // entry after cloaseAllAd.
        for (int i = 0; i < posList.size(); i++) {
            switch (posList.get(i).getPositionKey()) {
                case "GMInterstitialFullAd"://插屏
                    if (posList.get(i).getStatus() == 0) {//0：有广告
                        Constant.GMInterstitialFullAd = true;
                    } else {
                        Constant.GMInterstitialFullAd = false;
                    }
                    break;
                case "GMFullVideoAd"://全屏视频
                    if (posList.get(i).getStatus() == 0) {//0：有广告
                        Constant.GMFullVideoAd = true;
                    } else {
                        Constant.GMFullVideoAd = false;
                    }
                    break;
                case "GMSplashAd"://开屏
                    if (posList.get(i).getStatus() == 0) {//0：有广告
                        Constant.GMSplashAd = true;
                    } else {
                        Constant.GMSplashAd = false;
                    }
                    break;
                case "GMRewardAd"://激励
                    if (posList.get(i).getStatus() == 0) {//0：有广告
                        Constant.GMRewardAd = true;
                    } else {
                        Constant.GMRewardAd = false;
                    }
                    break;
                case "GMDrawAd"://draw
                    if (posList.get(i).getStatus() == 0) {//0：有广告
                        Constant.GMDrawAd = true;
                    } else {
                        Constant.GMDrawAd = false;
                    }
                    break;
                case "GMNativeAd"://信息流
                    if (posList.get(i).getStatus() == 0) {//0：有广告
                        Constant.GMNativeAd = true;
                    } else {
                        Constant.GMNativeAd = false;
                    }
                    break;
                case "GMBannerAd"://Banner
                    if (posList.get(i).getStatus() == 0) {//0：有广告
                        Constant.GMBannerAd = true;
                    } else {
                        Constant.GMBannerAd = false;
                    }
                    break;
            }
        }
    }

    /**
     * 关闭所有广告开关
     */
    private void cloaseAllAd() {
        // Turns all seven ad switches off, so a first entry starts with no ads until getAdStatus
        // turns them on.
        Constant.GMFullVideoAd = false;
        Constant.GMSplashAd = false;
        Constant.GMRewardAd = false;
        Constant.GMInterstitialFullAd = false;
        Constant.GMNativeAd = false;
        Constant.GMBannerAd = false;
        Constant.GMDrawAd = false;
    }

    /**
     * 获取广告配置
     */
    private void loadCsjNetConfigNew(ResultCallback resultCallBack) {
        // Fetches the online ad config. On code 0 the msg field is decrypted and parsed into Data.
        log("开始获取穿山甲广告配置，上次获取标识" +  VSPUtils.getString(LApp.getContext(), "csjConfigTime", "0"));
        new UserInfo().getOnLineConfig(new UserInfo.Success() {
            @Override
            public void Success(String response, String sign) {
                log("获取配置成功");
                Gson gson = new Gson();
                ConfigOnLineBean entry = gson.fromJson(response, ConfigOnLineBean.class);
                if (entry != null && entry.getCode() == 0) {
                    String decrypt = AESSecurityUtil.getInstance().decrypt(entry.getMsg());
                    ConfigOnLineBean.Data data = gson.fromJson(decrypt, ConfigOnLineBean.Data.class);
                    // Config is saved locally only when the server sent a non-empty id. In that
                    // case the config time, config, ad list and id are persisted and
                    // LConstant.CSJ_ID is replaced.
                    if(!TextUtils.isEmpty(data.getCsjId())){
                        log("更新本地配置,新配置时间=" +data.getConfigTime());
                        VSPUtils.saveString(LApp.getContext(),"csjConfigTime",data.getConfigTime());
                        SPUtils.saveString("csjConfig", data.getConfig());//配置信息
                        SPUtils.saveString("adList", data.getAdList());
                        SPUtils.saveString("csjId", data.getCsjId());
                        LConstant.CSJ_ID = data.getCsjId();// 重新赋值app_id
                    }else{
                        log("无需更新本地配置");
                    }
                    // After any code-0 response, the cached ad list is cleared and the ad loop and
                    // cache managers are re-initialised, so they read the stored values again.
                    LApp.getInstance().adList = null;
                    LoopAd.init();
                    CacheADManager.init();
                }
                // Reports true for every successful response, even one with a non-zero code or an
                // unparsable body.
                resultCallBack.onResult(true);
            }

            @Override
            public void fail(int code, String sign) {
                // A fail code of 202 shows the error dialog and never invokes the callback, so the
                // startup chain stops there. Any other failure reports false.
                if(code==202){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrorDialog();
                        }
                    });
                }else{
                    resultCallBack.onResult(false);
                }
            }
        });
    }

    /**
     * Fallback used when no stored config exists. It writes the bundled JSON for the current
     * CSJ_ID, the app's ad list string and the id into the same keys that loadCsjNetConfigNew
     * uses.
     */
    private void loadLocalConfig() {
        SPUtils.saveString("csjConfig", TTAdManagerHolder.getJson("site_config_" + LConstant.CSJ_ID,this));//配置信息
        SPUtils.saveString("adList", LApp.getInstance().getAdListStr());
        SPUtils.saveString("csjId", LConstant.CSJ_ID);
    }

    /**
     * 准备跳转流程
     */
    private void setOtherNext() {
        // open_no_first records that privacy consent was given. Without it, the consent dialog's
        // agree action sets the flag and calls this method again, which then takes the requestLink
        // path.
        SharedPreferences pref = SpManager.startRead(this, Constant.SP_NAME);
        boolean open_no_first = pref.getBoolean("open_no_first", false);
        if (open_no_first) {
            log("正式进入软件");
            changeProgress(0, 20);
            requestLink();
        } else {
            log("首次进入软件--弹窗隐私");
            startSecurity();
        }
    }


    @Override
    protected void onResume() {
        // Runs work deferred while the activity was in the background: navigation after an ad
        // dismissal, and the privacy dialog.
        super.onResume();
        isTop =true;
        if(onAdFinish){
            goNext();
        }
        if(pendingSecurity){
            // Cleared before startSecurity, which sets it again if the activity is still not in
            // front.
            pendingSecurity = false;
            startSecurity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isTop =false;
    }


    /**
     * 启动流
     */
    private void requestLink() {
        // With the "permission" extra set, the activity goes home and finishes at once, with no
        // SDK init or ad.
        boolean permission = getIntent().getBooleanExtra("permission", false);
        if (permission) {
            log("特殊状态：权限移除，进入首页");
            enterHome();
            finish();
            return;
        }
        changeProgress(0, 20);
        String umId = LApp.getInstance().getUmId();
        int networkType = LApp.getInstance().networkType;
        // With no id from LApp or no network, there is no ad work. The activity waits 1500 ms with
        // the splash on screen and then calls goNext.
        if (TextUtils.isEmpty(umId) || networkType == -1) { //无网特殊情况不加载
            log("空包或者无广告，跳过");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goNext();
                }
            }, 1500);
            return;
        }

        log("初始化友盟");
        // The chain runs SDK init, then ad switches, then ad config, then ad SDK init, then the
        // splash ad. The bar moves 20, 40, 60, 80, 95 along the way, and any failed step goes
        // straight to goNext.
        initUMSDK(new ResultCallback() {
                      @Override
                      public void onResult(boolean result) {
                          if (result) {
                              changeProgress(20, 40);
                              boolean isAd = getResources().getBoolean(R.bool.ad_open);
                              if (isAd) {
                                  log("初始化友盟成功,获取广告开关");
                                  getAdStatus(new ResultCallback() {
                                      @Override
                                      public void onResult(boolean result) {
                                          changeProgress(40, 60);
                                          if (result) {//广告开关获取成功
                                              // Ad config is loaded only if the splash, reward,
                                              // interstitial or native switch is on. Full video,
                                              // draw or banner alone do not trigger it.
                                              if (Constant.GMSplashAd || Constant.GMRewardAd  || Constant.GMInterstitialFullAd || Constant.GMNativeAd) {
                                                  log("获取广告开关成功,广告状态开--执行加载广告配置");
                                                  loadCsjNetConfigNew(new ResultCallback() {
                                                      @Override
                                                      public void onResult(boolean result) {
                                                          // The config result is ignored; the chain continues
                                                          // whether or not the network config arrived.
                                                          changeProgress(60, 80);
                                                          log("加载广告配置成功，初始化穿山甲");

                                                          // If no config is stored yet, for example when the
                                                          // server sent no id or the request failed, the
                                                          // bundled config is written before the ad SDK
                                                          // starts.
                                                          if(TextUtils.isEmpty(SPUtils.getString(SplashActivity.this,"csjConfig",""))){
                                                              loadLocalConfig();
                                                          }

                                                          initCSjSDK(new ResultCallback() {
                                                              @Override
                                                              public void onResult(boolean result) {
                                                                  changeProgress(80, 95);
                                                                  if (result) {
                                                                      log("初始化穿山甲成功，准备加载广告");
                                                                      initAd();
                                                                  } else {
                                                                      log("加载广告配置失败，跳过");
                                                                      goNext();
                                                                  }
                                                              }
                                                          });
                                                      }
                                                  });
                                              } else {
                                                  log("获取广告开关成功,广告状态关--跳过");
                                                  goNext();
                                              }
                                          } else {
                                              log("获取广告开关失败，跳过");
                                              goNext();
                                          }
                                      }
                                  });
                              } else {
                                  // With ads disabled in resources, the bar jumps to 80–100 and
                                  // the chain moves on without any ad work.
                                  changeProgress(80, 100);
                                  log("空包。执行后续流程");
                                  goNext();
                              }
                          } else {
                              log("初始化友盟失败");
                              goNext();
                          }
                      }
                  }
        );
    }


    /**
     * 获取广告开关
     */
    private void getAdStatus(ResultCallback result) {
        // The VPN flag is recorded before the request is sent.
        LApp.getInstance().isVpn = com.yl.frame.utils.Utils.isTun0Exist();
        new UserInfo().getAdStatus("id", new UserInfo.Success() {
            @Override
            public void Success(String response, String sign) {
                try {
                    Gson gson = new Gson();
                    BeanAd entity = gson.fromJson(response, BeanAd.class);

                    // On code 0 the device key and request id are saved, and the label is
                    // refreshed. The result is true only when a non-empty position list was
                    // applied. If data is null, the getDeviceInfo call throws and the catch
                    // reports false.
                    if (entity.getCode() == 0) {
                        Constant.REQUEST_AD_SWITCH = true;
                        SPUtils.saveString("deviceKey", entity.getData().getDeviceInfo());
                        SPUtils.saveString("requestId", entity.getData().getRequestId());
                        initDeviceInfo();
                        if (entity.getCode() == 0 && entity.getData() != null && entity.getData().getPosStatus() != null && entity.getData().getPosStatus().size() > 0) {
                            List<BeanAd.Data.PosStatus> posStatus = entity.getData().getPosStatus();
                            initPosStatus(posStatus);//pos顺序分布设置
                            result.onResult(true);
                        } else {
                            result.onResult(false);
                        }
                    } else {
                        result.onResult(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    result.onResult(false);
                }
            }

            @Override
            public void fail(int code, String sign) {
                result.onResult(false);
            }
        });
    }

    /**
     * 赋值设备信息
     */
    private void initDeviceInfo() {
        // Posted to the main thread because getAdStatus calls it from a network callback. The
        // label shows the server device key once one is stored; otherwise it shows "V" plus the
        // version name, for example "V2.3".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String deviceKey = SPUtils.getString(SplashActivity.this, "deviceKey", null);
                if (!TextUtils.isEmpty(deviceKey)) {
                    tvDeviceInfo.setText(deviceKey);
                } else {
                    tvDeviceInfo.setText("V" + Utils.getVersionName(SplashActivity.this));
                }
            }
        });
    }

    /**
     * 初始化友盟
     */
    private void initUMSDK(ResultCallback result) {
        // In purity mode the step reports false without initialising anything, which sends
        // requestLink straight to goNext with no ads.
        if (MyApplication.getInstances().isPurity) {
            result.onResult(false);
        } else {
            MyApplication.getInstances().initUmengNew(result);
        }
    }

    /**
     * 穿山甲初始化
     */
    private void initCSjSDK(ResultCallback resultCallBack) {
        // The SDK is initialised first and the callback is registered after. Both outcomes are
        // posted to the main thread.
        TTAdManagerHolder.init(MyApplication.getContext());
        TTAdManagerHolder.setInitCallBack(new TTAdManagerHolder.InitCallBack() {
            @Override
            public void success() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultCallBack.onResult(true);
                    }
                });
            }

            @Override
            public void error() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultCallBack.onResult(false);
                    }
                });
            }
        });
    }


    /**
     * With no lock password, or with a password and a non-zero launcherModel, it opens the
     * desktop-launcher action (package name plus ".desktop.launcher") when desktop_as_home is set,
     * and Activity_Main otherwise. With a password and launcherModel 0 it opens
     * SoftWareLockActivity with mode false. The settings come from two separate stores: SPUtils
     * and "app_prefs".
     */
    private void enterHome() {
        changeProgress(100, 100);
        log("广告逻辑完成");
        String lock_password = SPUtils.getString(this, "lock_password", "");
        if (TextUtils.isEmpty(lock_password)) {

            SharedPreferences sp = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
            boolean desktop_as_home = sp.getBoolean("desktop_as_home", false);
            if (desktop_as_home) {
                Intent i = new Intent();
                i.setAction(AppUtil.getPackageName(this) + ".desktop.launcher");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else {
                startActivity(new Intent(this, Activity_Main.class));
            }
        } else {
            int launcherModel = SPUtils.getInt(this, "launcherModel", 0);
            if (launcherModel != 0) {
                SharedPreferences sp = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
                boolean desktop_as_home = sp.getBoolean("desktop_as_home", false);
                if (desktop_as_home) {
                    Intent i = new Intent();
                    i.setAction(AppUtil.getPackageName(this) + ".desktop.launcher");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else {
                    startActivity(new Intent(this, Activity_Main.class));
                }
            } else {
                startActivity(new Intent(this, SoftWareLockActivity.class).putExtra("mode", false));
            }
        }
    }

    /**
     * The single exit of the splash. It runs on the main thread, calls enterHome only on a first
     * entry, and always finishes.
     */
    private void goNext() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!backMain) { //程序第一次进入
                    enterHome();
                }
                finish();
            }
        });
    }

    /**
     * Shows the privacy dialog, which cannot be cancelled. If the activity is finishing or
     * destroyed, nothing is shown and nothing is deferred.
     */
    private void startSecurity() {
        SecurityDialog securityDialog = new SecurityDialog(this, R.style.CustomDialog);
        securityDialog.setCancelable(false);
        securityDialog.setCanceledOnTouchOutside(false);
        securityDialog.setOnUserClick(new SecurityDialog.onUserClick() {
            @Override
            public void agree() {
                // On agreement it records event 1 and writes open_no_first synchronously with
                // commit(). It then runs the second init stage and re-enters setOtherNext, which
                // now takes the requestLink path.
                AppUtil.addFoldInitNumNew2();
                new UserInfo().recordData(MyApplication.getContext(), 1);
                SharedPreferences.Editor pref = SpManager.startWrite(MyApplication.getContext(), Constant.SP_NAME);
                pref.putBoolean("open_no_first", true);
                pref.commit();
                MyApplication.getInstances().initSecond();
                setOtherNext();
            }

            @Override
            public void disagree() {
                // Refusing ends the process, not just the activity.
                finish();
                System.exit(0);
            }
        });
        if (!isDestroyed() && !isFinishing()) {
            // While paused, the dialog is deferred through pendingSecurity and shown by onResume.
            if(isTop){
                securityDialog.show();
            } else {
                pendingSecurity = true;
            }

        }
    }
}

/*
 * Acts as the process-wide Application: it starts optional feature modules by reflection, caches
 * tab templates in preferences, and watches activity start/stop counts to react when the app
 * returns from the background. onCreate runs init (module start-up), initTab, ad holder set-up
 * and, if the "open_no_first" preference is set, initSecond, in that order, then clears the
 * asset-name cache and registers the lifecycle callbacks. initUmengNew needs the delayUtils
 * created in onCreate, since it polls on it until device identifiers appear. The static helpers
 * resolve image URLs against files in the assets root and hand them to Glide, falling back to
 * network loading or an error image.
 */
package com.yl.frame.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.multidex.MultiDexApplication;

import com.base.mclibrary.utils.currency.SPUtils;
import com.base.mclibrary.utils.currency.Utils;
import com.base.mclibrary.utils.function.JsonPraise;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.yl.frame.R;
import com.yl.frame.callback.ResultCallback;
import com.yl.frame.main.SplashActivity;
import com.yl.frame.main.launcher.CalculatorLauncherActivity;
import com.yl.vlibrary.ad.bean.TvTemplate;
import com.yl.vlibrary.ad.manager.TTAdManagerHolder;
import com.yl.vlibrary.app.IComponentApplication;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.utils.DelayUtils;
import com.yl.vlibrary.utils.SpManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MyApplication extends MultiDexApplication {
    /**
     * Set first thing in onCreate so the static helpers, which read assets through it, work once
     * the application exists.
     */
    public static MyApplication instances;
    public boolean isPurity=false;
    public static Context mContext;
    /**
     * Fully qualified class names tried by initApplications; names whose class is absent at
     * runtime are skipped.
     */
    List<String> applications;
    /**
     * Created in onCreate before initUmengNew can use it; it drives the identifier polling there.
     */
    DelayUtils delayUtils=null;
    /**
     * Number of polling rounds in initUmengNew so far; reset to 0 each time that method starts
     * polling.
     */
    int loadTagNum=0;
    /**
     * Filled by initTab in the same order as the template entries written to SPUtils.
     */
    public List<TvTemplate> templates;
    @Override
    public void onCreate() {
        super.onCreate();
        instances = this;
        mContext=getApplicationContext();
        init();

        initTab();
        isPurity=false;

        // The flag defaults to false, so on a device where it was never written only init()
        // modules start and initSecond is left to an explicit later call.
        boolean openNoFirst= SpManager.startRead(mContext,Constant.SP_NAME).getBoolean("open_no_first",false);

        delayUtils=new DelayUtils();
        TTAdManagerHolder.notReadUserInfo(mContext);

        if(openNoFirst){
            initSecond();
        }

        // Clears the cached asset listing so the first lookup after start-up lists the assets root
        // again.
        assList=null;
        registerActivity();
    }
    public boolean isPurity() {
        return isPurity;
    }

    public void setPurity(boolean purity) {
        isPurity = purity;
    }

    /**
     * Started-minus-stopped activity count; 0 means no activity of this process is visible.
     */
    int activityCount;
    /**
     * Time the count last reached 0; it stays 0 until the app has been in the background at least
     * once, so a cold start never triggers the return handling below.
     */
    long pausedTime;
    public void registerActivity(){
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // A stored "launcherModel" other than 0 turns on drag mode, which keeps windows
                // secure and sends returns from the background to the calculator launcher.
                int model= SPUtils.getInt(MyApplication.instances,"launcherModel",0);

                boolean dragMode = model == 0 ? false : true;

                // Activities whose local class name contains the launcher package, or the
                // calculator launcher itself, never use drag mode.
                boolean removeMode=activity.getLocalClassName().contains("com.yl.frame.launcher");
                if(activity.getLocalClassName().contains("com.yl.frame.main.launcher.CalculatorLauncherActivity")){
                    dragMode = false;
                }else if (removeMode) {
                    dragMode = false;
                }

                // FLAG_SECURE blocks screenshots and hides window content in the recent-apps view;
                // it is set or cleared on every start so each activity follows the current mode.
                if (dragMode) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                activityCount++;
                // True only for the first activity started after the app went to the background,
                // not for moves between activities.
                if (activityCount==1&&pausedTime!=0) {
                    if (dragMode) {
                        Log.e("qyh","切出软件");
                        MyApplication.this.startActivity(new Intent(activity, CalculatorLauncherActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("backMain",true));
                    } else {
                        // Example: paused at t=0 and back at t=31000 ms gives 31000 > 30000, so
                        // the splash may show; back at 20000 ms does nothing and pausedTime keeps
                        // its old value.
                        if (System.currentTimeMillis() - pausedTime > 30000) {//暂停时间超过30秒，启动启动图
                            if(MyApplication.this.getResources().getBoolean(R.bool.ad_open)) {
                                if (Constant.GMSplashAd) {
                                    MyApplication.this.startActivity(new Intent(activity, SplashActivity.class)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .putExtra("backMain",true));
                                }
                            }
                            // Reset only after the 30-second check passes, and it is cleared even
                            // when the resource or constant blocks the splash.
                            pausedTime = 0;
                        }
                    }
                }

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When the count drops to 0 the last visible activity has stopped, which is taken
                // as going to the background.
                activityCount--;
                if (activityCount==0) {//成为后台程序
                    pausedTime=System.currentTimeMillis();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /*
     * 初始化各个子应用
     * */
    private void init() {
        initApplications();
    }


    /**
     * Public so the deferred module start-up can be run later when onCreate skipped it.
     */
    public void initSecond(){
        initOtherApps();
    }

    /**
     * Reports through callback exactly once: false straight away when either ID is empty, false
     * after the polling limit, or true once both identifiers are read.
     */
    public void initUmengNew(ResultCallback callback){
        // Both the Umeng app key and the channel must be non-empty; otherwise the SDK is never set
        // up.
        if(!TextUtils.isEmpty(LApp.getInstance().getUmId())&&!TextUtils.isEmpty(LApp.getChannel())) {
            UMConfigure.preInit(mContext, LApp.getInstance().getUmId(), LApp.getChannel());
            // Turns off collection of these device identifiers before the full init call.
            UMConfigure.enableAplCollection(false);
            UMConfigure.enableIccidCollection(false);
            UMConfigure.enableImeiCollection(false);
            UMConfigure.enableImsiCollection(false);
            UMConfigure.init(this, LApp.getInstance().getUmId(), LApp.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
            loadTagNum=0;
            delayUtils.setTimeCallBack(new DelayUtils.TimeCallBack() {
                @Override
                public void onTimeEnd() {
                    // Counts this attempt before reading, so the limit check below sees the
                    // current round.
                    loadTagNum++;
                    String tag = null;
                    String umid=null;
                    try {
                        umid=UMConfigure.getUMIDString(instances);
                        System.out.println("sssss=umid==" + umid);
                        tag = DeviceConfig.getDeviceIdForGeneral(instances);
                        System.out.println("sssss=tag==" + tag);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Only an attempt where both values are non-empty succeeds; the MD5 of the
                    // device ID is stored and the timer callback is removed so no further rounds
                    // run.
                    if(!TextUtils.isEmpty(tag)&&!TextUtils.isEmpty(umid)){
                        LApp.getInstance().setDeviceTag(Utils.getMd5(tag));
                        delayUtils.setTimeCallBack(null);
                        callback.onResult(true);
                    }else {
                        // The first 21 empty attempts re-arm the timer; the check fails on attempt
                        // 21, so false is reported after 21 reads, each 500 apart.
                        if(loadTagNum>20){
                            callback.onResult(false);
                        }else {
                            delayUtils.startFloat(500);
                        }
                    }
                }
            });
            // Starts the first round; later rounds are scheduled from inside onTimeEnd.
            delayUtils.startFloat(500);
        }else {
            callback.onResult(false);
        }
        // Installed in both branches, after the Umeng set-up has started.
        Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(getContext()));
    }

    /**
     * Same reflective start-up as initApplications but for one class, and load failures are
     * printed instead of ignored.
     */
    private void initOtherApps() {
        List<String> start = new ArrayList<>();
        start.add("com.yl.remotebase.app.RemoteApp");
        for (String className : start) {
            Class claszz;
            try {
                claszz = Class.forName(className);
                if (null != claszz) {
                    Object object = claszz.newInstance();
                    if (object instanceof IComponentApplication) {
                        ((IComponentApplication) object).onCreate(this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each listed class is created with its no-argument constructor and, if it implements
     * IComponentApplication, its onCreate receives this application; list order is start-up order.
     */
    private void initApplications() {
        applications = new ArrayList<>();
        applications.add("com.jnyl.player.app.App");
        applications.add("com.yl.vlibrary.app.LApp");
        applications.add("com.mj.videoclip.app.MyApplication");
        applications.add("com.jnyl.book.app.App");
        applications.add("com.jnyl.calendar.app.App");
        applications.add("com.yl.calculator.app.CalculatorApp");
        applications.add("com.yl.appdlna.app.DlnaApp");
        applications.add("com.jnyl.yanlinrecord.app.App");
        applications.add("com.yl.videocut.app.CutApp");
        applications.add("com.yl.paino.app.PainoApp");

        applications.add("com.yalin.answer.app.App");
        applications.add("com.yalin.click.app.App");
        applications.add("com.yalin.color.app.App");
        applications.add("com.yalin.clean.app.App");

        applications.add("com.jizhang.jzds.App");

        applications.add("com.yl.bookedit.MyApplication");
        applications.add("com.example.creativecords.app.MyApplication");

        applications.add("com.jining.xbh.XBHApplication");
        applications.add("com.jining.huaban.app.HuabanApplication");

        applications.add("com.pindou.app.PinDouApp");
        applications.add("com.iconworkshop.app.App");

        applications.add("com.example.imagetool.app.ImagecApplication");

        applications.add("com.yl.photoclean.App");



        // Any exception, including a class not present in the build, is swallowed so one missing
        // module cannot stop the rest.
        for (String className : applications) {
            Class claszz;
            try {
                claszz = Class.forName(className);
                if (null != claszz) {
                    Object object = claszz.newInstance();
                    if (object instanceof IComponentApplication) {
                        ((IComponentApplication) object).onCreate(this);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces templates with a fresh list on every call; with a null or empty source it stays
     * empty and nothing is written.
     */
    public void initTab(){
        templates = new ArrayList<>();
        List<TvTemplate> tabs = LApp.getInstance().getTemplateList();
        if (!Utils.isEmptyList(tabs)) {
            for (int i = 0; i < tabs.size(); i++) {
                TvTemplate teplate=tabs.get(i);
                // The key uses the list size before adding, so entries go to "template0",
                // "template1" and so on, matching their index.
                SPUtils.saveString(instances,"template"+templates.size(), JsonPraise.objToJson(teplate));
                templates.add(teplate);
            }
            // Lets readers of the preferences know how many "templateN" keys are current.
            SPUtils.saveInt(instances,"channelCount",templates.size());
        }
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
    public static MyApplication getInstances() {
        return instances;
    }

    public static Context getContext() {
        return mContext;
    }


    /**
     * Lines are joined without separators; on an IOException whatever was read so far is returned,
     * or an empty string.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            try {
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } finally {
                bf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static void setAssetImage(Context context, String url, ImageView iv) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String lowerUrl=url.toLowerCase();
        String file=getAssetsFile(lowerUrl.split("/")[lowerUrl.split("/")
                .length-1]);
        if(file!=null){
            String src="file:///android_asset/"+file;
            if (context == null) {
                return;
            }
            try {
                // A context that is not an Activity raises a ClassCastException here, which the
                // catch below absorbs, so nothing is loaded.
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (src.endsWith(".gif")||src.endsWith(".GIF")) {//GIF加载
                    Glide.with(context)
                            .asGif()
                            .load(src)
                            .error(R.mipmap.image_load_error)
                            .into(iv);
                } else {
                    Glide.with(context)
                            .load(src)
                            .error(R.mipmap.image_load_error)
                            .priority(Priority.HIGH)
                            .into(iv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // Only URLs not found in assets reach here; http and https URLs load from the network
            // with their original case, anything else shows the error image.
            if(lowerUrl.startsWith("http")){
                setImage(context,url,iv);
            }else {
                iv.setImageResource(R.mipmap.image_load_error);
            }
        }
    }
    /**
     * Same asset lookup as setAssetImage, but a name not found in assets leaves the ImageView
     * unchanged instead of loading from the network.
     */
    public static void setAssetImageBlur(Context context, String url, ImageView iv,int radius) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String lowerUrl=url.toLowerCase();
        String file=getAssetsFile(lowerUrl.split("/")[lowerUrl.split("/")
                .length-1]);
        if(file!=null){
            String src="file:///android_asset/"+file;
            if (context == null) {
                return;
            }
            try {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                // BlurTransformation takes the blur radius and a sampling factor of 3.
                Glide.with(context)
                        .load(src)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(radius, 3)))
                        .error(R.mipmap.image_load_error)
                        .priority(Priority.HIGH)
                        .into(iv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns null for a null drawable or when allocating the bitmap runs out of memory.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable already holds a bitmap, so it is returned without drawing.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            // 获取 drawable 长宽
            int width = drawable.getIntrinsicWidth();
            int heigth = drawable.getIntrinsicHeight();
            // 建立对应 bitmap
            Bitmap bitmap = Bitmap.createBitmap(width, heigth,
                    Bitmap.Config.ARGB_8888);
            // 建立对应 bitmap 的画布
            Canvas canvas = new Canvas(bitmap);

            // Drawing fills the whole bitmap because the bounds are set to the canvas size, which
            // equals the intrinsic size.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            // 把 drawable 内容画到画布中
            drawable.draw(canvas);

            return bitmap;

        } catch (OutOfMemoryError e) {
            return null;
        }
    }
    /**
     * Does nothing for an empty URL; a ".gif" or ".GIF" ending makes Glide decode it as an
     * animated GIF.
     */
    public static void setImage(Context context, String url, ImageView iv) {
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith(".gif")||url.endsWith(".GIF")) {//GIF加载
                Glide.with(context).asGif().load(url).into(iv);
            }else {
                Glide.with(context).load(url).into(iv);
            }
        }
    }
    /**
     * Names in the assets root, listed once and shared by both lookup methods; if listing fails it
     * stays null and is retried on the next lookup.
     */
    public static String[] assList;
    /**
     * Matches only exact names, unlike getAssetsFile.
     */
    private static boolean haveAssetsFile(String name){
        if(assList==null){
            try {
                assList=instances.getAssets().list("");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(assList!=null){
            for (int i=0;i<assList.length;i++){
                if(assList[i].equals(name)){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * For each asset name in turn, tries an exact match, then the GBK re-reading of name, then a
     * case-insensitive match; the first entry matching any of the three wins, and null means none
     * did.
     */
    private static String getAssetsFile(String name){
        if(assList==null){
            try {
                assList=instances.getAssets().list("");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(assList!=null){
            for (int i=0;i<assList.length;i++){
                if(assList[i].equals(name)){
                    return assList[i];
                }else if(assList[i].equals(getGBKstr(name))){
                    return getGBKstr(name);
                }else if(assList[i].toLowerCase().equals(name.toLowerCase())){
                    return assList[i];
                }
            }
        }
        return null;
    }

    /**
     * Encodes s as UTF-8 and decodes those bytes as GBK, so it can match an asset whose name was
     * stored that way.
     */
    private static String getGBKstr(String s){
        byte[] sb= null;
        try {
            sb = s.getBytes("UTF-8");
            return new String(sb,"GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if an encoding is unsupported; comparing an asset name with this null gives
        // false in getAssetsFile.
        return null;
    }
}

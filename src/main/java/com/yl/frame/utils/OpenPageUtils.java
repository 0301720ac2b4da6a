/*
 * Turns a numeric page code and a few string arguments into navigation. The code can start an
 * in-app activity, show a dialog, open a system settings screen, or send an implicit intent whose
 * action is the app package name plus a module suffix. openDetails is the entry point: when the
 * lock flag is "1" it goes through showRewardAd, which may show a prompt and a rewarded video
 * before continuing, and otherwise it calls openDetailsNext at once. openDetailsNext stamps the
 * entry time and then opens most module pages only when Constant.incloudModule contains the module
 * key. Both gates keep their state in SPUtils integer keys built from the code.
 */
package com.yl.frame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.mclibrary.activity.WebActivity;
import com.base.mclibrary.dialog.PromptThemeDialog;
import com.base.mclibrary.utils.currency.SPUtils;
import com.base.mclibrary.utils.function.ToastUtils;
import com.yl.frame.app.Constant;
import com.yl.frame.main.MovieListActivity;
import com.yl.frame.main.SearchActivity;
import com.yl.frame.main.SplashActivity;
import com.yl.frame.main.TemplateActivity;
import com.yl.frame.main.custom.AuthorizationDialog;
import com.yl.frame.main.setting.Activity_FeedType;
import com.yl.frame.main.setting.Activity_Report;
import com.yl.frame.main.setting.Activity_Teamwork;
import com.yl.frame.main.setting.Activity_WebView;
import com.yl.frame.main.setting.AuthorizationActivity;
import com.yl.frame.main.setting.IconDisguiseInfoActivity;
import com.yl.frame.main.setting.SetWallPaperActivity;
import com.yl.frame.main.setting.SoftWareLockManagerActivity;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.ad.LoopAd;
import com.yl.vlibrary.ad.RewardAdManager;
import com.yl.vlibrary.ad.util.ADUtils;
import com.yl.vlibrary.app.IAssemblyCallBack;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.PermissionManager;
import com.yl.vlibrary.utils.SpManager;

import java.util.UUID;

public class OpenPageUtils {

    /**
     * Continuation used by showRewardAd and runPermission. next() runs once the gate lets the flow
     * go on: a reward was earned, the gate was skipped, or a permission was granted. It is never
     * called when the user declines, closes the video without a reward, or denies the permission,
     * so the caller's page stays closed in those cases.
     */
    public interface CallBack {
        void next();
    }

    /**
     * Module keys. Each case group in openDetailsNext opens its page only when
     * Constant.incloudModule contains the group's key. The fields are static but not final, so
     * reassigning one at run time changes the gating for every later call. This key gates 20000 to
     * 20014, and when it is missing those codes show the 工具 toast instead of opening anything.
     */
    private static String tools = "工具";
    /**
     * Gates codes 7, 9 to 19, 101 and 102. When it is missing, those codes do nothing and show no
     * toast.
     */
    private static String spb001 = "视频B001";
    /**
     * Gates the 1000 range except 1013 to 1016, which check jja001. A missing module is silent.
     */
    private static String spa001 = "视频A001";
    /**
     * Gates 5001 to 5013. When it is missing, those codes show the 遥控器 toast.
     */
    private static String remote001 = "遥控器A001";
    /**
     * Gates 15001 to 15009, including 15005, which creates a class by name instead of sending an
     * intent.
     */
    private static String click = "连点器B001";


    /**
     * Gates 16001 to 16006. The toast for a missing module spells out the word openapi.
     */
    private static String api = "openapi";
    /**
     * Gates only 13001.
     */
    private static String wifi = "wifi";
    /**
     * Gates 14001 to 14010. Four of these codes also parse the guide and level arguments as
     * integers.
     */
    private static String puzzle = "益智B001";
    /**
     * Gates 25001 to 25004. The toast for a missing module names it 写小说.
     */
    private static String bookedit = "小说创作";
    /**
     * Gates 26001 and 26002.
     */
    private static String videoc = "视频C";
    /**
     * Gates 6001 to 6011. When it is missing, nothing opens and no toast is shown.
     */
    private static String book001 = "小说B001";
    /**
     * Gates 9001 to 9017 except 9014, which checks no module at all.
     */
    private static String scan001 = "扫描A001";
    /**
     * Gates 8001 to 8007. A missing module is silent, unlike the calculator group.
     */
    private static String calendar001 = "日历B001";
    /**
     * Gates 7001 to 7032, with a toast when missing.
     */
    private static String calculator001 = "计算器A001";
    /**
     * Gates 23001 and 23002.
     */
    private static String musica = "音乐A";
    /**
     * Gates 28001 to 28003. The key itself is appended to the missing-module toast.
     */
    private static String chongwu = "宠物";
    /**
     * Gates 36000 to 36006. The key is appended to the toast.
     */
    private static String notecalendar = "待办事项";
    /**
     * Gates 29001 to 29023. The key is appended to the toast.
     */
    private static String bizhi = "壁纸";
    /**
     * Gates 18001 to 18005.
     */
    private static String color = "取色器";
    /**
     * Gates 19001 to 19008.
     */
    private static String clean = "清理B001";
    /**
     * Gates 11001 to 11012 and 11015. Codes 11013 and 11014 have no case.
     */
    private static String fileManagerA001 = "文件管理A001";
    /**
     * Gates 34000 to 34011.
     */
    private static String imagechange = "图片转换A";
    /**
     * Gates 2001 to 2050, and also 1013 to 1016 even though those codes sit in the 1000 range.
     */
    private static String jja001 = "剪辑A001";
    /**
     * Gates 31000 to 31008. Some of these open system settings screens instead of module pages.
     */
    private static String liandianqc001 = "连点器C001";
    /**
     * Gates 37000 to 37004.
     */
    private static String mind = "思维导图";
    /**
     * Gates 12001 to 12003.
     */
    private static String painoA001 = "乐器A001";
    /**
     * Gates 35000 to 35014.
     */
    private static String photoclean = "图片清理";
    /**
     * Gates 30007 to 30011. Those actions use the same .huaban. prefix as the doodle group.
     */
    private static String pindou = "拼豆A";
    /**
     * Gates 30050 to 30059. There is no case for 30054.
     */
    private static String pindouB = "拼豆B";
    /**
     * Gates 21000 to 21005.
     */
    private static String shouzhang = "手账";
    /**
     * Gates 22000 to 22009.
     */
    private static String smallDecision = "小决定";
    /**
     * Gates only 4001.
     */
    private static String tp001 = "投屏A001";
    /**
     * Gates 4020 to 4027.
     */
    private static String tp002 = "投屏A002";
    /**
     * Gates 30001 to 30006.
     */
    private static String tuya = "涂鸦";
    /**
     * Gates 10001 to 10007.
     */
    private static String voice001 = "变声器B001";
    /**
     * Gates 27001 to 27021.
     */
    private static String widget = "组件";
    /**
     * Gates 17001 to 17003.
     */
    private static String word = "提词器";
    /**
     * Gates 3001 to 3008. Every camera case shows a toast when this key is missing.
     */
    private static String xj001 = "相机A001";
    /**
     * Gates 33000 to 33010. All of those cases also set task flags on their intents.
     */
    private static String yinpinzhuanhuan = "音频转换A";
    /**
     * Gates 24001 to 24003.
     */
    private static String yousheng = "有声读物";
    /**
     * Gates 32000 to 32004.
     */
    private static String zhuomianA = "桌面A";

    //分析打开的页面
    public static void openDetails(final Context context, final int type, final String value, final String typevalue, final String guide, final String guideValue, final String level, final String isLock, final String lockMsg) {
        // Code 0 means there is no target. The method returns before the lock check, so no reward
        // prompt appears and recordFunctionEnter does not stamp anything for this code.
        if (type == 0){
            return;
        }
        // Only the exact string "1" locks the entry; null, empty or any other value skips the
        // reward path. A locked entry shows lockMsg as the prompt, or the default question when
        // lockMsg is empty. It continues only if showRewardAd calls next().
        if (!TextUtils.isEmpty(isLock) && isLock.equals("1")){
            // The continuation captures the same arguments, so after a reward the page opens
            // exactly as it would on the unlocked path. If the user declines, or closes the video
            // before the reward arrives, nothing opens.
            showRewardAd(context, type, TextUtils.isEmpty(lockMsg) ? "是否观看视频，解锁功能？" : lockMsg, new CallBack() {
                @Override
                public void next() {
                    // The call runs inside the reward callback, after the video has closed with a
                    // reward or when the gate was skipped. It never runs while the prompt is still
                    // on screen.
                    openDetailsNext(context,type,value,typevalue,guide,guideValue,level,isLock,lockMsg);
                }
            });
        }else {
            // Arguments are matched by position, not by name. value becomes url, typevalue becomes
            // title, guide becomes readModel, guideValue becomes remoteModel, level becomes
            // remoteMenu, isLock becomes remoteMenu2 and lockMsg becomes modelType. For example,
            // code 14007 with guide "2" and level "5" ends up with readModel "2" and remoteMenu
            // "5".
            openDetailsNext(context,type,value,typevalue,guide,guideValue,level,isLock,lockMsg);

        }
    }

    /**
     * Dispatcher, reached either directly or after the reward gate. Codes without a case fall
     * through the switch and do nothing beyond the entry stamp. Most cases call startActivity
     * without a try block, so when no activity declares the action, Android's
     * ActivityNotFoundException reaches the caller. Cases 1, 31, the callback of 24, and cases
     * 31006 and 31007 catch failures instead.
     */
    public static void openDetailsNext(Context context, int type, String url, String title, String readModel, String remoteModel, String remoteMenu, String remoteMenu2, String modelType) {
        // Runs before the switch for every code, including codes with no case and gated modules
        // that end up not opening. So the entry time and LConstant.isFirstEnter are updated even
        // when no page is shown.
        recordFunctionEnter(context, type);
        // Locals declared directly under a case label (intent8, intent2, intent3, intent, intent1,
        // intent7, intent9, intent5) stay in scope until the end of the switch. No later case may
        // declare a local with one of those names. The remaining cases keep their Intent inside an
        // if or try block, which is why each of them can reuse the name pageIntent.
        switch (type) {
            // External link. url is opened with ACTION_VIEW, but only from inside the
            // Ad_Screen_Utils callback, so the launch waits until that helper calls success. The
            // boolean passed to success is ignored, so any call opens the link.
            case 1:
                new Ad_Screen_Utils(context, true, new Ad_Screen_Utils.CQP() {
                    @Override
                    public void success(boolean isSuccess) {
                        try {
                            // A null or unparsable url, or having no app that can view it, ends in
                            // the catch and shows the 链接有误 toast instead of crashing.
                            // Uri.parse(null) throws a NullPointerException, which is caught here
                            // as well.
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.showShort(context, "链接有误");
                        }
                    }
                });
                break;
            // Video B001 group: codes 7, 9 to 19, 101 and 102. Every case checks spb001 and does
            // nothing when it is absent, unlike later groups that show a toast.
            case 7:
                if (Constant.incloudModule.contains(spb001)) {
                    Intent intent = new Intent();
                    // The package name is put in front of every module action. For a package named
                    // "a.b" this action becomes "a.b.dg.waterfall", so each build must declare
                    // actions that match its own package name.
                    intent.setAction(AppUtil.getPackageName(context) + ".dg.waterfall");
                    context.startActivity(intent);
                }
                break;
            // Opens the shared WebActivity. title is added only when it is non-empty, so otherwise
            // the page keeps whatever title it uses by default. url is always added, even when it
            // is null.
            case 8:
                Intent intent8 = new Intent(context, WebActivity.class);
                if (!TextUtils.isEmpty(title)) {
                    intent8.putExtra("title", title);
                }
                intent8.putExtra("url", url);
                context.startActivity(intent8);
                break;
            // Opens the filefold action with the int type 3. Codes 18, 19 and 10 reach the same
            // action with types 0, 1 and 2, so the integer picks the view inside one page.
            case 9:
                if (Constant.incloudModule.contains(spb001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dg.filefold");
                    pageIntent.putExtra("type", 3);
                    context.startActivity(pageIntent);
                }
                break;
            // The type 2 member of the filefold set. Same silent gate as case 9.
            case 10:
                if (Constant.incloudModule.contains(spb001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dg.filefold");
                    pageIntent.putExtra("type", 2);
                    context.startActivity(pageIntent);
                }
                break;
            // mainhome with index 0. Codes 12 and 13 pass 1 and 2, so these three codes pick a tab
            // of the same page by number.
            case 11:
                if (Constant.incloudModule.contains(spb001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dg.mainhome");
                    pageIntent.putExtra("index", 0);
                    context.startActivity(pageIntent);
                }
                break;
            // Tab index 1 of mainhome, with the same gate and silent fallback as case 11.
            case 12:
                if (Constant.incloudModule.contains(spb001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dg.mainhome");
                    pageIntent.putExtra("index", 1);
                    context.startActivity(pageIntent);
                }
                break;
            // Tab index 2 of mainhome, the last of the three mainhome codes.
            case 13:
                if (Constant.incloudModule.contains(spb001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dg.mainhome");
                    pageIntent.putExtra("index", 2);
                    context.startActivity(pageIntent);
                }
                break;
            // fileselect with type 0 sent as an int. Book code 6002 sends the same int extra to
            // its own txt.fileselect action.
            case 14:
                if (Constant.incloudModule.contains(spb001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dg.fileselect");
                    pageIntent.putExtra("type", 0);
                    context.startActivity(pageIntent);
                }
                break;
            // Codes 15, 16 and 17 send no extras, so collection, history and playdetails open in
            // their default state.
            case 15:
                if (Constant.incloudModule.contains(spb001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dg.collection");
                    context.startActivity(pageIntent);
                }
                break;
            case 16:
                if (Constant.incloudModule.contains(spb001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dg.history");
                    context.startActivity(pageIntent);
                }
                break;
            // playdetails is opened with no media extras, so the page is not told which item to
            // play.
            case 17:
                if (Constant.incloudModule.contains(spb001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dg.playdetails");
                    context.startActivity(pageIntent);
                }
                break;
            case 18:
                // Types 0 and 1 (this code and 19) complete the filefold set that codes 9 and 10
                // began.
                if (Constant.incloudModule.contains(spb001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dg.filefold");
                    pageIntent.putExtra("type", 0);
                    context.startActivity(pageIntent);
                }
                break;
            // Type 1 of filefold.
            case 19:
                if (Constant.incloudModule.contains(spb001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dg.filefold");
                    pageIntent.putExtra("type", 1);
                    context.startActivity(pageIntent);
                }
                break;
            // Codes 20, 22, 26, 29, 33 and 35 name their activity class directly and check no
            // module, since those classes are part of this app.
            case 20:
                context.startActivity(new Intent(context, Activity_FeedType.class));
                break;
            // Shows AuthorizationDialog with the key "privacy". The settings screen opens only
            // when the dialog calls callBack; if it is dismissed without that call, nothing
            // happens.
            case 21:
                new AuthorizationDialog(context, "privacy", new AuthorizationDialog.Listener() {
                    @Override
                    public void callBack() {
                        Intent pageIntent = new Intent();
                        pageIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // fromParts builds a package: URI that names this app, which is how the
                        // app-details settings action knows which app to show.
                        pageIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(pageIntent);
                    }
                }).show();
                break;
            // Teamwork page, opened by class with no extras.
            case 22:
                context.startActivity(new Intent(context, Activity_Teamwork.class));
                break;
            // Privacy policy shown in Activity_WebView, chosen by the type "assets". Unlike case
            // 25, no URL is sent, so the page must find its own source for that type.
            case 23:
                Intent intent2 = new Intent(context, Activity_WebView.class);
                intent2.putExtra("type", "assets");
                intent2.putExtra("title", "隐私政策");
                context.startActivity(intent2);
                break;
            // Dialog with the key "authorizatio". On callBack the app goes back to its
            // first-launch path.
            case 24:
                new AuthorizationDialog(context, "authorizatio", new AuthorizationDialog.Listener() {
                    @Override
                    public void callBack() {
                        try {
                            // Order matters here. The ad switch is turned off and open_no_first is
                            // written as false with commit, which writes synchronously, before
                            // SplashActivity starts. That way the splash already sees the reset
                            // value when it reads the preferences.
                            Constant.REQUEST_AD_SWITCH = false;
                            SharedPreferences.Editor edit = SpManager.startWrite(context, Constant.SP_NAME);
                            edit.putBoolean("open_no_first", false);
                            edit.commit();
                            Intent intent = new Intent(context, SplashActivity.class);
                            // The splash starts before the cast on the next line. With a
                            // non-Activity context the cast throws ClassCastException into the
                            // catch, so the splash still opens but the current screen is not
                            // finished.
                            context.startActivity(intent);
                            ((Activity) (context)).finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
                break;
            // Third-party sharing list. Activity_WebView gets the type "protocol_share" and an
            // explicit asset file URL in s_url, unlike case 23, which sends no URL.
            case 25:
                Intent intent3 = new Intent(context, Activity_WebView.class);
                intent3.putExtra("type", "protocol_share");
                intent3.putExtra("title", "第三方共享清单");
                intent3.putExtra("s_url", "file:///android_asset/url_protocol_share.html");
                context.startActivity(intent3);
                break;
            // Opens AuthorizationActivity directly, without the confirmation dialog that cases 21
            // and 24 show.
            case 26:
                context.startActivity(new Intent(context, AuthorizationActivity.class));
                break;
            // Shows the "app_version" dialog. Its callBack is empty, so closing or confirming it
            // leads nowhere.
            case 27:
                new AuthorizationDialog(context, "app_version", new AuthorizationDialog.Listener() {
                    @Override
                    public void callBack() {

                    }
                }).show();
                break;
            // Movie list pages: codes 28, 30, 32 and 38 differ only in mainType 0, 1, 2 and 3. url
            // goes into the string extra "type" and readModel (guide in openDetails) is passed on;
            // either may be null.
            case 28:
                Intent intent = new Intent(context, MovieListActivity.class);
                intent.putExtra("type", url);
                intent.putExtra("mainType", 0);
                intent.putExtra("title", title);
                intent.putExtra("readModel", readModel);
                context.startActivity(intent);

                break;
            // Report page, opened by class with no extras.
            case 29:
                context.startActivity(new Intent(context, Activity_Report.class));
                break;
            // mainType 1 version of case 28. The extras are the same, only in a different order.
            case 30:
                Intent intent1 = new Intent(context, MovieListActivity.class);
                intent1.putExtra("type", url);
                intent1.putExtra("title", title);
                intent1.putExtra("mainType", 1);
                intent1.putExtra("readModel", readModel);
                context.startActivity(intent1);
                break;
            // Fixed public web page opened in an outside viewer. If no handler is found, the catch
            // shows the same 链接有误 toast as case 1, without going through the ad helper.
            case 31:
                try {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction("android.intent.action.VIEW");
                    pageIntent.setData(Uri.parse("https://beian.miit.gov.cn/"));
                    context.startActivity(pageIntent);
                } catch (Exception e) {
                    ToastUtils.showShort(context, "链接有误");
                }
                break;
            // mainType 2 version of the movie list.
            case 32:
                Intent intent7 = new Intent(context, MovieListActivity.class);
                intent7.putExtra("type", url);
                intent7.putExtra("title", title);
                intent7.putExtra("mainType", 2);
                intent7.putExtra("readModel", readModel);
                context.startActivity(intent7);
                break;
            // Software lock manager, opened by class with no extras and no module gate.
            case 33:

                context.startActivity(new Intent(context, SoftWareLockManagerActivity.class));
                break;
            // SearchActivity gets mainType as an int parsed from readModel. "2" gives 2, but null
            // or non-numeric text throws NumberFormatException, which nothing here catches, so the
            // search page never opens in that case.
            case 34:
                Intent intent9 = new Intent(context, SearchActivity.class);
                intent9.putExtra("mainType", Integer.parseInt(readModel));
                context.startActivity(intent9);
                break;
            // Icon disguise info page, opened by class.
            case 35:
                context.startActivity(new Intent(context, IconDisguiseInfoActivity.class));
                break;
            // The template page id comes from url. Empty and "0" both mean there is no page and
            // are skipped. Otherwise Long.parseLong must succeed: "1024" gives 1024L, while "12a"
            // throws NumberFormatException before the launch.
            case 36:
                if (!TextUtils.isEmpty(url) && !url.equals("0")) {
                    Intent pageIntent = new Intent(context, TemplateActivity.class);
                    pageIntent.putExtra("pageId", Long.parseLong(url));
                    context.startActivity(pageIntent);
                }
                break;
            // Closes the current screen instead of opening one. The context must be an Activity,
            // or the cast throws ClassCastException.
            case 37:
                ((Activity) context).finish();
                break;
            // mainType 3 version of the movie list.
            case 38:
                Intent intent5 = new Intent(context, MovieListActivity.class);
                intent5.putExtra("type", url);
                intent5.putExtra("title", title);
                intent5.putExtra("mainType", 3);
                intent5.putExtra("readModel", readModel);
                context.startActivity(intent5);
                break;
            // The wallpaper setter receives url as its path. An empty or null url opens nothing
            // and shows no message.
            case 39:
                if (!TextUtils.isEmpty(url)) {
                    Intent pageIntent = new Intent(context, SetWallPaperActivity.class);
                    pageIntent.putExtra("path", url);
                    context.startActivity(pageIntent);
                }
                break;
            // The VR video page belongs to the same spb001 module as codes 7 to 19, so it shares
            // that module's silent no-op when the module is absent.
            case 101:
                if (Constant.incloudModule.contains(spb001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dg.vrvideo");
                    context.startActivity(pageIntent);
                }
                break;
            // VR photo page, the companion of code 101.
            case 102:
                if (Constant.incloudModule.contains(spb001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dg.vrphoto");
                    context.startActivity(pageIntent);
                }
                break;
            //视频A001
            case 1000:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.videoscan");
                    context.startActivity(pageIntent);
                }
                break;
            // Music scan page with no extras. Codes 1031 and 1032 open the variants 2 and 3 under
            // separate action names.
            case 1001:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.musicscan");
                    context.startActivity(pageIntent);
                }
                break;
            // imagescan with the string type "photo". Codes 1042 and 1046 send the same extra to
            // the separate actions imagescan2 and imagescan3.
            case 1002:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.imagescan");
                    pageIntent.putExtra("type", "photo");
                    context.startActivity(pageIntent);
                }
                break;
            // The encrypt page in "home" mode. Codes 1006 and 1007 add the tag "video" or "pic",
            // and 1012 uses the same action with the type "setting_upPwd", so one action serves
            // four entry points.
            case 1005:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.encrypt");
                    pageIntent.putExtra("type", "home");
                    context.startActivity(pageIntent);
                }
                break;
            // Same as 1005 plus the tag "video", which the page receives as a second string extra.
            case 1006:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.encrypt");
                    pageIntent.putExtra("type", "home");
                    pageIntent.putExtra("tag", "video");
                    context.startActivity(pageIntent);
                }
                break;
            // Same as 1005 plus the tag "pic".
            case 1007:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.encrypt");
                    pageIntent.putExtra("type", "home");
                    pageIntent.putExtra("tag", "pic");
                    context.startActivity(pageIntent);
                }
                break;
            // Favorites page with no extras.
            case 1008:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.favorite");
                    context.startActivity(pageIntent);
                }
                break;
            // Opens encrypt with the type "setting_upPwd" and no tag, a different mode of the page
            // that 1005 to 1007 open.
            case 1012:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.encrypt");
                    pageIntent.putExtra("type", "setting_upPwd");
                    context.startActivity(pageIntent);
                }
                break;
            // 1013-1016 open the same editing pages as 2002, 2003, 2006 and 2005
            case 1013:
            case 2002:
                // This body is shared by both labels through fall-through, so photoscan under
                // jja001 gets "sizing" whichever code arrives. When jja001 is absent, nothing
                // opens and no toast is shown.
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan");
                    pageIntent.putExtra("type", "sizing");
                    context.startActivity(pageIntent);
                }
                break;
            case 1014:
            case 2003:
                // Shared body for 1014 and 2003. It selects "cut_time"; the photoscan2 counterpart
                // is 2033.
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan");
                    pageIntent.putExtra("type", "cut_time");
                    context.startActivity(pageIntent);
                }
                break;
            case 1015:
            case 2006:
                // Shared body for 1015 and 2006. It selects "cut_zip"; the photoscan2 counterpart
                // is 2036.
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan");
                    pageIntent.putExtra("type", "cut_zip");
                    context.startActivity(pageIntent);
                }
                break;
            case 1016:
            case 2005:
                // Shared body for 1016 and 2005. It selects "video_pts"; the photoscan2
                // counterpart is 2035.
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan");
                    pageIntent.putExtra("type", "video_pts");
                    context.startActivity(pageIntent);
                }
                break;
            // Both labels launch urlto with index 1017, so the receiving page cannot tell code
            // 1004 from code 1017. This pair is gated on spa001, not jja001.
            case 1004:
            case 1017:
                if (Constant.incloudModule.contains(spa001)) {
                    new Intent();
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.urlto");
                    pageIntent.putExtra("index", 1017);
                    context.startActivity(pageIntent);
                }
                break;
            // wy.main with tab index 0. Code 1019 selects index 1 of the same action.
            case 1018:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.main");
                    pageIntent.putExtra("index", 0);
                    context.startActivity(pageIntent);
                }
                break;
            // Tab index 1 of wy.main.
            case 1019:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.main");
                    pageIntent.putExtra("index", 1);
                    context.startActivity(pageIntent);
                }
                break;
            // videoscan2 and videoscan3 (code 1023) are separate actions, not extras. The dotted
            // forms videoscan.2 to videoscan.5 in 1043 to 1047 are yet other action names, so each
            // suffix has to match a declared action exactly.
            case 1022:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.videoscan2");
                    context.startActivity(pageIntent);
                }
                break;
            // videoscan3 has no extras, like videoscan2.
            case 1023:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.videoscan3");
                    context.startActivity(pageIntent);
                }
                break;
            // The action ends in ".1"; that suffix is part of the action string, not an extra.
            case 1024:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.videohistory.1");
                    context.startActivity(pageIntent);
                }
                break;
            // Music scan variant 2. Variant 3 is code 1032.
            case 1031:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.musicscan2");
                    context.startActivity(pageIntent);
                }
                break;
            // Music scan variant 3 with no extras.
            case 1032:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.musicscan3");
                    context.startActivity(pageIntent);
                }
                break;
            // imagescan2 with type "photo", the same extra as code 1002.
            case 1042:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.imagescan2");
                    pageIntent.putExtra("type", "photo");
                    context.startActivity(pageIntent);
                }
                break;
            // videoscan.2 uses a dot before the number, unlike videoscan2 in code 1022; the two
            // strings name different actions.
            case 1043:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.videoscan.2");
                    context.startActivity(pageIntent);
                }
                break;
            // videoscan.3, the next in the dotted series.
            case 1044:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.videoscan.3");
                    context.startActivity(pageIntent);
                }
                break;
            // videoscan.4.
            case 1045:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.videoscan.4");
                    context.startActivity(pageIntent);
                }
                break;
            // imagescan3 with type "photo", the third image scan action.
            case 1046:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.imagescan3");
                    pageIntent.putExtra("type", "photo");
                    context.startActivity(pageIntent);
                }
                break;
            // videoscan.5, the last of the dotted series.
            case 1047:
                if (Constant.incloudModule.contains(spa001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wy.videoscan.5");
                    context.startActivity(pageIntent);
                }
                break;
            //剪辑A001
            case 2001:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan");
                    pageIntent.putExtra("type", "addvideo");
                    context.startActivity(pageIntent);
                }
                break;
            // Tool "gain_audio" on photoscan; 2034 sends the same tool to photoscan2.
            case 2004:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan");
                    pageIntent.putExtra("type", "gain_audio");
                    context.startActivity(pageIntent);
                }
                break;
            // Tool "photo2video" on photoscan. Code 2037 instead opens its own phototovideo
            // action.
            case 2007:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan");
                    pageIntent.putExtra("type", "photo2video");
                    context.startActivity(pageIntent);
                }
                break;
            // Audio picker with num 9 and type "add_audio". Code 2047 sends num 1 with
            // "cut_audio", so num is the second value the audioscan page receives besides the
            // type.
            case 2008:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.audioscan");
                    pageIntent.putExtra("type", "add_audio");
                    pageIntent.putExtra("num", 9);
                    context.startActivity(pageIntent);
                }
                break;
            // Tool "video_rotation"; 2039 is its photoscan2 twin.
            case 2009:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan");
                    pageIntent.putExtra("type", "video_rotation");
                    context.startActivity(pageIntent);
                }
                break;
            // Tool "bg_audio"; 2040 is its photoscan2 twin.
            case 2010:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan");
                    pageIntent.putExtra("type", "bg_audio");
                    context.startActivity(pageIntent);
                }
                break;
            // Tool "upend_audio"; 2041 is its photoscan2 twin.
            case 2011:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan");
                    pageIntent.putExtra("type", "upend_audio");
                    context.startActivity(pageIntent);
                }
                break;
            // Tool "video_mirror"; 2042 is its photoscan2 twin.
            case 2012:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan");
                    pageIntent.putExtra("type", "video_mirror");
                    context.startActivity(pageIntent);
                }
                break;
            // Tool "addWatermark", with a capital W that has to match exactly on the receiving
            // side; 2043 is its twin.
            case 2013:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan");
                    pageIntent.putExtra("type", "addWatermark");
                    context.startActivity(pageIntent);
                }
                break;
            // Tool "gain_video"; 2044 is its twin.
            case 2014:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan");
                    pageIntent.putExtra("type", "gain_video");
                    context.startActivity(pageIntent);
                }
                break;
            // Tool "2GIF", which starts with a digit; 2045 is its twin.
            case 2015:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan");
                    pageIntent.putExtra("type", "2GIF");
                    context.startActivity(pageIntent);
                }
                break;
            // The editor actions cut.video, cut.audio (2017) and cut.photo (2018) take no extras.
            // Code 2046 opens cut.video2.
            case 2016:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.video");
                    context.startActivity(pageIntent);
                }
                break;
            // Audio editor with no extras.
            case 2017:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.audio");
                    context.startActivity(pageIntent);
                }
                break;
            // Photo editor with no extras.
            case 2018:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photo");
                    context.startActivity(pageIntent);
                }
                break;
            // Codes 2031 to 2045 largely repeat 2001 to 2015 on photoscan2 and audioscan2 with the
            // same type strings. Only 2037 differs, using its own phototovideo action.
            case 2031:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan2");
                    pageIntent.putExtra("type", "addvideo");
                    context.startActivity(pageIntent);
                }
                break;
            // "sizing" on photoscan2, the twin of 1013 and 2002.
            case 2032:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan2");
                    pageIntent.putExtra("type", "sizing");
                    context.startActivity(pageIntent);
                }
                break;
            // "cut_time" on photoscan2, the twin of 1014 and 2003.
            case 2033:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan2");
                    pageIntent.putExtra("type", "cut_time");
                    context.startActivity(pageIntent);
                }
                break;
            // "gain_audio" on photoscan2.
            case 2034:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan2");
                    pageIntent.putExtra("type", "gain_audio");
                    context.startActivity(pageIntent);
                }
                break;
            // "video_pts" on photoscan2, the twin of 1016 and 2005.
            case 2035:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan2");
                    pageIntent.putExtra("type", "video_pts");
                    context.startActivity(pageIntent);
                }
                break;
            // "cut_zip" on photoscan2, the twin of 1015 and 2006.
            case 2036:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan2");
                    pageIntent.putExtra("type", "cut_zip");
                    context.startActivity(pageIntent);
                }
                break;
            // phototovideo is a separate action with no type extra, unlike 2007, which passes
            // "photo2video" to photoscan.
            case 2037:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.phototovideo");
                    context.startActivity(pageIntent);
                }
                break;
            // audioscan2 with "add_audio" and num 9, the same pair that 2008 sends to audioscan.
            case 2038:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.audioscan2");
                    pageIntent.putExtra("type", "add_audio");
                    pageIntent.putExtra("num", 9);
                    context.startActivity(pageIntent);
                }
                break;
            // "video_rotation" on photoscan2.
            case 2039:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan2");
                    pageIntent.putExtra("type", "video_rotation");
                    context.startActivity(pageIntent);
                }
                break;
            // "bg_audio" on photoscan2.
            case 2040:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan2");
                    pageIntent.putExtra("type", "bg_audio");
                    context.startActivity(pageIntent);
                }
                break;
            // "upend_audio" on photoscan2.
            case 2041:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan2");
                    pageIntent.putExtra("type", "upend_audio");
                    context.startActivity(pageIntent);
                }
                break;
            // "video_mirror" on photoscan2.
            case 2042:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan2");
                    pageIntent.putExtra("type", "video_mirror");
                    context.startActivity(pageIntent);
                }
                break;
            // "addWatermark" on photoscan2.
            case 2043:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan2");
                    pageIntent.putExtra("type", "addWatermark");
                    context.startActivity(pageIntent);
                }
                break;
            // "gain_video" on photoscan2.
            case 2044:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan2");
                    pageIntent.putExtra("type", "gain_video");
                    context.startActivity(pageIntent);
                }
                break;
            // "2GIF" on photoscan2.
            case 2045:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan2");
                    pageIntent.putExtra("type", "2GIF");
                    context.startActivity(pageIntent);
                }
                break;
            // cut.video2 with no extras, the variant-2 version of 2016.
            case 2046:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.video2");
                    context.startActivity(pageIntent);
                }
                break;
            // The first audioscan action with "cut_audio" and num 1, unlike the num 9 that 2008
            // sends.
            case 2047:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.audioscan");
                    pageIntent.putExtra("type", "cut_audio");
                    pageIntent.putExtra("num", 1);
                    context.startActivity(pageIntent);
                }
                break;
            // m3u8get page with no extras.
            case 2048:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.m3u8get");
                    context.startActivity(pageIntent);
                }
                break;
            // "cut_change" and "cut_gif" (2050) go back to the first photoscan action, not
            // photoscan2.
            case 2049:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan");
                    pageIntent.putExtra("type", "cut_change");
                    context.startActivity(pageIntent);
                }
                break;
            // "cut_gif" on the first photoscan action.
            case 2050:
                if (Constant.incloudModule.contains(jja001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cut.photoscan");
                    pageIntent.putExtra("type", "cut_gif");
                    context.startActivity(pageIntent);
                }
                break;
            //相机A001
            case 3001:
                if (Constant.incloudModule.contains(xj001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".camera.opencamera");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少相机", Toast.LENGTH_SHORT).show();
                }
                break;
            // imagescan with "photo". Codes 3004, 3007 and 3008 use the same camera action with
            // "photoRahmen", "photo2" and "photo3".
            case 3002:
                if (Constant.incloudModule.contains(xj001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".camera.imagescan");
                    pageIntent.putExtra("type", "photo");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少相机", Toast.LENGTH_SHORT).show();
                }
                break;
            // photoscan with "photo_puzzle", the same value that scan code 9003 sends to the scan
            // module's photoscan.
            case 3003:
                if (Constant.incloudModule.contains(xj001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".camera.photoscan");
                    pageIntent.putExtra("type", "photo_puzzle");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少相机", Toast.LENGTH_SHORT).show();
                }
                break;
            // imagescan with "photoRahmen".
            case 3004:
                if (Constant.incloudModule.contains(xj001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".camera.imagescan");
                    pageIntent.putExtra("type", "photoRahmen");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少相机", Toast.LENGTH_SHORT).show();
                }
                break;
            //相机主页
            case 3005:
                // camera.main with no extras, the home page of the camera module.
                if (Constant.incloudModule.contains(xj001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".camera.main");
                    context.startActivity(pageIntent);

                } else {
                    Toast.makeText(context, "config文件配置缺少相机", Toast.LENGTH_SHORT).show();
                }
                break;
            // opencamera2 is its own action, not an extra on opencamera.
            case 3006:
                if (Constant.incloudModule.contains(xj001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".camera.opencamera2");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少相机", Toast.LENGTH_SHORT).show();
                }
                break;
            // imagescan with "photo2".
            case 3007:
                if (Constant.incloudModule.contains(xj001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".camera.imagescan");
                    pageIntent.putExtra("type", "photo2");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少相机", Toast.LENGTH_SHORT).show();
                }
                break;
            // imagescan with "photo3".
            case 3008:
                if (Constant.incloudModule.contains(xj001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".camera.imagescan");
                    pageIntent.putExtra("type", "photo3");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少相机", Toast.LENGTH_SHORT).show();
                }
                break;
            //投屏A001
            case 4001:
                if (Constant.incloudModule.contains(tp001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cast.vcasting");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少投屏", Toast.LENGTH_SHORT).show();
                }
                break;
            //投屏A002
            case 4020:
                if (Constant.incloudModule.contains(tp002)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dlna2.dlna2");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少投屏2", Toast.LENGTH_SHORT).show();
                }
                break;
            // The action is dlna, not dlna2, with index 1.
            case 4021:
                if (Constant.incloudModule.contains(tp002)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dlna2.dlna");
                    pageIntent.putExtra("index", 1);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少投屏2", Toast.LENGTH_SHORT).show();
                }
                break;
            // dlna2 with index 2.
            case 4022:
                if (Constant.incloudModule.contains(tp002)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dlna2.dlna2");
                    pageIntent.putExtra("index", 2);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少投屏2", Toast.LENGTH_SHORT).show();
                }
                break;
            // dlna2 with index 3.
            case 4023:
                if (Constant.incloudModule.contains(tp002)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dlna2.dlna2");
                    pageIntent.putExtra("index", 3);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少投屏2", Toast.LENGTH_SHORT).show();
                }
                break;
            // Image picker with the type "dlna_choose_image" and target "quick". Code 4025 is the
            // audio counterpart on dlna_Audio.
            case 4024:
                if (Constant.incloudModule.contains(tp002)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dlna2.dlna_Image");
                    pageIntent.putExtra("type", "dlna_choose_image");
                    pageIntent.putExtra("target", "quick");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少投屏2", Toast.LENGTH_SHORT).show();
                }
                break;
            // Audio picker with the same target "quick" as 4024.
            case 4025:
                if (Constant.incloudModule.contains(tp002)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dlna2.dlna_Audio");
                    pageIntent.putExtra("type", "dlna_choose_audio");
                    pageIntent.putExtra("target", "quick");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少投屏2", Toast.LENGTH_SHORT).show();
                }
                break;
            // Screen-cast instruction page with no extras.
            case 4026:
                if (Constant.incloudModule.contains(tp002)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dlna2.intruction");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少投屏2", Toast.LENGTH_SHORT).show();
                }
                break;
            // Link page of the A002 module with no extras.
            case 4027:
                if (Constant.incloudModule.contains(tp002)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".dlna2.link");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少投屏2", Toast.LENGTH_SHORT).show();
                }
                break;
            //遥控器
            case 5001:
                if (Constant.incloudModule.contains(remote001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".remote_device_add");
                    pageIntent.putExtra("devicetype", "1");
                    pageIntent.putExtra("readModel", readModel);
                    pageIntent.putExtra("remoteModel", remoteModel);
                    pageIntent.putExtra("remoteMenu", remoteMenu);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少遥控器", Toast.LENGTH_SHORT).show();
                }
                break;
            // readModel is passed on only by 5001, 5002 and 5004; the other device types leave it
            // out.
            case 5002:
                if (Constant.incloudModule.contains(remote001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".remote_device_add");
                    pageIntent.putExtra("devicetype", "2");
                    pageIntent.putExtra("remoteModel", remoteModel);
                    pageIntent.putExtra("readModel", readModel);
                    pageIntent.putExtra("remoteMenu", remoteMenu);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少遥控器", Toast.LENGTH_SHORT).show();
                }
                break;
            // devicetype "5", without readModel.
            case 5003:
                if (Constant.incloudModule.contains(remote001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".remote_device_add");
                    pageIntent.putExtra("devicetype", "5");
                    pageIntent.putExtra("remoteModel", remoteModel);
                    pageIntent.putExtra("remoteMenu", remoteMenu);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少遥控器", Toast.LENGTH_SHORT).show();
                }
                break;
            // devicetype "11", with readModel.
            case 5004:
                if (Constant.incloudModule.contains(remote001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".remote_device_add");
                    pageIntent.putExtra("devicetype", "11");
                    pageIntent.putExtra("readModel", readModel);
                    pageIntent.putExtra("remoteModel", remoteModel);
                    pageIntent.putExtra("remoteMenu", remoteMenu);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少遥控器", Toast.LENGTH_SHORT).show();
                }
                break;
            // devicetype "3".
            case 5005:
                if (Constant.incloudModule.contains(remote001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".remote_device_add");
                    pageIntent.putExtra("devicetype", "3");
                    pageIntent.putExtra("remoteModel", remoteModel);
                    pageIntent.putExtra("remoteMenu", remoteMenu);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少遥控器", Toast.LENGTH_SHORT).show();
                }
                break;
            // devicetype "8".
            case 5006:
                if (Constant.incloudModule.contains(remote001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".remote_device_add");
                    pageIntent.putExtra("devicetype", "8");
                    pageIntent.putExtra("remoteModel", remoteModel);
                    pageIntent.putExtra("remoteMenu", remoteMenu);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少遥控器", Toast.LENGTH_SHORT).show();
                }
                break;
            // devicetype "4". The extra order changes here, which has no effect on the intent.
            case 5007:
                if (Constant.incloudModule.contains(remote001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".remote_device_add");
                    pageIntent.putExtra("devicetype", "4");
                    pageIntent.putExtra("remoteMenu", remoteMenu);
                    pageIntent.putExtra("remoteModel", remoteModel);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少遥控器", Toast.LENGTH_SHORT).show();
                }
                break;
            // devicetype "6".
            case 5008:
                if (Constant.incloudModule.contains(remote001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".remote_device_add");
                    pageIntent.putExtra("devicetype", "6");
                    pageIntent.putExtra("remoteMenu", remoteMenu);
                    pageIntent.putExtra("remoteModel", remoteModel);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少遥控器", Toast.LENGTH_SHORT).show();
                }
                break;
            // devicetype "13".
            case 5009:
                if (Constant.incloudModule.contains(remote001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".remote_device_add");
                    pageIntent.putExtra("devicetype", "13");
                    pageIntent.putExtra("remoteMenu", remoteMenu);
                    pageIntent.putExtra("remoteModel", remoteModel);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少遥控器", Toast.LENGTH_SHORT).show();
                }
                break;
            // devicetype "9", the last of the device-add codes.
            case 5010:
                if (Constant.incloudModule.contains(remote001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".remote_device_add");
                    pageIntent.putExtra("devicetype", "9");
                    pageIntent.putExtra("remoteMenu", remoteMenu);
                    pageIntent.putExtra("remoteModel", remoteModel);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少遥控器", Toast.LENGTH_SHORT).show();
                }
                break;
            // My-devices list with no extras. It is a separate action outside the dotted .remote.
            // prefix.
            case 5011:
                if (Constant.incloudModule.contains(remote001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".remote_my_device");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少遥控器", Toast.LENGTH_SHORT).show();
                }
                break;
            //遥控主页
            case 5012:
                // remote.main with index 0. Code 5013 selects index 1.
                if (Constant.incloudModule.contains(remote001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".remote.main");
                    pageIntent.putExtra("index", 0);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少遥控器", Toast.LENGTH_SHORT).show();
                }
                break;
            //遥控主页
            case 5013:
                // remote.main with index 1.
                if (Constant.incloudModule.contains(remote001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".remote.main");
                    pageIntent.putExtra("index", 1);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少遥控器", Toast.LENGTH_SHORT).show();
                }
                break;
            //小说
            case 6001:
                if (Constant.incloudModule.contains(book001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".txt.home");
                    pageIntent.putExtra("index", 0);
                    pageIntent.putExtra("readModel", readModel);
                    context.startActivity(pageIntent);
                }
                break;
            // fileselect, fileselect2 and fileselect3 each come as a type 0 and type 1 pair:
            // 6002/6004, 6005/6006 and 6007/6008.
            case 6002:
                if (Constant.incloudModule.contains(book001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".txt.fileselect");
                    pageIntent.putExtra("type", 0);
                    context.startActivity(pageIntent);
                }
                break;
            // txt.home with index 1, without readModel.
            case 6003:
                if (Constant.incloudModule.contains(book001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".txt.home");
                    pageIntent.putExtra("index", 1);
                    context.startActivity(pageIntent);
                }
                break;
            // fileselect with type 1.
            case 6004:
                if (Constant.incloudModule.contains(book001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".txt.fileselect");
                    pageIntent.putExtra("type", 1);
                    context.startActivity(pageIntent);
                }
                break;
            // fileselect2 with type 0.
            case 6005:
                if (Constant.incloudModule.contains(book001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".txt.fileselect2");
                    pageIntent.putExtra("type", 0);
                    context.startActivity(pageIntent);
                }
                break;
            // fileselect2 with type 1.
            case 6006:
                if (Constant.incloudModule.contains(book001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".txt.fileselect2");
                    pageIntent.putExtra("type", 1);
                    context.startActivity(pageIntent);
                }
                break;
            // fileselect3 with type 0.
            case 6007:
                if (Constant.incloudModule.contains(book001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".txt.fileselect3");
                    pageIntent.putExtra("type", 0);
                    context.startActivity(pageIntent);
                }
                break;
            // fileselect3 with type 1.
            case 6008:
                if (Constant.incloudModule.contains(book001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".txt.fileselect3");
                    pageIntent.putExtra("type", 1);
                    context.startActivity(pageIntent);
                }
                break;

            // format, format_history (6010) and format_file (6011) take no extras.
            case 6009:
                if (Constant.incloudModule.contains(book001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".txt.format");
                    context.startActivity(pageIntent);
                }
                break;
            // Format history page.
            case 6010:
                if (Constant.incloudModule.contains(book001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".txt.format_history");
                    context.startActivity(pageIntent);
                }
                break;
            // Format file page.
            case 6011:
                if (Constant.incloudModule.contains(book001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".txt.format_file");
                    context.startActivity(pageIntent);
                }
                break;

            //计算器 calculator001
            case 7001:
                // Calculator A001 group on calculator001, with a toast when absent.
                // calculator.main is indexed: codes 7001 to 7007 map to index code minus 7001,
                // giving 0 to 6, and 7022 to 7024 map to code minus 7012, giving 10 to 12.
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".calculator.main");
                    pageIntent.putExtra("index", 0);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Index 1 of calculator.main.
            case 7002:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".calculator.main");
                    pageIntent.putExtra("index", 1);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Index 2.
            case 7003:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".calculator.main");
                    pageIntent.putExtra("index", 2);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Index 3.
            case 7004:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".calculator.main");
                    pageIntent.putExtra("index", 3);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Index 4.
            case 7005:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".calculator.main");
                    pageIntent.putExtra("index", 4);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Index 5.
            case 7006:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".calculator.main");
                    pageIntent.putExtra("index", 5);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Index 6, the end of the first indexed run. Codes 7008 and 7009 have no case.
            case 7007:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".calculator.main");
                    pageIntent.putExtra("index", 6);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Codes 7010 to 7021 and 7025 to 7032 use single-purpose actions under the .cal.
            // prefix rather than .calculator., and send no extras.
            case 7010:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.rate");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Length conversion page under .cal.
            case 7011:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.length");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Area page under .cal.
            case 7012:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.area");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Time page under .cal.
            case 7013:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.time");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // BMI page under .cal.
            case 7014:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.bmi");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // The te page under .cal.
            case 7015:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.te");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Life page under .cal.
            case 7016:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.life");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Date calculation page under .cal.
            case 7017:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.datecalcu");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Relative page under .cal.
            case 7018:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.relative");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Count page under .cal.
            case 7019:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.count");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Weight page under .cal.
            case 7020:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.weight");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Scale page under .cal.
            case 7021:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.scale");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Back on calculator.main with index 10, which is 7022 minus 7012.
            case 7022:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".calculator.main");
                    pageIntent.putExtra("index", 10);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Index 11.
            case 7023:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".calculator.main");
                    pageIntent.putExtra("index", 11);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Index 12, the end of the second indexed run.
            case 7024:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".calculator.main");
                    pageIntent.putExtra("index", 12);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Noise test page under .cal.
            case 7025:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.testnoise");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Random number page under .cal.
            case 7026:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.random_number");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Network test page under .cal.
            case 7027:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.testnetwork");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Router info page under .cal.
            case 7028:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.routerinfo");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Port page under .cal.
            case 7029:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.port");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // IP page under .cal.
            case 7030:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.ip");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // The .cal. wifi page, a different action from the wifi group's wifi.share in 13001.
            case 7031:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.wifi");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Safe page under .cal., the last calculator code.
            case 7032:
                if (Constant.incloudModule.contains(calculator001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".cal.safe");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少计算器", Toast.LENGTH_SHORT).show();
                }
                break;

            //日历
            case 8001:
                // Calendar B001 group on calendar001. A missing module gives no toast, unlike the
                // calculator. calendar.home takes index 0 here, 1 in 8002 and 2 in 8006, the last
                // one out of code order.
                if (Constant.incloudModule.contains(calendar001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".calendar.home");
                    pageIntent.putExtra("index", 0);
                    context.startActivity(pageIntent);
                }

                break;
            case 8002:
                // calendar.home with index 1.
                if (Constant.incloudModule.contains(calendar001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".calendar.home");
                    pageIntent.putExtra("index", 1);
                    context.startActivity(pageIntent);
                }
                break;
            // Interval page with no extras.
            case 8003:
                if (Constant.incloudModule.contains(calendar001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".calendar.interval");
                    context.startActivity(pageIntent);
                }
                break;

            case 8004:
                // wuxing page with no extras.
                if (Constant.incloudModule.contains(calendar001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".calendar.wuxing");
                    context.startActivity(pageIntent);
                }
                break;

            case 8005:
                // Countdown page with no extras.
                if (Constant.incloudModule.contains(calendar001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".calendar.countdown");
                    context.startActivity(pageIntent);
                }
                break;

            case 8006:
                // calendar.home with index 2, even though its code comes after 8003 to 8005.
                if (Constant.incloudModule.contains(calendar001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".calendar.home");
                    pageIntent.putExtra("index", 2);
                    context.startActivity(pageIntent);
                }
                break;

            case 8007:
                // Reminder page with no extras.
                if (Constant.incloudModule.contains(calendar001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".calendar.remind");
                    context.startActivity(pageIntent);
                }
                break;
            //扫描 scan001
            case 9001:
                // Scan A001 group on scan001, with a toast. peractivity receives the code itself
                // as its int type (9001, 9002, 9005, 9007, 9008, 9010), so those exact numbers are
                // what reach the page.
                if (Constant.incloudModule.contains(scan001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".scan.peractivity");
                    pageIntent.putExtra("type", 9001);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少扫描", Toast.LENGTH_SHORT).show();
                }
                break;
            // peractivity with type 9002.
            case 9002:
                if (Constant.incloudModule.contains(scan001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".scan.peractivity");
                    pageIntent.putExtra("type", 9002);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少扫描", Toast.LENGTH_SHORT).show();
                }
                break;
            // photoscan takes string types: "photo_puzzle" here, "photo_joint" in 9004 and
            // "PHOTO2PDF" in 9009.
            case 9003:
                if (Constant.incloudModule.contains(scan001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".scan.photoscan");
                    pageIntent.putExtra("type", "photo_puzzle");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少扫描", Toast.LENGTH_SHORT).show();
                }
                break;
            // photoscan with "photo_joint".
            case 9004:
                if (Constant.incloudModule.contains(scan001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".scan.photoscan");
                    pageIntent.putExtra("type", "photo_joint");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少扫描", Toast.LENGTH_SHORT).show();
                }
                break;

            // peractivity with type 9005.
            case 9005:
                if (Constant.incloudModule.contains(scan001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".scan.peractivity");
                    pageIntent.putExtra("type", 9005);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少扫描", Toast.LENGTH_SHORT).show();
                }
                break;
            // The ID scanner gets the type "id_and_card".
            case 9006:
                if (Constant.incloudModule.contains(scan001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".scan.scanner_id");
                    pageIntent.putExtra("type", "id_and_card");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少扫描", Toast.LENGTH_SHORT).show();
                }
                break;
            // peractivity with type 9007.
            case 9007:
                if (Constant.incloudModule.contains(scan001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".scan.peractivity");
                    pageIntent.putExtra("type", 9007);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少扫描", Toast.LENGTH_SHORT).show();
                }
                break;
            // peractivity with type 9008.
            case 9008:
                if (Constant.incloudModule.contains(scan001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".scan.peractivity");
                    pageIntent.putExtra("type", 9008);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少扫描", Toast.LENGTH_SHORT).show();
                }
                break;
            // photoscan with "PHOTO2PDF", in upper case.
            case 9009:
                if (Constant.incloudModule.contains(scan001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".scan.photoscan");
                    pageIntent.putExtra("type", "PHOTO2PDF");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少扫描", Toast.LENGTH_SHORT).show();
                }
                break;
            // peractivity with type 9010.
            case 9010:
                if (Constant.incloudModule.contains(scan001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".scan.peractivity");
                    pageIntent.putExtra("type", 9010);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少扫描", Toast.LENGTH_SHORT).show();
                }
                break;
            // scanner_pdf with "PDF2PHOTO". Codes 9012 and 9013 send "PDF2TEXT" and "PDF2WORD" to
            // the same action.
            case 9011:
                if (Constant.incloudModule.contains(scan001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".scan.scanner_pdf");
                    pageIntent.putExtra("type", "PDF2PHOTO");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少扫描", Toast.LENGTH_SHORT).show();
                }
                break;
            // scanner_pdf with "PDF2TEXT".
            case 9012:
                if (Constant.incloudModule.contains(scan001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".scan.scanner_pdf");
                    pageIntent.putExtra("type", "PDF2TEXT");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少扫描", Toast.LENGTH_SHORT).show();
                }
                break;

            // scanner_pdf with "PDF2WORD".
            case 9013:
                if (Constant.incloudModule.contains(scan001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".scan.scanner_pdf");
                    pageIntent.putExtra("type", "PDF2WORD");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少扫描", Toast.LENGTH_SHORT).show();
                }
                break;
            // Shows the 正在开发中 toast without checking any module and opens nothing.
            case 9014:
                Toast.makeText(context, "正在开发中，请稍后", Toast.LENGTH_SHORT).show();
                break;
            // scan.main indexes are not in code order: 9015 gives 1, 9016 gives 0 and 9017 gives
            // 2.
            case 9015:
                if (Constant.incloudModule.contains(scan001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".scan.main");
                    pageIntent.putExtra("index", 1);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少扫描", Toast.LENGTH_SHORT).show();
                }
                break;
            // scan.main with index 0.
            case 9016:
                if (Constant.incloudModule.contains(scan001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".scan.main");
                    pageIntent.putExtra("index", 0);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少扫描", Toast.LENGTH_SHORT).show();
                }
                break;
            // scan.main with index 2.
            case 9017:
                if (Constant.incloudModule.contains(scan001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".scan.main");
                    pageIntent.putExtra("index", 2);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少扫描", Toast.LENGTH_SHORT).show();
                }
                break;
            //变声器
            case 10001:
                if (Constant.incloudModule.contains(voice001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".voice.main");
                    pageIntent.putExtra("index", 0);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少变声器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Audio creation page with no extras.
            case 10002:
                if (Constant.incloudModule.contains(voice001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".voice.audiocreate");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少变声器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Text page of the voice module.
            case 10003:
                if (Constant.incloudModule.contains(voice001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".voice.text");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少变声器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Voice collection page.
            case 10004:
                if (Constant.incloudModule.contains(voice001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".voice.collection");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少变声器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Voice download page.
            case 10005:
                if (Constant.incloudModule.contains(voice001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".voice.download");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少变声器", Toast.LENGTH_SHORT).show();
                }
                break;
            // voice.main with index 1.
            case 10006:
                if (Constant.incloudModule.contains(voice001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".voice.main");
                    pageIntent.putExtra("index", 1);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少变声器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Screen page of the voice module.
            case 10007:
                if (Constant.incloudModule.contains(voice001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".voice.screen");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少变声器", Toast.LENGTH_SHORT).show();
                }
                break;

            //文件管理
            case 11001:
                // File manager A001 group on fileManagerA001. filemanager.main receives the code
                // itself as its index, 11001 here and 11002 in the next case.
                if (Constant.incloudModule.contains(fileManagerA001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".filemanager.main");
                    pageIntent.putExtra("index", 11001);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少文件管理", Toast.LENGTH_SHORT).show();
                }
                break;
            case 11002:
                // filemanager.main with index 11002.
                if (Constant.incloudModule.contains(fileManagerA001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".filemanager.main");
                    pageIntent.putExtra("index", 11002);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少文件管理", Toast.LENGTH_SHORT).show();
                }
                break;
            // filetype picks its category by the Chinese name in the "name" extra: 文档, 视频, 音频, 图片,
            // 安装包 and 压缩包 for 11003 to 11008.
            case 11003:
                if (Constant.incloudModule.contains(fileManagerA001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".filemanager.filetype");
                    pageIntent.putExtra("name", "文档");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少文件管理", Toast.LENGTH_SHORT).show();
                }
                break;
            // filetype with 视频.
            case 11004:
                if (Constant.incloudModule.contains(fileManagerA001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".filemanager.filetype");
                    pageIntent.putExtra("name", "视频");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少文件管理", Toast.LENGTH_SHORT).show();
                }
                break;
            // filetype with 音频.
            case 11005:
                if (Constant.incloudModule.contains(fileManagerA001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".filemanager.filetype");
                    pageIntent.putExtra("name", "音频");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少文件管理", Toast.LENGTH_SHORT).show();
                }
                break;
            // filetype with 图片.
            case 11006:
                if (Constant.incloudModule.contains(fileManagerA001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".filemanager.filetype");
                    pageIntent.putExtra("name", "图片");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少文件管理", Toast.LENGTH_SHORT).show();
                }
                break;
            // filetype with 安装包.
            case 11007:
                if (Constant.incloudModule.contains(fileManagerA001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".filemanager.filetype");
                    pageIntent.putExtra("name", "安装包");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少文件管理", Toast.LENGTH_SHORT).show();
                }
                break;
            // filetype with 压缩包.
            case 11008:
                if (Constant.incloudModule.contains(fileManagerA001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".filemanager.filetype");
                    pageIntent.putExtra("name", "压缩包");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少文件管理", Toast.LENGTH_SHORT).show();
                }
                break;
            case 11009: //备份图片
                // backup.img is the action for all four backup codes 11009 to 11012; only the name
                // extra changes.
                if (Constant.incloudModule.contains(fileManagerA001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".filemanager.backup.img");
                    pageIntent.putExtra("name", "图片");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少文件管理", Toast.LENGTH_SHORT).show();
                }
                break;
            case 11010: //备份视频
                // The same backup.img action with 视频.
                if (Constant.incloudModule.contains(fileManagerA001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".filemanager.backup.img");
                    pageIntent.putExtra("name", "视频");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少文件管理", Toast.LENGTH_SHORT).show();
                }
                break;
            case 11011: //备份音频
                // The same backup.img action with 音频.
                if (Constant.incloudModule.contains(fileManagerA001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".filemanager.backup.img");
                    pageIntent.putExtra("name", "音频");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少文件管理", Toast.LENGTH_SHORT).show();
                }
                break;
            case 11012: //备份文档
                // The same backup.img action with 文档.
                if (Constant.incloudModule.contains(fileManagerA001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".filemanager.backup.img");
                    pageIntent.putExtra("name", "文档");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少文件管理", Toast.LENGTH_SHORT).show();
                }
                break;
            // backuplist opens with 图片. Codes 11013 and 11014 have no case and do nothing beyond
            // the entry stamp.
            case 11015:
                if (Constant.incloudModule.contains(fileManagerA001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".filemanager.backuplist");
                    pageIntent.putExtra("name", "图片");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少文件管理", Toast.LENGTH_SHORT).show();
                }
                break;
            //乐器
            case 12001:
                // Instrument A001 group on painoA001, with a toast. All three actions take no
                // extras.
                if (Constant.incloudModule.contains(painoA001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".paino.paino88");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少乐器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Guitar page.
            case 12002:
                if (Constant.incloudModule.contains(painoA001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".paino.guitar");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少乐器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Own-production list of the instrument module.
            case 12003:
                if (Constant.incloudModule.contains(painoA001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".paino.myproduction");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少乐器", Toast.LENGTH_SHORT).show();
                }
                break;
            // wifi
            case 13001:
                // The only wifi-module code, opening the share page.
                if (Constant.incloudModule.contains(wifi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".wifi.share");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少wifi", Toast.LENGTH_SHORT).show();
                }
                break;
            //  益智B001
            case 14001:
                // Puzzle B001 group on puzzle, with a toast. puzzle.question takes the int type 1
                // to 5 for codes 14002 to 14006, that is, code minus 14001.
                if (Constant.incloudModule.contains(puzzle)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".puzzle.home");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少益智B001", Toast.LENGTH_SHORT).show();
                }
                break;
            // puzzle.question with type 1.
            case 14002:
                if (Constant.incloudModule.contains(puzzle)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".puzzle.question");
                    pageIntent.putExtra("type", 1);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少益智B001", Toast.LENGTH_SHORT).show();
                }
                break;
            // Type 2.
            case 14003:
                if (Constant.incloudModule.contains(puzzle)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".puzzle.question");
                    pageIntent.putExtra("type", 2);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少益智B001", Toast.LENGTH_SHORT).show();
                }
                break;
            // Type 3.
            case 14004:
                if (Constant.incloudModule.contains(puzzle)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".puzzle.question");
                    pageIntent.putExtra("type", 3);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少益智B001", Toast.LENGTH_SHORT).show();
                }
                break;
            // Type 4.
            case 14005:
                if (Constant.incloudModule.contains(puzzle)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".puzzle.question");
                    pageIntent.putExtra("type", 4);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少益智B001", Toast.LENGTH_SHORT).show();
                }
                break;
            // Type 5, the last question type.
            case 14006:
                if (Constant.incloudModule.contains(puzzle)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".puzzle.question");
                    pageIntent.putExtra("type", 5);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少益智B001", Toast.LENGTH_SHORT).show();
                }
                break;
            case 14007:
                if (Constant.incloudModule.contains(puzzle)) {
                    Intent pageIntent = new Intent();
                    // Only exactly "2" picks caiju2; anything else picks caiju, and null throws
                    // NullPointerException here. Then remoteMenu and readModel are parsed as ints.
                    // So guide "2" and level "5" give caiju2 with type 5, mode 2 and mainType 0,
                    // while "02" picks caiju yet still parses to mode 2.
                    if (!readModel.equals("2")) {
                        pageIntent.setAction(AppUtil.getPackageName(context) + ".puzzle.caiju");
                    }else{
                        pageIntent.setAction(AppUtil.getPackageName(context) + ".puzzle.caiju2");
                    }

                    pageIntent.putExtra("type", Integer.parseInt(remoteMenu));
                    pageIntent.putExtra("mode", Integer.parseInt(readModel));
                    pageIntent.putExtra("mainType", 0);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少益智B001", Toast.LENGTH_SHORT).show();
                }
                break;
            // caitu has no action choice based on mode. Both strings must still parse as ints, or
            // NumberFormatException escapes before the launch.
            case 14008:
                if (Constant.incloudModule.contains(puzzle)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".puzzle.caitu");
                    pageIntent.putExtra("type", Integer.parseInt(remoteMenu));
                    pageIntent.putExtra("mode", Integer.parseInt(readModel));
                    pageIntent.putExtra("mainType", 0);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少益智B001", Toast.LENGTH_SHORT).show();
                }
                break;
            // Same choice and parsing as 14007, but with mainType 1.
            case 14009:
                if (Constant.incloudModule.contains(puzzle)) {
                    Intent pageIntent = new Intent();
                    if (!readModel.equals("2")) {
                        pageIntent.setAction(AppUtil.getPackageName(context) + ".puzzle.caiju");
                    }else{
                        pageIntent.setAction(AppUtil.getPackageName(context) + ".puzzle.caiju2");
                    }
                    pageIntent.putExtra("type", Integer.parseInt(remoteMenu));
                    pageIntent.putExtra("mode", Integer.parseInt(readModel));
                    pageIntent.putExtra("mainType", 1);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少益智B001", Toast.LENGTH_SHORT).show();
                }
                break;
            // Same as 14008, but with mainType 1.
            case 14010:
                if (Constant.incloudModule.contains(puzzle)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".puzzle.caitu");
                    pageIntent.putExtra("type", Integer.parseInt(remoteMenu));
                    pageIntent.putExtra("mode", Integer.parseInt(readModel));
                    pageIntent.putExtra("mainType", 1);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少益智B001", Toast.LENGTH_SHORT).show();
                }
                break;
            //  连点器
            case 15001:
                // Clicker B001 group on click, with a toast. Every code except 15005 opens a
                // .click. action without extras.
                if (Constant.incloudModule.contains(click)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".click.help");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少连点器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Permission page of the clicker module.
            case 15002:
                if (Constant.incloudModule.contains(click)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".click.permission");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少连点器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Offset page.
            case 15003:
                if (Constant.incloudModule.contains(click)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".click.offset");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少连点器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Single-click page.
            case 15004:
                if (Constant.incloudModule.contains(click)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".click.singleclick");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少连点器", Toast.LENGTH_SHORT).show();
                }
                break;
            case 15005:
                if (Constant.incloudModule.contains(click)) {
                    // Instead of an intent, this creates the callback class by name and calls
                    // startClickRun. If the class is missing, cannot be created, or does not
                    // implement IAssemblyCallBack, the method returns early without a toast. The
                    // return ends openDetailsNext, which has nothing after the switch, so it acts
                    // like break.
                    IAssemblyCallBack iAssemblyCallBack = getCustomAssemblyView("com.yalin.click.callback.ClickAssembleCallBack");
                    if (iAssemblyCallBack == null){
                        return;
                    }
                    iAssemblyCallBack.startClickRun(context);
                } else {
                    Toast.makeText(context, "config文件配置缺少连点器", Toast.LENGTH_SHORT).show();
                }
                break;
            // click.main, the home page of the clicker module.
            case 15006:
                if (Constant.incloudModule.contains(click)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".click.main");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少连点器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Recording page.
            case 15007:
                if (Constant.incloudModule.contains(click)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".click.luzhi");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少连点器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Record list page.
            case 15008:
                if (Constant.incloudModule.contains(click)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".click.recordlist");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少连点器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Scroll page.
            case 15009:
                if (Constant.incloudModule.contains(click)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".click.scroll");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少连点器", Toast.LENGTH_SHORT).show();
                }
                break;
            //开放接口
            case 16001:
                // Open-API group on api, with a toast. Each code is a separate .api. action
                // without extras.
                if (Constant.incloudModule.contains(api)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".api.taici");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少openapi", Toast.LENGTH_SHORT).show();
                }
                break;
            // duilian page.
            case 16002:
                if (Constant.incloudModule.contains(api)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".api.duilian");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少openapi", Toast.LENGTH_SHORT).show();
                }
                break;
            // persion page, spelled as the action declares it.
            case 16003:
                if (Constant.incloudModule.contains(api)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".api.persion");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少openapi", Toast.LENGTH_SHORT).show();
                }
                break;
            // txttopic page.
            case 16004:
                if (Constant.incloudModule.contains(api)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".api.txttopic");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少openapi", Toast.LENGTH_SHORT).show();
                }
                break;
            // lianai page.
            case 16005:
                if (Constant.incloudModule.contains(api)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".api.lianai");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少openapi", Toast.LENGTH_SHORT).show();
                }
                break;
            // Guide page of the open-API module.
            case 16006:
                if (Constant.incloudModule.contains(api)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".api.guide");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少openapi", Toast.LENGTH_SHORT).show();
                }
                break;
            //提词器
            case 17001:
                // Teleprompter group on word, with a toast. Creation, list (17002) and danmu
                // (17003) pages take no extras.
                if (Constant.incloudModule.contains(word)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".word.create");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少提词器", Toast.LENGTH_SHORT).show();
                }
                break;
            // List page.
            case 17002:
                if (Constant.incloudModule.contains(word)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".word.list");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少提词器", Toast.LENGTH_SHORT).show();
                }
                break;
            // danmu page.
            case 17003:
                if (Constant.incloudModule.contains(word)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".word.danmu");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少提词器", Toast.LENGTH_SHORT).show();
                }
                break;
            //取色器
            case 18001:
                // Color picker group on color, with a toast. All five codes open separate .color.
                // actions without extras.
                if (Constant.incloudModule.contains(color)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".color.seka");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少取色器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Album page.
            case 18002:
                if (Constant.incloudModule.contains(color)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".color.album");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少取色器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Match page.
            case 18003:
                if (Constant.incloudModule.contains(color)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".color.match");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少取色器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Camera page of the color module, which is a different action from the camera
            // module's pages.
            case 18004:
                if (Constant.incloudModule.contains(color)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".color.camera");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少取色器", Toast.LENGTH_SHORT).show();
                }
                break;
            // Name page.
            case 18005:
                if (Constant.incloudModule.contains(color)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".color.name");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少取色器", Toast.LENGTH_SHORT).show();
                }
                break;
            //清理
            case 19001:
                // Clean B001 group on clean, with a toast. Only clean.main takes an index, 0 in
                // 19007 and 1 in 19008.
                if (Constant.incloudModule.contains(clean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".clean.speedup");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少清理", Toast.LENGTH_SHORT).show();
                }
                break;
            // Member page.
            case 19002:
                if (Constant.incloudModule.contains(clean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".clean.member");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少清理", Toast.LENGTH_SHORT).show();
                }
                break;
            // The clean.wechat action page.
            case 19003:
                if (Constant.incloudModule.contains(clean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".clean.wechat");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少清理", Toast.LENGTH_SHORT).show();
                }
                break;
            // File clean page.
            case 19004:
                if (Constant.incloudModule.contains(clean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".clean.fileclean");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少清理", Toast.LENGTH_SHORT).show();
                }
                break;
            // Battery page.
            case 19005:
                if (Constant.incloudModule.contains(clean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".clean.battery");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少清理", Toast.LENGTH_SHORT).show();
                }
                break;
            // Application page.
            case 19006:
                if (Constant.incloudModule.contains(clean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".clean.application");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少清理", Toast.LENGTH_SHORT).show();
                }
                break;
            // clean.main with index 0.
            case 19007:
                if (Constant.incloudModule.contains(clean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".clean.main");
                    pageIntent.putExtra("index", 0);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少清理", Toast.LENGTH_SHORT).show();
                }
                break;
            // clean.main with index 1.
            case 19008:
                if (Constant.incloudModule.contains(clean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".clean.main");
                    pageIntent.putExtra("index", 1);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少清理", Toast.LENGTH_SHORT).show();
                }
                break;
            //工具
            case 20000:
                // Tools group on tools. Only 20014 passes anything on: the title from typevalue
                // into the signature page.
                if (Constant.incloudModule.contains(tools)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".tools.main");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // Flashlight page.
            case 20001:
                if (Constant.incloudModule.contains(tools)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".tools.flashlight");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // Screen light page.
            case 20002:
                if (Constant.incloudModule.contains(tools)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".tools.screenlight");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // Photo magnifier.
            case 20003:
                if (Constant.incloudModule.contains(tools)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".tools.photomagnifier");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // Camera magnifier.
            case 20004:
                if (Constant.incloudModule.contains(tools)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".tools.cameramagnifier");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // Font magnifier.
            case 20005:
                if (Constant.incloudModule.contains(tools)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".tools.fontmagnifier");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // Audio recorder. Code 20007 opens the list of recordings.
            case 20006:
                if (Constant.incloudModule.contains(tools)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".tools.audiorecord");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // Audio recordings list.
            case 20007:
                if (Constant.incloudModule.contains(tools)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".tools.audiorecords");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // Video recorder. Code 20009 opens its list.
            case 20008:
                if (Constant.incloudModule.contains(tools)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".tools.videorecord");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // Video recordings list.
            case 20009:
                if (Constant.incloudModule.contains(tools)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".tools.videorecords");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // Custom form page. Code 20011 opens the form history.
            case 20010:
                if (Constant.incloudModule.contains(tools)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".tools.customform");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // Form history.
            case 20011:
                if (Constant.incloudModule.contains(tools)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".tools.formhistory");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // Note page. Code 20013 opens its history.
            case 20012:
                if (Constant.incloudModule.contains(tools)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".tools.note");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // Note history.
            case 20013:
                if (Constant.incloudModule.contains(tools)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".tools.notehistory");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // The signature page gets the title from typevalue of openDetails, which may be null.
            case 20014:
                if (Constant.incloudModule.contains(tools)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".tools.signature");
                    pageIntent.putExtra("title", title);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            //手帐
            case 21000:
                // Account-book group on shouzhang. The record page in 21001 and 21002 gets
                // default_type 0 or 1 and dialog_mode true.
                if (Constant.incloudModule.contains(shouzhang)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".shouzhang.main");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // The record page with default_type 0 in dialog mode.
            case 21001:
                if (Constant.incloudModule.contains(shouzhang)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".shouzhang.record");
                    pageIntent.putExtra("default_type", 0);
                    pageIntent.putExtra("dialog_mode", true);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // The record page with default_type 1 in dialog mode.
            case 21002:
                if (Constant.incloudModule.contains(shouzhang)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".shouzhang.record");
                    pageIntent.putExtra("default_type", 1);
                    pageIntent.putExtra("dialog_mode", true);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // Statistics page.
            case 21003:
                if (Constant.incloudModule.contains(shouzhang)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".shouzhang.statis");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // Budget page.
            case 21004:
                if (Constant.incloudModule.contains(shouzhang)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".shouzhang.budget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            // Calendar page of the account book, a different action from the calendar module.
            case 21005:
                if (Constant.incloudModule.contains(shouzhang)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".shouzhang.calendar");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少工具", Toast.LENGTH_SHORT).show();
                }
                break;
            //宠物
            case 28001:
                // Pet group on chongwu. Its missing-module toast appends the key itself.
                // chongwu.main opens with index 1, not 0.
                if (Constant.incloudModule.contains(chongwu)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".chongwu.main");
                    pageIntent.putExtra("index",1);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + chongwu, Toast.LENGTH_SHORT).show();
                }
                break;
            // Pet settings page.
            case 28002:
                if (Constant.incloudModule.contains(chongwu)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".chongwu.setting");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + chongwu, Toast.LENGTH_SHORT).show();
                }
                break;
            // The guanjiasetting page of the pet module.
            case 28003:
                if (Constant.incloudModule.contains(chongwu)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".chongwu.guanjiasetting");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + chongwu, Toast.LENGTH_SHORT).show();
                }
                break;

            // 小决定
            case 22000:
                // Small-decision group on smallDecision, with a toast. Only 22004 and 22005 send
                // extras.
                if (Constant.incloudModule.contains(smallDecision)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".small.main");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少小决定", Toast.LENGTH_SHORT).show();
                }
                break;
            // yaoyiyao page.
            case 22001:
                if (Constant.incloudModule.contains(smallDecision)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".small.yaoyiyao");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少小决定", Toast.LENGTH_SHORT).show();
                }
                break;
            // manghe page.
            case 22002:
                if (Constant.incloudModule.contains(smallDecision)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".small.manghe");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少小决定", Toast.LENGTH_SHORT).show();
                }
                break;
            // mojing page.
            case 22003:
                if (Constant.incloudModule.contains(smallDecision)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".small.mojing");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少小决定", Toast.LENGTH_SHORT).show();
                }
                break;
            case 22004:
                // The duobi page gets a 5 grid size, 5 bombs and 1 dud, the preset penalty label,
                // and empty custom reward and penalty texts.
                if (Constant.incloudModule.contains(smallDecision)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".small.duobi");
                    // 默认参数
                    pageIntent.putExtra("grid_size", 5);
                    pageIntent.putExtra("bomb_count", 5);
                    pageIntent.putExtra("dud_count", 1);
                    pageIntent.putExtra("penalty_type", "预设惩罚方式");
                    pageIntent.putExtra("custom_reward", "");
                    pageIntent.putExtra("custom_penalty", "");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少小决定", Toast.LENGTH_SHORT).show();
                }
                break;
            case 22005:
                // The tupianpingtu page gets 3 rows and 3 columns.
                if (Constant.incloudModule.contains(smallDecision)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".small.tupianpingtu");
                    // 默认参数
                    pageIntent.putExtra("rows", 3);
                    pageIntent.putExtra("cols", 3);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少小决定", Toast.LENGTH_SHORT).show();
                }
                break;
            // shuzi page.
            case 22006:
                if (Constant.incloudModule.contains(smallDecision)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".small.shuzi");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少小决定", Toast.LENGTH_SHORT).show();
                }
                break;
            // jingdian page.
            case 22007:
                if (Constant.incloudModule.contains(smallDecision)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".small.jingdian");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少小决定", Toast.LENGTH_SHORT).show();
                }
                break;
            // suijishu page.
            case 22008:
                if (Constant.incloudModule.contains(smallDecision)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".small.suijishu");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少小决定", Toast.LENGTH_SHORT).show();
                }
                break;
            // kouwan page, the last small-decision code.
            case 22009:
                if (Constant.incloudModule.contains(smallDecision)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".small.kouwan");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少小决定", Toast.LENGTH_SHORT).show();
                }
                break;
            // 音乐
            case 23001:
                // Music A group on musica, with a toast. Create and music pages take no extras.
                if (Constant.incloudModule.contains(musica)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".musica.create");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少音乐A", Toast.LENGTH_SHORT).show();
                }
                break;
            // Music page.
            case 23002:
                if (Constant.incloudModule.contains(musica)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".musica.music");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少音乐A", Toast.LENGTH_SHORT).show();
                }
                break;
            //有声读物
            case 24001:
                // Audiobook group on yousheng, with a toast. All three pages take no extras.
                if (Constant.incloudModule.contains(yousheng)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".yousheng.kge");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少音乐A", Toast.LENGTH_SHORT).show();
                }
                break;
            // kgerecord page.
            case 24002:
                if (Constant.incloudModule.contains(yousheng)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".yousheng.kgerecord");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少音乐A", Toast.LENGTH_SHORT).show();
                }
                break;
            // Book record page.
            case 24003:
                if (Constant.incloudModule.contains(yousheng)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".yousheng.bookrecord");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少音乐A", Toast.LENGTH_SHORT).show();
                }
                break;
            //小说创作
            case 25001:
                // Novel-writing group on bookedit, with the 写小说 toast.
                if (Constant.incloudModule.contains(bookedit)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bookedit.main");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少写小说", Toast.LENGTH_SHORT).show();
                }
                break;
            // Settings page of the novel-writing module.
            case 25002:
                if (Constant.incloudModule.contains(bookedit)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bookedit.setting");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少写小说", Toast.LENGTH_SHORT).show();
                }
                break;
            case 25003:
                if (Constant.incloudModule.contains(bookedit)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bookedit.novel_detail");
                    // Each call makes a fresh random UUID for NOVEL_ID and sets IS_NEW_NOVEL true,
                    // so repeated taps never reuse an id.
                    pageIntent.putExtra("NOVEL_ID", UUID.randomUUID().toString());
                    pageIntent.putExtra("IS_NEW_NOVEL", true);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少写小说", Toast.LENGTH_SHORT).show();
                }
                break;

            // cate_novel_detail page with no id.
            case 25004:
                if (Constant.incloudModule.contains(bookedit)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bookedit.cate_novel_detail");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少写小说", Toast.LENGTH_SHORT).show();
                }
                break;

            //视频C
            case 26001:
                // Video C group on videoc, with a toast. Both pages receive fromPlayer false.
                if (Constant.incloudModule.contains(videoc)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".videoc.select");
                    pageIntent.putExtra("fromPlayer", false);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少视频C", Toast.LENGTH_SHORT).show();
                }
                break;
            // Test page of video C, also with fromPlayer false.
            case 26002:
                if (Constant.incloudModule.contains(videoc)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".videoc.test");
                    pageIntent.putExtra("fromPlayer", false);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少视频C", Toast.LENGTH_SHORT).show();
                }
                break;
            //组件
            case 27001:
                // Widget group on widget. widget.preview is shared by 27002 to 27020 and picks its
                // widget by the widget_type string, so a new preview needs its own case and
                // string. Code 27021 uses the separate muyu action.
                if (Constant.incloudModule.contains(widget)) {
                    Intent mtIntent = new Intent();
                    mtIntent.setAction(AppUtil.getPackageName(context) + ".widget.main");
                    context.startActivity(mtIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "PaydayCardWidget".
            case 27002:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "PaydayCardWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "SleepDebtWidget".
            case 27003:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "SleepDebtWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "MoodWeatherWidget".
            case 27004:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "MoodWeatherWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "PeriodCalculatorWidget".
            case 27005:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "PeriodCalculatorWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "QuitSmokingWidget".
            case 27006:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "QuitSmokingWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "WorkerQuotesWidget".
            case 27007:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "WorkerQuotesWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;

            // Preview of "WeekendCountdownWidget".
            case 27008:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "WeekendCountdownWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "ToxicChickenSoupWidget".
            case 27009:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "ToxicChickenSoupWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "FortuneWidget".
            case 27010:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "FortuneWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "MetaphysicsWidget".
            case 27011:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "MetaphysicsWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "SlangDictionaryWidget".
            case 27012:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "SlangDictionaryWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "PUAAlarmWidget".
            case 27013:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "PUAAlarmWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "SarcasmCardWidget".
            case 27014:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "SarcasmCardWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "TimeCardWidget".
            case 27015:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "TimeCardWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "ImageCarouselWidget".
            case 27016:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "ImageCarouselWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "AngryDuckWidget".
            case 27017:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "AngryDuckWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "DrumWidget".
            case 27018:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "DrumWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "XinHuoWidget".
            case 27019:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "XinHuoWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // Preview of "AdvancedTimeWidget", the last preview code.
            case 27020:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.preview");
                    pageIntent.putExtra("widget_type", "AdvancedTimeWidget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            // The muyu action, not the preview page.
            case 27021:
                if (Constant.incloudModule.contains(widget)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".widget.muyu");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + widget, Toast.LENGTH_SHORT).show();
                }
                break;
            //壁纸
            case 29001:
                // Wallpaper group on bizhi. bizhi.details takes a theme_id for 29002 to 29023.
                // Codes 29002 to 29018 also send a theme_title, while 29019 to 29023 send only the
                // id.
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.main");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "aquarium" with its Chinese title.
            case 29002:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "aquarium");
                    pageIntent.putExtra("theme_title", "鱼缸动态壁纸");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "cat".
            case 29003:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "cat");
                    pageIntent.putExtra("theme_title", "小猫桌宠");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "space".
            case 29004:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "space");
                    pageIntent.putExtra("theme_title", "3D星空壁纸");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "whackamole".
            case 29005:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "whackamole");
                    pageIntent.putExtra("theme_title", "打地鼠");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "rain".
            case 29006:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "rain");
                    pageIntent.putExtra("theme_title", "雨滴玻璃");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "snow".
            case 29007:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "snow");
                    pageIntent.putExtra("theme_title", "雪花纷飞");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "cherry".
            case 29008:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "cherry");
                    pageIntent.putExtra("theme_title", "樱花飘落");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "firefly".
            case 29009:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "firefly");
                    pageIntent.putExtra("theme_title", "萤火虫");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "slingshot".
            case 29010:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "slingshot");
                    pageIntent.putExtra("theme_title", "砸玻璃");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "perspective3d".
            case 29011:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "perspective3d");
                    pageIntent.putExtra("theme_title", "3D透视壁纸");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "idol_stage".
            case 29012:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "idol_stage");
                    pageIntent.putExtra("theme_title", "追星弹幕壁纸");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "polaroid_wall".
            case 29013:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "polaroid_wall");
                    pageIntent.putExtra("theme_title", "照片墙");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "towerdefense".
            case 29014:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "towerdefense");
                    pageIntent.putExtra("theme_title", "桌面塔防");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "spacedodger".
            case 29015:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "spacedodger");
                    pageIntent.putExtra("theme_title", "太空飞船");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "flappybird".
            case 29016:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "flappybird");
                    pageIntent.putExtra("theme_title", "小鸟喳喳");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "charging".
            case 29017:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "charging");
                    pageIntent.putExtra("theme_title", "充电特效");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "magiccharging", the last theme that sends a title.
            case 29018:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "magiccharging");
                    pageIntent.putExtra("theme_title", "魔法阵召唤");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "interactive_char", sent without a title.
            case 29019:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "interactive_char");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "anime_char", without a title.
            case 29020:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "anime_char");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "mole_peek", without a title.
            case 29021:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "mole_peek");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "working_mole", without a title.
            case 29022:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "working_mole");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            // Theme "countdown", without a title.
            case 29023:
                if (Constant.incloudModule.contains(bizhi)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".bizhi.details");
                    pageIntent.putExtra("theme_id", "countdown");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + bizhi, Toast.LENGTH_SHORT).show();
                }
                break;
            //涂鸦
            case 30001:
                // Doodle group on tuya, with a toast. Its actions use the .huaban. prefix.
                if (Constant.incloudModule.contains(tuya)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".huaban.tianse");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + tuya, Toast.LENGTH_SHORT).show();
                }
                break;
            // Opens huaban.edit with no asset. Code 30005 opens the same action with one.
            case 30002:
                if (Constant.incloudModule.contains(tuya)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".huaban.edit");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + tuya, Toast.LENGTH_SHORT).show();
                }
                break;
            // zuopin page.
            case 30003:
                if (Constant.incloudModule.contains(tuya)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".huaban.zuopin");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + tuya, Toast.LENGTH_SHORT).show();
                }
                break;
            // alllist page.
            case 30004:
                if (Constant.incloudModule.contains(tuya)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".huaban.alllist");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + tuya, Toast.LENGTH_SHORT).show();
                }
                break;
            case 30005:
                if (Constant.incloudModule.contains(tuya)) {
                    // url is the coloring asset, sent as "assets". An empty url shows 填色素材缺失 and
                    // opens nothing.
                    if (!TextUtils.isEmpty(url)) {
                        Intent pageIntent = new Intent();
                        pageIntent.putExtra("assets", url);
                        pageIntent.setAction(AppUtil.getPackageName(context) + ".huaban.edit");
                        context.startActivity(pageIntent);
                    } else {
                        Toast.makeText(context, "填色素材缺失", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "config文件配置缺少" + tuya, Toast.LENGTH_SHORT).show();
                }
                break;
            // huaban.main, the home page of the doodle group.
            case 30006:
                if (Constant.incloudModule.contains(tuya)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".huaban.main");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + tuya, Toast.LENGTH_SHORT).show();
                }
                break;
            //拼豆A
            case 30007:
                if (Constant.incloudModule.contains(pindou)) {
                    // Bead A needs a non-empty url as its "assets" extra. An empty url shows
                    // 图片素材缺失 instead.
                    if (!TextUtils.isEmpty(url)) {
                        Intent pageIntent = new Intent();
                        pageIntent.putExtra("assets", url);
                        pageIntent.setAction(AppUtil.getPackageName(context) + ".huaban.pindoucustom");
                        context.startActivity(pageIntent);
                    } else {
                        Toast.makeText(context, "图片素材缺失", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "config文件配置缺少" + pindou, Toast.LENGTH_SHORT).show();
                }
                break;
            // pindouedit page with no asset.
            case 30008:
                if (Constant.incloudModule.contains(pindou)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".huaban.pindouedit");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + pindou, Toast.LENGTH_SHORT).show();
                }
                break;
            // pindoulist page.
            case 30009:
                if (Constant.incloudModule.contains(pindou)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".huaban.pindoulist");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + pindou, Toast.LENGTH_SHORT).show();
                }
                break;
            // pindoualbum page.
            case 30010:
                if (Constant.incloudModule.contains(pindou)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".huaban.pindoualbum");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + pindou, Toast.LENGTH_SHORT).show();
                }
                break;
            // pindoucamera page.
            case 30011:
                if (Constant.incloudModule.contains(pindou)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".huaban.pindoucamera");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + pindou, Toast.LENGTH_SHORT).show();
                }
                break;
            //拼豆B
            case 30050:
                // Bead B group on pindouB, with the .pindou. prefix. photoimport tells its sources
                // apart by sourceType: "gallery" in 30055, "camera" in 30056, and "assets" with
                // assetPath from url in 30057.
                if (Constant.incloudModule.contains(pindouB)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".pindou.main");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + pindouB, Toast.LENGTH_SHORT).show();
                }
                break;
            // newpindou page.
            case 30051:
                if (Constant.incloudModule.contains(pindouB)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".pindou.newpindou");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + pindouB, Toast.LENGTH_SHORT).show();
                }
                break;
            // worklist page.
            case 30052:
                if (Constant.incloudModule.contains(pindouB)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".pindou.worklist");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + pindouB, Toast.LENGTH_SHORT).show();
                }
                break;
            // templatecreate page.
            case 30053:
                if (Constant.incloudModule.contains(pindouB)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".pindou.templatecreate");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + pindouB, Toast.LENGTH_SHORT).show();
                }
                break;
            // photoimport with sourceType "gallery".
            case 30055:
                if (Constant.incloudModule.contains(pindouB)) {
                    Intent pageIntent = new Intent();
                    pageIntent.putExtra("sourceType", "gallery");
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".pindou.photoimport");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + pindouB, Toast.LENGTH_SHORT).show();
                }
                break;
            // photoimport with sourceType "camera".
            case 30056:
                if (Constant.incloudModule.contains(pindouB)) {
                    Intent pageIntent = new Intent();
                    pageIntent.putExtra("sourceType", "camera");
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".pindou.photoimport");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + pindouB, Toast.LENGTH_SHORT).show();
                }
                break;
            case 30057:
                if (Constant.incloudModule.contains(pindouB)) {
                    // An empty url shows 图片素材缺失; otherwise url goes into assetPath with sourceType
                    // "assets".
                    if (!TextUtils.isEmpty(url)) {
                        Intent pageIntent = new Intent();
                        pageIntent.putExtra("sourceType", "assets");
                        pageIntent.putExtra("assetPath", url);
                        pageIntent.setAction(AppUtil.getPackageName(context) + ".pindou.photoimport");
                        context.startActivity(pageIntent);
                    } else {
                        Toast.makeText(context, "图片素材缺失", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "config文件配置缺少" + pindouB, Toast.LENGTH_SHORT).show();
                }
                break;
            // random page.
            case 30058:
                if (Constant.incloudModule.contains(pindouB)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".pindou.random");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + pindouB, Toast.LENGTH_SHORT).show();
                }
                break;
            // mirror page, the last Bead B code.
            case 30059:
                if (Constant.incloudModule.contains(pindouB)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".pindou.mirror");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + pindouB, Toast.LENGTH_SHORT).show();
                }
                break;
            //连点器C001
            case 31000:
                // Clicker C001 group on liandianqc001, with the key appended to the toast.
                if (Constant.incloudModule.contains(liandianqc001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".liandian.main");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + liandianqc001, Toast.LENGTH_SHORT).show();
                }
                break;
            // jiaobenguanli page.
            case 31001:
                if (Constant.incloudModule.contains(liandianqc001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".liandian.jiaobenguanli");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + liandianqc001, Toast.LENGTH_SHORT).show();
                }
                break;
            // autoclick page.
            case 31002:
                if (Constant.incloudModule.contains(liandianqc001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".liandian.autoclick");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + liandianqc001, Toast.LENGTH_SHORT).show();
                }
                break;
            // xunhuan page.
            case 31003:
                if (Constant.incloudModule.contains(liandianqc001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".liandian.xunhuan");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + liandianqc001, Toast.LENGTH_SHORT).show();
                }
                break;
            // Settings page of the C001 module.
            case 31004:
                if (Constant.incloudModule.contains(liandianqc001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".liandian.setting");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + liandianqc001, Toast.LENGTH_SHORT).show();
                }
                break;
            // Help page of the C001 module.
            case 31005:
                if (Constant.incloudModule.contains(liandianqc001)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".liandian.help");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + liandianqc001, Toast.LENGTH_SHORT).show();
                }
                break;
            case 31006:
                if (Constant.incloudModule.contains(liandianqc001)) {
                    // Shows a prompt first. Only onSure tries to open the accessibility settings
                    // screen, and a failure there becomes a toast; onClose does nothing.
                    new PromptThemeDialog(context, "请在无障碍设置中找到并启用本应用的服务", new PromptThemeDialog.PromptClickSureListener() {
                        @Override
                        public void onSure() {
                            try {
                                Intent settingsIntent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                                context.startActivity(settingsIntent);
                            } catch (Exception e) {
                                Toast.makeText(context, "无法打开无障碍设置", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onClose() {

                        }
                    }).show();
                } else {
                    Toast.makeText(context, "config文件配置缺少" + liandianqc001, Toast.LENGTH_SHORT).show();
                }
                break;
            case 31007:
                if (Constant.incloudModule.contains(liandianqc001)) {
                    try {
                        // The overlay-permission settings action used here exists only from API 23
                        // (M). Older versions just get a toast, and from 23 up the screen opens
                        // for this package, followed by the request toast.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            Toast.makeText(context, "当前版本无需设置悬浮窗权限", Toast.LENGTH_SHORT).show();
                        } else {
                            context.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                    Uri.parse("package:" + context.getPackageName())));
                            Toast.makeText(context, "请授予悬浮窗权限", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "无法打开悬浮窗设置", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "config文件配置缺少" + liandianqc001, Toast.LENGTH_SHORT).show();
                }
                break;
            case 31008:
                if (Constant.incloudModule.contains(liandianqc001)) {
                    // Add page of the C001 module.
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".liandian.add");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + liandianqc001, Toast.LENGTH_SHORT).show();
                }
                break;
            //桌面A
            case 32000:
                // Desktop A group on zhuomianA, with the key appended to the toast.
                if (Constant.incloudModule.contains(zhuomianA)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".desktop.main");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + zhuomianA, Toast.LENGTH_SHORT).show();
                }
                break;
            // tubiao page.
            case 32001:
                if (Constant.incloudModule.contains(zhuomianA)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".desktop.tubiao");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + zhuomianA, Toast.LENGTH_SHORT).show();
                }
                break;
            // wenzi page.
            case 32002:
                if (Constant.incloudModule.contains(zhuomianA)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".desktop.wenzi");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + zhuomianA, Toast.LENGTH_SHORT).show();
                }
                break;
            case 32003:
                if (Constant.incloudModule.contains(zhuomianA)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".desktop.launcher");
                    // setFlags replaces any flags. NEW_TASK allows starting from any Context, and
                    // CLEAR_TOP finishes the activities above an existing launcher instance
                    // instead of stacking another one.
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + zhuomianA, Toast.LENGTH_SHORT).show();
                }
                break;
            case 32004:
                if (Constant.incloudModule.contains(zhuomianA)) {
                    // desktop.select needs url as its "assets" extra. An empty url shows 图片素材缺失.
                    if (!TextUtils.isEmpty(url)) {
                        Intent pageIntent = new Intent();
                        pageIntent.putExtra("assets", url);
                        pageIntent.setAction(AppUtil.getPackageName(context) + ".desktop.select");
                        context.startActivity(pageIntent);
                    } else {
                        Toast.makeText(context, "图片素材缺失", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "config文件配置缺少" + zhuomianA, Toast.LENGTH_SHORT).show();
                }
                break;
            //音频转换A
            case 33000:
                // Audio conversion group on yinpinzhuanhuan. Every case here sets NEW_TASK and
                // CLEAR_TOP, so these pages can start from a non-Activity context and bring back
                // an existing instance.
                if (Constant.incloudModule.contains(yinpinzhuanhuan)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".audiochange.home");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + yinpinzhuanhuan, Toast.LENGTH_SHORT).show();
                }
                break;
            // sound page, with the same task flags.
            case 33001:
                if (Constant.incloudModule.contains(yinpinzhuanhuan)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".audiochange.sound");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + yinpinzhuanhuan, Toast.LENGTH_SHORT).show();
                }
                break;
            // audiochange.main, a different action from audiochange.home in 33000.
            case 33002:
                if (Constant.incloudModule.contains(yinpinzhuanhuan)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".audiochange.main");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + yinpinzhuanhuan, Toast.LENGTH_SHORT).show();
                }
                break;
            // extract page.
            case 33003:
                if (Constant.incloudModule.contains(yinpinzhuanhuan)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".audiochange.extract");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + yinpinzhuanhuan, Toast.LENGTH_SHORT).show();
                }
                break;
            // concat page.
            case 33004:
                if (Constant.incloudModule.contains(yinpinzhuanhuan)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".audiochange.concat");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + yinpinzhuanhuan, Toast.LENGTH_SHORT).show();
                }
                break;
            // compress page.
            case 33005:
                if (Constant.incloudModule.contains(yinpinzhuanhuan)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".audiochange.compress");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + yinpinzhuanhuan, Toast.LENGTH_SHORT).show();
                }
                break;
            // trim page.
            case 33006:
                if (Constant.incloudModule.contains(yinpinzhuanhuan)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".audiochange.trim");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + yinpinzhuanhuan, Toast.LENGTH_SHORT).show();
                }
                break;
            // fade page.
            case 33007:
                if (Constant.incloudModule.contains(yinpinzhuanhuan)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".audiochange.fade");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + yinpinzhuanhuan, Toast.LENGTH_SHORT).show();
                }
                break;
            // reverse page.
            case 33008:
                if (Constant.incloudModule.contains(yinpinzhuanhuan)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".audiochange.reverse");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + yinpinzhuanhuan, Toast.LENGTH_SHORT).show();
                }
                break;
            // mix page.
            case 33009:
                if (Constant.incloudModule.contains(yinpinzhuanhuan)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".audiochange.mix");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + yinpinzhuanhuan, Toast.LENGTH_SHORT).show();
                }
                break;
            // works page, the last audio conversion code.
            case 33010:
                if (Constant.incloudModule.contains(yinpinzhuanhuan)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".audiochange.works");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + yinpinzhuanhuan, Toast.LENGTH_SHORT).show();
                }
                break;
            //图片转换A
            case 34000:
                // Image conversion group on imagechange. Codes 34000 to 34010 set NEW_TASK and
                // CLEAR_TOP like the audio group; 34011 sets no flags.
                if (Constant.incloudModule.contains(imagechange)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".imagechange.home");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + imagechange, Toast.LENGTH_SHORT).show();
                }
                break;
            // imageedit page.
            case 34001:
                if (Constant.incloudModule.contains(imagechange)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".imagechange.imageedit");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + imagechange, Toast.LENGTH_SHORT).show();
                }
                break;
            // formatconvert page.
            case 34002:
                if (Constant.incloudModule.contains(imagechange)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".imagechange.formatconvert");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + imagechange, Toast.LENGTH_SHORT).show();
                }
                break;
            // imagecollage page.
            case 34003:
                if (Constant.incloudModule.contains(imagechange)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".imagechange.imagecollage");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + imagechange, Toast.LENGTH_SHORT).show();
                }
                break;
            // poster page.
            case 34004:
                if (Constant.incloudModule.contains(imagechange)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".imagechange.poster");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + imagechange, Toast.LENGTH_SHORT).show();
                }
                break;
            // imagecrop page.
            case 34005:
                if (Constant.incloudModule.contains(imagechange)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".imagechange.imagecrop");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + imagechange, Toast.LENGTH_SHORT).show();
                }
                break;
            // The imagechange watermark page, a different action from the clip module's
            // addWatermark tool.
            case 34006:
                if (Constant.incloudModule.contains(imagechange)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".imagechange.watermark");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + imagechange, Toast.LENGTH_SHORT).show();
                }
                break;
            // batchprocess page.
            case 34007:
                if (Constant.incloudModule.contains(imagechange)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".imagechange.batchprocess");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + imagechange, Toast.LENGTH_SHORT).show();
                }
                break;
            // gridsplit page.
            case 34008:
                if (Constant.incloudModule.contains(imagechange)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".imagechange.gridsplit");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + imagechange, Toast.LENGTH_SHORT).show();
                }
                break;
            // record page.
            case 34009:
                if (Constant.incloudModule.contains(imagechange)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".imagechange.record");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + imagechange, Toast.LENGTH_SHORT).show();
                }
                break;
            // project page.
            case 34010:
                if (Constant.incloudModule.contains(imagechange)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".imagechange.project");
                    pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + imagechange, Toast.LENGTH_SHORT).show();
                }
                break;
            case 34011:
                if (Constant.incloudModule.contains(imagechange)) {
                    // An empty url shows 自定义模板素材缺失. Otherwise url is sent as "assets" with no task
                    // flags, unlike the rest of the group.
                    if (!TextUtils.isEmpty(url)) {
                        Intent pageIntent = new Intent();
                        pageIntent.putExtra("assets", url);
                        pageIntent.setAction(AppUtil.getPackageName(context) + ".imagechange.settemplate");
                        context.startActivity(pageIntent);
                    } else {
                        Toast.makeText(context, "自定义模板素材缺失", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "config文件配置缺少" + imagechange, Toast.LENGTH_SHORT).show();
                }
                break;
            //图片清理
            case 35000:
                // Photo clean group on photoclean. main receives url as "assets" even when it is
                // null or empty, unlike the guarded asset cases. result is one action whose
                // Chinese category string picks the list for 35001 to 35010.
                if (Constant.incloudModule.contains(photoclean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.putExtra("assets", url);
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".photoclean.main");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + photoclean, Toast.LENGTH_SHORT).show();
                }
                break;
            // result with 相似照片.
            case 35001:
                if (Constant.incloudModule.contains(photoclean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.putExtra("category", "相似照片");
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".photoclean.result");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + photoclean, Toast.LENGTH_SHORT).show();
                }
                break;
            // result with 模糊照片.
            case 35002:
                if (Constant.incloudModule.contains(photoclean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.putExtra("category", "模糊照片");
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".photoclean.result");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + photoclean, Toast.LENGTH_SHORT).show();
                }
                break;
            // result with 屏幕截图.
            case 35003:
                if (Constant.incloudModule.contains(photoclean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.putExtra("category", "屏幕截图");
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".photoclean.result");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + photoclean, Toast.LENGTH_SHORT).show();
                }
                break;
            // result with 大图片.
            case 35004:
                if (Constant.incloudModule.contains(photoclean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.putExtra("category", "大图片");
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".photoclean.result");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + photoclean, Toast.LENGTH_SHORT).show();
                }
                break;
            // result with 微信图片.
            case 35005:
                if (Constant.incloudModule.contains(photoclean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.putExtra("category", "微信图片");
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".photoclean.result");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + photoclean, Toast.LENGTH_SHORT).show();
                }
                break;
            // result with 按相册浏览.
            case 35006:
                if (Constant.incloudModule.contains(photoclean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.putExtra("category", "按相册浏览");
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".photoclean.result");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + photoclean, Toast.LENGTH_SHORT).show();
                }
                break;
            // result with 视频清理.
            case 35007:
                if (Constant.incloudModule.contains(photoclean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.putExtra("category", "视频清理");
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".photoclean.result");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + photoclean, Toast.LENGTH_SHORT).show();
                }
                break;
            // result with 时间轴清理.
            case 35008:
                if (Constant.incloudModule.contains(photoclean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.putExtra("category", "时间轴清理");
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".photoclean.result");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + photoclean, Toast.LENGTH_SHORT).show();
                }
                break;
            // result with 安装包清理.
            case 35009:
                if (Constant.incloudModule.contains(photoclean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.putExtra("category", "安装包清理");
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".photoclean.result");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + photoclean, Toast.LENGTH_SHORT).show();
                }
                break;
            // result with 音频清理, the last category.
            case 35010:
                if (Constant.incloudModule.contains(photoclean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.putExtra("category", "音频清理");
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".photoclean.result");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + photoclean, Toast.LENGTH_SHORT).show();
                }
                break;
            // empty page with no extras.
            case 35011:
                if (Constant.incloudModule.contains(photoclean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".photoclean.empty");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + photoclean, Toast.LENGTH_SHORT).show();
                }
                break;
            // compress page of the photo clean module.
            case 35012:
                if (Constant.incloudModule.contains(photoclean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".photoclean.compress");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + photoclean, Toast.LENGTH_SHORT).show();
                }
                break;
            // smart page.
            case 35013:
                if (Constant.incloudModule.contains(photoclean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".photoclean.smart");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + photoclean, Toast.LENGTH_SHORT).show();
                }
                break;
            // stat page.
            case 35014:
                if (Constant.incloudModule.contains(photoclean)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".photoclean.stat");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + photoclean, Toast.LENGTH_SHORT).show();
                }
                break;
            //待办事项
            case 36000:
                // To-do group on notecalendar, with the key appended to the toast. All seven pages
                // take no extras.
                if (Constant.incloudModule.contains(notecalendar)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".notecalendar.main");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + notecalendar, Toast.LENGTH_SHORT).show();
                }
                break;
            // daiban page.
            case 36001:
                if (Constant.incloudModule.contains(notecalendar)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".notecalendar.daiban");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + notecalendar, Toast.LENGTH_SHORT).show();
                }
                break;
            // daka page.
            case 36002:
                if (Constant.incloudModule.contains(notecalendar)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".notecalendar.daka");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + notecalendar, Toast.LENGTH_SHORT).show();
                }
                break;
            // timeline page.
            case 36003:
                if (Constant.incloudModule.contains(notecalendar)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".notecalendar.timeline");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + notecalendar, Toast.LENGTH_SHORT).show();
                }
                break;
            // zhuanzhu page. Code 36005 opens its stats page.
            case 36004:
                if (Constant.incloudModule.contains(notecalendar)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".notecalendar.zhuanzhu");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + notecalendar, Toast.LENGTH_SHORT).show();
                }
                break;
            // zhuanzhustats page.
            case 36005:
                if (Constant.incloudModule.contains(notecalendar)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".notecalendar.zhuanzhustats");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + notecalendar, Toast.LENGTH_SHORT).show();
                }
                break;
            // The widget page of the to-do module, a different action from the widget group's
            // pages.
            case 36006:
                if (Constant.incloudModule.contains(notecalendar)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".notecalendar.widget");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + notecalendar, Toast.LENGTH_SHORT).show();
                }
                break;
            //思维导图
            case 37000:
                // Mind-map group on mind, with the key appended to the toast.
                if (Constant.incloudModule.contains(mind)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".mind.main");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + mind, Toast.LENGTH_SHORT).show();
                }
                break;
            // Settings page of the mind-map module.
            case 37001:
                if (Constant.incloudModule.contains(mind)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".mind.setting");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + mind, Toast.LENGTH_SHORT).show();
                }
                break;
            // Template page.
            case 37002:
                if (Constant.incloudModule.contains(mind)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".mind.template");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + mind, Toast.LENGTH_SHORT).show();
                }
                break;
            // my page.
            case 37003:
                if (Constant.incloudModule.contains(mind)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".mind.my");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + mind, Toast.LENGTH_SHORT).show();
                }
                break;
            // new page, the last code in the switch.
            case 37004:
                if (Constant.incloudModule.contains(mind)) {
                    Intent pageIntent = new Intent();
                    pageIntent.setAction(AppUtil.getPackageName(context) + ".mind.new");
                    context.startActivity(pageIntent);
                } else {
                    Toast.makeText(context, "config文件配置缺少" + mind, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Asks PermissionManager for per, showing tips. The flow continues only through onGranted; a
     * denial ends it silently, so the caller gets no signal.
     */
    private static void runPermission(String per, String tips, CallBack callBack){
        PermissionManager.requestPermission(per, tips, new PermissionManager.PermissionCallBack() {
            @Override
            public void onGranted() {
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
        // Class.forName loads the class and newInstance calls its public no-argument constructor.
        // A missing class, a missing or throwing constructor, or a class that does not implement
        // IAssemblyCallBack all give null, and any exception is printed.
        try {
        Class des = Class.forName(className);
        if(des != null){
        Object o = des.newInstance();
        // The instanceof check turns a wrong type into null, so the caller gets null rather than a
        // ClassCastException.
        if(o instanceof IAssemblyCallBack){
        return (IAssemblyCallBack)o;
        }
        }
        } catch (Exception e) {
        e.printStackTrace();
        }
        return null;
        }
/**
 * Stamps the entry time in seconds under "function_" plus the code. The stamp is rewritten only
 * when more than 1800 seconds have passed and LConstant.showPermissionEnterDialog is true. With a
 * stored 1000000, a current 1001801 gives 1801 and saves; 1001800 gives exactly 1800 and keeps the
 * old value. A missing key reads 0, so the first eligible entry saves.
 */
private static void recordFunctionEnter(Context activity, int functionType) {
        // SPUtils stores ints, hence the cast of seconds to int. The value wraps negative once the
        // second count passes Integer.MAX_VALUE, 2147483647.
        int time = (int) (System.currentTimeMillis() / 1000);
        int lastTime = SPUtils.getInt(activity, "function_" + functionType, 0);
        if (time - lastTime > 1800 && LConstant.showPermissionEnterDialog) {
        SPUtils.saveInt(activity, "function_" + functionType, time);
        // Both branches leave LConstant.isFirstEnter false, so it ends false whether or not the
        // stamp was written.
        LConstant.isFirstEnter = false;
        } else {
        LConstant.isFirstEnter = false;
        }
        }


        /**
         * True when more than 900 seconds have passed since setRewordShow last stamped this code,
         * read under "function_reword_time" plus the code. A missing key reads 0, so the first
         * check is true. With a stored 5000, a current 5901 gives true and 5900 gives false.
         */
        public static boolean canShowReword(Context context, int functionType){
        int time = (int) (System.currentTimeMillis() / 1000);
        int lastTime = SPUtils.getInt(context, "function_reword_time" + functionType, 0);
        return time - lastTime > 900;
        }

/**
 * 激励视频广告，奖励到达并关闭后才继续；不满足展示条件时直接继续
 */
public static void showRewardAd(final Context context,final int type, String adStr, final CallBack callBack) {
// One-element array because the anonymous listeners need a mutable flag captured from this method:
// onRewardArrived sets it and close reads it. Each call makes a new array, so one prompt's flag
// never carries over to another.
final boolean[] isSuccess = {false};
        // Three checks in order. LoopAd.rewardAd must hold a first entry that is neither empty nor
        // "0", ADUtils must accept "GMRewardAd", and canShowReword must be true for this code. If
        // any fails, next() runs at once, so the page opens with no prompt.
        if(!com.base.mclibrary.utils.currency.Utils.isEmptyList(LoopAd.rewardAd) && !TextUtils.isEmpty(LoopAd.rewardAd.get(0)) && !LoopAd.rewardAd.get(0).equals("0")) {
        if (new ADUtils("GMRewardAd", context).regex()) {
        // Within 900 seconds of a completed reward for this code, the locked entry opens without
        // another prompt.
        if (canShowReword(context, type)) {
        // The prompt text is adStr. Its onClose is empty, so declining leaves the entry locked and
        // nothing opens.
        new PromptThemeDialog(context, adStr, new PromptThemeDialog.PromptClickSureListener() {
@Override
public void onSure() {
        // Requires an Activity context. next() runs only from close() and only after
        // onRewardArrived, so closing the video early opens nothing and stamps nothing.
        RewardAdManager.loadAd((Activity) context, new RewardAdManager.CallBack() {
@Override
public void close() {
        if (isSuccess[0]) {
        // The stamp is written before next(), so the 900-second free window starts even if the
        // page launch then throws.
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

        /**
         * Stores the current second count under "function_reword_time" plus the code, the same key
         * canShowReword reads. For code 7 the key is "function_reword_time7", which is separate
         * from the "function_7" key that recordFunctionEnter writes.
         */
        public static void setRewordShow(Context context, int functionType) {
        int time = (int) (System.currentTimeMillis() / 1000);
        SPUtils.saveInt(context, "function_reword_time" + functionType, time);
        }

}

/*
 * Holds a lazily built registry of native channels, each carrying a display name, a lookup tag, a
 * fully qualified fragment class name and a flag that isBlackNativeStatusBarColor returns as
 * isBlackTitle. The list is filled on the first call to getNativeChannelList,
 * isBlackNativeStatusBarColor or getFragment that finds it null or empty. Both lookups scan it in
 * insertion order and return the first entry whose tag matches exactly. Several flags come from
 * the dark_statusbar boolean resource, read through MyApplication.getContext(), so building the
 * list needs that context to be available.
 */
package com.yl.frame.app;

import com.base.mclibrary.utils.currency.Utils;
import com.yl.frame.R;
import com.yl.frame.bean.NativeChannelBean;
import com.yl.vlibrary.app.LConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 常量类
 */
public class Constant extends LConstant {


    /**
     * Public and mutable; null until the first lookup builds it, and rebuilt by the next lookup if
     * other code empties or nulls it.
     */
    public static List<NativeChannelBean> nativeChannelList;

    /**
     * 初始化原生频道数据
     */
    private static void initData() {
        // Always replaces the list with a new one, so a rebuild discards entries added from
        // outside. Tags must stay unique for every entry to be reachable, because lookups stop at
        // the first match.
        nativeChannelList = new ArrayList<>();
        //1.首先添加渠道
        nativeChannelList.add(new NativeChannelBean("默认设置页面", "app_setting", "com.yl.frame.main.fragment.Fragment_Setting", false));
        //视频B001
        nativeChannelList.add(new NativeChannelBean("视频库(视频B001)", "dg_video", "com.jnyl.player.fragment.VideoFragment", true));
        nativeChannelList.add(new NativeChannelBean("音频库(视频B001)", "dg_audio", "com.jnyl.player.fragment.AudioFragment", true));
        nativeChannelList.add(new NativeChannelBean("链接播放(视频B001)", "dg_link", "com.jnyl.player.fragment.LinkFragment", false));
        //小说B001
        nativeChannelList.add(new NativeChannelBean("书架(小说B001)", "book_home", "com.jnyl.book.fragment.HomeFragemnt", false));
        nativeChannelList.add(new NativeChannelBean("解压工具(小说B001)", "book_zip", "com.jnyl.book.fragment.ZipFragment", false));
        //日历B001
        nativeChannelList.add(new NativeChannelBean("倒数日(日历B001)", "calendar_countdown", "com.jnyl.calendar.fragment.CountDownDayFragment", true));
        nativeChannelList.add(new NativeChannelBean("日历(日历B001)", "calendar_calendar", "com.jnyl.calendar.fragment.CalendarFragment", true));
        nativeChannelList.add(new NativeChannelBean("提醒(日历B001)", "calendar_remind", "com.jnyl.calendar.fragment.RemindFragment", true));
        //视频剪辑(视频A001)
        nativeChannelList.add(new NativeChannelBean("首页(视频A001)", "video_a001_home", "com.mj.videoclip.main.fragment.VideoClip_Local", false));
        nativeChannelList.add(new NativeChannelBean("视频剪辑页(视频A001)", "video_a001_cut", "com.mj.videoclip.main.fragment.VideoClip_Cut", false));
        //相机(相机A001)
        nativeChannelList.add(new NativeChannelBean("首页(相机A001)", "camera", "com.yl.camera.camera.fragment.Camera_F_Main", false));
        //计算器(计算器A001)
        nativeChannelList.add(new NativeChannelBean("首页(计算器A001)", "cal_home", "com.yl.calculator.fragment.Cal_F_Home", true));
        nativeChannelList.add(new NativeChannelBean("实用工具(计算器A001)", "cal_functionalutils", "com.yl.calculator.calculator.Cal_F_Functionalutils", false));
        nativeChannelList.add(new NativeChannelBean("个税和房贷计算(计算器A001)", "cal_tax", "com.yl.calculator.fragment.Cal_F_Tax", true));
        //扫描(扫描A001)
        nativeChannelList.add(new NativeChannelBean("首页(扫描A001)", "scan_home", "com.yl.camscanner.main.fragment.Scan_F_Home", false));
        nativeChannelList.add(new NativeChannelBean("转换的文件(扫描A001)", "scan_doc", "com.yl.camscanner.main.fragment.Scan_F_Documents", false));
        nativeChannelList.add(new NativeChannelBean("工具箱(扫描A001)", "scan_utils", "com.yl.camscanner.main.fragment.Scan_F_Utils", true));
        //遥控器(遥控器A001)
        nativeChannelList.add(new NativeChannelBean("首页(遥控器A001)", "remote_home", "com.yl.remotebase.fragment.Remote_F_Home", false));
        nativeChannelList.add(new NativeChannelBean("工具箱(遥控器A001)", "remote_utils", "com.yl.remotebase.fragment.Remote_F_Utils", false));
        //变声器(变声器B001)
        nativeChannelList.add(new NativeChannelBean("首页(变声器B001)", "record_voice", "com.jnyl.yanlinrecord.fragment.AudioFragment", true));
        nativeChannelList.add(new NativeChannelBean("屏幕录制(变声器B001)", "record_screen", "com.jnyl.yanlinrecord.fragment.ScreenRecordFragment", true));

        //文件管理(文件管理A001)
        nativeChannelList.add(new NativeChannelBean("分类管理(文件管理A001)", "fm_category", "com.yl.filemanager.main.fragment.Manager_F_One", false));
        nativeChannelList.add(new NativeChannelBean("SD卡管理(文件管理A001)", "fm_sd", "com.yl.filemanager.main.fragment.Manager_F_Two", false));

        //投屏(投屏A002)
        nativeChannelList.add(new NativeChannelBean("设备列表(投屏A002)", "tp_device", "com.yl.appdlna.main.fragment.App_F_One", false));
        nativeChannelList.add(new NativeChannelBean("本地视频(投屏A002)", "tp_local", "com.yl.appdlna.main.fragment.App_F_Two", false));
        nativeChannelList.add(new NativeChannelBean("链接投屏(投屏A002)", "tp_url", "com.yl.appdlna.main.fragment.App_F_Three", false));

        //益智B001
        nativeChannelList.add(new NativeChannelBean("游戏首页(益智B001)", "puzzle_home", "com.yalin.answer.fragment.PuzzleMainFragment", true));

        //涂鸦
        nativeChannelList.add(new NativeChannelBean("简易画板(涂鸦)", "tuya_huaban", "com.jining.huaban.fillcolor.SimpleCanvasFragment", true));

        //工具箱
        nativeChannelList.add(new NativeChannelBean("记事本(工具)", "tools_note_edit", "com.yalin.tools.activity.NoteEditFragment", true));


        //视频库B001
        nativeChannelList.add(new NativeChannelBean("瀑布流列表(视频B001)", "dg_waterfall", "com.jnyl.player.activity.video.WaterFallFragment", MyApplication.getContext().getResources().getBoolean(R.bool.dark_statusbar)));

        //工具箱
        nativeChannelList.add(new NativeChannelBean("自定义表单(工具)", "tools_customform", "com.yalin.tools.activity.CustomFormFragment", MyApplication.getContext().getResources().getBoolean(R.bool.dark_statusbar)));

        //工具箱
        nativeChannelList.add(new NativeChannelBean("录音机(工具)", "tools_audiorecord", "com.yalin.tools.activity.AudioRecorderFragment", MyApplication.getContext().getResources().getBoolean(R.bool.dark_statusbar)));
        nativeChannelList.add(new NativeChannelBean("声音转换器(音频转换A)", "audioc_change", "com.example.audioconverter.SoundConverterFragment", true));

        // This and the other entries built from R.bool.dark_statusbar take their flag from a
        // resource rather than a literal, so its value follows whatever that resource resolves to
        // in the running build and configuration.
        nativeChannelList.add(new NativeChannelBean("搜索页", "search_page", "com.yl.frame.main.fragment.Fragment_Search", MyApplication.getContext().getResources().getBoolean(R.bool.dark_statusbar)));

        nativeChannelList.add(new NativeChannelBean("应用图标替换", "icon_disguise", "com.yl.frame.main.fragment.Fragment_IconDisguiseInfo", MyApplication.getContext().getResources().getBoolean(R.bool.dark_statusbar)));

        //宠物

        nativeChannelList.add(new NativeChannelBean("小管家设置(宠物)", "chongwu_butler_setting", "com.example.zmcw.PetButlerSettingsFragment", true));

        nativeChannelList.add(new NativeChannelBean("桌面宠物(宠物)", "chongwu_pet_main", "com.example.zmcw.PetMainFragment", MyApplication.getContext().getResources().getBoolean(R.bool.dark_statusbar)));

        // Names the same fragment class as tp_device under a different tag, so either tag resolves
        // to that class while each carries its own flag.
        nativeChannelList.add(new NativeChannelBean("设备管理(投屏A002)", "tp_device_manager", "com.yl.appdlna.main.fragment.App_F_One", MyApplication.getContext().getResources().getBoolean(R.bool.dark_statusbar)));
    }


    /**
     * Relies on Utils.isEmptyList to decide whether to rebuild, while the other two lookups test
     * null and size directly; in each case an empty list is refilled before it is used.
     */
    public static List<NativeChannelBean> getNativeChannelList() {
        if (Utils.isEmptyList(nativeChannelList)) {
            initData();
        }
        return nativeChannelList;
    }


    /**
     * 判断是否是黑色的状态栏
     */
    public static boolean isBlackNativeStatusBarColor(String tag) {
        // An unknown tag, or a null one since equals with null yields false, matches no entry and
        // the method returns false.
        if (nativeChannelList == null || nativeChannelList.size() == 0) {//初始化数据
            initData();
        }
        // Linear scan in insertion order that returns at the first exact, case-sensitive tag
        // match.
        for (NativeChannelBean bean : nativeChannelList) {
            if (bean.tag.equals(tag)) {//说明匹配成功
                return bean.isBlackTitle;
            }
        }

        return false;
    }

    /**
     * 根据tag去匹配fragment
     */
    public static String getFragment(String tag) {
        // Same lazy fill as the other lookups, so a first call from here also builds the full
        // list.
        if (nativeChannelList == null || nativeChannelList.size() == 0) {//初始化数据
            initData();
        }
        for (NativeChannelBean bean : nativeChannelList) {
            if (bean.tag.equals(tag)) {//说明匹配成功
                return bean.className;
            }
        }

        // Callers get null for a tag with no entry and must handle it, for example
        // getFragment("unknown") falls through the whole loop to this line.
        return null;
    }


}

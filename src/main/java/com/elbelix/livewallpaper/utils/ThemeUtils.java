/*
 * A static catalogue of wallpaper themes. It is built once, on the first call to any public
 * method, and kept in one shared list. Callers can take the whole list or look up a single theme's
 * description or title by its id string. Lookups scan the list in order and return the first theme
 * whose id matches exactly, case included. They return null when the id is null, empty or not
 * found. The list object itself is handed out, not a copy, so any change a caller makes to it is
 * seen by every later call.
 */
package com.elbelix.livewallpaper.utils;

import android.text.TextUtils;

import com.elbelix.livewallpaper.R;
import com.elbelix.livewallpaper.model.Theme;

import java.util.ArrayList;
import java.util.List;

public class ThemeUtils {

    /**
     * Null until initThemes runs. It is package-visible, so other classes in this package can read
     * or replace it directly.
     */
    static List<Theme> allThemes;


    /**
     * Every theme in insertion order; the module home groups them by category.
     */
    public static List<Theme> getAllThemes() {
        if (allThemes == null) {
            initThemes();
        }
        // Returns the same mutable ArrayList on every call.
        return allThemes;
    }

    public static String getThemeDesc(String themeId) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches the scan.
        if (TextUtils.isEmpty(themeId)) return null;
        if (allThemes == null) {
            initThemes();
        }

        for (Theme value : allThemes) {
            // Matching uses equals, so it is exact and case-sensitive. Ids must be unique, because
            // the first match wins.
            if (value.getThemeId().equals(themeId)) {
                return value.getDesc();
            }
        }
        return null;
    }

    /**
     * Follows the same steps as getThemeDesc but returns the title.
     */
    public static String getThemeTitle(String themeId) {
        if (TextUtils.isEmpty(themeId)) return null;
        if (allThemes == null) {
            initThemes();
        }

        for (Theme value : allThemes) {
            if (value.getThemeId().equals(themeId)) {
                return value.getTitle();
            }
        }
        return null;
    }


    private static void initThemes() {
        // Builds a fresh list of 22 themes in display order, each with the same drawable. Their
        // last strings group them: 17 classic, 2 nature, 2 romantic, 1 interactive.
        allThemes = new ArrayList<>();
        allThemes.add(new Theme("鱼缸动态壁纸", "真实鱼群游动、气泡上升效果", R.drawable.wall_dtbz, "aquarium", "classic"));
        allThemes.add(new Theme("小猫桌宠", "可爱猫咪互动、触摸反馈", R.drawable.wall_dtbz, "cat", "classic"));
        allThemes.add(new Theme("3D星空壁纸", "重力感应+粒子效果", R.drawable.wall_dtbz, "space", "classic"));
        allThemes.add(new Theme("打地鼠", "点击得分、趣味互动游戏", R.drawable.wall_dtbz, "whackamole", "classic"));
        allThemes.add(new Theme("3D透视壁纸", "手指滑动实现3D透视旋转效果", R.drawable.wall_dtbz, "perspective3d", "classic"));
        allThemes.add(new Theme("追星弹幕壁纸", "多张照片、自动切换、自定义弹幕", R.drawable.wall_dtbz, "idol_stage", "classic"));
        
        // 照片墙主题
        allThemes.add(new Theme("照片墙", "自定义照片大小、旋转角度、位置摆放", R.drawable.wall_dtbz, "polaroid_wall", "classic"));
        
        // 游戏类主题
        allThemes.add(new Theme("桌面塔防", "建造防御塔、抵御敌人进攻", R.drawable.wall_dtbz, "towerdefense", "classic"));
        allThemes.add(new Theme("太空飞船", "躲避陨石、星际穿越", R.drawable.wall_dtbz, "spacedodger", "classic"));
        allThemes.add(new Theme("小鸟喳喳", "Flappy Bird经典玩法、重力感应", R.drawable.wall_dtbz, "flappybird", "classic"));
        
        // 动画类主题
        allThemes.add(new Theme("充电特效", "能量流动、粒子汇聚、实时电量显示", R.drawable.wall_dtbz, "charging", "classic"));
        allThemes.add(new Theme("魔法阵召唤", "神秘仪式、符文飞舞、神兽降临", R.drawable.wall_dtbz, "magiccharging", "classic"));
        allThemes.add(new Theme("互动人物壁纸", "分区点击微笑、闲置眨眼、长按组合表演", R.drawable.wall_dtbz, "interactive_char", "classic"));
        allThemes.add(new Theme("二次元互动壁纸", "二次元角色分区互动、点击触发表情动画", R.drawable.wall_dtbz, "anime_char", "classic"));
        allThemes.add(new Theme("地鼠偷看", "点击泥土探出头、地鼠偷看彩蛋", R.drawable.wall_dtbz, "mole_peek", "classic"));
        allThemes.add(new Theme("打工地鼠", "打哈欠、摸鱼、喝咖啡、受惊缩回", R.drawable.wall_dtbz, "working_mole", "classic"));
        allThemes.add(new Theme("倒计时", "自定义事件倒计时、磨砂玻璃风格", R.drawable.wall_dtbz, "countdown", "classic"));
        
        // 自然类
        allThemes.add(new Theme("雨滴玻璃", "雨滴滑落、水雾朦胧", R.drawable.wall_dtbz, "rain", "nature"));
        allThemes.add(new Theme("雪花纷飞", "不同大小雪花、积雪效果", R.drawable.wall_dtbz, "snow", "nature"));
        
        // 浪漫类
        allThemes.add(new Theme("樱花飘落", "粉色花瓣、风吹散效果", R.drawable.wall_dtbz, "cherry", "romantic"));
        allThemes.add(new Theme("萤火虫", "夜晚微光闪烁、飞舞轨迹", R.drawable.wall_dtbz, "firefly", "romantic"));
        
        // 互动类
        allThemes.add(new Theme("砸玻璃", "双击射击、追逐动画", R.drawable.wall_dtbz, "slingshot", "interactive"));
    }

}

/*
 * Keeps the user's chosen image paths and the carousel settings in a private SharedPreferences
 * file. The paths are stored as one string joined with ":::" and split again on every read. The
 * index methods build on the path count: getCurrentImageIndex clamps the stored index,
 * getNextImageIndex advances it in a cycle and writes it back, and getImageIndexByDate picks an
 * index from the day of the year. Callers pass an index to getImagePath to get the file, while
 * getImageResId returns 0 for a valid index and a platform gallery icon otherwise. The interval
 * and the display style are separate stored ints.
 */
package com.example.creativecords.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 轮播图管理器
 * 用于管理图片资源和每日切换逻辑
 */
public class ImageCarouselManager {
    private static final String PREF_NAME = "image_carousel_prefs";
    private static final String KEY_CUSTOM_IMAGE_PATHS = "custom_image_paths";
    private static final String KEY_CURRENT_INDEX = "current_index";
    private static final String KEY_DISPLAY_STYLE = "display_style";
    private static final String KEY_INTERVAL_SECONDS = "interval_seconds";

    private Context context;
    private SharedPreferences prefs;
    
    public ImageCarouselManager(Context context) {
        this.context = context;
        // Every method reads and writes through this one preferences file, so all instances built
        // on the same Context see the same paths and index.
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * 获取当前应该显示的图片索引
     * @return 图片索引（对应自定义图片列表的索引）
     */
    public int getCurrentImageIndex() {
        // -1 is the "no images" signal; getImageResId and getImageDescription turn it into
        // placeholders.
        int customCount = getCustomImagesCount();
        if (customCount == 0) {
            return -1;  // 返回-1表示没有图片
        }
        
        // 从SharedPreferences获取当前索引
        int currentIndex = prefs.getInt(KEY_CURRENT_INDEX, 0);
        // The stored index can outlive a shorter path list, so it is wrapped here. For example,
        // index 4 with only 3 paths gives 0.
        if (currentIndex >= customCount) {
            currentIndex = 0;
        }
        return currentIndex;
    }

    /**
     * 设置当前图片索引
     * @param index 图片索引
     */
    public void setCurrentImageIndex(int index) {
        // No range check on write; getCurrentImageIndex corrects the value on the next read.
        prefs.edit().putInt(KEY_CURRENT_INDEX, index).apply();
    }

    /**
     * 获取下一张图片索引（用于周期切换）
     * @return 下一张图片索引
     */
    public int getNextImageIndex() {
        int customCount = getCustomImagesCount();
        if (customCount == 0) {
            return -1;
        }

        // Going through getCurrentImageIndex means an out-of-range stored value restarts from 0
        // before it is advanced.
        int currentIndex = getCurrentImageIndex();
        if (currentIndex < 0) {
            currentIndex = 0;
        }

        // 切换到下一张
        int nextIndex = (currentIndex + 1) % customCount;
        setCurrentImageIndex(nextIndex);
        return nextIndex;
    }

    /**
     * 获取图片总数（只计算自定义图片）
     */
    public int getImageCount() {
        return getCustomImagesCount();
    }

    /**
     * 获取自定义图片数量
     */
    public int getCustomImagesCount() {
        String pathsStr = prefs.getString(KEY_CUSTOM_IMAGE_PATHS, "");
        if (pathsStr.isEmpty()) {
            return 0;
        }
        // The count is the number of ":::"-separated pieces, one per element joined by
        // setCustomImagePaths. String.split drops trailing empty pieces.
        return pathsStr.split(":::").length;
    }
    
    /**
     * 根据索引获取图片资源ID
     * @param index 图片索引
     * @return 图片资源ID，如果是自定义图片则返回0
     */
    public int getImageResId(int index) {
        // Any negative index, including -1 from getCurrentImageIndex or getImageIndexByDate,
        // yields the gallery placeholder.
        if (index < 0) {
            return android.R.drawable.ic_menu_gallery;  // 无图片状态
        }

        // 只检查自定义图片
        String pathsStr = prefs.getString(KEY_CUSTOM_IMAGE_PATHS, "");
        if (pathsStr.isEmpty()) {
            return android.R.drawable.ic_menu_gallery;
        }

        String[] paths = pathsStr.split(":::");
        if (index >= 0 && index < paths.length) {
            // 0 is not a drawable id; it tells the caller to load the file from
            // getImagePath(index) instead.
            return 0;  // 自定义图片，返回0
        }

        return android.R.drawable.ic_menu_gallery;
    }

    /**
     * 获取图片路径（用于自定义图片）
     */
    public String getImagePath(int index) {
        String pathsStr = prefs.getString(KEY_CUSTOM_IMAGE_PATHS, "");
        if (pathsStr.isEmpty()) {
            return null;
        }

        // Returns null both when nothing is stored and when the index, including a negative one,
        // is outside the split array.
        String[] paths = pathsStr.split(":::");
        if (index >= 0 && index < paths.length) {
            return paths[index];
        }
        return null;
    }

    /**
     * 获取所有图片路径列表
     */
    public List<String> getImagePathsList() {
        List<String> result = new ArrayList<>();
        String pathsStr = prefs.getString(KEY_CUSTOM_IMAGE_PATHS, "");
        
        if (!pathsStr.isEmpty()) {
            // Empty pieces between separators are left out of the returned list.
            for (String path : pathsStr.split(":::")) {
                if (!path.isEmpty()) {
                    result.add(path);
                }
            }
        }
        
        return result;
    }
    
    /**
     * 获取当前显示的图片ID
     */
    public int getCurrentImageResId() {
        return getImageResId(getCurrentImageIndex());
    }

    /**
     * 获取切换周期（秒）
     * @return 切换间隔秒数，默认5秒
     */
    public int getIntervalSeconds() {
        // Falls back to 5 seconds until setIntervalSeconds has stored a value, and the setter
        // stores any int unchecked.
        return prefs.getInt(KEY_INTERVAL_SECONDS, 5);
    }

    /**
     * 设置切换周期
     * @param seconds 切换间隔秒数
     */
    public void setIntervalSeconds(int seconds) {
        prefs.edit().putInt(KEY_INTERVAL_SECONDS, seconds).apply();
    }

    /**
     * 获取图片描述文字
     */
    public String getImageDescription(int index) {
        if (index < 0) {
            return "请先选择图片";
        }
        
        int customCount = getCustomImagesCount();
        
        if (customCount == 0) {
            return "点击选择图片 →";
        }
        
        if (index >= 0 && index < customCount) {
            return "自定义图片 " + (index + 1);
        }

        return "图片展示";
    }

    /**
     * 根据日期获取图片索引
     * @return 图片索引
     */
    public int getImageIndexByDate() {
        int customCount = getCustomImagesCount();
        if (customCount == 0) {
            return -1;
        }
        
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_YEAR runs from 1 to 366. Day 45 with 3 images gives 45 % 3 = 0, so the image
        // stays the same all day and moves on by one each day.
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        
        return dayOfYear % customCount;
    }

    /**
     * 设置自定义图片路径，列表为空时清除
     */
    public void setCustomImagePaths(List<String> paths) {
        // A null or empty list removes the key instead of storing an empty string, after which
        // every count reads as 0.
        if (paths == null || paths.isEmpty()) {
            clearCustomImages();
            return;
        }

        // Paths are joined without escaping, so a path must not itself contain ":::" or it would
        // split into extra entries on read.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paths.size(); i++) {
            if (i > 0) {
                sb.append(":::");
            }
            sb.append(paths.get(i));
        }

        prefs.edit().putString(KEY_CUSTOM_IMAGE_PATHS, sb.toString()).apply();
    }

    /**
     * 添加自定义图片
     * @deprecated 不做任何操作
     */
    @Deprecated
    public void addCustomImage(int imageResId) {
    }

    /**
     * 获取所有可用图片ID
     * @deprecated 始终返回空列表
     */
    @Deprecated
    public List<Integer> getAllAvailableImageIds() {
        return new ArrayList<>();
    }

    /**
     * 获取图片选择选项列表
     * @deprecated 始终返回空列表
     */
    @Deprecated
    public List<Integer> getSystemImageOptions() {
        return new ArrayList<>();
    }

    /**
     * 清除自定义图片
     */
    public void clearCustomImages() {
        // Only the paths are removed; the stored index stays and is clamped by
        // getCurrentImageIndex once new paths exist.
        prefs.edit().remove(KEY_CUSTOM_IMAGE_PATHS).apply();
    }

    /**
     * 获取自定义图片路径列表
     */
    public List<String> getCustomImagePaths() {
        List<String> result = new ArrayList<>();
        String pathsStr = prefs.getString(KEY_CUSTOM_IMAGE_PATHS, "");

        if (!pathsStr.isEmpty()) {
            for (String path : pathsStr.split(":::")) {
                if (!path.isEmpty()) {
                    result.add(path);
                }
            }
        }

        return result;
    }

    /**
     * 获取今日图片ID（按日期选取）
     */
    public int getTodayImageResId() {
        // -1 from the date lookup becomes the placeholder icon; any valid index gives 0, meaning
        // "use the custom file".
        return getImageResId(getImageIndexByDate());
    }

    /**
     * 获取图片展示形式
     * @return 展示形式（1-3），默认3
     */
    public int getDisplayStyle() {
        // Defaults to style 3 when nothing has been stored.
        return prefs.getInt(KEY_DISPLAY_STYLE, 3);
    }

    /**
     * 设置图片展示形式
     * @param style 展示形式（1-3），超出范围时使用1
     */
    public void setDisplayStyle(int style) {
        // Out-of-range styles such as 0 or 4 are stored as 1, so reads always return 1 to 3.
        if (style < 1 || style > 3) {
            style = 1;
        }
        prefs.edit().putInt(KEY_DISPLAY_STYLE, style).apply();
    }
}

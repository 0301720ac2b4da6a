/*
 * Holds a wallpaper's user settings in memory: power saving, quality level, sleep when the screen
 * is off, brightness, color filter, touch feedback and gravity sensor. Each field starts at a
 * default (power saving off, quality 1, auto sleep on, brightness 1.0, color filter 0, touch
 * feedback on, gravity sensor off). The setters store values as passed with no range check, so a
 * caller that needs limits, such as for brightness, must apply them itself.
 */
package com.elbelix.livewallpaper.model;

/**
 * 壁纸设置类
 */
public class WallpaperSettings {

    // 性能模式
    private boolean powerSaving = false;
    // 渲染质量
    private int quality = 1;
    // 息屏休眠
    private boolean autoSleep = true;

    public boolean isPowerSaving() { return powerSaving; }
    public void setPowerSaving(boolean powerSaving) { this.powerSaving = powerSaving; }

    public int getQuality() { return quality; }
    public void setQuality(int quality) { this.quality = quality; }

    public boolean isAutoSleep() { return autoSleep; }
    public void setAutoSleep(boolean autoSleep) { this.autoSleep = autoSleep; }

    // 显示参数
    // 亮度调节
    private float brightness = 1.0f;
    // 色彩滤镜
    private int colorFilter = 0;

    public float getBrightness() { return brightness; }
    public void setBrightness(float brightness) { this.brightness = brightness; }

    public int getColorFilter() { return colorFilter; }
    public void setColorFilter(int colorFilter) { this.colorFilter = colorFilter; }

    // UI 开关：触摸反馈、重力感应
    private boolean touchFeedback = true;
    private boolean gravitySensor = false;

    public boolean isTouchFeedback() { return touchFeedback; }
    public void setTouchFeedback(boolean touchFeedback) { this.touchFeedback = touchFeedback; }

    public boolean isGravitySensor() { return gravitySensor; }
    public void setGravitySensor(boolean gravitySensor) { this.gravitySensor = gravitySensor; }
}

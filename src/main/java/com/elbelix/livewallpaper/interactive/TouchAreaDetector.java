/*
 * Turns raw touch events on the drawn character into tap or long-press hits on named body regions
 * and reports them to a single listener. onTouchEvent follows one press from ACTION_DOWN through
 * MOVE to UP or CANCEL, and pollLongPress lets a caller fire the long press while the finger is
 * still down. Both paths map the point to a region through detectHitArea and pass the cooldown in
 * acceptTapNow before dispatch. dispatch stamps lastTapTimeMs, the same timestamp that
 * markUserInteraction resets and getMsSinceLastInteraction reads.
 */
package com.elbelix.livewallpaper.interactive;

import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 触摸区域检测器
 * <p>
 * 说明：
 *  - 点击命中：使用“角色绘制矩形（RectF）”的相对坐标（0~1）来划分身体区域。
 *  - 长按检测：在 ACTION_DOWN 记录时间戳，等待 ~600ms 未抬起则判定为长按（组合动作）。
 *  - 交互时间：记录最近一次用户交互时间，可通过 getMsSinceLastInteraction 查询。
 */
public class TouchAreaDetector {

    // 区域枚举
    public enum HitArea {
        NONE,
        /** 身体 */
        BODY,
        /** 头部 */
        HEAD,
        /** 衣摆/裙子 */
        SKIRT,
        /** 饮品 */
        DRINK,
        /** 耳机 */
        HEADPHONES,
        /** 工牌/胸牌 */
        WORK_SIGN,
        /** 组合长按 */
        LONG_PRESS
    }

    // 命中回调：告知何处被命中
    public interface OnAreaHitListener {
        /**
         * Coordinates are the raw event pixels (the release point, or the down point for a polled
         * long press), not the 0~1 ratios used for matching.
         */
        void onAreaHit(HitArea area, float touchX, float touchY);
    }

    /**
     * Only one listener is held; when it is null, hits still stamp lastTapTimeMs and start the
     * cooldown but nobody is told.
     */
    private OnAreaHitListener onAreaHitListener;

    // 交互状态
    private long lastTapTimeMs = 0L;
    private long pressDownTimeMs = 0L;
    /**
     * True only between ACTION_DOWN and the first of UP, CANCEL, a MOVE beyond the slop, or a poll
     * that reaches the threshold; clearing it is what stops one press from being reported twice.
     */
    private boolean pressStillDown = false;
    private float pressDownX = 0f;
    private float pressDownY = 0f;

    // 是否启用扩展区域（饮品/耳机/工牌）
    private boolean extendedAreasEnabled = false;
    
    // 长按触发时间
    private static final long LONG_PRESS_MS = 600L;
    /**
     * Checked per axis in pixels, so moving 15 px right and 15 px down keeps the press alive even
     * though the straight-line distance is about 21 px.
     */
    private static final float LONG_PRESS_TOUCH_SLOP = 20f;

    /**
     * Turning this on also enables the debug logging in detectHitArea.
     */
    public void setExtendedAreasEnabled(boolean enabled) { this.extendedAreasEnabled = enabled; }
    public void setOnAreaHitListener(OnAreaHitListener listener) { this.onAreaHitListener = listener; }

    /**
     * 处理触摸事件
     * @param event MotionEvent
     * @param characterRect 绘制角色所占用的矩形（屏幕像素坐标）
     */
    public void onTouchEvent(MotionEvent event, RectF characterRect) {
        if (event == null || characterRect == null) return;

        // Masking removes the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match no
        // case and are ignored, and getX/getY read only the first pointer.
        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                pressDownTimeMs = System.currentTimeMillis();
                pressStillDown = true;
                pressDownX = x;
                pressDownY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (pressStillDown) {
                    float dx = Math.abs(x - pressDownX);
                    float dy = Math.abs(y - pressDownY);
                    if (dx > LONG_PRESS_TOUCH_SLOP || dy > LONG_PRESS_TOUCH_SLOP) {
                        pressStillDown = false; // 移动视为非长按
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A press already used up by movement, cancel or pollLongPress gives nothing on
                // release.
                if (!pressStillDown) break;
                pressStillDown = false;
                long duration = System.currentTimeMillis() - pressDownTimeMs;
                // With the 600 ms threshold, a 650 ms hold takes the long-press branch and a 300
                // ms hold is treated as a tap.
                if (duration >= LONG_PRESS_MS) {
                    // 长按组合动作
                    if (isInAnyArea(x, y, characterRect) && acceptTapNow(true)) {
                        // Here the release point, not the down point, must lie in a region, and
                        // the long-press cooldown is half the tap cooldown.
                        dispatch(HitArea.LONG_PRESS, x, y);
                    }
                } else {
                    // 普通点击
                    if (!acceptTapNow(false)) return;
                    // The cooldown is checked before the region lookup, so a tap during cooldown
                    // is dropped wherever it lands.
                    HitArea area = detectHitArea(x, y, characterRect);
                    if (area != HitArea.NONE) {
                        dispatch(area, x, y);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                pressStillDown = false;
                break;
            }
        }
    }

    /**
     * 轮询是否已达到长按阈值（无新触摸事件时也可触发）
     */
    public boolean pollLongPress(RectF characterRect) {
        // Nothing else fires a long press before release, so the caller must call this repeatedly,
        // for example once per drawn frame.
        if (!pressStillDown) return false;
        long duration = System.currentTimeMillis() - pressDownTimeMs;
        if (duration >= LONG_PRESS_MS) {
            // The press is cleared before the region and cooldown checks, so a hold that began
            // outside every region or falls in cooldown is used up silently, and the later
            // ACTION_UP then does nothing.
            pressStillDown = false;
            if (isInAnyArea(pressDownX, pressDownY, characterRect) && acceptTapNow(true)) {
                dispatch(HitArea.LONG_PRESS, pressDownX, pressDownY);
                return true;
            }
        }
        return false;
    }

    private void dispatch(HitArea area, float x, float y) {
        // The stamp is set before the listener runs, so a listener that calls
        // getMsSinceLastInteraction sees roughly zero.
        lastTapTimeMs = System.currentTimeMillis();
        if (onAreaHitListener != null) {
            onAreaHitListener.onAreaHit(area, x, y);
        }
    }

    private boolean acceptTapNow(boolean isLongPress) {
        long now = System.currentTimeMillis();
        // With the 800 ms cooldown, after a hit at t=0 a tap at t=500 is refused and one at t=900
        // is accepted, while a long press needs only 400 ms.
        long minGap = isLongPress ? WallpaperConfig.GLOBAL_TOUCH_COOLDOWN_MS / 2 : WallpaperConfig.GLOBAL_TOUCH_COOLDOWN_MS;
        return (now - lastTapTimeMs) >= minGap;
    }

    private boolean isInAnyArea(float x, float y, RectF r) {
        return detectHitArea(x, y, r) != HitArea.NONE;
    }

    /**
     * 命中检测（极简热区分割）
     * 注：
     *  - 使用相对坐标（x,y 映射至 [0,1]）。
     *  - 当前按“简单热区”实现。
     */
    public HitArea detectHitArea(float touchX, float touchY, RectF characterRect) {
        // RectF.contains leaves out the right and bottom edges, so the ratios below stay in [0,1).
        if (characterRect == null || !characterRect.contains(touchX, touchY)) return HitArea.NONE;

        float w = characterRect.width();
        float h = characterRect.height();
        if (w <= 0 || h <= 0) return HitArea.NONE;

        // Example: rect left 100, top 200, 400×800, touch (260, 440) gives nx=0.40, ny=0.30.
        float nx = (touchX - characterRect.left) / w; // 0~1
        float ny = (touchY - characterRect.top) / h;  // 0~1

        // 调试输出触摸坐标
        if (extendedAreasEnabled) {
            Log.d("TouchArea", "点击位置: nx=" + String.format("%.2f", nx) + " ny=" + String.format("%.2f", ny));
        }

        // 优先检测扩展区域（如果启用）
        HitArea hitArea = HitArea.NONE;
        // The zones overlap, so the order of the checks decides the result; nx=0.40, ny=0.30 lies
        // in both the work-sign and head zones and gives WORK_SIGN when extended areas are on and
        // HEAD when they are off.
        if (extendedAreasEnabled) {
            // 工牌/胸牌区域
            if (nx >= WallpaperConfig.AREA_WORK_SIGN_LEFT_RATIO && nx <= WallpaperConfig.AREA_WORK_SIGN_RIGHT_RATIO && 
                ny >= WallpaperConfig.AREA_WORK_SIGN_TOP_RATIO && ny <= WallpaperConfig.AREA_WORK_SIGN_BOTTOM_RATIO) {
                hitArea = HitArea.WORK_SIGN;
            }
            // 饮品区域
            else if (nx >= WallpaperConfig.AREA_DRINK_LEFT_RATIO && nx <= WallpaperConfig.AREA_DRINK_RIGHT_RATIO && 
                     ny >= WallpaperConfig.AREA_DRINK_TOP_RATIO && ny <= WallpaperConfig.AREA_DRINK_BOTTOM_RATIO) {
                hitArea = HitArea.DRINK;
            }
            // 耳机区域
            else if (nx >= WallpaperConfig.AREA_HEADPHONES_LEFT_RATIO && nx <= WallpaperConfig.AREA_HEADPHONES_RIGHT_RATIO && 
                     ny >= WallpaperConfig.AREA_HEADPHONES_TOP_RATIO && ny <= WallpaperConfig.AREA_HEADPHONES_BOTTOM_RATIO) {
                hitArea = HitArea.HEADPHONES;
            }
        }
        
        // 如果扩展区域未命中，检测基础区域
        if (hitArea == HitArea.NONE) {
            // 头部
            if (nx >= WallpaperConfig.AREA_HEAD_LEFT_RATIO && nx <= WallpaperConfig.AREA_HEAD_RIGHT_RATIO && 
                ny >= WallpaperConfig.AREA_HEAD_TOP_RATIO && ny <= WallpaperConfig.AREA_HEAD_BOTTOM_RATIO) {
                hitArea = HitArea.HEAD;
            }
            // 衣摆/裙子区域
            else if (nx >= WallpaperConfig.AREA_SKIRT_LEFT_RATIO && nx <= WallpaperConfig.AREA_SKIRT_RIGHT_RATIO && 
                     ny >= WallpaperConfig.AREA_SKIRT_TOP_RATIO && ny <= WallpaperConfig.AREA_SKIRT_BOTTOM_RATIO) {
                hitArea = HitArea.SKIRT;
            }
            // 其余身体区域
            else if (nx >= WallpaperConfig.AREA_BODY_LEFT_RATIO && nx <= WallpaperConfig.AREA_BODY_RIGHT_RATIO && 
                     ny >= WallpaperConfig.AREA_BODY_TOP_RATIO && ny <= WallpaperConfig.AREA_BODY_BOTTOM_RATIO) {
                hitArea = HitArea.BODY;
            }
        }

        // 输出命中区域
        if (extendedAreasEnabled && hitArea != HitArea.NONE) {
            Log.d("TouchArea", "命中区域: " + hitArea);
        }

        return hitArea;
    }

    /**
     * 手动更新最近一次交互时间。
     */
    public void markUserInteraction() {
        lastTapTimeMs = System.currentTimeMillis();
    }

    /**
     * 返回距上次交互的毫秒数；若从未交互过则返回 Long.MAX_VALUE。
     */
    public long getMsSinceLastInteraction() {
        // Zero means the timestamp was never set by dispatch or markUserInteraction.
        if (lastTapTimeMs == 0L) return Long.MAX_VALUE;
        return System.currentTimeMillis() - lastTapTimeMs;
    }
}

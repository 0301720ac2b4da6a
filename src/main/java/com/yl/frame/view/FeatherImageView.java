/*
 * Draws the image with a feathered edge whose alpha fades from the center outward along a list of
 * control points, each pairing a position from 0 (center) to 1 (border) with an alpha. The points
 * come from XML attributes in init or from the public setters, and all of these end in
 * setControlPoints, which sorts them, adds missing 0 and 1 end points and drops the cached mask.
 * onDraw rebuilds the mask bitmap when it is missing or its size differs from the view. It then
 * draws the drawable into an offscreen layer and keeps each pixel only as far as the mask alpha
 * allows.
 */
package com.yl.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.appcompat.widget.AppCompatImageView;

import com.yl.frame.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeatherImageView extends AppCompatImageView {
    /**
     * A null field makes onDraw regenerate the mask at the view's size.
     */
    private Bitmap maskBitmap; // 缓存当前渐变蒙层

    // 核心属性：透明度控制点列表（每个点：百分比位置 + 目标透明度）
    private List<Pair<Float, Integer>> controlPoints = new ArrayList<>();
    /**
     * centerAlpha and edgeAlpha give the alphas of the 0 and 1 end points, including when
     * setControlPoints has to add those points.
     */
    private int centerAlpha = 255; // 中心透明度（默认不透明）
    private int edgeAlpha = 0;     // 外边缘透明度（默认透明）

    public FeatherImageView(Context context) {
        super(context);
        init(null);
    }

    public FeatherImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FeatherImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    // int类型的限制函数
    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    // float类型的限制函数
    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Attributes are read by styleable index; without attributes, or when the middle position lies
     * within 0.01 of either end, a plain two-point fade is used.
     */
    private void init(AttributeSet attrs) {
        // 初始化默认控制点：中心（0%）和边缘（100%）透明度
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FeatherImageView);
            // 中心的透明度（百分比位置0）
            centerAlpha = clamp(ta.getInt(0, 255), 0, 255);
            // 边缘的透明度（百分比位置1）
            edgeAlpha = clamp(ta.getInt(3, 0), 0, 255);

            // 可选：添加中间控制点，自定义渐变效果
            float ninePosition = ta.getFloat(2, 0.5f);
            int ninetyAlpha = clamp(ta.getInt(1, 128), 0, 255);



            ta.recycle();

            // 初始化默认渐变：中心 → 中间控制点 → 边缘
            if (ninePosition > 0.01f && ninePosition < 0.99f) {
                float[] percentages = {0.0f, ninePosition, 1.0f};
                int[] alphas = {centerAlpha, ninetyAlpha, edgeAlpha};
                setControlPoints(percentages, alphas);
            } else {
                // 默认渐变：中心 → 边缘
                float[] percentages = {0.0f, 1.0f};
                int[] alphas = {centerAlpha, edgeAlpha};
                setControlPoints(percentages, alphas);
            }
        } else {
            // 默认渐变：中心 → 边缘
            float[] percentages = {0.0f, 1.0f};
            int[] alphas = {centerAlpha, edgeAlpha};
            setControlPoints(percentages, alphas);
        }
    }

    // for code：设置自定义渐变的控制点
    public void setControlPoints(final float[] percentages, final int[] alphas) {
        // Rejects fewer than two points or mismatched lengths before touching the current list, so
        // a failed call keeps the old gradient.
        if (percentages == null || alphas == null || percentages.length < 2 || percentages.length != alphas.length) {
            throw new IllegalArgumentException("控制点至少2个，且距离与透明度数量必须一致");
        }

        controlPoints.clear();
        // 合并为 Pair 列表（百分比位置，透明度）
        for (int i = 0; i < percentages.length; i++) {
            // Out-of-range inputs are clamped, not rejected: a position of 1.5 becomes 1 and an
            // alpha of 300 becomes 255.
            float percent = clamp(percentages[i], 0f, 1f);
            int alpha = clamp(alphas[i], 0, 255);
            controlPoints.add(new Pair<>(percent, alpha));
        }
        // 按百分比升序排序
        Collections.sort(controlPoints, new Comparator<Pair<Float, Integer>>() {
            @Override
            public int compare(Pair<Float, Integer> o1, Pair<Float, Integer> o2) {
                return Float.compare(o1.first, o2.first);
            }
        });

        // 确保有0%和100%点（避免渐变断裂）
        if (controlPoints.get(0).first > 0) {
            // A missing center point gets centerAlpha, so positions {0.5, 1} with alphas {100, 0}
            // become (0, centerAlpha), (0.5, 100), (1, 0).
            controlPoints.add(0, new Pair<>(0f, centerAlpha));
        }
        if (controlPoints.get(controlPoints.size()-1).first < 1) {
            controlPoints.add(new Pair<>(1f, edgeAlpha));
        }

        // Dropping the mask makes the next onDraw rebuild it from the new points.
        recycleMask();
        invalidate();
    }

    // for code：设置单个中间点
    public void setSingleControlPoint(final float position, final int alpha) {
        float safePos = clamp(position, 0f, 1f);
        int safeAlpha = clamp(alpha, 0, 255);

        // Positions within 0.01 of either end fall back to the two-point fade, and the given alpha
        // is not used.
        if (safePos <= 0.01f || safePos >= 0.99f) {
            // 接近边缘，使用默认两点
            float[] percentages = {0.0f, 1.0f};
            int[] alphas = {centerAlpha, edgeAlpha};
            setControlPoints(percentages, alphas);
        } else {
            // 中心 → 自定义点 → 边缘
            float[] percentages = {0.0f, safePos, 1.0f};
            int[] alphas = {centerAlpha, safeAlpha, edgeAlpha};
            setControlPoints(percentages, alphas);
        }
    }

    // for code：动态设置中心透明度
    public void setCenterAlpha(final int alpha) {
        centerAlpha = clamp(alpha, 0, 255);
        rebuildFromCurrentPoints(); // 用当前控制点重建渐变
    }

    // for code：动态设置边缘透明度
    public void setEdgeAlpha(final int alpha) {
        edgeAlpha = clamp(alpha, 0, 255);
        rebuildFromCurrentPoints();
    }

    // 用当前控制点重建渐变
    private void rebuildFromCurrentPoints() {
        if (controlPoints.size() < 2) {
            setControlPoints(new float[]{0f,1f}, new int[]{centerAlpha, edgeAlpha});
            return;
        }

        // 提取百分比和透明度，更新边缘点
        float[] percentages = new float[controlPoints.size()];
        int[] alphas = new int[controlPoints.size()];
        for (int i = 0; i < controlPoints.size(); i++) {
            percentages[i] = controlPoints.get(i).first;
            // 更新中心点和边缘点为最新透明度
            if (i == 0) {
                alphas[i] = centerAlpha;
            } else if (i == controlPoints.size() - 1) {
                alphas[i] = edgeAlpha;
            } else {
                alphas[i] = controlPoints.get(i).second;
            }
        }

        setControlPoints(percentages, alphas);
    }

    // 核心：生成多控制点渐变蒙层（按宽、高分别归一化的矩形距离）
    private void generateMaskBitmap(int width, int height) {
        // Regeneration does width × height interpolations, which is why the mask is cached between
        // draws.
        if (width <= 0 || height <= 0) return;

        recycleMask();
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        float centerX = width / 2.0f;
        float centerY = height / 2.0f;

        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // 1. 计算当前像素的位置百分比：横、纵方向各自归一化后取较大者
                float dx = Math.abs(x - centerX) / centerX;
                float dy = Math.abs(y - centerY) / centerY;
                float currentPercent = Math.max(dx, dy); // 0~1
                currentPercent = Math.min(currentPercent, 1.0f); // 限制最大为1

                // 2. 找到当前位置所在的控制点区间
                float finalAlpha = interpolateAlpha(currentPercent);
                int alpha = clamp(Math.round(finalAlpha), 0, 255);

                // 3. 生成ARGB颜色（RGB固定白色，Alpha为当前值）
                int color = (alpha << 24) | 0x00FFFFFF;
                pixels[y * width + x] = color;
            }
        }

        maskBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    // 核心：多控制点透明度插值
    private float interpolateAlpha(float currentPercent) {
        // 遍历控制点，找到当前百分比所在的区间
        for (int i = 0; i < controlPoints.size()-1; i++) {
            float startPercent = controlPoints.get(i).first;
            float endPercent = controlPoints.get(i+1).first;

            if (currentPercent >= startPercent && currentPercent <= endPercent) {
                float startAlpha = controlPoints.get(i).second;
                float endAlpha = controlPoints.get(i+1).second;
                // 区间长度为0时直接取起点透明度
                if (endPercent == startPercent) {
                    return startAlpha;
                }
                // 区间内插值
                float ratio = (currentPercent - startPercent) / (endPercent - startPercent);
                return startAlpha + (endAlpha - startAlpha) * ratio;
            }
        }
        // 超出范围，返回最后一个点的透明度
        return controlPoints.get(controlPoints.size()-1).second;
    }

    private void recycleMask() {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so this replaces the ImageView's own drawing and stretches
        // the drawable to the full view bounds.
        Drawable drawable = getDrawable();
        if (drawable == null) return;

        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) return;

        if (maskBitmap == null || maskBitmap.getWidth() != width || maskBitmap.getHeight() != height) {
            generateMaskBitmap(width, height);
        }

        // 离屏渲染：裁剪多控制点渐变区域
        int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

        // Drawing into the saved layer keeps DST_IN on the image alone, not on what lies beneath
        // the view: each image pixel keeps its color and takes on the mask alpha.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, 0, 0, paint);

        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real size change drops the mask; onDraw also compares sizes, so this mainly frees
        // the old bitmap early.
        if (w != oldw || h != oldh) {
            recycleMask();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the mask memory when the view leaves the window; onDraw regenerates it if the view
        // is drawn again.
        recycleMask();
    }

    // for code：获取当前控制点列表（供编辑器回显）
    public List<Pair<Float, Integer>> getControlPoints() {
        // Returns a copy of the list so callers cannot reorder or edit the internal points.
        return new ArrayList<>(controlPoints); // 返回副本防止修改
    }
}

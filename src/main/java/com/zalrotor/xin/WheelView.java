/*
 * Draws a spinning prize wheel of text options, or a gift box with a question mark when blind-box
 * mode is on, and lets the user turn the wheel by dragging or flinging. Touch events go through a
 * GestureDetector. Drags add the angle swept around the view centre to rotateAngle, and flings
 * start a Scroller whose x position is read back as the angle in computeScroll. onDraw reads
 * rotateAngle, options and highlightedIndex on every frame. Setting a non-negative highlighted
 * index recolours all sectors, starts a pulsing scale animation on the chosen one, and blocks
 * further touches until it is reset to a negative value.
 */
package com.zalrotor.xin;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private Paint paint;
    private Paint textPaint;
    private Paint borderPaint;
    private Paint separatorPaint;
    private Paint centerPaint;
    private Paint highlightPaint;
    private Paint shadowPaint;
    private RectF rectF;
    private List<String> options = new ArrayList<>();
    /**
     * In drawArc's convention 0° points to 3 o'clock and angles grow clockwise, so -90 puts the
     * leading edge of sector 0 at 12 o'clock when rotateAngle is 0.
     */
    private final float startAngle = -90; // 调整起始角度
    /**
     * Degrees added to every sector's start angle. It is never wrapped, so drags and flings can
     * push it past ±360.
     */
    private float rotateAngle = 0;
    /**
     * -1 means no highlight. Any value of 0 or more changes sector colours, runs the pulse
     * animator and makes onTouchEvent, onScroll and onFling refuse input.
     */
    private int highlightedIndex = -1;
    /**
     * Snapshot of rotateAngle taken in onDown when a new touch begins.
     */
    private float lastRotateAngle = 0;
    private boolean isRotating = false;
    private GestureDetector gestureDetector;
    /**
     * Drives fling inertia, with its x coordinate used as the wheel angle in degrees rather than
     * as pixels.
     */
    private Scroller scroller;
    /**
     * When true, onDraw draws only the gift box and skips the wheel, so options and rotation have
     * no visible effect.
     */
    private boolean blindBoxMode = false;
    
    // 文本位置比例（与半径的比例）
    private float textPositionRatio = 0.65f;
    
    // 动画相关
    private ValueAnimator highlightAnimator;
    /**
     * Current pulse factor from highlightAnimator, between 1.0 and 1.1. onDraw turns it into a
     * negative inset that enlarges the highlighted sector.
     */
    private float highlightScale = 1.0f;
    
    // 预定义的彩虹色系
    private int[] sectorColors = {
        Color.parseColor("#6A5ACD"), // 紫色
        Color.parseColor("#20B2AA"), // 青色
        Color.parseColor("#FF6347"), // 红色
        Color.parseColor("#FFD700"), // 黄色
        Color.parseColor("#9370DB"), // 淡紫色
        Color.parseColor("#3CB371"), // 绿色
        Color.parseColor("#FF4500"), // 橙色
        Color.parseColor("#4169E1")  // 蓝色
    };

    // 预定义的highlight颜色集合
    private int[] highlightColors = {
        Color.parseColor("#8A7ADD"), // 淡紫色
        Color.parseColor("#40D2CA"), // 淡青色
        Color.parseColor("#FF8367"), // 淡红色
        Color.parseColor("#FFD700"), // 淡黄色
        Color.parseColor("#B390FB"), // 淡淡紫色
        Color.parseColor("#5CD391"), // 淡绿色
        Color.parseColor("#FF6520"), // 淡橙色
        Color.parseColor("#6189FF")  // 淡蓝色
    };

    // 预定义的未抽中状态颜色集合
    private int[] dimmedColors = {
        Color.parseColor("#4A3A8D"), // 深紫色
        Color.parseColor("#10928A"), // 深青色
        Color.parseColor("#BF4327"), // 深红色
        Color.parseColor("#BFA700"), // 深黄色
        Color.parseColor("#73509B"), // 深淡紫色
        Color.parseColor("#1C9351"), // 深绿色
        Color.parseColor("#BF2500"), // 深橙色
        Color.parseColor("#2149C1")  // 深蓝色
    };

    /**
     * Each constructor runs init() after the superclass constructor, so every paint, the animator,
     * the gesture detector and the scroller exist before the first draw or touch.
     */
    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 确保View背景透明和无阴影
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
        setElevation(0f);
        // A null outline provider stops the system from casting an outline shadow. Together with
        // zero elevation, this leaves only the hand-drawn shadow arcs.
        setOutlineProvider(null); // 移除默认阴影
        
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        
        // 文本画笔 - 干净的白色文字
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // 30 px is the default text size; drawBlindBox changes it and then sets it back to this
        // same value.
        textPaint.setTextSize(30);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setShadowLayer(2, 1, 1, Color.parseColor("#80000000"));
        
        // 外边框画笔
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#FFFFFFFF"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        
        // 分隔线画笔
        separatorPaint = new Paint();
        separatorPaint.setAntiAlias(true);
        separatorPaint.setColor(Color.parseColor("#FFFFFF"));
        separatorPaint.setAlpha(200);
        separatorPaint.setStyle(Paint.Style.STROKE);
        separatorPaint.setStrokeWidth(2);
        
        // 中心点画笔
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(Color.parseColor("#DC143C"));
        centerPaint.setStyle(Paint.Style.FILL);
        
        // 高亮边框画笔
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(Color.parseColor("#FFFFFF"));
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(4);
        
        // 阴影画笔
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.parseColor("#40000000"));
        shadowPaint.setStyle(Paint.Style.FILL);
        
        rectF = new RectF();
        
        // 初始化高亮动画
        initHighlightAnimator();
        
        // 初始化手势检测器
        gestureDetector = new GestureDetector(getContext(), new WheelGestureListener());
        
        // 初始化Scroller
        scroller = new Scroller(getContext());
    }
    
    /**
     * The values go 1.0 → 1.1 → 1.0 over 600 ms and repeat until cancelled. Each frame stores the
     * value and invalidates, so the highlighted sector redraws about once per frame while the
     * animator runs.
     */
    private void initHighlightAnimator() {
        highlightAnimator = ValueAnimator.ofFloat(1.0f, 1.1f, 1.0f);
        highlightAnimator.setDuration(600);
        highlightAnimator.setRepeatCount(ValueAnimator.INFINITE);
        highlightAnimator.setInterpolator(new DecelerateInterpolator());
        highlightAnimator.addUpdateListener(animation -> {
            highlightScale = (float) animation.getAnimatedValue();
            invalidate();
        });
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int width = getWidth();
        int height = getHeight();
        
        // Before layout the size can be zero, and the radius and arcs below would then be
        // degenerate.
        if (width <= 0 || height <= 0) return; // 防止尺寸为0时绘制
        
        // 盲盒模式渲染
        if (blindBoxMode) {
            drawBlindBox(canvas, width, height);
            return;
        }
        
        // 计算转轮半径，留出边距避免被裁剪
        int radius = Math.min(width, height) / 2 - 40;
        
        // 设置转盘区域
        if (rectF != null) {
            rectF.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius);
        }
        
        // The wheel rectangle is still updated for an empty list, but nothing is drawn, not even
        // the border or the centre.
        if (options == null || options.size() <= 0) return;
        
        float centerX = width / 2f;
        float centerY = height / 2f;

        // 绘制外阴影
        RectF shadowRect = new RectF(centerX - radius - 2, centerY - radius - 2, centerX + radius - 2, centerY + radius - 2); // 左上偏移
        // Each option gets an equal slice. With 5 options each sweep is 72°, so sector i starts at
        // -90 + rotateAngle + 72·i.
        float sweepAngle = 360f / options.size();
        
        for (int i = 0; i < options.size(); i++) {
            // Errors are caught per sector, so a failure while drawing one slice is printed and
            // the loop goes on to the next one.
            try {
                // 计算当前扇形的起始角度和旋转角度
                float angle = startAngle + rotateAngle + sweepAngle * i;
                
                // 绘制外阴影
                if (shadowPaint != null) {
                    shadowPaint.setColor(Color.parseColor("#40000000"));
                    canvas.drawArc(shadowRect, angle, sweepAngle, true, shadowPaint);
                }
                
                // 选择当前扇形颜色
                boolean isHighlighted = (i == highlightedIndex);
                int baseColor;
                
                // Colour rule: with no highlight, every sector uses sectorColors. With a
                // highlight, the chosen sector uses highlightColors and all others use
                // dimmedColors. The index wraps modulo 8, so sector 9 takes entry 1.
                if (isHighlighted) {
                    // 高亮状态：使用highlightColors中对应的颜色
                    baseColor = highlightColors[i % highlightColors.length];
                } else if (highlightedIndex >= 0) {
                    // 如果有其他项被高亮，则当前未被高亮，使用dimmedColors中对应的颜色
                    baseColor = dimmedColors[i % dimmedColors.length];
                } else {
                    // 正常状态：使用sectorColors中对应的颜色
                    baseColor = sectorColors[i % sectorColors.length];
                }
                
                // 创建渐变效果 - 从中心向边缘渐变
                int lightColor = lightenColor(baseColor, 1.2f);
                int darkColor = darkenColor(baseColor, 0.8f);
                
                int[] gradientColors = {lightColor, baseColor, darkColor};
                // The light tint sits at the centre, the base colour at 60 % of the radius, and
                // the dark tint at the rim. CLAMP keeps the rim colour beyond the radius.
                float[] gradientPositions = {0f, 0.6f, 1f};
                
                if (paint != null) {
                    try {
                        // 使用放射性渐变（从中心向四周）
                        RadialGradient radialGradient = new RadialGradient(
                            centerX, centerY, radius,
                            gradientColors, gradientPositions, Shader.TileMode.CLAMP
                        );
                        paint.setShader(radialGradient);
                    } catch (Exception e) {
                        // If the gradient cannot be built, the sector falls back to a flat fill in
                        // the base colour.
                        paint.setShader(null);
                        paint.setColor(baseColor);
                    }
                }
                
                // 绘制扇形
                if (paint != null) {
                    // 高亮状态下添加缩放效果
                    if (isHighlighted) {
                        RectF scaledRect = new RectF(rectF);
                        // The inset is negative whenever highlightScale is above 1, so the
                        // rectangle grows. At radius 260 and scale 1.1 the inset is 260 × (−0.1) /
                        // 2 = −13, which widens the sector by 13 px on every side.
                        float inset = radius * (1.0f - highlightScale) / 2;
                        scaledRect.inset(inset, inset);
                        
                        canvas.drawArc(scaledRect, angle, sweepAngle, true, paint);
                    } else {
                        canvas.drawArc(rectF, angle, sweepAngle, true, paint);
                    }
                    // The shader is cleared so the next sector's flat-colour fallback, and any
                    // later use of paint, does not inherit this sector's gradient.
                    paint.setShader(null);
                }
                
                // 绘制文本
                if (textPaint != null) {
                    // The sector's bisector. Text is centred on it at 70 % of the radius.
                    float lineAngle = angle + sweepAngle / 2;
                    double radian = Math.toRadians(lineAngle);
                    // 文本所在半径
                    float textRadius = radius * 0.7f;
                    float textX = (float) (centerX + textRadius * Math.cos(radian));
                    float textY = (float) (centerY + textRadius * Math.sin(radian));
                    
                    // 调整文本垂直偏移
                    float verticalOffset = 8; // 固定像素偏移
                    // An 8 px shift applied in screen space before rotating. It roughly centres
                    // the glyphs on the bisector instead of sitting them on the baseline.
                    float adjustedTextY = textY + verticalOffset;
                    
                    // 调整未抽中状态下的文本透明度
                    if (!isHighlighted && highlightedIndex >= 0) {
                        textPaint.setAlpha(180); // 降低透明度表示未抽中
                    } else {
                        textPaint.setAlpha(255); // 完全不透明
                    }
                    
                    // 保存原始变换矩阵
                    canvas.save();
                    // 绕文本位置旋转到扇形中线方向
                    canvas.rotate(lineAngle, textX, adjustedTextY);
                    // 绘制文本（过长时加省略号）
                    canvas.drawText(ellipsizeText(options.get(i), textPaint, textRadius*1.2f), textX, adjustedTextY, textPaint);
                    // 恢复变换矩阵
                    canvas.restore();
                    
                    // 恢复透明度
                    textPaint.setAlpha(255);
                    
                    // 绘制高亮效果
                    if (isHighlighted && highlightPaint != null) {
                        // 高亮状态下的边框动画效果
                        RectF highlightRect = new RectF(rectF);
                        // The same inset as the filled sector, so the white outline pulses in step
                        // with the fill.
                        float inset = radius * (1.0f - highlightScale) / 2;
                        highlightRect.inset(inset, inset);
                        
                        canvas.drawArc(highlightRect, angle, sweepAngle, true, highlightPaint);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // 绘制外边框
        if (borderPaint != null) {
            // 绘制外圈白色边框
            borderPaint.setStrokeWidth(5);
            // The rings are drawn after all sectors so they lie on top of the sector edges.
            canvas.drawCircle(centerX, centerY, radius, borderPaint);
            
            // 绘制内圈边框
            borderPaint.setStrokeWidth(3);
            canvas.drawCircle(centerX, centerY, radius * 0.5f, borderPaint);
        }
        
        // 绘制中心圆 - 带立体效果
        if (centerPaint != null) {
            centerPaint.setColor(Color.parseColor("#DC143C"));
            // The solid hub is 10 % of the radius, which is 26 px at radius 260.
            canvas.drawCircle(centerX, centerY, radius * 0.1f, centerPaint);
            
            // 添加中心点高光效果
            try {
                float highlightRadius = radius * 0.08f;
                // The gradient centre is moved up and left by 3 % of the radius (7.8 px at radius
                // 260) to give a lit, raised look. The circle itself is still drawn at the true
                // centre with 8 % of the radius.
                float highlightX = centerX - radius * 0.03f;
                float highlightY = centerY - radius * 0.03f;
                
                int[] centerGradientColors = {
                    Color.parseColor("#FF3366"),
                    Color.parseColor("#DC143C")
                };
                float[] centerGradientPositions = {0.3f, 1f};
                
                RadialGradient centerGradient = new RadialGradient(
                    highlightX, highlightY, highlightRadius,
                    centerGradientColors, centerGradientPositions, Shader.TileMode.CLAMP
                );
                
                centerPaint.setShader(centerGradient);
                canvas.drawCircle(centerX, centerY, highlightRadius, centerPaint);
                centerPaint.setShader(null);
            } catch (Exception e) {
                // If the gradient fails, a plain hub of the smaller 8 % radius is drawn instead.
                centerPaint.setShader(null);
                centerPaint.setColor(Color.parseColor("#DC143C"));
                canvas.drawCircle(centerX, centerY, radius * 0.08f, centerPaint);
            }
        }
    }

    private void drawBlindBox(Canvas canvas, int width, int height) {
        // 绘制盲盒外形
        paint.setColor(Color.parseColor("#9B5DE5"));
        // All box parts are placed as fractions of the view size, so the box scales with the view.
        // The ribbon slightly overlaps the top of the box.
        RectF boxRect = new RectF(width * 0.2f, height * 0.3f, width * 0.8f, height * 0.8f);
        canvas.drawRoundRect(boxRect, 30, 30, paint);
        
        // 绘制缎带
        paint.setColor(Color.parseColor("#FEE440"));
        RectF ribbonRect = new RectF(width * 0.15f, height * 0.2f, width * 0.85f, height * 0.35f);
        canvas.drawRoundRect(ribbonRect, 20, 20, paint);
        
        // 绘制问号底圆
        paint.setColor(Color.WHITE);
        float centerX = width / 2f;
        float centerY = height / 2f;
        float questionSize = Math.min(width, height) * 0.1f;
        canvas.drawCircle(centerX, centerY, questionSize, paint);
        
        // 绘制问号文本
        textPaint.setColor(Color.parseColor("#9B5DE5"));
        textPaint.setTextSize(questionSize);
        canvas.drawText("?", centerX, centerY + questionSize/3, textPaint);
        // textPaint is shared with the wheel, so its colour and size are set back to the init
        // values. Otherwise wheel labels would be drawn purple and at question-mark size after a
        // blind-box frame.
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(30);
    }

    public void setOptions(List<String> options) {
        // 防止空指针
        this.options = options == null ? new ArrayList<>() : options;
        invalidate();
    }

    public List<String> getOptions() {
        return options;
    }

    // 设置旋转角度而不是累加角度
    public void setRotateAngle(float angle) {
        // The angle is absolute, not added to the current one. Gesture code calls this with an
        // already accumulated value only to get the invalidate.
        this.rotateAngle = angle;
        invalidate();
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    // 获取总旋转角度（包括基础起始角度）
    public float getTotalRotateAngle() {
        // This gives the drawArc start angle of sector 0. For example, rotateAngle 30 gives -60.
        return rotateAngle + startAngle;
    }

    // 设置高亮索引
    public void setHighlightedIndex(int index) {
        this.highlightedIndex = index;
        
        // 控制高亮动画
        if (index >= 0 && highlightAnimator != null && !highlightAnimator.isRunning()) {
            highlightAnimator.start();
        } else if (index < 0 && highlightAnimator != null && highlightAnimator.isRunning()) {
            highlightAnimator.cancel();
            // After cancel, the scale is reset to 1 so a later highlight does not start from a
            // leftover enlarged size.
            highlightScale = 1.0f;
        }
        
        invalidate();
    }

    public int getHighlightedIndex() {
        return highlightedIndex;
    }
    
    public void setBlindBoxMode(boolean enabled) {
        this.blindBoxMode = enabled;
        invalidate();
    }
    
    public boolean isBlindBoxMode() {
        return blindBoxMode;
    }
    
    // 颜色调暗方法
    private int darkenColor(int color, float factor) {
        // Every channel is scaled by the factor and capped at 255, while alpha is kept.
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        int a = Color.alpha(color);
        return Color.argb(a, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
    }
    
    // 颜色调亮方法
    private int lightenColor(int color, float factor) {
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        int a = Color.alpha(color);
        return Color.argb(a, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 清理动画资源
        if (highlightAnimator != null && highlightAnimator.isRunning()) {
            // An infinitely repeating animator would keep calling invalidate on a detached view,
            // so it is cancelled here.
            highlightAnimator.cancel();
        }
    }
    
    // 处理惯性旋转
    private void flingRotation(int velocity) {
        // The current angle, truncated to an int, is the scroller's start x, with velocity given
        // in degrees per second along x. The bounds are unlimited and y stays fixed at 0.
        scroller.fling((int)rotateAngle, 0, velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        postInvalidate();
    }
    
    private void processFling() {
        // Called from computeScroll during each draw. While the scroller is still moving, the new
        // x becomes the angle and another frame is requested, which keeps the loop going until the
        // fling ends or onDown force-finishes it.
        if (scroller.computeScrollOffset()) {
            float newAngle = scroller.getCurrX();
            // 更新总角度
            rotateAngle = newAngle;
            setRotateAngle(rotateAngle);
            postInvalidate();
        }
    }
    
    @Override
    public void computeScroll() {
        super.computeScroll();
        processFling();
    }
    
    // 处理文本过长时的截断（加省略号）
    private String ellipsizeText(String text, Paint paint, float maxWidth) {
        // Null and empty labels are drawn as an empty string.
        if (text == null || text.isEmpty()) {
            return "";
        }
        // 超过8个字符时直接截断并加省略号
        if (text.length() > 8) {
            // The character limit is checked before the width. A 10-character label such as
            // "ABCDEFGHIJ" always becomes "ABCDEFGH..." even if it would fit.
            return text.substring(0, 8) + "...";
        }
        // 1. 是否超出宽度
        float textWidth = paint.measureText(text);
        if (textWidth <= maxWidth) {
            return text;
        }
        // 2. 处理连"..."都放不下的情况
        float ellipsis = paint.measureText("...");
        if (maxWidth <= ellipsis) {
            return "...";
        }
        // 3. 逐字减少并加省略号
        int length = text.length();
        // Characters are removed from the end one at a time until the prefix plus "..." fits. For
        // a label of n characters this measures at most n prefixes.
        for (int i = length; i > 0; i--) {
            String subText = text.substring(0, i);
            float subTextWidth = paint.measureText(subText);
            if (subTextWidth + ellipsis <= maxWidth) {
                return subText + "...";
            }
        }
        return "...";
    }
    
    private class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Touching the wheel stops any running fling right away. Returning true claims the
            // gesture, so the detector goes on to deliver scroll and fling events.
            scroller.forceFinished(true);
            lastRotateAngle = rotateAngle;
            return true;
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // 列表为空或高亮时不允许旋转
            if (options.isEmpty() || highlightedIndex >= 0) return false;
            
            float centerX = getWidth()/2f;
            float centerY = getHeight()/2f;
            
            // 计算手指移动形成的角度变化
            float x1 = e2.getX() + distanceX - centerX;
            float y1 = e2.getY() + distanceY - centerY;
            float x2 = e2.getX() - centerX;
            float y2 = e2.getY() - centerY;
            
            // 计算两个向量之间的角度
            double angle1 = Math.atan2(y1, x1);
            double angle2 = Math.atan2(y2, x2);
            // Both angles are measured around the view centre, from the previous touch point to the current one.
            // atan2 gives -180..180 degrees, so the raw difference can reach ±360. The wrap below
            // keeps the shorter turn: going from 170° to -170° gives -340, which is corrected to
            // +20.
            float deltaAngle = (float)Math.toDegrees(angle2 - angle1);
            
            // 规范化角度差值
            if (deltaAngle > 180) {
                deltaAngle -= 360;
            } else if (deltaAngle < -180) {
                deltaAngle += 360;
            }
            
            // 更新旋转角度
            rotateAngle += deltaAngle;
            // rotateAngle has already been updated, so this call only triggers the redraw.
            setRotateAngle(rotateAngle);
            
            isRotating = true;
            return true;
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 列表为空或高亮时不允许旋转
            if (options.isEmpty() || highlightedIndex >= 0) return false;
            
            // 计算手指的实际滑动方向
            float centerX = getWidth()/2f;
            float centerY = getHeight()/2f;
            
            // 计算起点和终点相对于中心的角度
            float x1 = e1.getX() - centerX;
            float y1 = e1.getY() - centerY;
            float x2 = e2.getX() - centerX;
            float y2 = e2.getY() - centerY;
            
            // 计算两个向量之间的角度
            double angle1 = Math.atan2(y1, x1);
            double angle2 = Math.atan2(y2, x2);
            
            // 计算角度差，并转换为度数
            float deltaAngle = (float)Math.toDegrees(angle2 - angle1);
            
            // 规范化角度差值
            if (deltaAngle > 180) {
                // The same shorter-turn wrap as in onScroll, so a release just across the ±180°
                // line spins the short way.
                deltaAngle -= 360;
            } else if (deltaAngle < -180) {
                deltaAngle += 360;
            }
            
            // 计算滑动速度（考虑X和Y轴）
            float linearVelocity = (Math.abs(velocityX) + Math.abs(velocityY)) / 2;
            
            // 如果速度足够快，触发惯性旋转
            if (linearVelocity > 1000) {
                // 用角度差计算惯性旋转的初始速度
                int rotationVelocity = (int)(deltaAngle * linearVelocity / 1000);
                flingRotation(rotationVelocity);
            }
            
            return true;
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a sector is highlighted, returning false at ACTION_DOWN means the view receives no
        // later events of that gesture. This keeps the wheel locked.
        if (highlightedIndex >= 0) return false; // 高亮时不处理触摸事件
        
        // 让手势检测器处理事件
        boolean handled = gestureDetector.onTouchEvent(event);
        
        // 处理ACTION_UP事件
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The rotating flag is cleared when the finger lifts. The flag is set by onScroll.
            if (isRotating) {
                isRotating = false;
            }
        }
        
        // If the detector does not consume the event, it falls back to the default View handling,
        // such as click handling.
        return handled || super.onTouchEvent(event);
    }
}

/*
 * A fish sprite that swims and is drawn with a swinging tail. Left alone, it swims sideways, turns
 * at the edges and bobs on a sine wave around baseY. setTarget makes it steer toward a point at a
 * higher speed until it is within 10 px. clearTarget lets the higher speed fall back gradually
 * during free swimming. Speed also drives how fast and how far the tail swings. draw builds tail,
 * body, fins and eye relative to x, y, size and dir.
 */
package com.elbelix.livewallpaper.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Random;

public class Fish {
    public float x;
    public float y;
    /**
     * The centre line of the bob. While steering it is recomputed so the bob can resume without a
     * jump.
     */
    private float baseY; // 基础Y坐标
    public float speed;
    /**
     * The speed that free swimming decays back to. Speed never drops below it.
     */
    private float baseSpeed; // 基础速度，用于恢复
    public int dir = 1; // 1 for right, -1 for left
    private float size;
    private Random random = new Random();
    private int colorVariant; // 鱼的颜色变体
    private float tailAngle = 0; // 尾巴摆动角度
    private float floatAmplitude; // 上下浮动幅度
    private float floatSpeed; // 上下浮动速度
    /**
     * The phase of the bob, in radians. It only advances during free swimming.
     */
    private float floatOffset = 0; // 上下浮动偏移
    
    // 手指引导相关
    private Float targetX = null; // 目标X坐标（手指位置）
    private Float targetY = null; // 目标Y坐标（手指位置）
    /**
     * Steering runs only while this is true and both target coordinates are set.
     */
    private boolean hasTarget = false; // 是否有手指引导目标

    public Fish(int width, int height) {
        // width and height must be positive, or nextInt throws.
        x = random.nextInt(width);
        baseY = random.nextInt(height);
        y = baseY;
        // baseSpeed is 1 to 4 px per update, and size is 20 to 40.
        baseSpeed = 1 + random.nextFloat() * 3;
        speed = baseSpeed;
        size = 20 + random.nextFloat() * 20;
        dir = random.nextBoolean() ? 1 : -1;
        colorVariant = random.nextInt(4); // 4种颜色变体
        floatAmplitude = 15 + random.nextFloat() * 25; // 浮动幅度
        floatSpeed = 0.02f + random.nextFloat() * 0.03f; // 浮动速度
        floatOffset = random.nextFloat() * (float)Math.PI * 2; // 随机初始相位
    }
    
    // 设置手指目标位置，鱼会游向手指
    public void setTarget(float targetX, float targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        // The boost that follows is min(2.5 × base, 6). For example, base 2 gives 5, and base 3.5
        // gives 6 instead of 8.75.
        this.hasTarget = true;
        // 手指接触时加速
        this.speed = Math.min(baseSpeed * 2.5f, 6.0f); // 提升速度到2.5倍，最大6
    }
    
    // 清除手指目标，恢复自由游动
    public void clearTarget() {
        // speed stays boosted here. Free-swim updates lower it by 0.05 each, so going from 5 back
        // to 2 takes 60 updates.
        this.hasTarget = false;
        this.targetX = null;
        this.targetY = null;
        // 速度不立即恢复，在 update 中逐步降回基础速度
    }
    
    // 获取鱼的大小（用于喂食）
    public float getSize() {
        return size;
    }
    
    // 喂食后增长
    public void grow(float amount) {
        // Size is capped at 80.
        size += amount;
        // 限制最大尺寸
        if (size > 80) {
            size = 80;
        }
    }

    public void update(int width) {
        // 如果有手指引导，游向手指
        if (hasTarget && targetX != null && targetY != null) {
            // Steering moves a full speed step along the unit vector toward the target in x, but
            // only 0.3 of it in y.
            float dx = targetX - x;
            float dy = targetY - y;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            
            // Within 10 px the target is dropped. That update then neither moves the fish nor
            // advances the bob.
            if (distance > 10) { // 距离足够远才移动
                // 归一化方向向量
                float moveX = dx / distance;
                float moveY = dy / distance;
                
                // 游向手指
                x += moveX * speed;
                y += moveY * speed * 0.3f; // Y方向移动幅度小一些，保持自然
                // Back-solves baseY from the current y and the frozen phase. That way, y = baseY +
                // sin(floatOffset) × amplitude gives the same y when free swimming resumes.
                baseY = y - (float) Math.sin(floatOffset) * floatAmplitude;
                
                // 更新方向
                dir = dx > 0 ? 1 : -1;
            } else {
                // 已经靠近目标，清除目标，恢复自由游动
                clearTarget();
            }
        } else {
            // 自由游动
            x += speed * dir;
            // Once x is outside 0 to width, the fish turns around. The next step moves it back
            // toward the inside.
            if (x < 0 || x > width) {
                dir *= -1;
            }
            // 恢复基础速度
            if (speed > baseSpeed) {
                // Decays 0.05 per update, and the clamp stops the decay exactly at baseSpeed.
                speed = speed - 0.05f;
                if (speed < baseSpeed) {
                    speed = baseSpeed;
                }
            }
            
            // 上下浮动效果
            floatOffset += floatSpeed;
            // y is recomputed from baseY every update; steering keeps baseY in step with y, so
            // vertical distance gained while steering is kept when free swimming resumes.
            y = baseY + (float) Math.sin(floatOffset) * floatAmplitude;
        }
        
        // 尾巴摆动动画（游得越快摆动越快）
        // 尾巴摆动速度跟随游动速度，但保持基础摆动
        float speedRatio = speed / baseSpeed; // 相对于基础速度的比例
        // At base speed, the ratio 1 gives 0.1 + 0.15 = 0.25 rad per update. At 2.5× it gives
        // 0.475 rad per update.
        float baseTailSpeed = 0.1f; // 基础摆动速度
        float tailSpeed = baseTailSpeed + (speedRatio * 0.15f); // 基础摆动 + 跟随速度
        tailAngle += tailSpeed;
    }

    public void draw(Canvas canvas, Paint paint) {
        paint.setAlpha(220);
        
        // 头部中心相对身体的水平偏移
        float headOffsetX = dir * size * 0.4f;
        
        // 1. 绘制鱼尾（有摆动效果）
        // 保持最小摆动范围，确保尾巴一直在摆动
        float baseTailAmplitude = 0.35f; // 基础摆动幅度
        // Amplitude is 0.35 + 0.35 × ratio. That is 0.7 rad at base speed and about 1.23 rad at
        // 2.5× speed.
        float speedRatio = speed / baseSpeed; // 相对于基础速度的比例
        // 摆动幅度跟随速度变化，但保持基础幅度
        float tailAmplitude = baseTailAmplitude + (speedRatio * 0.35f);
        float tailSwing = (float) Math.sin(tailAngle) * tailAmplitude;
        
        // 设置鱼的颜色
        int tailColor = getFishColor();
        paint.setColor(tailColor);
        
        // 鱼尾位置（在身体后面，根据方向调整）
        float tailStartX = x - dir * size * 0.7f; // 鱼尾起点（身体后部）
        float tailLength = size * 1.2f; // 鱼尾长度
        float tailWidth = size * 0.65f; // 鱼尾展开宽度
        float tailCenterY = y; // 鱼尾中心Y坐标
        
        // 计算鱼尾摆动后的尖端位置
        float tailTipX = tailStartX - dir * tailLength * (float) Math.cos(tailSwing);
        float tailTipY = tailCenterY + tailLength * (float) Math.sin(tailSwing);
        
        // 上鱼尾（在摆动时上瓣）
        int tailDirection = dir;
        Path upperTail = new Path();
        // Both lobes share the start point and the swinging tip. Their control points sit
        // tailWidth above or below, so together they form a forked tail.
        upperTail.moveTo(tailStartX, tailCenterY);
        upperTail.quadTo(
            tailStartX - tailDirection * tailLength * 0.5f,
            tailCenterY - tailWidth,
            tailTipX,
            tailTipY
        );
        upperTail.lineTo(tailStartX, tailCenterY);
        upperTail.close();
        
        // 绘制上鱼尾（比身体稍浅）
        paint.setAlpha(180);
        // setAlpha must follow setColor, because setColor replaces alpha too. The lower lobe
        // reuses this 180 alpha.
        canvas.drawPath(upperTail, paint);
        
        // 下鱼尾（在摆动时下瓣）
        Path lowerTail = new Path();
        lowerTail.moveTo(tailStartX, tailCenterY);
        lowerTail.quadTo(
            tailStartX - tailDirection * tailLength * 0.5f,
            tailCenterY + tailWidth,
            tailTipX,
            tailTipY
        );
        lowerTail.lineTo(tailStartX, tailCenterY);
        lowerTail.close();
        
        // 绘制下鱼尾
        canvas.drawPath(lowerTail, paint);
        
        // 2. 绘制身体（椭圆形，更自然的鱼身）
        paint.setAlpha(220);
        RectF bodyRect = new RectF(
            x - size * 0.8f,
            y - size * 0.5f,
            x + size * 0.6f,
            y + size * 0.5f
        );
        canvas.drawOval(bodyRect, paint);
        
        // 绘制头部
        float headX = x + headOffsetX;
        // The head is offset 0.4 × size toward the swimming direction. That makes the fish face
        // dir.
        canvas.drawCircle(headX, y, size * 0.55f, paint);
        
        // 3. 绘制背鳍（在背部）
        float finStartX = x - size * 0.15f;
        float finTopY = y - size * 0.95f;
        float finBottomY = y - size * 0.45f;
        float finWidth = size * 0.25f;
        
        Path dorsalFin = new Path();
        dorsalFin.moveTo(finStartX - finWidth, finBottomY);
        dorsalFin.quadTo(finStartX - finWidth * 0.4f, finTopY + size * 0.15f, finStartX, finTopY);
        dorsalFin.quadTo(finStartX + finWidth * 0.6f, finTopY + size * 0.1f, finStartX + finWidth * 0.8f, finBottomY);
        dorsalFin.close();
        
        // Darkening is followed by setAlpha because the colour from darkenColor is opaque.
        paint.setColor(darkenColor(tailColor, 0.8f));
        paint.setAlpha(200);
        canvas.drawPath(dorsalFin, paint);
        
        // 4. 绘制侧鳍（在身体下侧）
        float sideFinX = x + size * 0.15f;
        float sideFinTopY = y + size * 0.42f;
        float sideFinBottomY = y + size * 0.72f;
        
        Path sideFin = new Path();
        sideFin.moveTo(sideFinX - size * 0.12f, sideFinTopY);
        sideFin.quadTo(sideFinX, sideFinBottomY + size * 0.08f, sideFinX + size * 0.1f, sideFinBottomY);
        sideFin.quadTo(sideFinX + size * 0.05f, sideFinBottomY - size * 0.08f, sideFinX + size * 0.08f, sideFinTopY);
        sideFin.close();
        
        paint.setColor(darkenColor(tailColor, 0.7f));
        paint.setAlpha(180);
        canvas.drawPath(sideFin, paint);
        
        // 5. 绘制鱼眼睛（根据方向调整）
        paint.setColor(Color.WHITE);
        // The eye, pupil and gloss offsets all scale with dir, so they mirror when the fish turns.
        float eyeX = headX + dir * size * 0.25f; // 根据方向调整眼睛位置
        float eyeY = y - size * 0.12f;
        float eyeSize = size * 0.18f;
        canvas.drawCircle(eyeX, eyeY, eyeSize, paint);
        
        // 鱼眼睛的瞳孔（黑色）
        paint.setColor(Color.BLACK);
        float pupilOffsetX = dir * size * 0.05f;
        canvas.drawCircle(eyeX + pupilOffsetX, eyeY, eyeSize * 0.6f, paint);
        
        // 眼睛高光（白色小点）
        paint.setColor(Color.WHITE);
        float glossOffsetX = dir * size * 0.08f;
        canvas.drawCircle(eyeX + glossOffsetX, eyeY - size * 0.05f, eyeSize * 0.25f, paint);
        
        paint.setStyle(Paint.Style.FILL);
    }
    
    // 获取鱼的颜色（根据变体）
    private int getFishColor() {
        // The constructor only sets variants 0 to 3.
        switch (colorVariant) {
            case 0:
                return Color.rgb(255, 215, 0); // 金色
            case 1:
                return Color.rgb(255, 140, 0); // 橙色
            case 2:
                return Color.rgb(255, 105, 180); // 粉色
            case 3:
                return Color.rgb(100, 200, 255); // 蓝色
            default:
                return Color.YELLOW;
        }
    }
    
    // 颜色变暗
    private int darkenColor(int color, float factor) {
        // Shifts out the red, green and blue bytes, scales each one, and rebuilds an opaque
        // colour. For example, orange (255,140,0) × 0.8 becomes (204,112,0).
        int r = (int) (((color >> 16) & 0xFF) * factor);
        int g = (int) (((color >> 8) & 0xFF) * factor);
        int b = (int) ((color & 0xFF) * factor);
        return Color.rgb(r, g, b);
    }
}

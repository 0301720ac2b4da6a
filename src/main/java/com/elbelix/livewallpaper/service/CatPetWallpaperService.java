/*
 * Animates a live wallpaper in which cartoon cats wander, sit, sleep, walk to touched points and
 * sometimes chase each other, over a drawn room or a user-chosen image, with fading hearts rising
 * from each tap. CatPetEngine runs a Handler loop on the main looper. Each frame draws the
 * background, then updates the cats (timer-driven states, a random chase pick, overlap pushing)
 * and draws them, then advances and draws the hearts. Taps change the same per-engine lists: a
 * single tap adds hearts and gives nearby cats a target, and a double tap forces a state on the
 * first cat.
 */
package com.elbelix.livewallpaper.service;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.elbelix.livewallpaper.utils.SettingsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Only hands out engines. Each engine keeps its own cats, hearts, settings listener and frame
 * loop, so separate engine instances share no animation state.
 */
public class CatPetWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // A fresh engine is built on every call, and its cats only exist once onSurfaceChanged has
        // run initCats.
        return new CatPetEngine();
    }

    /**
     * One cat's motion state machine plus its drawing. It is advanced one step per frame by
     * update, and its speed is in pixels per frame rather than per second, so the visible pace
     * depends on the frame loop's rate.
     */
    private static class CatPet {
        /**
         * Anchor point that every shape in the draw methods is offset from. Most of the figure
         * lies above y, and only the legs reach about 15 to 18 scaled pixels below it.
         */
        public float x, y;
        /**
         * Used only in free walking and, multiplied by 2.5, when chasing; moving to a target
         * always steps a fixed 2 pixels. Example: speedLevel 1 gives a factor of 0.6 + 0.4 = 1.0,
         * so the speed is 1.0 to 1.5; speedLevel 3 gives 1.8 to 2.7.
         */
        private float speed;
        private int dir = 1; // 1: 右, -1: 左
        /**
         * States 3 and 4 are entered only through setTarget and setChaseTarget. changeState only
         * ever yields 0 to 2, and draw renders state 3 with the walking figure.
         */
        private int state = 0; // 0: 走动, 1: 坐下, 2: 睡觉, 3: 移动到目标, 4: 追逐另一只猫
        /**
         * Counts frames until the next random state change. It only ticks while the cat has
         * neither a target point nor a chase target.
         */
        private int timer;
        private Random random = new Random();
        private float targetX, targetY;
        /**
         * When set, this and chaseTarget take precedence over state and timer in update, and they
         * make changeState return without doing anything.
         */
        private boolean hasTarget = false;
        private CatPet chaseTarget = null; // 追逐的目标猫
        /**
         * sizeLevel affects drawing scale only. speedLevel is read once, in the constructor, so
         * later settings changes reach a cat only when it is recreated.
         */
        private int sizeLevel;
        private int speedLevel;

        public CatPet(int width, int height, int size, int speed) {
            this.sizeLevel = size;
            this.speedLevel = speed;
            // The starting x is in [0, width). Random.nextInt throws for a width of 0 or less, so
            // this must not run before the surface has a real size.
            x = random.nextInt(width);
            y = height;
            // 速度由面板设置和随机因素决定
            this.speed = (1.0f + (float)Math.random() * 0.5f) * (0.6f + speedLevel * 0.4f);
            // Runs with hasTarget false and chaseTarget null, so the guard in changeState passes
            // and an initial state and timer are always chosen.
            changeState();
        }

        /**
         * Overrides whatever the cat was doing, including a chase, because both the chase target
         * and the pending timer stop mattering while hasTarget is true.
         */
        public void setTarget(float x, float y) {
            this.targetX = x;
            this.targetY = y;
            this.hasTarget = true;
            this.state = 3; // 移动到目标状态
            this.chaseTarget = null;
        }

        // 设置追逐目标猫
        public void setChaseTarget(CatPet target) {
            // Clearing hasTarget matters: update checks hasTarget before chaseTarget, so a
            // leftover target point would stop the chase from ever running.
            this.chaseTarget = target;
            this.state = 4; // 追逐状态
            this.hasTarget = false;
        }

        public void clearChaseTarget() {
            // The chase target must be nulled before changeState, because changeState returns
            // early while a chase target is still set.
            this.chaseTarget = null;
            changeState();
        }

        /**
         * Setting state alone would not be enough, because a pending target or chase would keep
         * overriding it in update. The sit lasts 180 to 299 frames, longer than the 60 to 179
         * frames picked by changeState.
         */
        public void setStateToSit() {
            this.state = 1;  // 坐下状态
            this.hasTarget = false;
            this.chaseTarget = null;
            this.timer = random.nextInt(120) + 180; // 更长的停留时间
        }
        
        /**
         * Same clearing as sitting, with a sleep of 240 to 419 frames before changeState runs
         * again.
         */
        public void setStateToSleep() {
            this.state = 2;  // 睡觉状态
            this.hasTarget = false;
            this.chaseTarget = null;
            this.timer = random.nextInt(180) + 240; // 更长的睡眠时间
        }
        
        /**
         * Re-rolls the facing direction and a 60 to 179 frame timer, just as changeState does when
         * it lands on walking.
         */
        public void setStateToWalk() {
            this.state = 0;  // 走动状态
            this.hasTarget = false;
            this.chaseTarget = null;
            this.dir = random.nextBoolean() ? 1 : -1;
            this.timer = random.nextInt(120) + 60;
        }

        /**
         * Does nothing while the cat is heading for a point or chasing, so those modes can only
         * end through update or the explicit setters.
         */
        public void changeState() {
            if (hasTarget || chaseTarget != null) return;

            // 30%直接走动，其余在走、坐、睡中随机选择
            int rand = random.nextInt(10);
            // Combined odds: walking is 0.3 + 0.7 / 3 ≈ 53%, while sitting and sleeping are each
            // 0.7 / 3 ≈ 23%.
            if (rand < 3) {
                state = 0;  // 走动
            } else {
                state = random.nextInt(3);  // 0:走, 1:坐, 2:睡
            }
            // Unlike the explicit setters, this duration is the same for all three states.
            timer = random.nextInt(120) + 60; // 随机停留时间 1-3秒
            
            // Sitting and sleeping keep the previous dir, so the sleeping figure (which mirrors on
            // dir) faces the way the cat last moved.
            if (state == 0) {  // 走动
                dir = random.nextBoolean() ? 1 : -1;
            }
        }

        /**
         * Three exclusive modes are checked in a fixed order: a target point, then a chase, then
         * the timer-driven free mode. Each of the first two returns early, so the timer is frozen
         * while they are active.
         */
        public void update(int width, int height) {
            if (hasTarget) {
                // 移动到目标点
                float dx = targetX - x;
                float dy = targetY - y;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);

                // Moves a unit vector times 2 pixels per frame and stops within 5 pixels. Example:
                // from (100, 500) toward (200, 500) it takes about 48 frames to get within 5
                // pixels. Positions are not clamped here, so the cat can walk up to any touched y.
                if (distance > 5) {
                    x += (dx / distance) * 2;
                    y += (dy / distance) * 2;
                    // Facing follows only the horizontal sign, so a purely vertical move (dx == 0)
                    // counts as facing left.
                    dir = dx > 0 ? 1 : -1;
                } else {
                    hasTarget = false;
                    // hasTarget has just been cleared and setTarget already nulled chaseTarget, so
                    // changeState is certain to pick a new state and timer.
                    changeState();
                }
                return;
            }

            // 追逐另一只猫
            if (chaseTarget != null) {
                // Reads the target's current position every frame, so the chaser homes in on a
                // moving cat instead of its starting spot.
                float dx = chaseTarget.x - x;
                float dy = chaseTarget.y - y;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);

                // The chase ends once the centres are within 30 pixels. The step can exceed this
                // gap, so the chaser may overshoot slightly before the next frame catches the
                // chase.
                if (distance > 30) {  // 追逐距离
                    // 追逐速度比平时快
                    float chaseSpeed = speed * 2.5f;  // 提升到2.5倍
                    x += (dx / distance) * chaseSpeed;
                    // Vertical closing speed is damped to 60%, so most of the pursuit happens
                    // sideways.
                    y += (dy / distance) * chaseSpeed * 0.6f;  // Y轴移动减少，保持一定高度
                    dir = dx > 0 ? 1 : -1;

                    // 限制在地面
                    if (x < 30) x = 30;
                    // Keeps a chasing cat inside x in [30, width - 30] and y in [0.7 * height,
                    // height - 30]. Example: on a 1920-pixel-tall surface, y stays between 1344
                    // and 1890.
                    if (x > width - 30) x = width - 30;
                    if (y < height * 0.7f) y = height * 0.7f;
                    if (y > height - 30) y = height - 30;
                } else {
                    // 追上了，重新选择状态
                    clearChaseTarget();
                }
                return;
            }

            // The timer runs out after the decrement, so a timer of 1 triggers changeState on the
            // very next frame.
            timer--;
            if (timer <= 0) {
                changeState();
            }

            if (state == 0) {  // 走动状态
                // Only state 0 moves. Sitting and sleeping cats stand still until their timer
                // ends, and y is never changed in this mode.
                x += speed * dir;

                // 边界反弹
                if (x < 40) {
                    // Bounces 40 pixels from each edge by clamping and flipping dir. On surfaces
                    // narrower than 80 pixels both branches conflict, and the second one wins.
                    x = 40;
                    dir = 1;
                } else if (x > width - 40) {
                    x = width - 40;
                    dir = -1;
                }
            }
        }

        // 检测与另一只猫是否重叠
        public boolean isOverlapping(CatPet other, float catSize) {
            // A plain Euclidean centre distance with a strict comparison, so cats exactly catSize
            // apart do not count as overlapping.
            float dx = this.x - other.x;
            float dy = this.y - other.y;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            return distance < catSize;  // 如果距离小于猫的大小，就算重叠
        }

        // 避免与其他猫重叠
        public void avoidOverlap(List<CatPet> otherCats, float catSize) {
            // Only moves this cat. The other cat in the pair is pushed in its own call, which
            // drawCats makes for every cat in turn.
            for (CatPet other : otherCats) {
                if (other == this) continue;
                
                // A sitting or sleeping cat is never moved by this check, while a walking cat next
                // to it is still pushed away.
                if (isOverlapping(other, catSize)) {
                    // 坐下或睡觉的猫不会被推开
                    if (this.state == 1 || this.state == 2) {
                        continue;
                    }
                    
                    float dx = this.x - other.x;
                    float dy = this.y - other.y;
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    
                    // Two cats at exactly the same point are left alone, because the direction
                    // would need a division by zero.
                    if (distance > 0) {
                        // 向相反方向推开
                        float pushForce = (catSize - distance) / distance * 2;
                        // The push grows as the gap shrinks. Example: catSize 60 and a distance of
                        // 40 give (60 - 40) / 40 * 2 = 1.0, so x moves by the full dx and the
                        // horizontal gap doubles, while the vertical gap grows by only half of dy.
                        this.x += dx * pushForce;
                        this.y += dy * pushForce * 0.5f;  // Y轴移动减半
                        
                        // 调整方向，避免面对面
                        if (Math.abs(dx) > 10) {
                            // Turns the cat to face away from the other one, and only when they
                            // are clearly apart horizontally, which avoids flipping on
                            // near-vertical overlaps.
                            this.dir = dx > 0 ? 1 : -1;
                        }
                    }
                }
            }
        }

        public void draw(Canvas canvas, Paint paint) {
            // The Paint is shared with the background and the hearts, which change alpha, shader
            // and style. Each drawing step therefore sets its own colour, width and style, and
            // stroked parts switch back to FILL so the next shape is filled.
            paint.setAlpha(255);

            // Example: the default sizeLevel of 50 gives 0.6 + 0.5 * 0.8 = 1.0, so the offsets in
            // the draw methods are in pixels at that size.
            float scale = 0.6f + sizeLevel / 100f * 0.8f;  // 0.6-1.4倍缩放

            // Picks a figure by state only. States 0 and 3 (moving to a point) share the walking
            // figure, and target or chase flags do not change which figure is used.
            if (state == 2) {  // 睡觉状态
                drawSleepingCat(canvas, paint, scale);
            } else if (state == 1) {  // 坐下状态
                drawSittingCat(canvas, paint, scale);
            } else if (state == 4) {  // 追逐状态
                drawChasingCat(canvas, paint, scale);
            } else {  // 走路状态
                drawWalkingCat(canvas, paint, scale);
            }
        }

        /**
         * Offsets multiplied by dir mirror the head, ears and Zs to the side the cat faces. The
         * body oval is symmetric, so it needs no dir.
         */
        private void drawSleepingCat(Canvas canvas, Paint paint, float scale) {
            // 睡觉的猫 - 躺卧姿势，圆润可爱
            
            // 躯干（躺着的椭圆）
            paint.setColor(Color.rgb(255, 180, 120));
            canvas.drawOval(x - 25 * scale, y - 20 * scale, x + 25 * scale, y + 10 * scale, paint);
            
            // 头部（侧面，更圆）
            paint.setColor(Color.rgb(255, 185, 125));
            canvas.drawCircle(x + dir * 20 * scale, y - 25 * scale, 18 * scale, paint);

            // 耳朵（向后贴）
            paint.setColor(Color.rgb(255, 165, 105));
            Path leftEar = new Path();
            leftEar.moveTo(x + dir * 12 * scale, y - 38 * scale);
            leftEar.lineTo(x + dir * 6 * scale, y - 52 * scale);
            leftEar.lineTo(x + dir * 18 * scale, y - 44 * scale);
            leftEar.close();
            canvas.drawPath(leftEar, paint);

            Path rightEar = new Path();
            rightEar.moveTo(x + dir * 28 * scale, y - 38 * scale);
            rightEar.lineTo(x + dir * 22 * scale, y - 52 * scale);
            rightEar.lineTo(x + dir * 34 * scale, y - 44 * scale);
            rightEar.close();
            canvas.drawPath(rightEar, paint);

            // 粉色小圆点
            paint.setColor(Color.rgb(255, 180, 160));
            canvas.drawCircle(x + dir * 12 * scale, y - 44 * scale, 4 * scale, paint);
            canvas.drawCircle(x + dir * 28 * scale, y - 44 * scale, 4 * scale, paint);
            
            // 紧闭的眼睛（弯曲的线条）
            paint.setColor(Color.rgb(50, 50, 50));
            paint.setStrokeWidth(2.5f * scale);
            paint.setStyle(Paint.Style.STROKE);
            
            // 左眼
            RectF leftEyeRect = new RectF(x + dir * 14 * scale, y - 28 * scale, 
                                         x + dir * 20 * scale, y - 22 * scale);
            // A 140-degree sweep from 200 to 340 degrees covers the top of the small oval in
            // Android's y-down angles, drawing an upward curve that reads as a closed eye.
            canvas.drawArc(leftEyeRect, 200, 140, false, paint);
            
            // 右眼
            RectF rightEyeRect = new RectF(x + dir * 22 * scale, y - 28 * scale, 
                                          x + dir * 28 * scale, y - 22 * scale);
            canvas.drawArc(rightEyeRect, 200, 140, false, paint);
            
            // Must return to FILL before the tongue is drawn, or the triangle would come out as an
            // outline.
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);

            // 舌头（可爱地露出一点）
            paint.setColor(Color.rgb(255, 150, 150));
            Path tongue = new Path();
            tongue.moveTo(x + dir * 20 * scale, y - 22 * scale);
            tongue.lineTo(x + dir * 18 * scale, y - 20 * scale);
            tongue.lineTo(x + dir * 22 * scale, y - 20 * scale);
            tongue.close();
            canvas.drawPath(tongue, paint);
            
            // "Z"字睡眠效果（动态浮动）
            float zOffset = (float)Math.sin(System.currentTimeMillis() * 0.003) * 3;
            // The Zs bob by up to 3 pixels on a sine with a period of about 2.1 seconds, and each
            // smaller z moves 1.2 or 1.5 times as far, so they drift slightly apart.
            paint.setColor(Color.argb(180, 100, 100, 100));
            paint.setTextSize(22 * scale);
            paint.setStyle(Paint.Style.FILL);
            
            canvas.drawText("Z", x + dir * 32 * scale, y - 52 * scale + zOffset, paint);
            paint.setTextSize(18 * scale);
            canvas.drawText("z", x + dir * 42 * scale, y - 62 * scale + zOffset * 1.2f, paint);
            paint.setTextSize(14 * scale);
            canvas.drawText("z", x + dir * 50 * scale, y - 70 * scale + zOffset * 1.5f, paint);
        }

        /**
         * This figure ignores dir and is drawn facing the viewer. The tail is always on the +x
         * side.
         */
        private void drawSittingCat(Canvas canvas, Paint paint, float scale) {
            // 可爱的坐姿猫 - 优雅地坐着
            
            // 身体（坐着的椭圆）
            paint.setColor(Color.rgb(255, 180, 120));
            canvas.drawOval(x - 20 * scale, y - 35 * scale, x + 20 * scale, y + 10 * scale, paint);
            
            // 头（更大更可爱）
            paint.setColor(Color.rgb(255, 185, 125));
            canvas.drawCircle(x, y - 50 * scale, 20 * scale, paint);

            // 耳朵（大而竖立）
            paint.setColor(Color.rgb(255, 165, 105));
            Path leftEar = new Path();
            leftEar.moveTo(x - 16 * scale, y - 58 * scale);
            leftEar.lineTo(x - 22 * scale, y - 78 * scale);
            leftEar.lineTo(x - 8 * scale, y - 66 * scale);
            leftEar.close();
            canvas.drawPath(leftEar, paint);

            Path rightEar = new Path();
            rightEar.moveTo(x + 16 * scale, y - 58 * scale);
            rightEar.lineTo(x + 22 * scale, y - 78 * scale);
            rightEar.lineTo(x + 8 * scale, y - 66 * scale);
            rightEar.close();
            canvas.drawPath(rightEar, paint);

            // 粉色小圆点
            paint.setColor(Color.rgb(255, 180, 160));
            canvas.drawCircle(x - 14 * scale, y - 66 * scale, 4.5f * scale, paint);
            canvas.drawCircle(x + 14 * scale, y - 66 * scale, 4.5f * scale, paint);

            // 大眼睛（更可爱）
            paint.setColor(Color.rgb(50, 50, 50));
            paint.setStrokeWidth(2.5f * scale);
            paint.setStyle(Paint.Style.STROKE);
            
            // 左眼（更大更圆）
            RectF leftEyeRect = new RectF(x - 12 * scale, y - 55 * scale, x - 2 * scale, y - 47 * scale);
            canvas.drawArc(leftEyeRect, 200, 140, false, paint);
            
            RectF rightEyeRect = new RectF(x + 2 * scale, y - 55 * scale, x + 12 * scale, y - 47 * scale);
            canvas.drawArc(rightEyeRect, 200, 140, false, paint);
            
            // Restored before the mouth, which is a filled triangle.
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            
            // 可爱的嘴巴
            paint.setColor(Color.rgb(255, 150, 150));
            Path mouth = new Path();
            mouth.moveTo(x, y - 47 * scale);
            mouth.lineTo(x - 2 * scale, y - 45 * scale);
            mouth.lineTo(x + 2 * scale, y - 45 * scale);
            mouth.close();
            canvas.drawPath(mouth, paint);
            
            // 小胡须
            paint.setColor(Color.argb(120, 100, 100, 100));
            // Drawn with drawLine, which always strokes, so the FILL style does not hide the
            // whiskers. The colour's 120 alpha keeps them faint.
            paint.setStrokeWidth(1.5f * scale);
            canvas.drawLine(x - 8 * scale, y - 48 * scale, x - 18 * scale, y - 49 * scale, paint);
            canvas.drawLine(x - 8 * scale, y - 46 * scale, x - 19 * scale, y - 46 * scale, paint);
            canvas.drawLine(x - 8 * scale, y - 44 * scale, x - 18 * scale, y - 43 * scale, paint);
            canvas.drawLine(x + 8 * scale, y - 48 * scale, x + 18 * scale, y - 49 * scale, paint);
            canvas.drawLine(x + 8 * scale, y - 46 * scale, x + 19 * scale, y - 46 * scale, paint);
            canvas.drawLine(x + 8 * scale, y - 44 * scale, x + 18 * scale, y - 43 * scale, paint);
            
            paint.setStrokeWidth(1);
            
            // 坐着的腿（可爱的小爪子）
            paint.setColor(Color.rgb(255, 170, 110));
            // Thick strokes stand in for paws. The two pairs are drawn at slightly different
            // widths and spreads so they overlap into a seated base.
            paint.setStrokeWidth(7 * scale);
            canvas.drawLine(x - 12 * scale, y - 2 * scale, x - 14 * scale, y + 12 * scale, paint);
            canvas.drawLine(x + 12 * scale, y - 2 * scale, x + 14 * scale, y + 12 * scale, paint);
            
            // 身体下方的腿
            paint.setStrokeWidth(7.5f * scale);
            canvas.drawLine(x - 16 * scale, y - 2 * scale, x - 20 * scale, y + 15 * scale, paint);
            canvas.drawLine(x + 16 * scale, y - 2 * scale, x + 20 * scale, y + 15 * scale, paint);
            
            paint.setStrokeWidth(1);
            
            // 可爱的尾巴（卷曲）
            paint.setColor(Color.rgb(255, 175, 115));
            // The two quadTo segments curl the tail upward and back in toward the body.
            paint.setStrokeWidth(8 * scale);
            paint.setStyle(Paint.Style.STROKE);
            Path tail = new Path();
            tail.moveTo(x + 20 * scale, y - 10 * scale);
            tail.quadTo(x + 35 * scale, y - 20 * scale, x + 38 * scale, y - 30 * scale);
            tail.quadTo(x + 40 * scale, y - 38 * scale, x + 32 * scale, y - 40 * scale);
            canvas.drawPath(tail, paint);
            
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
        }

        /**
         * Offsets multiplied by dir put the face on the side the cat is moving toward, while the
         * tail uses -dir to sit on the opposite side.
         */
        private void drawWalkingCat(Canvas canvas, Paint paint, float scale) {
            // 更可爱的走路猫
            
            // 身体（横着的椭圆，更圆润）
            paint.setColor(Color.rgb(255, 180, 120));
            canvas.drawOval(x - 25 * scale, y - 30 * scale, x + 25 * scale, y, paint);
            
            // 头部一体（更像可爱的球形）
            paint.setColor(Color.rgb(255, 185, 125));
            canvas.drawCircle(x + dir * 20 * scale, y - 40 * scale, 18 * scale, paint);

            // 耳朵（更大更可爱）
            paint.setColor(Color.rgb(255, 165, 105));
            Path leftEar = new Path();
            leftEar.moveTo(x + dir * 10 * scale, y - 50 * scale);
            leftEar.lineTo(x + dir * 4 * scale, y - 68 * scale);
            leftEar.lineTo(x + dir * 18 * scale, y - 56 * scale);
            leftEar.close();
            canvas.drawPath(leftEar, paint);

            Path rightEar = new Path();
            rightEar.moveTo(x + dir * 26 * scale, y - 50 * scale);
            rightEar.lineTo(x + dir * 20 * scale, y - 68 * scale);
            rightEar.lineTo(x + dir * 34 * scale, y - 56 * scale);
            rightEar.close();
            canvas.drawPath(rightEar, paint);

            // 粉色小圆点
            paint.setColor(Color.rgb(255, 180, 160));
            canvas.drawCircle(x + dir * 12 * scale, y - 56 * scale, 4 * scale, paint);
            canvas.drawCircle(x + dir * 28 * scale, y - 56 * scale, 4 * scale, paint);

            // 大眼睛（更大更可爱）
            paint.setColor(Color.WHITE);
            // The drawing order gives the layering: white eye, then a pupil shifted 1 scaled pixel
            // forward, then a highlight, so each circle covers part of the previous one.
            canvas.drawCircle(x + dir * 15 * scale, y - 42 * scale, 5 * scale, paint);  // 眼白
            canvas.drawCircle(x + dir * 25 * scale, y - 42 * scale, 5 * scale, paint);
            
            paint.setColor(Color.rgb(50, 50, 50));
            canvas.drawCircle(x + dir * 16 * scale, y - 42 * scale, 3.5f * scale, paint);  // 瞳孔
            canvas.drawCircle(x + dir * 26 * scale, y - 42 * scale, 3.5f * scale, paint);
            
            // 眼睛高光
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x + dir * 17 * scale, y - 43.5f * scale, 1.5f * scale, paint);
            canvas.drawCircle(x + dir * 27 * scale, y - 43.5f * scale, 1.5f * scale, paint);

            // 可爱的鼻子
            paint.setColor(Color.rgb(255, 150, 150));
            Path nose = new Path();
            nose.moveTo(x + dir * 20 * scale, y - 37 * scale);
            nose.lineTo(x + dir * 18 * scale, y - 35 * scale);
            nose.lineTo(x + dir * 22 * scale, y - 35 * scale);
            nose.close();
            canvas.drawPath(nose, paint);
            
            // 胡须（更可爱）
            paint.setColor(Color.argb(150, 100, 100, 100));
            paint.setStrokeWidth(1.5f * scale);
            canvas.drawLine(x + dir * 10 * scale, y - 38 * scale, x + dir * 2 * scale, y - 39 * scale, paint);
            canvas.drawLine(x + dir * 10 * scale, y - 36 * scale, x + dir * 1 * scale, y - 36 * scale, paint);
            canvas.drawLine(x + dir * 10 * scale, y - 34 * scale, x + dir * 2 * scale, y - 33 * scale, paint);
            canvas.drawLine(x + dir * 30 * scale, y - 38 * scale, x + dir * 38 * scale, y - 39 * scale, paint);
            canvas.drawLine(x + dir * 30 * scale, y - 36 * scale, x + dir * 39 * scale, y - 36 * scale, paint);
            canvas.drawLine(x + dir * 30 * scale, y - 34 * scale, x + dir * 38 * scale, y - 33 * scale, paint);
            
            paint.setStrokeWidth(1);
            
            // 腿（更短更可爱的爪子）
            paint.setColor(Color.rgb(255, 170, 110));
            paint.setStrokeWidth(7.5f * scale);
            
            long now = System.currentTimeMillis();
            // Legs swing by up to 8 * scale pixels on a sine with a period of about 628 ms.
            // legSwing2 is half a cycle behind, so alternate legs move in opposite directions.
            float legSwing = (float)Math.sin(now / 100.0) * 8 * scale;
            float legSwing2 = (float)Math.sin(now / 100.0 + Math.PI) * 8 * scale;
            
            canvas.drawLine(x - 16 * scale, y - 2 * scale, x - 16 * scale + legSwing2, y + 15 * scale, paint);
            canvas.drawLine(x - 6 * scale, y - 2 * scale, x - 6 * scale + legSwing, y + 15 * scale, paint);
            canvas.drawLine(x + 6 * scale, y - 2 * scale, x + 6 * scale + legSwing2, y + 15 * scale, paint);
            canvas.drawLine(x + 16 * scale, y - 2 * scale, x + 16 * scale + legSwing, y + 15 * scale, paint);
            
            paint.setStrokeWidth(1);
            
            // 尾巴（更可爱的小尾巴）
            paint.setColor(Color.rgb(255, 175, 115));
            paint.setStrokeWidth(7 * scale);
            paint.setStyle(Paint.Style.STROKE);
            Path swingTail = new Path();
            swingTail.moveTo(x - dir * 25 * scale, y - 15 * scale);
            // The tail tip reuses legSwing, so it bobs in step with the front leg pair rather than
            // on its own timer.
            swingTail.quadTo(x - dir * 35 * scale, y - 35 * scale, x - dir * 40 * scale, y - 30 * scale + legSwing);
            canvas.drawPath(swingTail, paint);
            
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
        }

        /**
         * Shown only while state is 4. It mirrors on dir like the walking figure, and flat circles
         * stand in for ears that are laid back.
         */
        private void drawChasingCat(Canvas canvas, Paint paint, float scale) {
            // 追逐状态：快速奔跑的姿势
            
            // 身体（奔跑时更长）
            paint.setColor(Color.rgb(255, 180, 120));
            canvas.drawOval(x - 28 * scale, y - 25 * scale, x + 28 * scale, y + 5 * scale, paint);
            
            // 头部
            canvas.drawCircle(x + dir * 25 * scale, y - 35 * scale, 17 * scale, paint);
            
            // 耳朵（后贴，表示快速奔跑）
            paint.setColor(Color.rgb(255, 160, 100));
            canvas.drawCircle(x + dir * 18 * scale, y - 48 * scale, 8 * scale, paint);
            canvas.drawCircle(x + dir * 32 * scale, y - 48 * scale, 8 * scale, paint);
            
            // 眼睛（更小更专注）
            paint.setColor(Color.BLACK);
            canvas.drawCircle(x + dir * 20 * scale, y - 38 * scale, 4 * scale, paint);
            canvas.drawCircle(x + dir * 30 * scale, y - 38 * scale, 4 * scale, paint);
            
            // 快速移动的腿
            paint.setColor(Color.rgb(255, 180, 120));
            paint.setStrokeWidth(6 * scale);
            
            long now = System.currentTimeMillis();
            // A 60 ms divisor makes the cycle about 377 ms, faster than walking, and the amplitude
            // rises to 12 * scale.
            float legSwing = (float)Math.sin(now / 60.0) * 12 * scale;  // 跑得更快
            float legSwing2 = (float)Math.sin(now / 60.0 + Math.PI) * 12 * scale;
            
            canvas.drawLine(x - 18 * scale, y, x - 18 * scale + legSwing2, y + 18 * scale, paint);
            canvas.drawLine(x - 6 * scale, y, x - 6 * scale + legSwing, y + 18 * scale, paint);
            canvas.drawLine(x + 6 * scale, y, x + 6 * scale + legSwing2, y + 18 * scale, paint);
            canvas.drawLine(x + 18 * scale, y, x + 18 * scale + legSwing, y + 18 * scale, paint);
            
            paint.setStrokeWidth(1);
            
            // 尾巴
            paint.setStrokeWidth(6 * scale);
            // The style is never set to STROKE here, but drawLine strokes regardless, so the
            // stroke width alone sets the tail's thickness.
            canvas.drawLine(x - dir * 28 * scale, y - 10 * scale, x - dir * 45 * scale, y - 20 * scale, paint);
            paint.setStrokeWidth(1);
        }
    }

    /**
     * Owns the frame loop and all mutable scene state. Touch callbacks and drawFrame both change
     * catPets and hearts, so they rely on running on the same thread as this handler.
     */
    private class CatPetEngine extends Engine {
        private List<CatPet> catPets = new ArrayList<>();
        /**
         * Replaced with a new list every frame by drawHearts. Other code should append only
         * through this field, not keep a reference to the list.
         */
        private List<HeartParticle> hearts = new ArrayList<>();
        private Paint paint;
        private int width, height;
        private boolean isVisible = true;
        /**
         * Bound to the main looper, so drawFrame and the touch handlers share one thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * A single stored instance is required, because removeCallbacks only matches the exact
         * Runnable that was posted.
         */
        private Runnable drawRunnable = this::drawFrame;
        private SettingsManager settingsManager;
        private Bitmap customBackground = null;
        private boolean useCustomBg = false;
        private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;
        private Random random = new Random();
        /**
         * These engine-level copies are read by initCats when cats are created and by drawCats for
         * the overlap radius. They are refreshed only in loadCustomBackground.
         */
        private int catSize = 50;  // 默认尺寸
        private int catSpeed = 1;  // 默认速度

        /**
         * Sets up the paint and settings and loads the background before any surface size is
         * known. Cats are created later, in onSurfaceChanged.
         */
        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            setTouchEventsEnabled(true);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // 加载设置
            settingsManager = new SettingsManager(getApplicationContext());
            loadCustomBackground();

            // 监听设置变化
            preferenceChangeListener = (sharedPreferences, key) -> {
                // Reacts only to the two background keys. Size or speed changes are therefore
                // picked up only when one of those keys changes too, and even then they reach
                // existing cats' drawing scale only after initCats.
                if (key != null && key.startsWith("cat_")) {
                    // 只监听背景相关的设置变化
                    if (key.equals("cat_use_custom_bg") || key.equals("cat_custom_bg_path")) {
                        android.util.Log.d("CatPetWallpaper", "检测到背景设置变化: " + key);
                        loadCustomBackground();
                        android.util.Log.d("CatPetWallpaper", "背景已重新加载, useCustomBg=" + useCustomBg + ", customBackground=" + (customBackground != null));
                    }
                }
            };
            settingsManager.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        /**
         * Re-reads the flag, then tries to decode the image. Any decode failure turns the flag
         * off, so drawBackground falls back to the drawn room. The size and speed settings are
         * re-read on every call.
         */
        private void loadCustomBackground() {
            useCustomBg = settingsManager.getBoolParam("cat", "use_custom_bg", false);
            if (useCustomBg) {
                String bgPath = settingsManager.getStringParam("cat", "custom_bg_path", null);
                if (bgPath != null && !bgPath.isEmpty()) {
                    try {
                        // BitmapFactory.decodeFile returns null instead of throwing for a missing
                        // or unreadable file, which is why a null result is checked in addition to
                        // the catch.
                        customBackground = BitmapFactory.decodeFile(bgPath);
                        android.util.Log.d("CatPetWallpaper", "加载背景图片: " + bgPath + ", 成功=" + (customBackground != null));
                        if (customBackground == null) {
                            useCustomBg = false;
                        }
                    } catch (Exception | OutOfMemoryError e) {
                        android.util.Log.e("CatPetWallpaper", "加载背景失败: " + e.getMessage());
                        e.printStackTrace();
                        useCustomBg = false;
                    }
                }
            }
            
            catSize = settingsManager.getIntParam("cat", "cat_size", 50);
            catSpeed = settingsManager.getIntParam("cat", "cat_speed", 1);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.width = width;
            this.height = height;
            initCats();
        }

        /**
         * The cat's y is 150 pixels above the bottom edge, and it stays there in free walking,
         * which never changes y.
         */
        private void initCats() {
            catPets.clear();
            // 单只猫咪
            catPets.add(new CatPet(width, height - 150, catSize, catSpeed));
        }

        /**
         * Records the time of the last ACTION_DOWN, whether it was handled as a single tap or a
         * double tap.
         */
        private long lastClickTime = 0;
        
        @Override
        public void onTouchEvent(android.view.MotionEvent event) {
            super.onTouchEvent(event);
            // Only the down event is used, so dragging or lifting the finger has no effect.
            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                float touchX = event.getX();
                float touchY = event.getY();
                long currentTime = System.currentTimeMillis();
                
                // 检测双击
                if (currentTime - lastClickTime < 300) {
                    // 双击 - 触发特殊动作
                    handleDoubleTap();
                } else {
                    // 单击
                    handleSingleTap(touchX, touchY);
                }
                // Updated after every tap. Three quick taps therefore count as one single tap
                // followed by two double taps, and the first tap of a double has already sent cats
                // and spawned hearts.
                lastClickTime = currentTime;
            }
        }
        
        /**
         * The nearest cat is always sent, even if it is far away. Ties go to the earlier cat in
         * the list because the comparison is strict. Every other cat within 300 pixels is sent to
         * the same point.
         */
        private void handleSingleTap(float touchX, float touchY) {
            // 创建爱心特效
            for (int i = 0; i < 8; i++) {
                hearts.add(new HeartParticle(touchX, touchY));
            }

            // 找到最近的猫咪，让它过去
            CatPet closestPet = null;
            float minDistance = Float.MAX_VALUE;
            for (CatPet pet : catPets) {
                // Distances use each cat's anchor point, not the centre of its drawn body.
                float distance = (float)Math.sqrt(Math.pow(pet.x - touchX, 2) + Math.pow(pet.y - touchY, 2));
                if (distance < minDistance) {
                    minDistance = distance;
                    closestPet = pet;
                }
            }

            // 让最近的猫咪移动到触摸位置
            if (closestPet != null) {
                closestPet.setTarget(touchX, touchY);
            }
            
            // 其他猫咪也可能被吸引
            for (CatPet pet : catPets) {
                if (pet != closestPet) {
                    float distance = (float)Math.sqrt(Math.pow(pet.x - touchX, 2) + Math.pow(pet.y - touchY, 2));
                    if (distance < 300) {  // 300像素范围内的猫咪会被吸引
                        // setTarget also cancels a chase in progress, so a tap can break up a
                        // chase between cats.
                        pet.setTarget(touchX, touchY);
                    }
                }
            }
        }
        
        /**
         * Always acts on the first cat in the list, regardless of where the tap landed.
         */
        private void handleDoubleTap() {
            if (catPets.isEmpty()) return;
            
            // 双击时，让第一只猫做特殊动作
            CatPet selectedPet = catPets.get(0);
            
            // 随机动作
            int action = (int)(Math.random() * 3);
            // The cast truncates a value in [0, 3), so each of the three actions is equally
            // likely.
            switch (action) {
                case 0:
                    selectedPet.setStateToSit();  // 让猫坐下
                    break;
                case 1:
                    selectedPet.setStateToSleep();  // 让猫睡觉
                    break;
                case 2:
                    selectedPet.setStateToWalk();  // 让猫走动
                    break;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            isVisible = visible;
            if (visible) {
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        /**
         * Draws in a fixed order (background, cats, hearts) so that later layers appear on top.
         * Cat movement happens inside drawCats, so the simulation only advances while frames are
         * being drawn.
         */
        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;

            try {
                // lockCanvas can return null while the surface is not ready. The frame is then
                // skipped but the loop keeps running, and only a canvas that was actually locked
                // is unlocked and posted.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // 绘制背景
                    drawBackground(canvas);

                    // 绘制所有猫咪
                    drawCats(canvas);

                    // 绘制爱心特效
                    drawHearts(canvas);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }

            // 继续下一帧
            handler.removeCallbacks(drawRunnable);
            // The pending callback is removed first so that a post from onVisibilityChanged and
            // this one cannot pile up into two parallel loops.
            if (isVisible) {
                handler.postDelayed(drawRunnable, 16); // 60 FPS
            }
        }

        /**
         * A custom image is used only when both the flag is set and a bitmap is loaded. Otherwise
         * a room is drawn entirely from proportions of the surface size, with a few parts animated
         * by the clock.
         */
        private void drawBackground(Canvas canvas) {
            // 如果有自定义背景，绘制背景图片
            if (useCustomBg && customBackground != null) {
                // 计算缩放比例以填充整个屏幕
                float scaleX = (float) width / customBackground.getWidth();
                float scaleY = (float) height / customBackground.getHeight();
                // Taking the larger factor fills the screen and crops the overflow, rather than
                // letterboxing. Example: a 1000x1000 image on a 1080x1920 screen gets scale 1.92,
                // is drawn at 1920x1920, and is offset by (1080 - 1920) / 2 = -420 horizontally.
                float scale = Math.max(scaleX, scaleY);
                
                float drawWidth = customBackground.getWidth() * scale;
                float drawHeight = customBackground.getHeight() * scale;
                float offsetX = (width - drawWidth) / 2f;
                float offsetY = (height - drawHeight) / 2f;
                
                RectF dstRect = new RectF(offsetX, offsetY, offsetX + drawWidth, offsetY + drawHeight);
                canvas.drawBitmap(customBackground, null, dstRect, paint);
                return;
            }
            
            // 否则绘制默认背景（可爱房间）
            // 天花板（浅黄色）
            Shader ceilingShader = new LinearGradient(
                0, 0, 0, height * 0.75f,
                Color.rgb(255, 245, 235),
                Color.rgb(255, 230, 210),
                Shader.TileMode.CLAMP
            );
            // The shader must be cleared after each gradient rectangle, or later solid-colour
            // shapes would be painted with the gradient.
            paint.setShader(ceilingShader);
            canvas.drawRect(0, 0, width, height * 0.75f, paint);
            paint.setShader(null);
            
            // 地板（木头颜色）
            Shader floorShader = new LinearGradient(
                0, height * 0.75f, 0, height,
                Color.rgb(220, 190, 160),
                Color.rgb(200, 170, 140),
                Shader.TileMode.CLAMP
            );
            paint.setShader(floorShader);
            canvas.drawRect(0, height * 0.75f, width, height, paint);
            paint.setShader(null);
            
            // 地板木纹
            paint.setColor(Color.argb(30, 180, 150, 120));
            paint.setStrokeWidth(2);
            // Board lines every 40 pixels across the floor band, which starts at 75% of the
            // height.
            for (int i = 0; i < width; i += 40) {
                canvas.drawLine(i, height * 0.75f, i, height, paint);
            }
            paint.setStrokeWidth(1);
            
            // 地板和天花板的分界线
            paint.setColor(Color.rgb(210, 180, 150));
            canvas.drawRect(0, height * 0.74f, width, height * 0.76f, paint);
            
            // 可爱的云朵（顶部装饰）
            paint.setColor(Color.argb(40, 255, 180, 180));
            long time = System.currentTimeMillis();
            for (int i = 0; i < 5; i++) {
                // Five clouds are placed at 10%, 30%, 50%, 70% and 90% of the width, each bobbing
                // by up to 10 pixels with a phase offset of i.
                float cloudX = width * (0.1f + i * 0.2f);
                float cloudY = height * 0.15f + (float)Math.sin(time * 0.001 + i) * 10;
                float cloudSize = 15 + (float)Math.sin(time * 0.002 + i * 2) * 5;
                
                // 云朵形状（两个圆加一个三角形）
                canvas.drawCircle(cloudX - cloudSize / 3, cloudY, cloudSize / 3, paint);
                canvas.drawCircle(cloudX + cloudSize / 3, cloudY, cloudSize / 3, paint);
                // The vertex count passed here is the number of floats (6), which makes the one
                // triangle joining the two circles.
                canvas.drawVertices(Canvas.VertexMode.TRIANGLES, 6,
                    new float[]{cloudX - cloudSize / 3, cloudY + cloudSize / 3,
                               cloudX, cloudY + cloudSize * 0.8f,
                               cloudX + cloudSize / 3, cloudY + cloudSize / 3},
                    0, null, 0, null, 0, null, 0, 0, paint);
            }
            
            // 可爱的太阳（右上角）
            float sunX = width * 0.85f;
            float sunY = height * 0.2f;
            float sunRadius = width * 0.15f;
            // The gradient fades from faint to fully transparent at sunRadius, which is 15% of the
            // width, so the sun has no hard edge.
            RadialGradient sunGradient = new RadialGradient(
                sunX, sunY, sunRadius,
                Color.argb(60, 255, 255, 220),
                Color.argb(0, 255, 255, 220),
                Shader.TileMode.CLAMP
            );
            paint.setShader(sunGradient);
            canvas.drawCircle(sunX, sunY, sunRadius, paint);
            paint.setShader(null);
            
            // 可爱的窗户
            paint.setColor(Color.argb(80, 200, 170, 140));
            paint.setStrokeWidth(4);
            canvas.drawRect(width * 0.08f, height * 0.25f, width * 0.18f, height * 0.42f, paint);
            canvas.drawRect(width * 0.42f, height * 0.22f, width * 0.58f, height * 0.45f, paint);
            canvas.drawRect(width * 0.75f, height * 0.28f, width * 0.85f, height * 0.4f, paint);
            paint.setStrokeWidth(1);
            
            // 窗户内的风景（天空）
            paint.setColor(Color.argb(50, 255, 200, 150));
            canvas.drawRect(width * 0.09f, height * 0.26f, width * 0.17f, height * 0.41f, paint);
            paint.setColor(Color.argb(50, 150, 200, 255));
            canvas.drawRect(width * 0.43f, height * 0.23f, width * 0.57f, height * 0.44f, paint);
            paint.setColor(Color.argb(50, 255, 150, 200));
            canvas.drawRect(width * 0.76f, height * 0.29f, width * 0.84f, height * 0.39f, paint);
            
            // 可爱的装饰元素 - 悬挂的心形
            float heartX = width * 0.3f;
            float heartY = height * 0.88f;
            float heartSize = 12;
            paint.setColor(Color.rgb(255, 100, 150));
            canvas.drawCircle(heartX, heartY, heartSize, paint);
            paint.setColor(Color.rgb(255, 130, 170));
            paint.setStrokeWidth(2);
            // 心形上半部分
            canvas.drawArc(new RectF(heartX - heartSize, heartY - heartSize, heartX + heartSize, heartY + heartSize), 0, 180, false, paint);
            canvas.drawArc(new RectF(heartX - heartSize + 3, heartY - heartSize + 3, heartX + heartSize - 3, heartY + heartSize - 3), 180, 180, false, paint);
            paint.setStrokeWidth(1);
            
            // 悬挂线
            paint.setColor(Color.argb(150, 255, 100, 150));
            paint.setStrokeWidth(2);
            canvas.drawLine(heartX + heartSize, heartY, heartX + heartSize + 15, heartY + 5, paint);
            canvas.drawLine(heartX - heartSize, heartY + 5, heartX - heartSize - 12, heartY + 8, paint);
            paint.setStrokeWidth(1);
            
            // 可爱的闪烁星星
            paint.setColor(Color.argb(80, 255, 220, 100));
            for (int i = 0; i < 8; i++) {
                // Taking the fractional part of i * 0.137 and i * 0.213 scatters the eight stars
                // without a random source, so they keep the same place every frame.
                float starX = width * (0.05f + (i * 0.137f % 1.0f) * 0.9f);
                float starY = height * (0.05f + (i * 0.213f % 1.0f) * 0.6f);
                float starSize = 3 + (0.5f + (float)Math.sin(time * 0.003 + i * 1.5) * 0.5f) * 2;
                // Alpha cycles between 0 and 80 in step with the star's size. setAlpha overrides
                // the alpha of the colour set above, which is why it is reset to 255 after the
                // loop.
                int alpha = (int)(80 * (0.5f + (float)Math.sin(time * 0.003 + i * 1.5) * 0.5f));
                paint.setAlpha(alpha);
                
                // 可爱的星星形状
                canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, 16,
                    new float[]{starX, starY - starSize, starX + starSize * 0.3f, starY - starSize * 0.3f,
                               starX + starSize, starY, starX + starSize * 0.3f, starY + starSize * 0.3f,
                               starX, starY + starSize, starX - starSize * 0.3f, starY + starSize * 0.3f,
                               starX - starSize, starY, starX - starSize * 0.3f, starY - starSize * 0.3f},
                    0, null, 0, null, 0, null, 0, 0, paint);
            }
            
            paint.setAlpha(255);
            
            // 可爱的阳光（左侧）
            paint.setColor(Color.argb(100, 255, 220, 200));
            canvas.drawRect(0, 0, width * 0.12f, height * 0.35f, paint);
            paint.setColor(Color.argb(60, 230, 200, 180));
            for (int i = 0; i < 3; i++) {
                // Three overlapping stripes, each 1.5% of the width, on top of the lighter band
                // along the left edge.
                canvas.drawRect(width * 0.03f * i, 0, width * 0.03f * (i + 0.5f), height * 0.35f, paint);
            }
        }

        /**
         * The steps run in order: update every cat, maybe start one chase, push overlapping cats
         * apart, then draw. Because drawing comes last, each cat is shown at its position after
         * both movement and pushing.
         */
        private void drawCats(Canvas canvas) {
            // 更新所有猫咪的位置
            for (CatPet pet : catPets) {
                pet.update(width, height);
            }

            // 随机触发猫咪追逐
            if (catPets.size() >= 2 && Math.random() < 0.01) {
                // 找到所有walking状态的猫
                List<CatPet> walkingCats = new ArrayList<>();
                // A chaser must be freely walking, with no chase and no target point.
                for (CatPet pet : catPets) {
                    if (pet.state == 0 && pet.chaseTarget == null && !pet.hasTarget) {
                        walkingCats.add(pet);
                    }
                }

                // 如果有至少1只猫在走动
                if (walkingCats.size() >= 1) {
                    // 随机选择一只猫开始追逐
                    CatPet chaser = walkingCats.get(random.nextInt(walkingCats.size()));

                    // 选择追逐目标（不要追自己）
                    List<CatPet> possibleTargets = new ArrayList<>();
                    for (CatPet target : catPets) {
                        // A target only has to be another cat that is not chasing itself. It may
                        // be sitting, sleeping or heading to a touch point.
                        if (target != chaser && target.chaseTarget == null) {
                            possibleTargets.add(target);
                        }
                    }

                    if (possibleTargets.size() >= 1) {
                        CatPet target = possibleTargets.get(random.nextInt(possibleTargets.size()));
                        chaser.setChaseTarget(target);
                    }
                }
            }

            // 计算猫的大小（基于缩放）
            float scale = 0.6f + (catSize / 100f * 0.8f);  // 与上面的scale计算保持一致
            // Uses the same scale formula as CatPet.draw, but with the engine's current catSize.
            // Example: the default of 50 gives a scale of 1.0 and a radius of 60 pixels.
            float detectionRadius = 60 * scale;  // 检测范围
            
            // 避免重叠
            for (CatPet pet : catPets) {
                // Every cat is handled in sequence against the live list, so later cats see the
                // already-pushed positions of earlier ones.
                pet.avoidOverlap(catPets, detectionRadius);
            }

            // 绘制所有猫
            for (CatPet pet : catPets) {
                pet.draw(canvas, paint);
            }
        }

        /**
         * Builds a new list of surviving particles instead of removing items while iterating,
         * which would throw a ConcurrentModificationException.
         */
        private void drawHearts(Canvas canvas) {
            List<HeartParticle> alive = new ArrayList<>();
            for (HeartParticle heart : hearts) {
                if (heart.update()) {
                    heart.draw(canvas, paint);
                    alive.add(heart);
                }
            }
            // Dead particles are dropped here and are never drawn after their final update.
            hearts = alive;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawRunnable);
            if (settingsManager != null && preferenceChangeListener != null) {
                settingsManager.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
            }
            if (customBackground != null && !customBackground.isRecycled()) {
                customBackground.recycle();
                customBackground = null;
            }
        }
    }

    // 爱心粒子类
    private static class HeartParticle {
        /**
         * Screen position, per-frame vertical velocity, a life value that falls from 1 to 0 and
         * also drives opacity, and the heart's width.
         */
        private float x, y;
        private float vy;
        private float life;
        private float size;

        public HeartParticle(float startX, float startY) {
            this.x = startX;
            this.y = startY;
            // Each heart rises 2 to 4 pixels per frame and is 10 to 20 pixels wide, so the eight
            // hearts from one tap spread out vertically.
            this.vy = -2 - (float)Math.random() * 2;
            this.life = 1.0f;
            this.size = 10 + (float)Math.random() * 10;
        }

        /**
         * Moves and ages the heart first, then reports whether it is still alive. Life drops 0.015
         * per frame, so a heart is drawn for about 66 frames.
         */
        public boolean update() {
            y += vy;
            life -= 0.015f;
            return life > 0;
        }

        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(Color.rgb(255, 100, 150));
            // Fades with life. Example: at life 0.5 the alpha is 127, and at the last visible
            // frame it is near 2.
            paint.setAlpha((int)(life * 255));

            // 绘制心形
            float halfSize = size / 2;
            // Two circles overlapping by half their radius form the top of the heart, and the
            // triangle below them forms the point, reaching down to y + size.
            canvas.drawCircle(x - halfSize / 2, y, halfSize, paint);
            canvas.drawCircle(x + halfSize / 2, y, halfSize, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawVertices(Canvas.VertexMode.TRIANGLES, 6,
                new float[]{x - halfSize, y + halfSize / 2, x, y + size, x + halfSize, y + halfSize / 2},
                0, null, 0, null, 0, null, 0, 0, paint);

            paint.setAlpha(255);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}

package com.elbelix.livewallpaper.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elbelix.livewallpaper.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 地鼠探头动态壁纸
 *
 * 视觉效果：
 * - 背景使用 dstk（中心裁切填充，保持比例不变形）
 * - 单击地面：在该处出现洞口，地鼠按概率从洞口探头；单击已探头的地鼠：地鼠缩回
 * - 单击天空区域：带降落伞的地鼠（dsxx3）从点击处下落，落到屏幕底部后缩小消失
 * - 单击下落中的地鼠：戳破降落伞，显示受惊图片（dshp）后加速下落
 * - 双击地面：两只情侣地鼠从各自洞口升起，转身对视后中间升起爱心，随后缩回
 */
public class MolePeekWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new MolePeekEngine();
    }

    /**
     * Holds the touch handling, animation state and self-stopping draw loop for one wallpaper
     * instance.
     */
    private class MolePeekEngine extends Engine {

        private boolean isVisible = true;
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * About 30 frames per second. All per-frame speeds and lifetimes in this engine assume
         * this interval.
         */
        private static final int FRAME_INTERVAL = 33;

        // 绘制资源
        private Paint paint;
        private int width, height;
        private Runnable drawRunnable = this::drawFrame;
        private Random random = new Random();

        // 背景图片
        private Bitmap backgroundBitmap = null;
        // 洞口图片
        private Bitmap holeBitmap = null;
        // 地鼠图片
        private Bitmap moleBitmap = null;        // 普通地鼠（dsxx）
        private Bitmap moleBitmapLeft = null;    // 向左看（dsxx1）
        private Bitmap moleBitmapRight = null;   // 向右看（dsxx2）
        private Bitmap moleBitmapLeft2 = null;   // 第二套向左看（dsxx5）
        private Bitmap moleBitmapRight2 = null;  // 第二套向右看（dsxx6）
        private Bitmap moleBitmapFall = null;    // 降落伞下落（dsxx3）
        private Bitmap moleBitmapCouple = null;  // 第二套主图（dsxxx）
        private Bitmap heartBitmap = null;       // 爱心（ax）
        private Bitmap moleBitmapScared = null;  // 受惊（dshp）
        private Bitmap moleBitmapReturn = null;  // 缩回（dgs4）

        // 天空边界Y坐标（地面开始处），点击该线以上视为天空区域
        private float skyGroundY = -1;

        // 双击检测
        private long lastTapTime = 0;
        private float lastTapX = 0, lastTapY = 0;
        /**
         * The maximum gap in ms between two ground taps, which must also be within 100 px on each
         * axis, for them to count as a double tap.
         */
        private static final long DOUBLE_TAP_TIMEOUT = 300;

        // 爱心动画
        private List<HeartParticle> heartParticles = new ArrayList<>();
        // 情侣地鼠之间升起的爱心
        private List<HeartParticle> risingHearts = new ArrayList<>();
        // 情侣阶段状态
        private boolean coupleActive = false;
        private long coupleStartTime = 0;
        /**
         * Measured from the double tap, not from when the moles finish rising.
         */
        private static final long COUPLE_DURATION = 1800; // 情侣阶段持续时间（ms）
        private boolean heartSpawned = false; // 本次情侣阶段是否已生成爱心

        // 活动地鼠列表
        private List<Mole> moles = new ArrayList<>();
        // 洞口列表
        private List<Hole> holes = new ArrayList<>();
        // 尘土粒子
        private List<DustPuff> dustPuffs = new ArrayList<>();

        // ========== 绘制缓存（避免每帧 new 对象） ==========
        /** 背景绘制目标矩形（常量，每次只 set 不 new） */
        private final RectF bgDestRect = new RectF();
        /** 背景缓存标记：尺寸变化时重置 */
        private boolean bgRectValid = false;
        /** 通用临时 Rect（用于 drawBitmap 的 src 参数） */
        private final Rect tmpRect = new Rect();
        /** 通用临时 RectF（用于 drawBitmap 的 dst 参数） */
        private final RectF tmpRectF = new RectF();
        /** 第二个临时 RectF */
        private final RectF tmpRectF2 = new RectF();

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            loadBackground();
        }

        private void loadBackground() {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dstk);
            holeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sd);
            moleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dsxx);
            moleBitmapLeft = BitmapFactory.decodeResource(getResources(), R.drawable.dsxx1);
            moleBitmapRight = BitmapFactory.decodeResource(getResources(), R.drawable.dsxx2);
            moleBitmapLeft2 = BitmapFactory.decodeResource(getResources(), R.drawable.dsxx5);
            moleBitmapRight2 = BitmapFactory.decodeResource(getResources(), R.drawable.dsxx6);
            moleBitmapFall = BitmapFactory.decodeResource(getResources(), R.drawable.dsxx3);
            moleBitmapCouple = BitmapFactory.decodeResource(getResources(), R.drawable.dsxxx);
            heartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ax);
            moleBitmapScared = BitmapFactory.decodeResource(getResources(), R.drawable.dshp);
            moleBitmapReturn = BitmapFactory.decodeResource(getResources(), R.drawable.dgs4);
        }

        private void computeCenterCropRect(int targetW, int targetH, RectF dest) {
            if (backgroundBitmap == null) return;
            float imgW = backgroundBitmap.getWidth();
            float imgH = backgroundBitmap.getHeight();
            float scaleX = targetW / imgW;
            float scaleY = targetH / imgH;
            // Scales by the larger ratio so the image covers the whole target, cropping the
            // overflow equally on both sides. For example, 1000x2000 into 1080x1920 gives scale
            // 1.08, a 1080x2160 image and top -120.
            float scale = Math.max(scaleX, scaleY);
            float scaledW = imgW * scale;
            float scaledH = imgH * scale;
            float left = (targetW - scaledW) / 2f;
            float top = (targetH - scaledH) / 2f;
            dest.set(left, top, left + scaledW, top + scaledH);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            super.onSurfaceChanged(holder, format, w, h);
            width = w;
            height = h;
            // 尺寸变化时清除背景缓存和天空边界缓存
            bgRectValid = false;
            // -1 marks the sky line as unknown, so the next tap recomputes it for the new size.
            skyGroundY = -1;
            ensureDrawing();
        }

        /**
         * 检测天空边界Y坐标：扫描大图像素，找到天空→地面的转变位置。
         * 策略：多列采样，对各列找到的转变位置取平均。
         * 然后将大图中的Y坐标映射到当前surface中心裁切后的坐标。
         */
        private void detectSkyGroundY() {
            // Computed lazily on a tap because it needs the surface size, and onSurfaceChanged
            // resets it to -1. A result of 0 or below is not cached, so it is recomputed on every
            // tap until a positive value comes out.
            if (backgroundBitmap == null || skyGroundY > 0) return;

            int imgW = backgroundBitmap.getWidth();
            int imgH = backgroundBitmap.getHeight();

            int columns = 5;
            long totalGroundY = 0;
            int validColumns = 0;

            for (int c = 0; c < columns; c++) {
                // The five columns sit at 10%, 30%, 50%, 70% and 90% of the width.
                int col = (int)((c + 0.5) * imgW / columns);
                int[] pixels = new int[imgH];
                try {
                    backgroundBitmap.getPixels(pixels, 0, 1, col, 0, 1, imgH);
                } catch (Exception e) {
                    // A column whose pixels cannot be read is skipped and does not count toward
                    // the average.
                    continue;
                }
                int groundY = findSkyGroundTransition(pixels, imgH);
                // A column counts only with a positive row, so 0 and -1 are both left out of the
                // average.
                if (groundY > 0) {
                    totalGroundY += groundY;
                    validColumns++;
                }
            }

            int imgSkyGroundY;
            if (validColumns >= 1) {
                imgSkyGroundY = (int)(totalGroundY / validColumns);
            } else {
                // 兜底：取画面50%处
                imgSkyGroundY = (int)(imgH * 0.5f);
            }

            // 将大图坐标映射到当前surface的坐标
            float bmpW = backgroundBitmap.getWidth();
            float bmpH = backgroundBitmap.getHeight();
            float scaleX = width / bmpW;
            float scaleY = height / bmpH;
            float scale = Math.max(scaleX, scaleY);
            float scaledH = bmpH * scale;
            float top = (height - scaledH) / 2f;

            // Uses the same centre-crop maths as computeCenterCropRect, so the sky line matches
            // the drawn background. Example: a 1000x2000 image on a 1080x1920 surface gives scale
            // max(1.08, 0.96) = 1.08, scaledH 2160 and top -120, so image row 900 maps to 900 *
            // 1.08 - 120 = 852.
            skyGroundY = imgSkyGroundY * scale + top;
        }

        /**
         * 在像素列中找天空→地面的转变位置。
         * 策略：从上到下扫描，比较上下两段的平均亮度与偏蓝程度，
         * 取上方明亮偏蓝、下方变暗且差异最大的位置。
         */
        private int findSkyGroundTransition(int[] pixels, int imgH) {
            // 从第5行开始，扫描到画面85%处
            int startY = 5;
            // Scanning stops at 85% of the height, so a boundary below that is never found.
            // Starting at row 5 leaves room for the five rows above.
            int endY = (int)(imgH * 0.85f);

            int bestY = -1;
            double bestScore = 0;

            for (int y = startY; y < endY; y++) {
                // 比较上方(y-1..y-5)和下方(y..y+4)的平均颜色差异
                double upperBright = 0, lowerBright = 0;
                double upperSat = 0, lowerSat = 0;

                // Compares a 5-row window ending just above y with a 5-row window starting at y.
                for (int dy = 0; dy < 5; dy++) {
                    int upperPx = pixels[y - 1 - dy];
                    int lowerPx = pixels[y + dy];
                    int upR = Color.red(upperPx), upG = Color.green(upperPx), upB = Color.blue(upperPx);
                    int loR = Color.red(lowerPx), loG = Color.green(lowerPx), loB = Color.blue(lowerPx);

                    // 亮度
                    upperBright += (upR + upG + upB) / 3.0;
                    lowerBright += (loR + loG + loB) / 3.0;

                    // 偏蓝程度：蓝色分量超出红、绿中较大者的部分
                    upperSat += Math.max(0, upB - Math.max(upR, upG));
                    // Blueness example: (100, 150, 230) scores 80, while (200, 180, 150) scores 0.
                    lowerSat += Math.max(0, loB - Math.max(loR, loG));
                }
                upperBright /= 5;
                lowerBright /= 5;
                upperSat /= 5;
                lowerSat /= 5;

                // 判断条件：
                // 1. 上方是明亮区域（亮度 > 100）且偏蓝
                // 2. 下方亮度明显降低
                double brightDiff = Math.abs(upperBright - lowerBright);
                double satDiff = Math.abs(upperSat - lowerSat);

                // 天空→地面：上方亮、下方暗，偏蓝程度差异加权
                if (upperBright > 100 && upperSat > 10 && lowerBright < upperBright - 15) {
                    // A candidate needs a bright (over 100), bluish (over 10) window above and a
                    // lower window at least 15 darker. Blueness difference counts double in the
                    // score.
                    double score = brightDiff + satDiff * 2; // 偏蓝差异权重更高
                    // The strict comparison keeps the earliest row among equal scores.
                    if (score > bestScore) {
                        bestScore = score;
                        bestY = y;
                    }
                }
            }

            // 如果找到合理的边界
            if (bestY > 0) {
                return bestY;
            }

            // 兜底：找第一个相邻像素亮度变化超过25的位置
            for (int y = 1; y < endY; y++) {
                // This fallback runs only when no row passes the test above. It returns the first
                // row whose brightness differs from the row above by more than 25.
                int upper = pixels[y - 1];
                int lower = pixels[y];
                double upBright = (Color.red(upper) + Color.green(upper) + Color.blue(upper)) / 3.0;
                double loBright = (Color.red(lower) + Color.green(lower) + Color.blue(lower)) / 3.0;
                if (Math.abs(upBright - loBright) > 25) {
                    return y;
                }
            }

            // -1 means no boundary. The caller ignores it, and falls back to 50% of the image when
            // no column finds a boundary.
            return -1;
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Only the initial touch counts; moves and lifts are ignored.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();
                long now = System.currentTimeMillis();

                // 检测天空边界（懒检测）
                detectSkyGroundY();

                // 天空区域单击 → 降落伞地鼠（dsxx3）
                if (skyGroundY > 0 && y < skyGroundY) {
                    // 单击检查是否有降落伞地鼠可以戳破
                    if (!tryPopParachute(x, y)) {
                        // A tap that pops a parachute does not also spawn a new one. While
                        // skyGroundY is not positive, the whole screen is treated as ground.
                        spawnFallingMole(x, y);
                    }
                    // Sky taps are handled before double-tap detection, so two quick sky taps
                    // never start a couple. Resetting the tap time also keeps a ground tap right
                    // after a sky tap from counting as a double tap.
                    lastTapTime = 0;
                    ensureDrawing();
                    return;
                }

                // 检测双击（100像素以内算同一位置）
                if (now - lastTapTime < DOUBLE_TAP_TIMEOUT
                        && Math.abs(x - lastTapX) < 100
                        && Math.abs(y - lastTapY) < 100) {
                    // 双击地面：触发情侣地鼠+爱心动画，清除单击效果
                    lastTapTime = 0;
                    // Must run before spawnCoupleMoles. It clears the hole, mole and dust that the
                    // first tap of the double tap created, and running it afterwards would also
                    // delete the new couple holes and moles within 200 px.
                    removeTapArtifacts(x, y);
                    spawnCoupleMoles(x, y);
                    ensureDrawing();
                    return;
                }
                // Only a ground single tap arms double-tap detection. A double tap resets the time
                // to 0, so a third quick tap starts over instead of firing another couple.
                lastTapTime = now;
                lastTapX = x;
                lastTapY = y;

                // 单击（非双击）：优先检查是否有探头地鼠可缩回
                if (tryReturnMole(x, y)) {
                    ensureDrawing();
                    return;
                }

                // 单击地面：洞口出现，地鼠探头
                triggerMolePeek(x, y);
                ensureDrawing();
            }
        }

        /**
         * 天空区域单击 → 生成一只降落伞降落的地鼠
         */
        private void spawnFallingMole(float x, float y) {
            Mole fallingMole = new Mole(x, y, true, height);
            moles.add(fallingMole);
        }

        /**
         * 检查单击位置是否命中降落伞地鼠，如果命中则戳破降落伞。
         * 命中判定：点击距离地鼠位置在一定范围内。
         */
        private boolean tryPopParachute(float tapX, float tapY) {
            for (Mole m : moles) {
                if (!m.falling || m.parachutePopped) continue;
                if (m.state == Mole.STATE_FALLING) {
                    // 命中半径：显示宽高中较大者的60%
                    float hitRadius = Math.max(m.fallDisplayWidth, m.fallDisplayHeight) * 0.6f;
                    // Distance is measured from (x, y), which for a falling mole is the top centre
                    // of the sprite. A 180 px tall sprite gives a hit radius of 108 px. Only moles
                    // still falling with an intact parachute qualify, and the first match in list
                    // order wins.
                    float dist = (float) Math.sqrt(
                            Math.pow(m.x - tapX, 2) + Math.pow(m.y - tapY, 2));
                    if (dist < hitRadius) {
                        m.popParachute();
                        return true; // 只戳破一个
                    }
                }
            }
            return false;
        }

        /**
         * 检查单击位置是否命中正在升起或探头的地鼠，如果命中则缩回。
         * 命中判定：点击距离判定中心在一定半径内。
         */
        private boolean tryReturnMole(float tapX, float tapY) {
            for (Mole m : moles) {
                if (m.falling) continue;        // 跳过空中地鼠
                if (m.isCouple) continue;       // 跳过情侣地鼠
                if (m.state != Mole.STATE_VISIBLE && m.state != Mole.STATE_RISING) continue;

                // The radius is 0.7 * maxHeight, which is 84 px for a 120 px mole, around the
                // point 0.5 * height above the mole's ground line. Rising and visible ground moles
                // qualify, and the first match in list order is the only one returned.
                float dist = (float) Math.sqrt(
                        Math.pow(m.x - tapX, 2) + Math.pow((m.y - m.height * 0.5f) - tapY, 2));
                float hitRadius = m.maxHeight * 0.7f;

                if (dist < hitRadius) {
                    // 地鼠缩回（使用 dgs4 图）
                    m.startReturnWithDgs4();
                    return true; // 只缩回一个
                }
            }
            return false;
        }

        /**
         * 双击时清除单击产生的残留效果（洞口、地鼠、尘土）
         */
        private void removeTapArtifacts(float x, float y) {
            // 移除附近洞口
            Iterator<Hole> hit = holes.iterator();
            while (hit.hasNext()) {
                Hole h = hit.next();
                // This is a box test (both |dx| and |dy| under 200), not a circle. Closing holes,
                // falling moles and couple moles are left alone.
                if (!h.closing && Math.abs(h.x - x) < 200 && Math.abs(h.y - y) < 200) {
                    hit.remove();
                }
            }
            // 移除附近非情侣地鼠（避免干扰情侣显示）
            Iterator<Mole> mit = moles.iterator();
            while (mit.hasNext()) {
                Mole m = mit.next();
                if (!m.isCouple && !m.falling
                        && Math.abs(m.x - x) < 200 && Math.abs(m.y - y) < 200) {
                    mit.remove();
                }
            }
            // 移除附近尘土粒子
            Iterator<DustPuff> pit = dustPuffs.iterator();
            while (pit.hasNext()) {
                DustPuff d = pit.next();
                if (Math.abs(d.x - x) < 200 && Math.abs(d.y - y) < 200) {
                    pit.remove();
                }
            }
        }

        /**
         * 双击触发：两只地鼠在点击位置左右两侧各自的洞口升起
         */
        private void spawnCoupleMoles(float x, float y) {
            float spread = 120;
            float leftX = x - spread;
            float rightX = x + spread;
            // 确保不超出屏幕边界
            if (leftX < 80) leftX = 80;
            // Keeps each couple mole at least 80 px from the screen edge. The two moles are 240 px
            // apart unless clamped.
            if (rightX > width - 80) rightX = width - 80;
            // 两只地鼠各自有独立的洞口
            Hole holeLeft = new Hole(leftX, y);
            Hole holeRight = new Hole(rightX, y);
            holes.add(holeLeft);
            holes.add(holeRight);
            spawnDustPuff(leftX, y, 8);
            spawnDustPuff(rightX, y, 8);

            // 左地鼠：普通地鼠图 + dsxx1/dsxx2
            Mole moleLeft = new Mole(leftX, y, false);
            moleLeft.setCouple(true, false, moleBitmap, moleBitmapLeft, moleBitmapRight);
            // 右地鼠：dsxxx + dsxx5/dsxx6
            Mole moleRight = new Mole(rightX, y, false);
            moleRight.setCouple(true, true, moleBitmapCouple, moleBitmapLeft2, moleBitmapRight2);
            moles.add(moleLeft);
            moles.add(moleRight);
            // Keeps the draw loop alive and starts the 0.8 s heart and 1.8 s return timeline.
            coupleActive = true;
            coupleStartTime = System.currentTimeMillis();
            heartSpawned = false;
        }

        /**
         * 单击地面触发：在附近已有洞口或新洞口处按概率探出地鼠。
         */
        private void triggerMolePeek(float x, float y) {
            // 检查是否在现有洞口附近有未关闭的洞（视为同一区域）
            int nearbyIdx = -1;
            float minDist = Float.MAX_VALUE;
            for (int i = 0; i < holes.size(); i++) {
                Hole h = holes.get(i);
                if (h.closing) continue;
                float dist = (float) Math.sqrt(Math.pow(h.x - x, 2) + Math.pow(h.y - y, 2));
                // A tap within 1.5 * radius (105 px for the 70 px radius) of an open hole reuses
                // the nearest such hole instead of making a new one. Closing holes are ignored.
                if (dist < h.radius * 1.5f && dist < minDist) {
                    nearbyIdx = i;
                    minDist = dist;
                }
            }

            if (nearbyIdx == -1) {
                // 新区域，创建洞口；已有3个及以上未关闭洞口时关闭最早的一个
                int activeCount = 0;
                long oldestTime = Long.MAX_VALUE;
                Hole oldestHole = null;
                for (Hole h : holes) {
                    if (!h.closing) activeCount++;
                    if (!h.closing && h.createdAt < oldestTime) {
                        oldestTime = h.createdAt;
                        oldestHole = h;
                    }
                }
                // Each new hole closes exactly one older open hole once three or more are open.
                // Single taps alone therefore never push the open count above three; couple holes
                // are not capped, but they count toward the total on the next tap.
                if (activeCount >= 3 && oldestHole != null) {
                    oldestHole.close();
                }
                Hole hole = new Hole(x, y);
                holes.add(hole);
                spawnDustPuff(x, y, 8);
                // 新洞口有60%概率立即出现地鼠
                if (random.nextFloat() < 0.6f) {
                    // There is a 60% chance of a mole on a new hole and 70% on a reused one.
                    // Otherwise the tap shows only the hole and the dust.
                    Mole mole = new Mole(x, y);
                    moles.add(mole);
                }
            } else {
                // 在已有洞口位置，70%概率出现地鼠
                Hole existingHole = holes.get(nearbyIdx);
                spawnDustPuff(existingHole.x, existingHole.y, 6);
                if (random.nextFloat() < 0.7f) {
                    Mole mole = new Mole(existingHole.x, existingHole.y);
                    moles.add(mole);
                }
            }
        }

        /**
         * 在指定位置产生尘土爆发效果
         */
        private void spawnDustPuff(float x, float y, int count) {
            for (int i = 0; i < count; i++) {
                float angle = random.nextFloat() * (float) Math.PI * 2f;
                float speed = 0.5f + random.nextFloat() * 2f;
                // Each particle starts within ±7.5 px horizontally and ±5 px vertically of the
                // point. It moves at 0.5 to 2.5 px per frame in a random direction, plus a 0.5 px
                // upward bias.
                dustPuffs.add(new DustPuff(
                        x + (random.nextFloat() - 0.5f) * 15,
                        y + (random.nextFloat() - 0.5f) * 10,
                        (float) Math.cos(angle) * speed,
                        (float) Math.sin(angle) * speed - 0.5f,
                        3 + random.nextFloat() * 4,
                        30 + random.nextInt(20)
                ));
            }
        }

        /** 确保绘制循环正在运行（安全重入，防止多次 post） */
        private void ensureDrawing() {
            // Dropping any queued frame before posting keeps rapid taps from stacking up parallel
            // draw loops. Parallel loops would advance every animation several times per interval.
            handler.removeCallbacks(drawRunnable);
            if (isVisible) {
                handler.post(drawRunnable);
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

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            isVisible = false;
            handler.removeCallbacks(drawRunnable);
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                // lockCanvas returns null when the surface cannot be drawn on. That frame is
                // skipped, but the scheduling below still runs.
                if (canvas != null) {
                    drawBackground(canvas);
                    drawHoles(canvas);
                    drawMoles(canvas);
                    drawDustPuffs(canvas);
                    // Runs after the moles are drawn and before the hearts, so a heart spawned
                    // here is drawn in the same frame. It also decides when coupleActive turns
                    // off, which keeps the loop alive until then.
                    updateCoupleState();
                    drawHeartParticles(canvas);
                }
            } finally {
                if (canvas != null) {
                    // Posted in finally so the canvas is released even if drawing throws.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // 停止旧循环，仅在有活动内容时调度下一帧
            handler.removeCallbacks(drawRunnable);
            // The loop reschedules itself only while something is animating. Once every list is
            // empty and no couple phase runs, it stops, and only a tap or a visibility change
            // starts it again.
            if (isVisible && hasActiveContent()) {
                handler.postDelayed(drawRunnable, FRAME_INTERVAL);
            }
        }

        /** 是否有活动内容需要动画（用于闲置节能） */
        private boolean hasActiveContent() {
            // Every list that a frame updates must be checked here, or the loop stops while that
            // content is still on screen.
            return !moles.isEmpty()
                    || !holes.isEmpty()
                    || !dustPuffs.isEmpty()
                    || !risingHearts.isEmpty()
                    || coupleActive
                    || !heartParticles.isEmpty();
        }

        private void drawBackground(Canvas canvas) {
            if (backgroundBitmap != null) {
                // The crop rect depends only on the surface size, so it is computed once per size
                // and reused until onSurfaceChanged clears bgRectValid.
                if (!bgRectValid) {
                    computeCenterCropRect(width, height, bgDestRect);
                    bgRectValid = true;
                }
                canvas.drawBitmap(backgroundBitmap, null, bgDestRect, paint);
            } else {
                // Used only when dstk could not be decoded. The shader is removed afterwards
                // because the paint is shared.
                LinearGradient gradient = new LinearGradient(0, 0, 0, height,
                        Color.rgb(180, 155, 120), Color.rgb(120, 95, 65), Shader.TileMode.CLAMP);
                paint.setShader(gradient);
                canvas.drawRect(0, 0, width, height, paint);
                paint.setShader(null);
            }
        }

        private void drawHoles(Canvas canvas) {
            Iterator<Hole> it = holes.iterator();
            while (it.hasNext()) {
                Hole h = it.next();
                h.update();
                h.draw(canvas, paint, tmpRect, tmpRectF);
                // A finished hole is drawn once more on its last frame before it is removed
                // through the iterator.
                if (h.isFinished()) {
                    it.remove();
                }
            }
        }

        private void drawMoles(Canvas canvas) {
            Iterator<Mole> it = moles.iterator();
            while (it.hasNext()) {
                Mole m = it.next();
                m.update();
                m.draw(canvas, paint, tmpRect, tmpRectF);
                if (m.isFinished()) {
                    it.remove();
                }
            }
        }

        private void drawDustPuffs(Canvas canvas) {
            Iterator<DustPuff> it = dustPuffs.iterator();
            while (it.hasNext()) {
                DustPuff d = it.next();
                d.update();
                d.draw(canvas, paint);
                if (!d.isAlive()) {
                    it.remove();
                }
            }
        }

        // ==================== 爱心绘制 ====================

        private void updateCoupleState() {
            if (!coupleActive) return;
            // The heart spawns once, on the first frame after 0.8 s in which at least one couple
            // mole is not returning. If none is found, it retries every frame until the phase
            // ends.
            long elapsed = System.currentTimeMillis() - coupleStartTime;
            // 0.8秒后: 在两只情侣地鼠中间生成升起的爱心
            // 1.8秒后: 情侣地鼠缩回，洞口关闭
            if (elapsed > 800 && !heartSpawned) {
                // 取未缩回的情侣地鼠的平均位置
                float avgX = 0, avgY = 0;
                int count = 0;
                for (Mole m : moles) {
                    if (m.isCouple && m.state != Mole.STATE_RETURNING) {
                        avgX += m.x;
                        avgY += m.y - m.maxHeight * 0.5f; // 站立高度的中间
                        count++;
                    }
                }
                if (count > 0) {
                    avgX /= count;
                    avgY /= count;

                    // 一颗主爱心，慢慢变大并上升消失
                    HeartParticle heart = new HeartParticle(avgX, avgY, 0, -2.5f, 2f, 200);
                    heart.setGrowing(true); // 变大效果
                    risingHearts.add(heart);
                    heartSpawned = true;
                }
            }
            // At 1.8 s after the double tap, every couple mole is told to return and every open
            // hole starts closing, including holes from single taps. Rising takes about 150 ms and
            // visible time is 1400 ms, so the couple moles are usually already returning by then,
            // and startReturn ignores those.
            if (elapsed > COUPLE_DURATION) {
                coupleActive = false;
                heartSpawned = false;
                // 情侣地鼠缩回
                for (Mole m : moles) {
                    if (m.isCouple) {
                        m.startReturn();
                    }
                }
                // 关闭所有未关闭的洞口
                for (Hole h : holes) {
                    if (!h.closing) h.close();
                }
            }
        }

        private void drawHeartParticles(Canvas canvas) {
            // 先画升起的大爱心
            Iterator<HeartParticle> bigIt = risingHearts.iterator();
            while (bigIt.hasNext()) {
                HeartParticle hp = bigIt.next();
                hp.update();
                hp.draw(canvas, paint, tmpRectF);
                if (!hp.isAlive()) bigIt.remove();
            }
            // 再画普通小爱心粒子
            Iterator<HeartParticle> it = heartParticles.iterator();
            while (it.hasNext()) {
                HeartParticle hp = it.next();
                hp.update();
                hp.draw(canvas, paint, tmpRectF);
                if (!hp.isAlive()) it.remove();
            }
        }

        // ==================== 内部类 ====================

        /** 洞口 */
        private class Hole {
            /**
             * openAmount runs from 0 up to targetOpen (0.6) and back to 0. A hole is removed once
             * it is closing and open by at most 0.01.
             */
            float x, y;
            float radius;
            float openAmount;   // 0=关闭
            float targetOpen;
            long createdAt;
            boolean closing;
            static final long LIFETIME = 5000; // 5秒

            Hole(float x, float y) {
                this.x = x;
                this.y = y;
                this.radius = 70;
                this.openAmount = 0;
                this.targetOpen = 0.6f; // 最大开口0.6
                this.createdAt = System.currentTimeMillis();
                this.closing = false;
            }

            void update() {
                // Holes close on their own 5 s after creation, even if moles are still using them.
                if (!closing && System.currentTimeMillis() - createdAt > LIFETIME) {
                    closing = true;
                    targetOpen = 0;
                }
                // 张开较快，关闭较慢
                if (openAmount < targetOpen) {
                    // Opens by 0.04 per frame, reaching 0.6 in about 15 frames (roughly 0.5 s).
                    // Closes by 0.012 per frame, taking about 50 frames (roughly 1.65 s) at the 33
                    // ms interval.
                    openAmount = Math.min(targetOpen, openAmount + 0.04f);
                } else if (openAmount > targetOpen) {
                    openAmount = Math.max(targetOpen, openAmount - 0.012f);
                }
            }

            void close() {
                closing = true;
                targetOpen = 0;
            }

            boolean isFinished() {
                return closing && openAmount <= 0.01f;
            }

            void draw(Canvas canvas, Paint paint, Rect tmpRect, RectF tmpRectF) {
                if (holeBitmap != null) {
                    // Drawn size scales from 30% when closed to 72% when fully open at 0.6. At
                    // full open that is 70 * 2.5 * 0.72 = 126 px square, centred on the hole.
                    float scale = 0.3f + openAmount * 0.7f;
                    // 显示尺寸随开口程度缩放
                    float displaySize = radius * 2.5f * scale;
                    float halfSize = displaySize / 2f;
                    float hl = x - halfSize;
                    float ht = y - halfSize;
                    tmpRect.set(0, 0, holeBitmap.getWidth(), holeBitmap.getHeight());
                    tmpRectF.set(hl, ht, hl + displaySize, ht + displaySize);
                    canvas.drawBitmap(holeBitmap, tmpRect, tmpRectF, paint);
                } else {
                    // 兜底
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.argb(200, 50, 35, 20));
                    float w = radius * (0.3f + openAmount * 0.7f);
                    canvas.drawOval(x - w * 1.2f, y - w * 0.5f, x + w * 1.2f, y + w * 0.8f, paint);
                    paint.setColor(Color.argb(150, 30, 20, 10));
                    float inner = w * 0.7f;
                    canvas.drawOval(x - inner, y - inner * 0.3f, x + inner, y + inner * 0.5f, paint);
                }
            }
        }

        /** 地鼠 */
        private class Mole {
            /**
             * For ground moles, y is the ground line and the sprite is drawn from y - height up to
             * y. For falling moles, y is the top edge of the sprite. height grows from 0 to
             * maxHeight while rising and shrinks back while returning.
             */
            float x, y;
            float height;
            float maxHeight;
            int state;
            long stateStartTime;
            float squintAmount;
            // 下落支持
            boolean falling;           // 是否从天空下落（dsxx3）
            float fallDisplayHeight;   // 下落显示高度
            float fallDisplayWidth;    // 下落显示宽度（保持下落图片比例）
            float fallBottomY;         // 落地时的Y坐标（底边贴住屏幕底部）
            float fallVelY;            // 下落速度
            // 降落伞地鼠，单击可戳破
            // 戳破后切换 dshp 受惊图片，随后加速下落
            boolean parachutePopped;   // 降落伞是否已被戳破
            long popTime;              // 降落伞被戳破的时间
            float scaredScale;         // 受惊图片放大倍数
            boolean showingScared;     // 戳破后1秒内的停留阶段
            // 精灵帧动画数据
            boolean isCouple;          // 是否是情侣地鼠
            boolean isCream;           // 情侣中右侧的一只（旋转方向相反）
            Bitmap coupleBitmap;       // 主图
            Bitmap lookLeftBitmap;     // 精灵帧A
            Bitmap lookRightBitmap;    // 精灵帧B
            static final int LOOK_FRAME_DURATION = 400; // 每个精灵帧显示时间(ms)
            static final int STATE_RISING = 0;
            static final int STATE_VISIBLE = 1;
            static final int STATE_RETURNING = 2;
            static final int STATE_FALLING = 3;
            static final int VISIBLE_DURATION = 2000; // 普通地鼠露出时间（ms）
            boolean returningWithDgs4; // 是否用dgs4图收回（单击缩回时用）

            /** 地面探头地鼠 */
            Mole(float x, float y) {
                this.x = x;
                this.y = y;
                this.maxHeight = 120;
                this.height = 0;
                this.state = STATE_RISING;
                this.stateStartTime = System.currentTimeMillis();
                this.squintAmount = 0;
                this.falling = false;
                this.isCouple = false;
                this.isCream = false;
                this.returningWithDgs4 = false;
                // 随机选择一套图片
                if (random.nextBoolean()) {
                    // Each ground mole picks one of two image sets at random. With the first set,
                    // coupleBitmap stays null and dsxx serves as the main image.
                    this.coupleBitmap = null;
                    this.lookLeftBitmap = moleBitmapLeft;    // dsxx1
                    this.lookRightBitmap = moleBitmapRight;  // dsxx2
                } else {
                    this.coupleBitmap = moleBitmapCouple;    // dsxxx
                    this.lookLeftBitmap = moleBitmapLeft2;   // dsxx5
                    this.lookRightBitmap = moleBitmapRight2; // dsxx6
                }
            }

            /** 地面地鼠（固定使用第一套图片） */
            Mole(float x, float y, boolean falling) {
                this.x = x;
                this.y = y;
                this.maxHeight = 120;
                this.height = 0;
                this.state = STATE_RISING;
                this.stateStartTime = System.currentTimeMillis();
                this.squintAmount = 0;
                this.falling = falling;
                this.isCouple = false;
                this.isCream = false;
                this.returningWithDgs4 = false;
                // Used for couple moles, whose images setCouple replaces right after construction.
                this.coupleBitmap = null;
                this.lookLeftBitmap = moleBitmapLeft;
                this.lookRightBitmap = moleBitmapRight;
            }

            /** 情侣地鼠初始化 */
            void setCouple(boolean isCouple, boolean isCream, Bitmap coupleBitmap,
                           Bitmap lookLeftBitmap, Bitmap lookRightBitmap) {
                this.isCouple = isCouple;
                this.isCream = isCream;
                this.coupleBitmap = coupleBitmap;
                this.lookLeftBitmap = lookLeftBitmap;
                this.lookRightBitmap = lookRightBitmap;
                // 情侣地鼠：从地面洞口升起
                if (isCouple) {
                    // Restarts the rise so couple moles grow from zero at the moment setCouple is
                    // called.
                    this.maxHeight = 120;
                    this.height = 0;
                    this.state = STATE_RISING;
                    this.stateStartTime = System.currentTimeMillis();
                }
            }

            /** 检查是否是情侣地鼠 */
            boolean isCouple() {
                return isCouple;
            }

            /** 触发缩回（普通裁切缩回） */
            void startReturn() {
                // Ignored for moles already returning, so their return timer is not restarted.
                // Also ignored for falling moles, whose landing handles their own exit.
                if (state == STATE_RETURNING || state == STATE_FALLING) return;
                state = STATE_RETURNING;
                stateStartTime = System.currentTimeMillis();
                returningWithDgs4 = false;
            }

            /** 触发缩回（单击缩回，使用 dgs4 图） */
            void startReturnWithDgs4() {
                // Same guard as startReturn. A mole that is already returning keeps its current
                // image and duration.
                if (state == STATE_RETURNING || state == STATE_FALLING) return;
                state = STATE_RETURNING;
                stateStartTime = System.currentTimeMillis();
                returningWithDgs4 = true;
            }

            /** 戳破降落伞，切换为受惊图片（先停留1秒不下落，然后快速坠落） */
            void popParachute() {
                // Zeroing fallVelY and stamping popTime makes update hold the mole for one second
                // before the fast drop. A mole pops at most once, because tryPopParachute skips
                // popped moles.
                parachutePopped = true;
                popTime = System.currentTimeMillis();
                showingScared = true;
                scaredScale = 2.0f; // 开始放大2倍
                fallVelY = 0; // 停止下落
            }

            /** 天空下落地鼠（dsxx3，带降落伞，缓慢落到屏幕底部） */
            Mole(float x, float y, boolean isFalling, int screenH) {
                this.x = x;
                this.y = y;
                this.falling = true;
                this.state = STATE_FALLING;
                this.stateStartTime = System.currentTimeMillis();
                this.squintAmount = 0;
                this.fallVelY = 1.5f;
                this.maxHeight = 180;
                this.height = 180;
                this.parachutePopped = false;
                this.popTime = 0;
                this.scaredScale = 1.0f;
                this.showingScared = false;
                // 保持 dsxx3 比例，固定高度180px，宽度随比例缩放
                if (moleBitmapFall != null) {
                    this.fallDisplayHeight = maxHeight;
                    // Width keeps the aspect ratio of dsxx3 at a height of 180 px. For example, a
                    // 200x400 image gives 200 * (180 / 400) = 90 px.
                    this.fallDisplayWidth = moleBitmapFall.getWidth() * (maxHeight / moleBitmapFall.getHeight());
                } else {
                    this.fallDisplayWidth = maxHeight;
                    this.fallDisplayHeight = maxHeight;
                }
                // y is the sprite's top edge, so landing at screenH - fallDisplayHeight puts its
                // bottom on the screen bottom. screenH is the surface height at spawn time.
                this.fallBottomY = screenH - fallDisplayHeight;
            }

            void update() {
                long now = System.currentTimeMillis();
                long elapsed = now - stateStartTime;
                switch (state) {
                    case STATE_FALLING:
                        if (parachutePopped) {
                            // 降落伞戳破后：先停留1秒不落，然后快速下落
                            long scaredElapsed = now - popTime;
                            if (showingScared) {
                                if (scaredElapsed < 1000) {
                                    // 前1秒：2.0倍慢慢缩小到1.5，不落
                                    float t = scaredElapsed / 1000f;
                                    // Scale falls linearly from 2.0 to 1.5 over the first second
                                    // while the mole hangs in place.
                                    scaredScale = 2.0f - t * 0.5f;
                                    fallVelY = 0;
                                } else {
                                    // 停留结束，下一帧开始下落
                                    showingScared = false;
                                    fallVelY = 0;
                                    scaredScale = 1.5f;
                                }
                            } else {
                                // 快速下落，受惊图片逐渐缩回1.0
                                fallVelY += 1.2f;
                                // After the one-second hold, speed grows by 1.2 px per frame up to
                                // 30 px per frame, about 25 frames from rest. Meanwhile the scared
                                // image shrinks by 0.02 per frame from 1.5 toward 1.0.
                                if (fallVelY > 30) fallVelY = 30;
                                scaredScale = Math.max(1.0f, scaredScale - 0.02f);
                            }
                        } else {
                            // 降落伞模式：缓慢下降
                            fallVelY += 0.5f;
                            // Parachute descent speeds up by 0.5 px per frame, from 1.5 up to 14
                            // px per frame, which it reaches after 25 frames.
                            if (fallVelY > 14) fallVelY = 14;
                        }
                        y += fallVelY;
                        if (y >= fallBottomY) {
                            y = fallBottomY;
                            // 落地后切换到缩回状态
                            height = maxHeight;
                            state = STATE_RETURNING;
                            stateStartTime = now;
                        }
                        break;
                    case STATE_RISING:
                        // 150ms 内升到最大高度
                        float riseProgress = (float) elapsed / 150f;
                        // Reaches full height 150 ms after entering the rising state, which is
                        // about five frames at 33 ms each.
                        height = Math.min(maxHeight, riseProgress * maxHeight);
                        if (height >= maxHeight) {
                            height = maxHeight;
                            state = STATE_VISIBLE;
                            stateStartTime = now;
                            // Eyes start fully squinted on arrival and open by 8% per frame. This
                            // shows only in the drawn fallback mole.
                            squintAmount = 1;
                        }
                        break;
                    case STATE_VISIBLE:
                        // 逐渐睁开眼睛
                        squintAmount *= 0.92f;
                        // 露出时间（情侣地鼠1.4秒，普通地鼠2秒）
                        int visibleDuration = isCouple ? 1400 : VISIBLE_DURATION;
                        // Visible time counts from the end of rising: 2000 ms for normal moles and
                        // 1400 ms for couple moles.
                        if (elapsed > visibleDuration) {
                            state = STATE_RETURNING;
                            stateStartTime = now;
                        }
                        break;
                    case STATE_RETURNING:
                        // 普通缩回200ms，dgs4 缩回400ms
                        float returnDuration = returningWithDgs4 ? 400f : 200f;
                        // Height drops linearly to zero over 200 ms, or over 400 ms for a
                        // tap-triggered dgs4 return. It is clamped at zero so isFinished can fire.
                        float returnProgress = (float) elapsed / returnDuration;
                        height = maxHeight * (1 - returnProgress);
                        if (height <= 0) {
                            height = 0;
                        }
                        break;
                }
            }

            boolean isFinished() {
                // A mole is removed only after returning to zero height. Falling moles reach this
                // through the landing shrink, because landing switches them to returning.
                return state == STATE_RETURNING && height <= 0;
            }

            /** 获取当前应显示的精灵帧 */
            Bitmap getCurrentBitmap() {
                if (falling) {
                    return moleBitmapFall != null ? moleBitmapFall : moleBitmap;
                }
                // 单击缩回时优先用 dgs4，不管是否情侣
                if (returningWithDgs4 && state == STATE_RETURNING && moleBitmapReturn != null) {
                    // dgs4 is shown only during a tap-triggered return. Other returns keep the
                    // normal image.
                    return moleBitmapReturn;
                }
                if (isCouple && coupleBitmap != null) {
                    // 精灵帧动画：主图 → 精灵帧A → 主图 → 精灵帧B → 主图
                    // 只在VISIBLE状态播放动画，STATE_RISING/RETURNING保持主图
                    if (state == STATE_VISIBLE) {
                        long elapsed = System.currentTimeMillis() - stateStartTime;
                        // Couple frames step every 200 ms from the start of the visible state:
                        // main, then A at 200-400, main, B at 600-800, then main. The sequence
                        // ends before the turn starts at 800 ms.
                        if (elapsed >= 200 && elapsed < 400) {
                            // 精灵帧A
                            return lookLeftBitmap != null ? lookLeftBitmap : coupleBitmap;
                        } else if (elapsed >= 400 && elapsed < 600) {
                            // 主图
                            return coupleBitmap;
                        } else if (elapsed >= 600 && elapsed < 800) {
                            // 精灵帧B
                            return lookRightBitmap != null ? lookRightBitmap : coupleBitmap;
                        }
                        // 其他时间（200ms前、800ms后）显示主图
                        return coupleBitmap;
                    }
                    // STATE_RISING/RETURNING 也显示主图，不播放精灵帧动画
                    return coupleBitmap;
                }
                // 普通地鼠的播放逻辑
                switch (state) {
                    case STATE_RISING:
                    case STATE_RETURNING:
                        // Ground moles without dsxxx (coupleBitmap null) use dsxx as the main
                        // image.
                        return coupleBitmap != null ? coupleBitmap : moleBitmap;
                    case STATE_VISIBLE: {
                        // 帧索引：1→精灵帧A, 3→精灵帧B, 其余→主图
                        long elapsed = System.currentTimeMillis() - stateStartTime;
                        // Each frame lasts 400 ms: main image for 0-400, look left for 400-800,
                        // main for 800-1200, look right for 1200-1600, then main until the 2000 ms
                        // visible time ends. A missing look image falls back to the main image.
                        int frame = (int)(elapsed / LOOK_FRAME_DURATION);
                        switch (frame) {
                            case 0: return coupleBitmap != null ? coupleBitmap : moleBitmap;
                            case 1: return lookLeftBitmap != null ? lookLeftBitmap : (coupleBitmap != null ? coupleBitmap : moleBitmap);
                            case 2: return coupleBitmap != null ? coupleBitmap : moleBitmap;
                            case 3: return lookRightBitmap != null ? lookRightBitmap : (coupleBitmap != null ? coupleBitmap : moleBitmap);
                            default: return coupleBitmap != null ? coupleBitmap : moleBitmap;
                        }
                    }
                    default:
                        return coupleBitmap != null ? coupleBitmap : moleBitmap;
                }
            }

            void draw(Canvas canvas, Paint paint, Rect tmpRect, RectF tmpRectF) {
                if (falling) {
                    drawFalling(canvas, paint, tmpRectF);
                    return;
                }
                if (height <= 0) return;

                // 转身动画：情侣地鼠在VISIBLE状态800ms后逐步旋转到15°并保持
                boolean applyRotation = false;
                if (isCouple && state == STATE_VISIBLE) {
                    long elapsed = System.currentTimeMillis() - stateStartTime;
                    float turn = 15f;
                    // The turn angle depends on visible time: 0 before 800 ms, ramping to 15
                    // degrees over 800-1000 ms, then holding at 15. At 900 ms, for example, the
                    // angle is 7.5 degrees.
                    if (elapsed >= 800 && elapsed < 1000) {
                        float progress = (float)(elapsed - 800) / 200f;
                        turn = 15f * progress;
                    } else if (elapsed < 1000) {
                        turn = 0f;
                    }
                    if (turn > 0) {
                        // 左侧地鼠顺时针转，右侧地鼠(isCream=true)逆时针转
                        float currentRotation = isCream ? -turn : turn;
                        // The canvas is saved only when a rotation is applied, and the restore at
                        // the end is gated on the same flag, so save and restore stay paired. The
                        // pivot is the middle of the visible part.
                        canvas.save();
                        canvas.rotate(currentRotation, x, y - height * 0.5f);
                        applyRotation = true;
                    }
                }

                // The Paint is shared by every sprite and particle, so any colour filter is
                // cleared before this mole is drawn.
                paint.setColorFilter(null);

                Bitmap bmp = getCurrentBitmap();
                if (bmp != null) {
                    // 按 maxHeight 缩放
                    float drawScale = maxHeight / bmp.getHeight();
                    float bmpDisplayWidth = bmp.getWidth() * drawScale;
                    // 显示高度按 height 比例裁剪显示
                    // - height >= maxHeight（完全显示）：显示整张图
                    // - height < maxHeight（升起/缩回中）：按 height 比例裁剪
                    float displayH = height / drawScale; // 源图上需要裁的高度
                    // Crops the source from the top, so only the rows that fit in the current
                    // height are drawn and the head appears first. Example: a 300 px tall image
                    // with maxHeight 120 has drawScale 0.4, so at height 60 the top 150 source
                    // rows are drawn into the 60 px above y.
                    int srcBottom = (int) Math.min(displayH, bmp.getHeight());
                    tmpRect.set(0, 0, bmp.getWidth(), srcBottom);
                    float left = x - bmpDisplayWidth / 2f;
                    float top = y - height; // 裁剪后从y-height到y
                    tmpRectF.set(left, top, left + bmpDisplayWidth, y);
                    canvas.drawBitmap(bmp, tmpRect, tmpRectF, paint);
                } else {
                    // 兜底：棕色地鼠探头
                    float moleTop = y - height;
                    float moleWidth = height * 0.8f;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.rgb(140, 100, 60));
                    canvas.drawOval(x - moleWidth / 2, moleTop + height * 0.1f, x + moleWidth / 2, y, paint);
                    paint.setColor(Color.rgb(200, 160, 100));
                    canvas.drawOval(x - moleWidth * 0.4f, moleTop + height * 0.2f, x + moleWidth * 0.4f, moleTop + height * 0.8f, paint);
                    float eyeY = moleTop + height * 0.45f;
                    float eyeSpacing = moleWidth * 0.15f;
                    float eyeOpenness = 1 - squintAmount;
                    if (squintAmount > 0.3f) {
                        paint.setColor(Color.rgb(80, 55, 35));
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(2f);
                        tmpRectF.set(x - moleWidth * 0.25f, eyeY - 5, x - moleWidth * 0.05f, eyeY + 5);
                        canvas.drawArc(tmpRectF, 200, 140, false, paint);
                        tmpRectF.set(x + moleWidth * 0.05f, eyeY - 5, x + moleWidth * 0.25f, eyeY + 5);
                        canvas.drawArc(tmpRectF, 200, 140, false, paint);
                        paint.setStrokeWidth(1f);
                        paint.setStyle(Paint.Style.FILL);
                    } else {
                        paint.setColor(Color.WHITE);
                        float eyeSize = 4f * eyeOpenness;
                        canvas.drawCircle(x - eyeSpacing, eyeY, eyeSize, paint);
                        canvas.drawCircle(x + eyeSpacing, eyeY, eyeSize, paint);
                        paint.setColor(Color.rgb(40, 30, 20));
                        float pupilSize = 2.5f * eyeOpenness;
                        canvas.drawCircle(x - eyeSpacing, eyeY, pupilSize, paint);
                        canvas.drawCircle(x + eyeSpacing, eyeY, pupilSize, paint);
                    }
                    paint.setColor(Color.rgb(255, 150, 150));
                    canvas.drawCircle(x, eyeY + 8, 4f, paint);
                    paint.setColor(Color.rgb(100, 70, 45));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(1.5f);
                    canvas.drawLine(x - 4, eyeY + 12, x - 12, eyeY + 14, paint);
                    canvas.drawLine(x + 4, eyeY + 12, x + 12, eyeY + 14, paint);
                    paint.setStrokeWidth(1f);
                    paint.setStyle(Paint.Style.FILL);
                }

                // Cleared again so no filter carries over to the next item drawn with the shared
                // Paint.
                paint.setColorFilter(null);
                if (applyRotation) {
                    canvas.restore();
                }
            }

            /** 绘制下落中的地鼠 */
            void drawFalling(Canvas canvas, Paint paint, RectF tmpRectF) {
                // 落地后：下落图片底边贴地逐渐缩小
                if (state == STATE_RETURNING) {
                    // Shrinks from full size to 30% as height goes from maxHeight to 0, keeping
                    // the bottom edge at y + fallDisplayHeight, the screen bottom. After landing,
                    // dsxx3 is drawn even if the parachute was popped.
                    float progress = 0.3f + (height / maxHeight) * 0.7f;
                    float gw = fallDisplayWidth * progress;
                    float gh = fallDisplayHeight * progress;
                    float gy = y + (fallDisplayHeight - gh);
                    tmpRectF.set(x - gw / 2f, gy, x + gw / 2f, gy + gh);
                    if (moleBitmapFall != null) canvas.drawBitmap(moleBitmapFall, null, tmpRectF, paint);
                    return;
                }
                // 戳破降落伞后：画 dshp 受惊图片
                if (parachutePopped && moleBitmapScared != null) {
                    float scaledH = fallDisplayHeight * scaredScale;
                    float scaledW = moleBitmapScared.getWidth() * (scaledH / moleBitmapScared.getHeight());
                    // 放大时顶部上移放大量的30%
                    float top = y - (scaledH - fallDisplayHeight) * 0.3f;
                    // Of the extra height added by scaling, 30% goes above y and 70% below. For
                    // example, scale 2.0 on a 180 px sprite gives 360 px with the top at y - 54.
                    tmpRectF.set(x - scaledW / 2f, top, x + scaledW / 2f, top + scaledH);
                    canvas.drawBitmap(moleBitmapScared, null, tmpRectF, paint);
                } else {
                    // ====== 下落中状态 ======
                    // 降落伞戳破前，或没有受惊图片时，用 dsxx3 绘制
                    tmpRectF.set(x - fallDisplayWidth / 2f, y,
                            x + fallDisplayWidth / 2f, y + fallDisplayHeight);
                    if (moleBitmapFall != null) {
                        canvas.drawBitmap(moleBitmapFall, null, tmpRectF, paint);
                    } else if (moleBitmap != null) {
                        canvas.drawBitmap(moleBitmap, null, tmpRectF, paint);
                    }
                }
            }
        }

        /** 尘土粒子 */
        private class DustPuff {
            float x, y;
            float vx, vy;
            float size;
            int color;
            float life;
            float maxLife;

            DustPuff(float x, float y, float vx, float vy, float size, int maxLife) {
                this.x = x;
                this.y = y;
                this.vx = vx;
                this.vy = vy;
                this.size = size;
                this.life = maxLife;
                this.maxLife = maxLife;
                int r = 160 + random.nextInt(40);
                int g = 130 + random.nextInt(30);
                int b = 90 + random.nextInt(30);
                this.color = Color.rgb(r, g, b);
            }

            void update() {
                x += vx;
                y += vy;
                // Gravity of 0.08 px per frame, plus 4% drag per frame on both axes.
                vy += 0.08f;
                vx *= 0.96f;
                vy *= 0.96f;
                // life counts frames; spawnDustPuff gives each particle 30 to 49.
                life--;
            }

            boolean isAlive() {
                return life > 0;
            }

            void draw(Canvas canvas, Paint paint) {
                float lifeRatio = life / maxLife;
                paint.setColor(color);
                // setColor resets alpha, so the fade alpha must be set after it. Alpha goes from
                // 180 down to 0 and the radius shrinks with it. Alpha is then restored to 255 for
                // later draws on the shared paint.
                paint.setAlpha((int)(180 * lifeRatio));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, size * lifeRatio, paint);
                paint.setAlpha(255);
            }
        }

        /** 爱心粒子（有爱心图片时用图片绘制，否则画路径） */
        private class HeartParticle {
            float x, y;
            float vx, vy;
            float size;
            int color;
            float life;
            float maxLife;
            boolean growing;    // 是否是变大效果
            float maxSize;      // 最大尺寸（变大效果用）

            HeartParticle(float x, float y, float vx, float vy, float size, int maxLife) {
                this.x = x;
                this.y = y;
                this.vx = vx;
                this.vy = vy;
                this.size = size;
                this.life = maxLife;
                this.maxLife = maxLife;
                this.color = Color.rgb(255, 100 + random.nextInt(80), 150 + random.nextInt(50));
                this.growing = false;
                this.maxSize = size;
            }

            /** 设置为变大上升效果 */
            void setGrowing(boolean growing) {
                // Overrides the velocity and colour given to the constructor and sets the target
                // size to 60 px, whatever flag is passed.
                this.growing = growing;
                this.maxSize = 60;
                this.vy = -2.5f;
                this.vx = 0;
                this.color = Color.rgb(255, 80, 140);
            }

            void update() {
                x += vx;
                y += vy;
                if (growing) {
                    // 变大效果：尺寸逐渐增大
                    if (size < maxSize) {
                        // Grows by maxSize / 30 = 2 px per frame, so from the starting size of 2
                        // it reaches 60 in 29 frames.
                        size += (maxSize / 30f);
                        if (size > maxSize) size = maxSize;
                    }
                    // 上升减速
                    vy *= 0.995f;
                    // 到达屏幕上方后快速消失
                    if (y < 80) {
                        // Above y = 80, the heart loses 3 life per frame instead of 1.
                        life = Math.max(0, life - 2);
                    }
                } else {
                    // 普通粒子：飘散消散
                    vy += 0.05f;
                    vx *= 0.97f;
                }
                life--;
            }

            boolean isAlive() {
                return life > 0;
            }

            void draw(Canvas canvas, Paint paint, RectF tmpRectF) {
                // A growing heart fades in and is fully opaque once a third of its life is used,
                // about 67 of 200 frames. Other particles fade out as their life runs down.
                float lifeRatio = growing
                        ? Math.min(1f, (1f - (life / maxLife)) * 3f)
                        : (life / maxLife);
                if (growing && y < 120) {
                    // Near the top, the growing heart fades further, down to no less than 10% of
                    // its alpha. At y = 60, for example, alpha is halved.
                    lifeRatio *= Math.max(0.1f, y / 120f);
                }
                paint.setAlpha((int)(lifeRatio * 255));
                float drawSize = growing ? size : lifeRatio * size;
                // Keeps the drawn size at least 1 px.
                if (drawSize < 1) drawSize = 1;

                if (heartBitmap != null) {
                    // 用爱心图片绘制
                    float w = 2f * drawSize;
                    float h = 2f * drawSize;
                    tmpRectF.set(x - w / 2f, y - h / 2f, x + w / 2f, y + h / 2f);
                    canvas.drawBitmap(heartBitmap, null, tmpRectF, paint);
                } else {
                    // 兜底：爱心形状路径
                    paint.setColor(color);
                    paint.setStyle(Paint.Style.FILL);
                    float s = drawSize;
                    Path path = new Path();
                    path.moveTo(x, y + s * 0.3f);
                    path.cubicTo(x + s, y - s * 0.5f, x + s * 0.8f, y - s, x, y - s * 0.3f);
                    path.cubicTo(x - s * 0.8f, y - s, x - s, y - s * 0.5f, x, y + s * 0.3f);
                    canvas.drawPath(path, paint);
                }
                paint.setAlpha(255);
            }
        }
    }
}

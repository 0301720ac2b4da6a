/*
 * Builds a still preview picture for a wallpaper identifier by painting into a new Bitmap through
 * a Canvas. generatePreview makes a 180 by 320 dp ARGB_8888 bitmap and wraps it in a
 * BitmapDrawable. generatePreviewBitmap paints at a caller-given size in RGB_565, returns the
 * bitmap, and recognises three more identifiers. Each identifier is routed by a switch either to
 * drawBackgroundPreview, which center-crops a bundled image resource, or to a procedural painter
 * built from gradients, paths and shapes; unrecognised identifiers get drawDefaultPreview. Several
 * helpers take the caller's Paint, so the colour, stroke width and style they leave behind carry
 * into the caller's next step. Many painters call Math.random, and the aquarium also reads the
 * clock, so two calls with the same identifier can produce different pictures.
 */
package com.elbelix.livewallpaper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.elbelix.livewallpaper.R;

/**
 * 壁纸预览图生成器
 */
public class WallpaperPreviewGenerator {

    /**
     * 根据壁纸ID生成预览图(Drawable格式)
     */
    public static Drawable generatePreview(Context context, String wallpaperId) {
        // The preview size is fixed in dp and converted by the screen density, so a density of 2.0
        // gives a 360 by 640 pixel bitmap and 2.625 gives 473 by 840 after rounding.
        int width = dpToPx(context, 180);
        int height = dpToPx(context, 320);

        // ARGB_8888 keeps an alpha channel at four bytes per pixel, so a 360 by 640 preview needs
        // about 0.9 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // A switch on a String throws NullPointerException when wallpaperId is null, and any
        // identifier not listed, including anime_char, interactive_char and countdown in this
        // method, reaches the default gradient.
        switch (wallpaperId) {
            case "towerdefense": // 塔防预览
                // Tower defense is shown by its bundled artwork through the center-crop path
                // rather than by a procedural painter, like every other case here that passes a
                // resource id.
                drawBackgroundPreview(canvas, context, R.drawable.wall_zmtf, width, height);
                break;
            case "perspective3d": // 3D立绘预览
                // The procedural painters take only the canvas and pixel size, so they cannot fail
                // on a missing resource; only the drawBackgroundPreview cases depend on context.
                drawPerspective3DPreview(canvas, width, height);
                break;
            case "aquarium": // 鱼缸预览
                drawAquariumPreview(canvas, width, height);
                break;
            case "space": // 深空预览
                drawSpacePreview(canvas, width, height);
                break;
            case "rain": // 雨巷预览
                drawRainPreview(canvas, width, height);
                break;
            case "snow": // 雪景预览
                drawSnowPreview(canvas, width, height);
                break;
            case "working_mole": // 打工人地鼠预览
                drawBackgroundPreview(canvas, context, R.drawable.dstk2, width, height);
                break;
            case "polaroid_wall": // 拍立得照片墙预览
                drawPolaroidWallPreview(canvas, width, height);
                break;
            case "idol_stage": // 应援舞台预览
                drawIdolStagePreview(canvas, width, height);
                break;
            case "cherry": // 樱花预览
                drawCherryPreview(canvas, width, height);
                break;
            case "spacedodger": // 星际闪避预览
                drawBackgroundPreview(canvas, context, R.drawable.wall_yzfc, width, height);
                break;
            case "firefly": // 萤火预览
                drawFireflyPreview(canvas, width, height);
                break;
            case "leaves": // 落叶预览
                drawLeavesPreview(canvas, width, height);
                break;
            case "matrix": // 数码雨预览
                drawMatrixPreview(canvas, width, height);
                break;
            case "fire": // 篝火预览
                drawFirePreview(canvas, width, height);
                break;
            case "rainbow": // 彩虹预览
                drawRainbowPreview(canvas, width, height);
                break;
            case "whackamole": // 敲打地鼠预览
                drawBackgroundPreview(canvas, context, R.drawable.dds, width, height);
                break;
            case "flappybird": // 飞鸟预览
                drawBackgroundPreview(canvas, context, R.drawable.wall_xnzz, width, height);
                break;
            case "magiccharging": // 魔法充电预览
                drawBackgroundPreview(canvas, context, R.drawable.wall_fszh, width, height);
                break;
            case "charging": // 充电动画预览
                drawBackgroundPreview(canvas, context, R.drawable.wall_sjcd, width, height);
                break;
            case "mole_peek": // 探头地鼠预览
                drawBackgroundPreview(canvas, context, R.drawable.dstk, width, height);
                break;
            default:
                drawDefaultPreview(canvas, width, height);
                break;
        }

        // Passing the Resources lets the BitmapDrawable scale its intrinsic size by the display
        // density, so the dp-sized bitmap reports the size it was built for.
        return new android.graphics.drawable.BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 生成预览图Bitmap
     */
    public static Bitmap generatePreviewBitmap(Context context, String wallpaperId, int width, int height) {
        // RGB_565 stores two bytes per pixel and has no alpha channel, so the returned image is
        // opaque and translucent strokes only blend with what was painted beneath them; width and
        // height must both be positive or createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        // Same routing as generatePreview plus anime_char, interactive_char and countdown; a
        // change to one switch is not reflected in the other.
        switch (wallpaperId) {
            case "towerdefense": // 塔防预览
                drawBackgroundPreview(canvas, context, R.drawable.wall_zmtf, width, height);
                break;
            case "perspective3d": // 3D立绘预览
                drawPerspective3DPreview(canvas, width, height);
                break;
            case "aquarium":
                drawAquariumPreview(canvas, width, height);
                break;
            case "space":
                drawSpacePreview(canvas, width, height);
                break;
            case "rain":
                drawRainPreview(canvas, width, height);
                break;
            case "snow":
                drawSnowPreview(canvas, width, height);
                break;
            case "working_mole": // 打工人地鼠预览
                drawBackgroundPreview(canvas, context, R.drawable.dstk2, width, height);
                break;
            case "polaroid_wall": // 拍立得照片墙预览
                drawPolaroidWallPreview(canvas, width, height);
                break;
            case "idol_stage": // 应援舞台预览
                drawIdolStagePreview(canvas, width, height);
                break;
            case "cherry": // 樱花预览
                drawCherryPreview(canvas, width, height);
                break;
            case "spacedodger": // 星际闪避预览
                drawBackgroundPreview(canvas, context, R.drawable.wall_yzfc, width, height);
                break;
            case "firefly":
                drawFireflyPreview(canvas, width, height);
                break;
            case "leaves":
                drawLeavesPreview(canvas, width, height);
                break;
            case "matrix":
                drawMatrixPreview(canvas, width, height);
                break;
            case "fire":
                drawFirePreview(canvas, width, height);
                break;
            case "rainbow":
                drawRainbowPreview(canvas, width, height);
                break;
            case "whackamole":
                drawBackgroundPreview(canvas, context, R.drawable.dds, width, height);
                break;
            case "flappybird": // 飞鸟预览
                drawBackgroundPreview(canvas, context, R.drawable.wall_xnzz, width, height);
                break;
            // Routes through a wrapper that picks the default gradient when the character image id
            // is zero.
            case "anime_char": // 二次元少女 - 自定义背景
                drawAnimeBackgroundPreview(canvas, context, width, height);
                break;
            case "interactive_char": // 互动角色
                drawInteractiveCharBackgroundPreview(canvas, context, width, height);
                break;
            case "magiccharging": // 魔法充电预览
                drawBackgroundPreview(canvas, context, R.drawable.wall_fszh, width, height);
                break;
            // The countdown entry here uses a bundled image through the center-crop path, not the
            // gradient-and-card painter defined in this class.
            case "countdown": // 倒数日预览
                drawBackgroundPreview(canvas, context, R.drawable.stbj, width, height);
                break;
            case "charging": // 充电动画预览
                drawBackgroundPreview(canvas, context, R.drawable.wall_sjcd, width, height);
                break;
            case "mole_peek": // 探头地鼠预览
                drawBackgroundPreview(canvas, context, R.drawable.dstk, width, height);
                break;
            default:
                drawDefaultPreview(canvas, width, height);
                break;
        }

        // The bitmap is returned directly with no Drawable wrapper, so the caller holds the only
        // reference and decides its lifetime.
        return bitmap;
    }

    /**
     * 绘制二次元少女（anime_char）- 使用自定义背景图片作为预览
     */
    private static void drawAnimeBackgroundPreview(Canvas canvas, Context context, int width, int height) {
        // A resource id of zero takes the default gradient; any other id goes to the center-crop
        // path, which itself falls back to the default if decoding yields null or throws.
        if (R.drawable.anime_base != 0) {
            drawBackgroundPreview(canvas, context, R.drawable.anime_base, width, height);
        } else {
            drawDefaultPreview(canvas, width, height);
        }
    }
    
    /**
     * 绘制互动角色（interactive_char）- 使用背景图片作为预览
     */
    private static void drawInteractiveCharBackgroundPreview(Canvas canvas, Context context, int width, int height) {
        // Same zero check as the anime wrapper, applied to the interactive character's base image.
        if (R.drawable.char_base != 0) {
            drawBackgroundPreview(canvas, context, R.drawable.char_base, width, height);
        } else {
            drawDefaultPreview(canvas, width, height);
        }
    }

    /**
     * 倒数日预览 - 渐变背景 + 毛玻璃卡片
     */
    private static void drawCountdownPreview(Canvas canvas, int width, int height) {
        // 背景：极淡的莫兰迪渐变
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Three colour stops at 0, 0.5 and 1 run top to bottom, and CLAMP holds the end colours if
        // anything is drawn past the gradient's span.
        android.graphics.LinearGradient grad = new android.graphics.LinearGradient(
                0, 0, 0, height,
                new int[]{
                        Color.rgb(255, 240, 245), // 樱花粉
                        Color.rgb(240, 245, 255), // 晨雾蓝
                        Color.rgb(230, 240, 250)  // 浅灰
                },
                new float[]{0f, 0.5f, 1f},
                android.graphics.Shader.TileMode.CLAMP
        );
        // The shader overrides the paint colour, so the rectangle takes the gradient.
        bgPaint.setShader(grad);
        canvas.drawRect(0, 0, width, height, bgPaint);
        // Clearing the shader leaves bgPaint as a plain colour paint.
        bgPaint.setShader(null);

        // 模拟毛玻璃卡片 (居中偏下)
        float cardW = width * 0.82f;
        // With a 360 by 640 canvas the card is 295.2 wide and 64 tall, and its left edge at 32.4
        // centres it horizontally.
        float cardH = height * 0.10f; // 卡片高度
        float cardX = (width - cardW) / 2f;
        // The card's bottom sits 6 percent of the height above the canvas bottom, so for 640
        // pixels cardY is 640 minus 38.4 minus 64, or 537.6.
        float cardY = height - height * 0.06f - cardH; // 底部上方一点
        // The corner radius follows the width, 9 pixels for a 360-pixel canvas.
        float radius = width * 0.025f;

        // The fill and the border share this rectangle, so the stroke lies exactly on the card
        // edge.
        android.graphics.RectF cardRect = new android.graphics.RectF(cardX, cardY, cardX + cardW, cardY + cardH);

        // 卡片背景
        Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Alpha 130 lets the gradient show through the white fill, which gives the frosted-glass
        // look.
        cardPaint.setColor(Color.argb(130, 255, 255, 255)); // 半透明白
        // Drawn before the border so the border stays visible on top.
        canvas.drawRoundRect(cardRect, radius, radius, cardPaint);

        // 卡片描边
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f);
        borderPaint.setColor(Color.argb(150, 255, 255, 255));
        // A STROKE paint draws only the outline; the 1.5-pixel line straddles the rectangle edge.
        canvas.drawRoundRect(cardRect, radius, radius, borderPaint);

        // 文字内容
        // 标题
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.argb(180, 80, 90, 100));
        // Text sizes scale with width, so this title is 5.4 pixels on a 360-pixel canvas.
        textPaint.setTextSize(width * 0.015f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // CENTER alignment makes x the middle of the text, and the baselines at 30, 70 and 95
        // percent of the card height stack the three lines inside it.
        canvas.drawText("距离 新年倒计时 还有", width / 2f, cardY + cardH * 0.3f, textPaint);

        // 大数字
        Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setColor(Color.rgb(50, 60, 75));
        // The day count is the largest text, 18 pixels on a 360-pixel canvas, and bold through the
        // default typeface.
        numberPaint.setTextSize(width * 0.05f);
        numberPaint.setTypeface(android.graphics.Typeface.create(android.graphics.Typeface.DEFAULT, android.graphics.Typeface.BOLD));
        numberPaint.setTextAlign(Paint.Align.CENTER);
        // The day count and the time below are fixed strings; nothing in this method reads a date.
        canvas.drawText("15 天", width / 2f, cardY + cardH * 0.7f, numberPaint);

        // 时分秒
        Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setColor(Color.argb(200, 60, 70, 85));
        timePaint.setTextSize(width * 0.02f);
        timePaint.setTextAlign(Paint.Align.CENTER);
        // At 95 percent of cardH this baseline sits 3.2 pixels above the card bottom for a
        // 64-pixel card.
        canvas.drawText("08 : 30 : 20", width / 2f, cardY + cardH * 0.95f, timePaint);
    }

    /**
     * 通用的背景图片预览绘制方法 (居中裁剪 CenterCrop)
     */
    private static void drawBackgroundPreview(Canvas canvas, Context context, int resId, int width, int height) {
        // Any Exception while decoding or drawing, such as an unknown resource id, ends in the
        // default gradient instead of reaching the caller.
        try {
            // decodeResource returns null for a resource BitmapFactory cannot decode, such as an
            // XML drawable, which the null check below turns into the default gradient.
            Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
            // The source bitmap is decoded at full resolution on every call; nothing caches it
            // between previews.
            if (src != null) {
                // 计算缩放比例，确保铺满屏幕
                float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
                // Taking the larger of the two ratios makes the scaled image cover the canvas in
                // both directions; for a 1000 by 1000 image on 360 by 640 the ratios are 0.36 and
                // 0.64, so scale is 0.64 and the image becomes 640 by 640.
                float scaledWidth = src.getWidth() * scale;
                float scaledHeight = src.getHeight() * scale;

                // 居中偏移
                float dx = (width - scaledWidth) / 2f;
                // Negative offsets centre the overflow; in the 640 by 640 example dx is -140 and
                // dy is 0, so 140 pixels are cut from each side.
                float dy = (height - scaledHeight) / 2f;

                // The destination may extend past the canvas; the canvas bounds clip whatever lies
                // outside.
                RectF destRect = new RectF(dx, dy, dx + scaledWidth, dy + scaledHeight);

                // 绘制
                canvas.drawBitmap(src, null, destRect, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
            } else {
                // A null decode result draws the default gradient so the canvas is never left
                // unpainted.
                drawDefaultPreview(canvas, width, height);
            }
        } catch (Exception e) {
            // 发生异常时绘制默认图
            drawDefaultPreview(canvas, width, height);
        }
    }

    /**
     * 鱼缸预览 - 光斑 + 气泡 + 金鱼
     */
    private static void drawAquariumPreview(Canvas canvas, int width, int height) {
        // One Paint is reused for the background, light spots, bubbles and both fish, so each step
        // sets the colour or shader it needs.
        Paint paint = new Paint();

        // ★ 暖蓝热带鱼缸渐变背景
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height,
                Color.rgb(65, 120, 190), Color.rgb(25, 60, 120), android.graphics.Shader.TileMode.CLAMP));
        // The vertical gradient goes from a lighter blue at the top to a deeper blue at the
        // bottom.
        canvas.drawRect(0, 0, width, height, paint);
        // Clearing the shader is needed before the light spots set their own radial shader.
        paint.setShader(null);

        // ★ 模拟上方射下的光斑（三处高光）
        long t = System.currentTimeMillis();
        // The three spots are placed from the current time in milliseconds with different phases,
        // so repeated calls move them.
        for (int ray = 0; ray < 3; ray++) {
            // Offsets of 1.5 radians per spot keep the three horizontal positions apart at any
            // given time.
            double angle = t * 0.001 + ray * 1.5;
            // 0.2 plus 0.6 times a sine spans -0.4 to 0.8 of the width, so a spot can sit partly
            // or wholly off the left edge.
            float rayX = (float)(width * (0.2 + 0.6 * Math.sin(angle)));
            // The vertical position stays between 5 and 25 percent of the height, the upper part
            // of the tank.
            float rayY = (float)(height * (0.15 + 0.1 * Math.cos(t * 0.0008 + ray * 2.0)));
            // The radius swings between 20 and 60 pixels.
            float rayR = (float)(40 + 20 * Math.sin(t * 0.002 + ray));
            // Each radial gradient fades from alpha 40 at the centre to fully transparent at rayR,
            // so the circle has no hard edge.
            paint.setShader(new android.graphics.RadialGradient(rayX, rayY, rayR,
                    Color.argb(40, 255, 255, 220), Color.argb(0, 255, 255, 220),
                    android.graphics.Shader.TileMode.CLAMP));
            // The circle has the same radius as the gradient, so nothing outside the fade is
            // painted.
            canvas.drawCircle(rayX, rayY, rayR, paint);
        }
        // The shader must be cleared or the solid bubble colour below would be ignored.
        paint.setShader(null);

        // ★ 气泡（带高光）
        paint.setColor(Color.argb(80, 200, 230, 255));
        // FILL makes the bubbles solid discs.
        paint.setStyle(Paint.Style.FILL);
        // Ten bubbles land at random between 15 and 85 percent of the width and 30 and 90 percent
        // of the height, with radii from 4 to 12 pixels.
        for (int i = 0; i < 10; i++) {
            float bx = (float)(width*0.15 + Math.random()*width*0.7);
            float by = (float)(height*0.3  + Math.random()*height*0.6);
            float br = (float)(4 + Math.random()*8);
            // Drawn with the pale blue, alpha 80, set before the loop and restored at the end of
            // each pass.
            canvas.drawCircle(bx, by, br, paint);
            // 气泡高光
            paint.setColor(Color.argb(120, 255, 255, 255));
            // The highlight sits up and to the left by 0.3 of the bubble radius and has 0.3 of its
            // size, so a bubble of radius 10 gets a 3-pixel dot centred 3 pixels up and 3 left.
            canvas.drawCircle(bx - br*0.3f, by - br*0.3f, br*0.3f, paint);
            // The colour must go back to bubble blue because the next pass draws its bubble before
            // setting any colour.
            paint.setColor(Color.argb(80, 200, 230, 255));
        }

        // ★ 金鱼
        int[] fishColors = {
                Color.argb(200, 255, 215, 0),    // 金黄
                Color.argb(200, 255, 140, 0),   // 橙
                Color.argb(200, 255, 105, 180), // 粉
                Color.argb(200, 100, 200, 255)  // 天蓝
        };
        // Fish sizes are fixed pixel values, not scaled to the canvas, so on a larger preview the
        // fish take up less of the picture.
        drawRealisticFish(canvas, width * 0.30f, height * 0.40f, 35, fishColors[0], paint);
        drawRealisticFish(canvas, width * 0.65f, height * 0.65f, 30, fishColors[1], paint);

        // drawRealisticFish already ends in FILL; this keeps the shared paint solid for any later
        // use.
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 真实感鱼（暗色尾鳍 + 亮色身体）
     */
    private static void drawRealisticFish(Canvas canvas, float cx, float cy, float size, int mainColor, Paint paint) {
        // The tail uses a darker shade; darkenColor returns an opaque colour, so the alpha is set
        // separately after each setColor.
        int darkColor = darkenColor(mainColor, 0.75f);
        // scale is fixed at 1, so every length below follows directly from size.
        float scale = 1;
        // headR equals size, so for size 35 every head proportion below is a fraction of 35.
        float headR = size * scale;

        // 暗色尾鳍（上下两片）
        float tx = cx - headR * 0.7f;
        // The tail joint is on the body's centre line, 0.7 head radii behind the centre; for size
        // 35 that is 24.5 pixels left of cx.
        float ty = cy;
        // Each tail lobe is size long and half size tall, 35 by 17.5 for the first fish.
        float tailLen = size * 1.0f * scale;
        float tailH   = size * 0.5f * scale;
        android.graphics.Path tailTop = new android.graphics.Path();
        // The top lobe starts at the joint, bulges upward through the quadratic control point and
        // ends at the tail tip on the centre line.
        tailTop.moveTo(tx, ty);
        tailTop.quadTo(tx - tailLen * 0.5f, ty - tailH, tx - tailLen, ty);
        // The straight line back to the joint, and close, make a filled lobe whose apex is half of
        // tailH above the centre line.
        tailTop.lineTo(tx, ty);
        tailTop.close();

        paint.setColor(darkColor);
        // setColor resets alpha to the dark colour's 255, so the 180 alpha must be applied after
        // it.
        paint.setAlpha(180);
        canvas.drawPath(tailTop, paint);

        // The bottom lobe mirrors the top one by placing the control point below the centre line.
        android.graphics.Path tailBottom = new android.graphics.Path();
        tailBottom.moveTo(tx, ty);
        tailBottom.quadTo(tx - tailLen * 0.5f, ty + tailH, tx - tailLen, ty);
        tailBottom.lineTo(tx, ty);
        tailBottom.close();
        // Still drawn with the dark colour and alpha 180 set for the top lobe.
        canvas.drawPath(tailBottom, paint);

        // 身体椭圆（金鱼主体）
        paint.setColor(mainColor);
        // Alpha 220 is reapplied after setColor because mainColor carries alpha 200 and setColor
        // would keep that.
        paint.setAlpha(220);
        // The body oval spans from 0.8 head radii behind to 0.6 ahead of cx and is one size tall;
        // for size 35 that is cx minus 28 to cx plus 21 and 17.5 above and below cy, so it covers
        // the tail joint.
        android.graphics.RectF body = new android.graphics.RectF(
                cx - headR * 0.8f, cy - tailH, cx + headR * 0.6f, cy + tailH);
        // The head circle drawn next, centred 0.4 head radii ahead with radius 0.55, overlaps the
        // front of this oval.
        canvas.drawOval(body, paint);

        // 头部
        canvas.drawCircle(cx + headR * 0.4f, cy, headR * 0.55f, paint);

        // 背鳍
        float finOffset = size * 0.15f;
        // The fin base is shifted 0.15 of size behind the centre so it sits over the thickest part
        // of the body.
        float finX = cx - finOffset;
        // The fin rises from 0.45 to 0.85 of size above the centre line; for size 35 that is from
        // cy minus 15.75 to cy minus 29.75.
        float finBaseY = cy - size * 0.45f;
        float finTopY = cy - size * 0.85f;
        android.graphics.Path dorsal = new android.graphics.Path();
        // Two quadratic curves meet at the fin tip, with the rear edge starting 0.25 of size
        // behind finX and the front edge ending 0.2 of size ahead.
        dorsal.moveTo(finX - size * 0.25f, finBaseY);
        dorsal.quadTo(finX - size * 0.1f, finTopY + finOffset, finX, finTopY);
        dorsal.quadTo(finX + finOffset, finTopY + size * 0.1f, finX + size * 0.2f, finBaseY);
        dorsal.close();
        // The fin uses a milder darkening factor than the tail, 0.8 against 0.75, so it reads
        // lighter than the tail.
        paint.setColor(darkenColor(mainColor, 0.8f));
        paint.setAlpha(200);
        canvas.drawPath(dorsal, paint);

        // 白色眼睛 + 黑色瞳孔 + 高光点
        paint.setColor(Color.WHITE);
        // The eye sits 0.25 head radii ahead of the head centre, and slightly above the body line;
        // for size 35 its centre is 22.75 ahead of cx and 4.2 above cy, with radius 6.3.
        float eyeX = cx + headR * 0.4f + headR * 0.25f;
        float eyeY = cy - headR * 0.12f;
        float eyeR = headR * 0.18f;
        // White sclera first, so the pupil and highlight paint over it in order.
        canvas.drawCircle(eyeX, eyeY, eyeR, paint);
        paint.setColor(Color.BLACK);
        // The pupil is 60 percent of the eye radius and nudged forward by 0.05 head radii, so the
        // fish looks ahead.
        canvas.drawCircle(eyeX + headR * 0.05f, eyeY, eyeR * 0.6f, paint);
        paint.setColor(Color.WHITE);
        // The highlight is a quarter of the eye radius, placed forward and up inside the pupil.
        canvas.drawCircle(eyeX + headR * 0.08f, eyeY - headR * 0.05f, eyeR * 0.25f, paint); // 高光点

        // Restoring full alpha leaves the shared paint opaque for whatever the caller draws next.
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
    }

    // ★ 颜色加深辅助方法
    private static int darkenColor(int color, float factor) {
        // Each channel is shifted out, masked to 0 to 255, scaled and truncated; for argb 200,
        // 255, 215, 0 with factor 0.75 this gives 191, 161 and 0.
        int r = (int)(((color >> 16) & 0xFF) * factor);
        int g = (int)(((color >> 8)  & 0xFF) * factor);
        int b = (int)((color & 0xFF) * factor);
        // Color.rgb builds an opaque colour, so the input's alpha is dropped; callers here pass
        // factors 0.75 and 0.8, which keep each channel inside 0 to 255.
        return Color.rgb(r, g, b);
    }

    /**
     * 深空流域预览
     */
    private static void drawSpacePreview(Canvas canvas, int width, int height) {
        // One Paint serves the background, stars and meteors, so stroke width is reset at the end.
        Paint paint = new Paint();

        // 深色渐变背景
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height,
                Color.rgb(20, 30, 60), Color.rgb(40, 50, 90),
                android.graphics.Shader.TileMode.CLAMP));
        // The vertical gradient runs from dark navy at the top to a slightly lighter navy at the
        // bottom.
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);

        // 星星
        for (int i = 0; i < 50; i++) {
            // Fifty stars land uniformly over the whole canvas.
            float x = (float)(Math.random() * width);
            float y = (float)(Math.random() * height);
            // Star radius is between 1 and 3.5 pixels, and brightness between 0.4 and 1.0 scales
            // every alpha below.
            float size = (float)(Math.random() * 2.5f + 1f);
            float brightness = (float)(Math.random() * 0.6f + 0.4f);

            // 星星光晕
            paint.setColor(Color.argb((int)(80 * brightness), 255, 255, 255));
            // The halo has twice the core radius and alpha up to 80, so for brightness 0.5 it is
            // drawn at alpha 40.
            canvas.drawCircle(x, y, size * 2f, paint);

            // 星星核心
            paint.setColor(Color.argb((int)(255 * brightness), 255, 255, 250));
            // The core alpha goes up to 255; at brightness 0.4 it is 102.
            canvas.drawCircle(x, y, size, paint);

            // 部分星星加十字光芒
            if (size > 1.8f) {
                // Only stars with a radius above 1.8, about 68 percent of the possible range, get
                // cross rays, each arm 2.5 radii long.
                paint.setStrokeWidth(1f);
                paint.setColor(Color.argb((int)(200 * brightness), 255, 255, 255));
                canvas.drawLine(x - size * 2.5f, y, x + size * 2.5f, y, paint);
                // The vertical arm crosses the horizontal one at the star centre.
                canvas.drawLine(x, y - size * 2.5f, x, y + size * 2.5f, paint);
            }
        }

        // 流星
        paint.setStrokeWidth(2f);
        // Meteors share one translucent white and the 2-pixel width set just before.
        paint.setColor(Color.argb(180, 255, 255, 255));
        // Two meteors start in the upper-left area, 10 to 40 percent across and 10 to 30 percent
        // down.
        for (int i = 0; i < 2; i++) {
            float sx = (float)(width * (0.1 + Math.random() * 0.3));
            float sy = (float)(height * (0.1 + Math.random() * 0.2));
            float length = width * 0.15f;
            // Each streak runs down and to the right with slope 0.6; on a 360-pixel-wide canvas it
            // spans 54 pixels across and 32.4 down.
            canvas.drawLine(sx, sy, sx + length, sy + length * 0.6f, paint);
        }
        // Resets the width so later use of this paint is not drawn with 2-pixel lines.
        paint.setStrokeWidth(1f);
    }

    /**
     * 像素雨巷预览
     */
    private static void drawRainPreview(Canvas canvas, int width, int height) {
        // A single Paint passes through the three scenery helpers, each of which sets its own
        // colour first.
        Paint paint = new Paint();

        // 灰色渐变背景
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height,
                Color.rgb(50, 55, 65), Color.rgb(35, 40, 50),
                android.graphics.Shader.TileMode.CLAMP));
        // The vertical gradient goes from a mid slate grey at the top to a darker one at the
        // bottom.
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);

        // 渲染城市剪影
        drawCitySilhouette(canvas, width, height, paint);

        // 渲染车灯
        drawCarLights(canvas, width, height, paint);

        // 渲染行人剪影
        drawPedestrians(canvas, width, height, paint);

        // 雨夜整体昏暗效果
        paint.setColor(Color.argb(40, 100, 110, 130));
        // The dimming layer is laid after the city, car lights and pedestrians so it mutes them
        // all, but before the rain so the drops stay bright.
        canvas.drawRect(0, 0, width, height, paint);

        // 斜雨
        paint.setStrokeWidth(2f);
        // Twenty-five drops of random length 15 to 30 pixels, each with its own alpha between 120
        // and 199.
        for (int i = 0; i < 25; i++) {
            float x = (float)(Math.random() * width);
            float y = (float)(Math.random() * height);
            float length = (float)(Math.random() * 15f + 15f);
            // 雨滴透明度随机
            int alpha = (int)(120 + Math.random() * 80);
            paint.setColor(Color.argb(alpha, 200, 215, 230));
            // Every drop slants 3 pixels to the left over its length.
            canvas.drawLine(x, y, x - 3, y + length, paint);
        }

        // 地面水面反射
        paint.setShader(new android.graphics.LinearGradient(0, height * 0.7f, 0, height,
                Color.argb(0, 180, 200, 220), Color.argb(70, 180, 200, 220),
                android.graphics.Shader.TileMode.CLAMP));
        // The reflection gradient fades from transparent at 70 percent of the height to alpha 70
        // at the bottom; the rectangle's top is truncated to a whole pixel.
        canvas.drawRect(0, (int)(height * 0.7f), width, height, paint);
        // Shader cleared and stroke width reset so the paint ends in its plain state.
        paint.setShader(null);
        // Stroke width back to 1 after the 2-pixel rain.
        paint.setStrokeWidth(1f);
    }

    /**
     * 渲染城市剪影
     */
    private static void drawCitySilhouette(Canvas canvas, int width, int height, Paint paint) {
        // Alpha 60 keeps the buildings faint against the background.
        paint.setColor(Color.argb(60, 30, 35, 45));

        // 绘制简化的建筑轮廓
        android.graphics.Path city = new android.graphics.Path();
        // All buildings stand on a baseline at 60 percent of the height, and each roof sits 2 to
        // 15 percent of the height above it.
        float floor = height * 0.6f;

        // 建筑物高度数组
        float[] heights = {
            floor - height * 0.05f,
            floor - height * 0.1f,
            floor - height * 0.02f,
            floor - height * 0.15f,
            floor - height * 0.08f,
            floor - height * 0.12f,
            floor - height * 0.05f,
            floor - height * 0.1f,
            floor - height * 0.03f,
            floor - height * 0.07f
        };

        // The outline starts on the baseline at the left edge.
        city.moveTo(0, floor);
        // Ten slots of a tenth of the width each match the ten roof heights.
        float buildingWidth = width / 10f;
        // Each slot climbs to its roof, runs along it for 80 percent of the slot, drops to the
        // baseline and runs on to the next slot; with width 360 a building is 28.8 pixels wide
        // with a 7.2-pixel gap.
        for (int i = 0; i < heights.length; i++) {
            float x = i * buildingWidth;
            city.lineTo(x, heights[i]);
            city.lineTo(x + buildingWidth * 0.8f, heights[i]);
            city.lineTo(x + buildingWidth * 0.8f, floor);
            city.lineTo(x + buildingWidth, floor);
        }
        // After the last slot the path reaches the right edge and then encloses everything below
        // the baseline.
        city.lineTo(width, floor);
        city.lineTo(width, height);
        city.lineTo(0, height);
        // Closing back to the left edge makes one filled shape covering the skyline and the ground
        // beneath it.
        city.close();

        // The path is drawn with the caller's paint, whose style is the default FILL.
        canvas.drawPath(city, paint);

        // 绘制窗户灯光（暖黄色）
        paint.setColor(Color.argb(40, 255, 220, 150));
        // Fifteen 3 by 4 pixel window lights are scattered between 10 and 90 percent of the width
        // and 48 and 58 percent of the height; their positions do not read the building outline.
        for (int i = 0; i < 15; i++) {
            // The x range stays clear of the outer tenth of the canvas on each side.
            float wx = (float)(width * 0.1 + Math.random() * width * 0.8);
            float wy = (float)(height * 0.48 + Math.random() * height * 0.1);
            canvas.drawRect(wx, wy, wx + 3, wy + 4, paint);
        }
    }

    /**
     * 渲染车灯
     */
    private static void drawCarLights(Canvas canvas, int width, int height, Paint paint) {
        // A 3-pixel stroke makes the light streaks thicker than the later rain.
        paint.setStrokeWidth(3f);

        // 左侧车流 - 暖白色车灯
        paint.setColor(Color.argb(150, 255, 240, 200));
        // Left traffic sits just below the skyline baseline at 62 percent of the height, drawn as
        // two parallel streaks 1.5 percent of the height apart.
        float leftRoad = height * 0.62f;
        canvas.drawLine(width * 0.15f, leftRoad, width * 0.25f, leftRoad, paint);
        canvas.drawLine(width * 0.15f, leftRoad + height * 0.015f, width * 0.25f, leftRoad + height * 0.015f, paint);

        // 右侧车流 - 红色车灯
        paint.setColor(Color.argb(150, 255, 100, 100));
        // The right lane is slightly lower, at 64 percent, with red tail lights.
        float rightRoad = height * 0.64f;
        canvas.drawLine(width * 0.7f, rightRoad, width * 0.78f, rightRoad, paint);
        canvas.drawLine(width * 0.7f, rightRoad + height * 0.015f, width * 0.78f, rightRoad + height * 0.015f, paint);

        // 远处的车灯（更模糊）
        paint.setColor(Color.argb(120, 255, 230, 180));
        // The distant single streak is thinner and dimmer than the near ones.
        paint.setStrokeWidth(2f);
        // Placed between the two near lanes at 63 percent of the height and 40 to 55 percent of
        // the width.
        float farRoad = height * 0.63f;
        canvas.drawLine(width * 0.4f, farRoad, width * 0.55f, farRoad, paint);

        // Restores the 1-pixel width the caller's paint had before this helper.
        paint.setStrokeWidth(1f);
    }

    /**
     * 渲染行人剪影
     */
    private static void drawPedestrians(Canvas canvas, int width, int height, Paint paint) {
        // Alpha 50 keeps the figures as faint shadows.
        paint.setColor(Color.argb(50, 20, 25, 35));

        // 左侧行人
        float px1 = width * 0.35f;
        // The first figure stands at 35 percent of the width with its feet near the car lights.
        float py1 = height * 0.62f;

        // 使用简化的人影形状
        android.graphics.Path person1 = new android.graphics.Path();
        // The head is a dome: a quadratic curve 16 pixels wide bowing up to 22 pixels above the
        // anchor, filled as a closed shape.
        person1.moveTo(px1 - 8, py1 - 15); // 头
        person1.quadTo(px1, py1 - 22, px1 + 8, py1 - 15);
        // Returning to the start point closes the dome along its flat bottom edge.
        person1.lineTo(px1 - 8, py1 - 15);
        canvas.drawPath(person1, paint);

        // The 1.5-pixel width applies to the neck line only; the rectangles that follow ignore
        // stroke width in FILL style.
        paint.setStrokeWidth(1.5f);
        canvas.drawLine(px1, py1 - 15, px1, py1 - 8, paint); // 身体上部
        // The torso and legs are one 6 by 16 pixel rectangle centred on the anchor.
        canvas.drawRect(px1 - 3, py1 - 8, px1 + 3, py1 + 8, paint); // 身体下部

        // 右侧行人
        float px2 = width * 0.6f;
        // The second figure stands at 60 percent of the width, a pixel lower than the first.
        float py2 = height * 0.63f;

        android.graphics.Path person2 = new android.graphics.Path();
        // A leaning four-sided body, narrower at the shoulders than at the feet.
        person2.moveTo(px2 - 3, py2 - 10);
        person2.lineTo(px2 + 4, py2 - 8);
        person2.lineTo(px2 + 3, py2 + 8);
        person2.lineTo(px2 - 4, py2 + 8);
        person2.close();
        // close joins the last corner back to the first so the body fills cleanly.
        canvas.drawPath(person2, paint);

        // 头部
        canvas.drawCircle(px2 + 2, py2 - 12, 3, paint);

        // Restores the 1-pixel width.
        paint.setStrokeWidth(1f);
    }

    /**
     * 落叶预览
     */
    private static void drawLeavesPreview(Canvas canvas, int width, int height) {
        // A plain paint whose colour cycles per leaf.
        Paint paint = new Paint();

        // 橙色渐变背景
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height,
                Color.rgb(255, 200, 150), Color.rgb(200, 150, 100),
                android.graphics.Shader.TileMode.CLAMP));
        // The vertical gradient goes from light orange at the top to a deeper brown-orange at the
        // bottom.
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);

        // 落叶
        int[] leafColors = {
            Color.rgb(255, 140, 50),
            Color.rgb(200, 100, 30),
            Color.rgb(220, 160, 60)
        };

        // Ten leaves cycle through the three colours by index, so colours 0, 1 and 2 appear 4, 3
        // and 3 times.
        for (int i = 0; i < 10; i++) {
            // The colour is chosen by index, not at random, so only the positions vary between
            // calls.
            paint.setColor(leafColors[i % leafColors.length]);
            float x = (float)(Math.random() * width);
            float y = (float)(Math.random() * height);
            // Each leaf is a 20 by 10 pixel oval centred on its random point.
            canvas.drawOval(x - 10, y - 5, x + 10, y + 5, paint);
        }
    }

    /**
     * 雪地预览 - 冬日雪景
     */
    private static void drawSnowPreview(Canvas canvas, int width, int height) {
        // The same Paint is switched between shader, FILL and STROKE, so each section sets the
        // style it needs.
        Paint paint = new Paint();

        // 天空渐变 - 冬日
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height,
                new int[]{
                        Color.rgb(170, 210, 250),
                        Color.rgb(190, 225, 252),
                        Color.rgb(210, 235, 253),
                        Color.rgb(225, 242, 254),
                        Color.rgb(240, 248, 255)
                },
                new float[]{0f, 0.25f, 0.5f, 0.75f, 1f},
                android.graphics.Shader.TileMode.CLAMP));
        // Five evenly spaced stops lighten the sky from top to bottom.
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);

        // 绘制太阳
        float sunX = width * 0.85f;
        // The sun sits near the top-right corner with a radius of 12 percent of the width.
        float sunY = height * 0.15f;
        float sunR = width * 0.12f;
        // The radial gradient fades from alpha 50 to fully transparent at the radius, giving a
        // soft glow rather than a disc.
        paint.setShader(new android.graphics.RadialGradient(
                sunX, sunY, sunR,
                Color.argb(50, 255, 250, 230), Color.argb(0, 255, 250, 230),
                android.graphics.Shader.TileMode.CLAMP));
        // The circle's radius matches the gradient's, so the glow ends exactly where the circle
        // does.
        canvas.drawCircle(sunX, sunY, sunR, paint);
        paint.setShader(null);

        // ========== 绘制远山 ==========
        paint.setColor(Color.argb(70, 255, 255, 255));
        // FILL is set explicitly because the mountains are a filled shape.
        paint.setStyle(Paint.Style.FILL);

        android.graphics.Path mountains = new android.graphics.Path();
        // The ridge outline starts from 70 percent of the height at the left edge.
        float baseY = height * 0.7f;
        mountains.moveTo(0, baseY);

        // 绘制多座山峰
        float[] peakHeights = {0.62f, 0.55f, 0.65f, 0.5f, 0.58f};
        // Five peaks on a quarter-width spacing put them at 0, 0.25, 0.5, 0.75 and 1.0 of the
        // width, so the last plateau extends half a slot past the right edge.
        float mountainWidth = width / 4f;
        // Each peak is a flat top half a slot wide at its fraction of the height; the slopes are
        // the lines joining one plateau to the next.
        for (int i = 0; i < peakHeights.length; i++) {
            float peakX = i * mountainWidth;
            float peakY = peakHeights[i] * height;
            mountains.lineTo(peakX, peakY);
            mountains.lineTo(peakX + mountainWidth * 0.5f, peakY);
        }
        // The ridge returns to the right edge at 65 percent of the height and then encloses the
        // ground beneath.
        mountains.lineTo(width, height * 0.65f);
        mountains.lineTo(width, height);
        mountains.lineTo(0, height);
        // close returns to the left side so the range fills down to the bottom.
        mountains.close();
        canvas.drawPath(mountains, paint);

        // 山峰雪线
        paint.setColor(Color.argb(90, 255, 255, 255));
        // The snow line is a 1.5-pixel stroke, so the mountain fill is not repeated.
        paint.setStrokeWidth(1.5f);
        // STROKE makes the open path below draw only its line; in FILL it would fill a shape.
        paint.setStyle(Paint.Style.STROKE);
        // The snow line traces the same plateaus 1.5 pixels higher so it sits just above the
        // ridge.
        android.graphics.Path snowLine = new android.graphics.Path();
        snowLine.moveTo(0, baseY);
        for (int i = 0; i < peakHeights.length; i++) {
            float peakX = i * mountainWidth;
            float peakY = peakHeights[i] * height;
            snowLine.lineTo(peakX, peakY - 1.5f);
            snowLine.lineTo(peakX + mountainWidth * 0.5f, peakY - 1.5f);
        }
        snowLine.lineTo(width, height * 0.65f);
        // Left open with no close, so no line is drawn back across the picture.
        canvas.drawPath(snowLine, paint);
        paint.setStrokeWidth(1f);
        // FILL and the 1-pixel width go back before the snowman, footprints and flakes, which are
        // all filled shapes.
        paint.setStyle(Paint.Style.FILL);

        // ========== 绘制雪人 (核心元素) ==========
        drawSnowman(canvas, width, height, paint);

        // ========== 绘制雪地脚印 ==========
        drawFootprints(canvas, width, height, paint);

        // 飘雪
        paint.setColor(Color.WHITE);
        // Thirty flakes with radii from 2.5 to 6 pixels, each drawn as a halo and then a solid
        // core.
        for (int i = 0; i < 30; i++) {
            float sx = (float)(Math.random() * width);
            float sy = (float)(Math.random() * height);
            float baseSize = (float)(Math.random() * 3.5f + 2.5f);

            // 雪花光晕
            paint.setColor(Color.argb(80, 255, 255, 255));
            // The halo is 1.8 times the core radius at alpha 80.
            canvas.drawCircle(sx, sy, baseSize * 1.8f, paint);

            // 雪花核心
            paint.setColor(Color.argb(255, 255, 255, 255));
            // The opaque core is drawn on top of its own halo.
            canvas.drawCircle(sx, sy, baseSize, paint);
        }
    }

    /**
     * 绘制雪人
     */
    private static void drawSnowman(Canvas canvas, int width, int height, Paint paint) {
        // The snowman stands at three quarters of the width, with its base at 92 percent of the
        // height.
        float snowmanX = width * 0.75f;
        float snowmanBaseY = height * 0.92f;
        // All snowman proportions are fractions of size, which follows the shorter canvas side;
        // for 360 by 640 size is 43.2.
        float snowmanSize = Math.min(width, height) * 0.12f;

        // 雪人身体 - 三个叠加的雪球
        paint.setColor(Color.argb(240, 255, 255, 255));

        // 下部雪球
        canvas.drawCircle(snowmanX, snowmanBaseY - snowmanSize * 0.8f, snowmanSize, paint);
        // 中部雪球
        canvas.drawCircle(snowmanX, snowmanBaseY - snowmanSize * 1.8f, snowmanSize * 0.75f, paint);
        // 头部雪球
        canvas.drawCircle(snowmanX, snowmanBaseY - snowmanSize * 2.6f, snowmanSize * 0.55f, paint);

        // 眼睛 - 黑色圆点
        paint.setColor(Color.BLACK);
        // The head radius is 0.55 of size; eyes sit a tenth of that above the head centre and are
        // 0.12 of it in radius, about 2.9 pixels when size is 43.2.
        float eyeY = snowmanBaseY - snowmanSize * 2.6f - snowmanSize * 0.55f * 0.1f;
        float eyeR = snowmanSize * 0.55f * 0.12f;
        // The eyes are placed 0.3 head radii to each side of centre.
        canvas.drawCircle(snowmanX - snowmanSize * 0.55f * 0.3f, eyeY, eyeR, paint);
        canvas.drawCircle(snowmanX + snowmanSize * 0.55f * 0.3f, eyeY, eyeR, paint);

        // 胡萝卜鼻子
        paint.setColor(Color.rgb(255, 140, 0));
        android.graphics.Path nose = new android.graphics.Path();
        // The nose starts slightly below the head centre and points right, with its tip 0.6 head
        // radii out.
        float noseY = snowmanBaseY - snowmanSize * 2.6f + snowmanSize * 0.55f * 0.2f;
        nose.moveTo(snowmanX, noseY);
        nose.lineTo(snowmanX + snowmanSize * 0.55f * 0.6f, noseY + snowmanSize * 0.55f * 0.15f);
        nose.lineTo(snowmanX, noseY + snowmanSize * 0.55f * 0.25f);
        // close joins the tip back to the base so the triangle fills.
        nose.close();
        canvas.drawPath(nose, paint);

        // 帽子
        paint.setColor(Color.argb(230, 30, 30, 30));
        // The hat is measured from the head centre upward.
        float hatY = snowmanBaseY - snowmanSize * 2.6f;
        // The brim half-width is 0.44 of size and hatH is 0.3575 of size, about 19 and 15.4 pixels
        // for size 43.2.
        float hatW = snowmanSize * 0.55f * 0.8f;
        float hatH = snowmanSize * 0.55f * 0.65f;
        // 帽檐
        canvas.drawOval(snowmanX - hatW, hatY - hatH, snowmanX + hatW, hatY - snowmanSize * 0.55f * 0.4f, paint);
        // 帽身
        float brimW = snowmanSize * 0.55f * 0.55f;
        // The crown rectangle rises from 0.275 to 0.715 of size above the head centre, narrower
        // than the brim.
        canvas.drawRect(snowmanX - brimW, hatY - snowmanSize * 0.55f * 1.3f,
                snowmanX + brimW, hatY - snowmanSize * 0.55f * 0.5f, paint);
        // 帽带
        paint.setColor(Color.argb(230, 220, 40, 40));
        // The red band uses hatH as its half-width and sits between 2.2 and 2.08 sizes above the
        // base.
        canvas.drawRect(snowmanX - hatH, snowmanBaseY - snowmanSize * 2.2f,
                snowmanX + hatH, snowmanBaseY - snowmanSize * 2.08f, paint);

        // 树枝手臂
        paint.setColor(Color.rgb(101, 67, 33));
        // A 3-pixel stroke for the twig arms; lines ignore FILL, so no style change is needed.
        paint.setStrokeWidth(3f);
        // Arms start at the edge of the middle ball, 0.675 of size from centre, at the middle
        // ball's height.
        float armY = snowmanBaseY - snowmanSize * 1.7f;
        // 左臂
        canvas.drawLine(snowmanX - snowmanSize * 0.75f * 0.9f, armY,
                snowmanX - snowmanSize * 0.75f * 0.9f - 30, armY - 20, paint);
        // The shorter twig branches off near the outer end of each arm; the arm offsets are fixed
        // pixels and do not scale with size.
        canvas.drawLine(snowmanX - snowmanSize * 0.75f * 0.9f - 25, armY - 17,
                snowmanX - snowmanSize * 0.75f * 0.9f - 35, armY - 28, paint);
        // 右臂
        canvas.drawLine(snowmanX + snowmanSize * 0.75f * 0.9f, armY,
                snowmanX + snowmanSize * 0.75f * 0.9f + 30, armY - 20, paint);
        // Mirror of the left arm's branch on the right side.
        canvas.drawLine(snowmanX + snowmanSize * 0.75f * 0.9f + 25, armY - 17,
                snowmanX + snowmanSize * 0.75f * 0.9f + 35, armY - 28, paint);

        // Restores the 1-pixel width for the footprints and flakes drawn afterwards.
        paint.setStrokeWidth(1f);
    }

    /**
     * 绘制雪地脚印
     */
    private static void drawFootprints(Canvas canvas, int width, int height, Paint paint) {
        // Faint blue-grey at alpha 60 so the prints barely show on the white ground.
        paint.setColor(Color.argb(60, 200, 210, 220));

        // 脚印路径
        float[][] footPositions = {
                {width * 0.15f, height * 0.95f},
                {width * 0.22f, height * 0.94f},
                {width * 0.30f, height * 0.93f},
                {width * 0.38f, height * 0.925f},
                {width * 0.46f, height * 0.92f},
                {width * 0.54f, height * 0.915f},
                {width * 0.62f, height * 0.91f},
                {width * 0.68f, height * 0.908f},
                {width * 0.85f, height * 0.96f},
                {width * 0.82f, height * 0.95f},
                {width * 0.79f, height * 0.94f},
                {width * 0.76f, height * 0.93f},
                {width * 0.70f, height * 0.85f},
                {width * 0.71f, height * 0.87f},
                {width * 0.72f, height * 0.89f}
        };

        // Every entry is an x and y pair given as fractions of the canvas; the prints land in the
        // snow band near the bottom.
        for (float[] foot : footPositions) {
            float fx = foot[0];
            float fy = foot[1];
            // Each print is a fixed 12 by 8 pixel oval regardless of canvas size.
            float fw = 6f;
            float fh = 4f;
            canvas.drawOval(fx - fw, fy - fh, fx + fw, fy + fh, paint);
        }
    }

    /**
     * 樱花预览
     */
    private static void drawCherryPreview(Canvas canvas, int width, int height) {
        // One plain paint for the whole scene.
        Paint paint = new Paint();

        // 粉色背景
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height,
                Color.rgb(255, 220, 230), Color.rgb(255, 190, 210),
                android.graphics.Shader.TileMode.CLAMP));
        // The vertical gradient deepens from a light pink at the top to a stronger pink at the
        // bottom.
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);

        // 樱花花瓣
        paint.setColor(Color.argb(200, 255, 183, 197));
        // Twelve petals, each a 16 by 8 pixel oval whose bottom edge sits on the random point.
        for (int i = 0; i < 12; i++) {
            float x = (float)(Math.random() * width);
            float y = (float)(Math.random() * height);
            canvas.drawOval(x - 8, y - 8, x + 8, y, paint);
        }
    }

    /**
     * 萤火预览 - 星空 + 麦田 + 萤火虫
     */
    private static void drawFireflyPreview(Canvas canvas, int width, int height) {
        // The same Paint switches between shaders and solid colours, so each shader is cleared
        // after use.
        Paint paint = new Paint();

        // 深蓝夜空渐变 - 从深邃天空到麦田上方朦胧色
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height,
                new int[]{
                        Color.rgb(30, 50, 90),
                        Color.rgb(40, 65, 100),
                        Color.rgb(50, 75, 110),
                        Color.rgb(60, 90, 120),
                        Color.rgb(50, 80, 65)
                },
                new float[]{0f, 0.3f, 0.6f, 0.85f, 1f},
                android.graphics.Shader.TileMode.CLAMP));
        // The last stop turns green at the bottom so the sky blends into the field.
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);

        // 月亮 - 用渐变光晕效果
        float moonX = width * 0.75f;
        // The moon sits top right, with radius 8 percent of the width.
        float moonY = height * 0.12f;
        float moonR = width * 0.08f;
        // Halos are drawn from largest to smallest: i of 3 gives 3.4 radii at alpha 13, i of 2
        // gives 2.6 at alpha 20 and i of 1 gives 1.8 at alpha 40, and their overlap brightens
        // toward the moon.
        for (int i = 3; i >= 1; i--) {
            paint.setColor(Color.argb(40 / i, 255, 255, 230));
            paint.setStyle(Paint.Style.FILL);
            // The radius grows with i, so the first and faintest halo is the widest.
            canvas.drawCircle(moonX, moonY, moonR * (1f + i * 0.8f), paint);
        }
        paint.setColor(Color.rgb(255, 253, 240));
        // The solid disc is drawn last so it covers the halo centres.
        canvas.drawCircle(moonX, moonY, moonR, paint);

        // 星点
        for (int i = 0; i < 25; i++) {
            float x = (float)(Math.random() * width);
            // Stars are limited to the top 70 percent so they stay above the field.
            float y = (float)(Math.random() * height * 0.7f);
            float r = (float)(Math.random() * 2f + 1f);
            // Brightness between 0.5 and 1 scales both the halo alpha, up to 90, and the core
            // alpha, up to 255.
            float brightness = (float)(Math.random() * 0.5f + 0.5f);
            paint.setColor(Color.argb((int)(90 * brightness), 255, 255, 255));
            canvas.drawCircle(x, y, r * 2f, paint);
            paint.setColor(Color.argb((int)(255 * brightness), 255, 255, 250));
            // The core is half the halo radius, 1 to 3 pixels.
            canvas.drawCircle(x, y, r, paint);
        }

        // 麦田剪影
        float fieldY = height * 0.85f;
        // The field path starts at the bottom-left corner and runs up to the field line.
        android.graphics.Path field = new android.graphics.Path();
        field.moveTo(0, height);
        field.lineTo(0, fieldY);
        // 波浪状田埂
        for (float x = 0; x <= width; x += width / 20f) {
            // The field edge waves 8 pixels up and down around 85 percent of the height, with a
            // period of about 126 pixels.
            float waveY = fieldY + (float) Math.sin(x * 0.05) * 8f;
            field.lineTo(x, waveY);
        }
        // The path drops to the bottom-right corner so the shape fills the whole band below the
        // wave.
        field.lineTo(width, height);
        field.close();

        // The gradient starts at the field line, so the field darkens and grows more opaque toward
        // the bottom.
        paint.setShader(new android.graphics.LinearGradient(0, fieldY, 0, height,
                new int[]{
                        Color.argb(230, 50, 110, 60),
                        Color.argb(245, 45, 95, 55),
                        Color.argb(255, 40, 80, 50)
                },
                new float[]{0f, 0.5f, 1f},
                android.graphics.Shader.TileMode.CLAMP));
        // The filled field covers the lower stars, which is why the stars are drawn before it.
        canvas.drawPath(field, paint);
        // Shader cleared so the stalks below use their solid green.
        paint.setShader(null);

        // 麦穗细节
        paint.setColor(Color.argb(190, 55, 110, 65));
        // Stalks are stroked curves, so STROKE and a 1.5-pixel width are set first.
        paint.setStrokeWidth(1.5f);
        paint.setStyle(Paint.Style.STROKE);
        // Thirty stalks are spread evenly across the width with sine-based jitter of up to 8
        // pixels, so their layout is the same on every call.
        for (int i = 0; i < 30; i++) {
            float sx = i * width / 30f + (float) Math.sin(i * 2.5) * 8f;
            // Height ranges from 7 to 23 pixels and bend from -3 to 3 pixels, both fixed by the
            // stalk index.
            float stalkH = (float) Math.sin(i * 1.8) * 8f + 15f;
            float bend = (float) Math.sin(i * 0.4) * 3f;
            android.graphics.Path stalk = new android.graphics.Path();
            // Each stalk starts 5 pixels below the field line so its foot merges into the field.
            stalk.moveTo(sx, fieldY + 5f);
            // The control point at half height leans by bend and the tip by 1.5 times bend, giving
            // a gentle curve.
            stalk.quadTo(sx + bend, fieldY - stalkH * 0.5f, sx + bend * 1.5f, fieldY - stalkH);
            canvas.drawPath(stalk, paint);
        }
        // FILL and width 1 are restored because the fireflies are filled circles.
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.FILL);

        // 萤火虫点
        for (int i = 0; i < 12; i++) {
            // Fireflies stay in the lower quarter of the picture, 10 to 90 percent across.
            float fx = (float)(width * (0.1 + Math.random() * 0.8));
            float fy = (float)(height * (0.75 + Math.random() * 0.25));
            // The glow radius is 8 to 20 pixels, and glow from 0.4 to 1 scales both alphas.
            float fr = (float)(Math.random() * 12f + 8f);
            float glow = (float)(Math.random() * 0.6f + 0.4f);

            // 萤火虫光晕
            paint.setColor(Color.argb((int)(100 * glow), 255, 255, 180));
            // The halo alpha goes up to 100.
            canvas.drawCircle(fx, fy, fr, paint);

            // 萤火虫核心
            paint.setColor(Color.argb((int)(255 * glow), 255, 255, 230));
            // The bright core is always 2.5 pixels, whatever the halo size.
            canvas.drawCircle(fx, fy, 2.5f, paint);
        }
    }

    /**
     * 数码预览
     */
    private static void drawMatrixPreview(Canvas canvas, int width, int height) {
        // 黑色背景
        canvas.drawColor(Color.BLACK);

        // Text size is 14 raw pixels, independent of canvas size.
        Paint paint = new Paint();
        paint.setTextSize(14f);
        // Alpha 180 green lets overlapping glyphs build up brightness.
        paint.setColor(Color.argb(180, 0, 255, 0));

        // 绘制代码雨
        String chars = "アイウエオカキクケコ0123456789";
        // Fifteen columns at random x, each with eight glyphs whose baseline lies in the band from
        // 20 times j to 20 times j plus 20, so the glyphs only reach about 160 pixels down
        // whatever the height.
        for (int i = 0; i < 15; i++) {
            float x = (float)(Math.random() * width);
            for (int j = 0; j < 8; j++) {
                float y = (j * 20) + (float)(Math.random() * 20);
                // Math.random is below 1, so the index stays within 0 to length minus 1.
                int charIndex = (int)(Math.random() * chars.length());
                // Each glyph is drawn as its own one-character string.
                canvas.drawText(String.valueOf(chars.charAt(charIndex)), x, y, paint);
            }
        }
    }

    /**
     * 篝火预览
     */
    private static void drawFirePreview(Canvas canvas, int width, int height) {
        // One paint for the background and the flame blobs.
        Paint paint = new Paint();

        // 黑色背景
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height,
                Color.rgb(20, 10, 5), Color.rgb(40, 20, 10),
                android.graphics.Shader.TileMode.CLAMP));
        // Dark brown gradient behind the flames.
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);

        // 火焰
        for (int i = 0; i < 20; i++) {
            // width divided by 2 is integer division, and the random term spreads flames 50 pixels
            // to either side of the centre.
            float x = (float)(width / 2 + (Math.random() - 0.5) * 100);
            // Flames sit between 50 and 90 percent of the height, with radii from 10 to 30 pixels.
            float y = (float)(height * 0.5f + Math.random() * height * 0.4f);
            float size = (float)(Math.random() * 20f + 10f);

            // Alpha falls as y grows: 100 at half the height, 80 at 70 percent and 60 at 90
            // percent, so lower blobs are fainter.
            paint.setColor(Color.argb(150 - (int)((y / height) * 100), 255, 150, 50));
            // The translucent discs overlap, so dense spots look brighter.
            canvas.drawCircle(x, y, size, paint);
        }
    }

    /**
     * 彩虹预览
     */
    private static void drawRainbowPreview(Canvas canvas, int width, int height) {
        // 暗色背景
        canvas.drawColor(Color.rgb(20, 20, 30));

        // The paint stays in its default FILL style.
        Paint paint = new Paint();
        // In FILL style the stroke width does not change how the arcs are filled.
        paint.setStrokeWidth(8f);

        // 彩虹弧线
        float[] hues = {0f, 30f, 60f, 120f, 240f, 270f, 300f};
        // The outer band's bounds are 80 percent of the width and 60 percent of the height,
        // centred.
        RectF rect = new RectF(width * 0.1f, height * 0.2f, width * 0.9f, height * 0.8f);

        // Seven bands are drawn from the outside in.
        for (int i = 0; i < hues.length; i++) {
            // Each hue gets saturation 0.8 and value 0.9, giving an opaque colour.
            paint.setColor(Color.HSVToColor(new float[]{hues[i], 0.8f, 0.9f}));
            // setAlpha must follow setColor, which would otherwise leave the band fully opaque.
            paint.setAlpha(150);
            // Starting at 180 degrees and sweeping 180 covers the upper half; with useCenter false
            // and a FILL paint each call fills the half-ellipse between the arc and its chord.
            canvas.drawArc(rect, 180, 180, false, paint);
            // Each later band is 8 pixels smaller on every side, so it covers the previous one
            // except an 8-pixel rim.
            rect.inset(8, 8);
        }
    }

    /**
     * 敲打地鼠预览 - 天空、风筝与地鼠洞
     */
    private static void drawWhackAMolePreview(Canvas canvas, int width, int height) {
        // One Paint is passed into the cloud, kite and mole helpers, which set their own colours.
        Paint paint = new Paint();

        // 天空渐变
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height * 0.7f,
                Color.rgb(100, 180, 255), Color.rgb(180, 220, 255),
                android.graphics.Shader.TileMode.CLAMP));
        // The sky covers the top 70 percent; the cast truncates its bottom edge to a whole pixel.
        canvas.drawRect(0, 0, width, (int)(height * 0.7f), paint);
        paint.setShader(null);

        // 云朵（多个叠加）
        drawCloud(canvas, width * 0.2f, height * 0.1f, 0.8f, paint);
        // The scale argument sizes each cloud; 0.6 makes circles of 18 pixels and less.
        drawCloud(canvas, width * 0.6f, height * 0.15f, 0.6f, paint);
        drawCloud(canvas, width * 0.85f, height * 0.08f, 0.7f, paint);

        // 风筝
        drawKite(canvas, width * 0.3f, height * 0.25f, Color.rgb(255, 100, 100), paint);
        // The kites are drawn after the clouds, so they appear in front.
        drawKite(canvas, width * 0.7f, height * 0.2f, Color.rgb(100, 200, 255), paint);

        // 地面渐变
        paint.setShader(new android.graphics.LinearGradient(0, height * 0.7f, 0, height,
                Color.rgb(139, 115, 85), Color.rgb(101, 67, 33),
                android.graphics.Shader.TileMode.CLAMP));
        // The ground gradient starts where the sky ends and darkens toward the bottom.
        canvas.drawRect(0, (int)(height * 0.7f), width, height, paint);
        paint.setShader(null);

        // 草地细节
        paint.setColor(Color.argb(180, 60, 140, 60));
        // Blades are 3-pixel lines drawn every 8 pixels along the horizon.
        paint.setStrokeWidth(3f);
        for (int i = 0; i < width; i += 8) {
            // Blade height swings between 4 and 12 pixels with the x position, so the pattern is
            // the same on every call.
            float grassH = 8f + (float)Math.sin(i * 0.3) * 4f;
            // Each blade leans 2 pixels to the right as it rises from the horizon.
            canvas.drawLine(i, height * 0.7f, i + 2, height * 0.7f - grassH, paint);
        }
        // Restores the 1-pixel width.
        paint.setStrokeWidth(1f);

        // 地鼠洞网格（3x3）
        float startX = width * 0.15f;
        // The hole grid covers 70 percent of the width and 22 percent of the height, starting at
        // 15 percent across and 75 percent down.
        float startY = height * 0.75f;
        float holeSpacingX = (width * 0.7f) / 3f;
        // For 360 by 640 the cell is 84 by about 46.9 pixels.
        float holeSpacingY = (height * 0.22f) / 3f;

        // Nine holes are stored row by row, so index 0 is top left, 2 top right, 5 middle row
        // right and 7 bottom middle.
        float[][] holePositions = new float[9][2];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                int index = row * 3 + col;
                // Each hole sits at its cell's midpoint; for 360 by 640 the first one is at 96,
                // about 503.5.
                holePositions[index][0] = startX + col * holeSpacingX + holeSpacingX / 2f;
                // The half-cell offset keeps the grid inside its band.
                holePositions[index][1] = startY + row * holeSpacingY + holeSpacingY / 2f;
            }
        }

        // 绘制所有地鼠洞
        paint.setColor(Color.argb(200, 60, 40, 20));
        // Holes are fixed 44 by 24 pixel ovals drawn before the moles, so each mole's body covers
        // part of its hole.
        for (float[] pos : holePositions) {
            canvas.drawOval(pos[0] - 22, pos[1] - 12, pos[0] + 22, pos[1] + 12, paint);
        }

        // 地鼠1: 完全露头（左上洞）
        drawMole(canvas, holePositions[0][0], holePositions[0][1], 1f, paint);

        // 地鼠2: 探出头一半（右上洞）
        drawMole(canvas, holePositions[2][0], holePositions[2][1], 0.6f, paint);

        // 地鼠3: 只有头顶（中排右侧洞）
        drawMole(canvas, holePositions[5][0], holePositions[5][1], 0.3f, paint);

        // 地鼠4: 被打中表情（下排中间洞）
        drawHitMole(canvas, holePositions[7][0], holePositions[7][1], paint);
    }

    /**
     * 绘制云朵
     */
    private static void drawCloud(Canvas canvas, float cx, float cy, float scale, Paint paint) {
        // Every circle is a fraction of 30 times scale, so scale 0.8 gives a 24-pixel main circle.
        float size = 30f * scale;
        // The cloud sets its own colour, replacing whatever the caller left in the paint.
        paint.setColor(Color.argb(200, 255, 255, 255));
        // 多个圆叠加成云
        canvas.drawCircle(cx, cy, size, paint);
        // The four extra circles sit up, right, left and below the main one, overlapping into a
        // single cloud shape.
        canvas.drawCircle(cx + size * 0.8f, cy - size * 0.2f, size * 0.7f, paint);
        canvas.drawCircle(cx + size * 1.4f, cy, size * 0.6f, paint);
        canvas.drawCircle(cx - size * 0.7f, cy + size * 0.1f, size * 0.65f, paint);
        // The smallest circle fills the lower middle gap.
        canvas.drawCircle(cx + size * 0.4f, cy + size * 0.3f, size * 0.5f, paint);
    }

    /**
     * 绘制风筝
     */
    private static void drawKite(Canvas canvas, float cx, float cy, int color, Paint paint) {
        // 风筝线
        paint.setColor(Color.argb(150, 200, 200, 200));
        // A 1-pixel string hangs 80 pixels straight down from the kite centre.
        paint.setStrokeWidth(1f);
        // The string is drawn first so the kite body covers its top end.
        canvas.drawLine(cx, cy, cx, cy + 80, paint);
        // The width is already 1; the kite body below is filled, not stroked.
        paint.setStrokeWidth(1f);

        // 风筝主体 - 菱形
        paint.setColor(color);
        // The diamond is 28 pixels wide and 44 tall, with the crossbar 20 pixels below the top
        // tip.
        android.graphics.Path kite = new android.graphics.Path();
        kite.moveTo(cx, cy - 20);
        kite.lineTo(cx + 14, cy);
        kite.lineTo(cx, cy + 24);
        kite.lineTo(cx - 14, cy);
        // close joins the left point back to the top so the diamond fills.
        kite.close();
        canvas.drawPath(kite, paint);

        // The white spars are drawn over the kite body.
        paint.setColor(Color.argb(180, 255, 255, 255));
        paint.setStrokeWidth(1.5f);
        // The vertical spar runs tip to tip and the horizontal one across the widest part.
        canvas.drawLine(cx, cy - 20, cx, cy + 24, paint);
        canvas.drawLine(cx - 14, cy, cx + 14, cy, paint);
        // Width back to 1 after the 1.5-pixel spars.
        paint.setStrokeWidth(1f);

        // 风筝尾巴
        paint.setColor(color);
        // A 2-pixel width for the tail.
        paint.setStrokeWidth(2f);
        android.graphics.Path tail = new android.graphics.Path();
        // The tail starts at the bottom tip of the diamond.
        tail.moveTo(cx, cy + 24);
        for (int i = 0; i < 4; i++) {
            // Offsets of 5 times sine of 0, 1.5, 3 and 4.5 give about 0, 5, 0.7 and -4.9 pixels,
            // at 24, 32, 40 and 48 pixels below the centre, so the tail zigzags.
            tail.lineTo(cx + (float)Math.sin(i * 1.5) * 5f, cy + 24 + i * 8f);
        }
        // Drawn with the caller's paint in its current style.
        canvas.drawPath(tail, paint);
        // Restores the 1-pixel width after the tail.
        paint.setStrokeWidth(1f);
    }

    /**
     * 绘制可爱风格的地鼠
     */
    private static void drawMole(Canvas canvas, float cx, float cy, float scale, Paint paint) {
        // Only the height scales, so the 0.6 mole stands 30 pixels tall and the 0.3 one 15, all 35
        // pixels wide.
        float moleH = 50f * scale;
        // The fixed width matches the hit mole, so all moles look the same size across.
        float moleW = 35f;

        // 身体
        paint.setColor(Color.rgb(139, 90, 43));

        // 身体轮廓（圆润可爱）
        android.graphics.RectF body = new android.graphics.RectF(
                cx - moleW/2f, cy - moleH, cx + moleW/2f, cy);
        // The body rises from the hole centre, with 15-pixel corner radii giving a rounded top.
        canvas.drawRoundRect(body, 15f, 15f, paint);

        // 只有 scale 大于 0.5 时才画面部细节
        if (scale > 0.5f) {
            // 大眼睛
            float eyeY = cy - moleH * 0.6f;
            // Faces are drawn only for scale above 0.5, so the 1.0 and 0.6 moles have faces and
            // the 0.3 one shows just its head.
            paint.setColor(Color.WHITE);
            // Eyes sit 8 pixels either side of centre, 60 percent of the body height above the
            // hole centre; with scale 1 that is 30 pixels up.
            canvas.drawCircle(cx - 8f, eyeY, 5f, paint);
            canvas.drawCircle(cx + 8f, eyeY, 5f, paint);
            paint.setColor(Color.BLACK);
            // The pupils are half the eye radius and share the eye centres.
            canvas.drawCircle(cx - 8f, eyeY, 2.5f, paint);
            canvas.drawCircle(cx + 8f, eyeY, 2.5f, paint);

            // 小鼻子
            paint.setColor(Color.rgb(255, 180, 180));
            // The 8 by 6 pixel nose sits 8 pixels below the eyes.
            canvas.drawOval(cx - 4f, eyeY + 8f, cx + 4f, eyeY + 14f, paint);

            // 小嘴巴（微笑弧线）
            paint.setColor(Color.rgb(60, 40, 20));
            // The 2-pixel width applies while the mouth is drawn and is reset right after.
            paint.setStrokeWidth(2f);
            float mouthY = eyeY + 14f;
            // The mouth bounds are 12 by 8 pixels, starting where the nose ends.
            android.graphics.RectF mouth = new android.graphics.RectF(
                    cx - 6f, mouthY, cx + 6f, eyeY + 22f);
            // Angles 0 to 180 sweep the lower half of the bounds, a smile shape.
            canvas.drawArc(mouth, 0f, 180f, false, paint);
            // Restores the 1-pixel width.
            paint.setStrokeWidth(1f);
        }
    }

    /**
     * 绘制被打中表情的可爱地鼠
     */
    private static void drawHitMole(Canvas canvas, float cx, float cy, Paint paint) {
        // The hit mole has a fixed height of 28 pixels and does not take a scale.
        float moleH = 28f;
        float moleW = 35f;

        // 身体
        paint.setColor(Color.rgb(139, 90, 43));
        // Every part of the hit mole is shifted 15 pixels right of its hole centre.
        float offsetX = 15f;  // 向右移动（屏幕右边）
        android.graphics.RectF body = new android.graphics.RectF(
                cx - moleW/2f + offsetX, cy - moleH, cx + moleW/2f + offsetX, cy);
        // Same body shape and colour as drawMole.
        canvas.drawRoundRect(body, 15f, 15f, paint);

        // 被打中的眼睛（×）
        float eyeY = cy - moleH * 0.6f;
        // White eyes first, so the crosses are drawn over them.
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx - 8f + offsetX, eyeY, 5f, paint);
        canvas.drawCircle(cx + 8f + offsetX, eyeY, 5f, paint);
        paint.setColor(Color.BLACK);
        // A 2-pixel width for the crosses.
        paint.setStrokeWidth(2f);
        // 画 × 号表示晕眼
        canvas.drawLine(cx - 10f + offsetX, eyeY - 2f, cx - 6f + offsetX, eyeY + 2f, paint);
        // Each eye gets two diagonals across a 4 by 4 pixel square at its centre, forming an X.
        canvas.drawLine(cx - 6f + offsetX, eyeY - 2f, cx - 10f + offsetX, eyeY + 2f, paint);
        canvas.drawLine(cx + 6f + offsetX, eyeY - 2f, cx + 10f + offsetX, eyeY + 2f, paint);
        canvas.drawLine(cx + 10f + offsetX, eyeY - 2f, cx + 6f + offsetX, eyeY + 2f, paint);
        // Restores the 1-pixel width before the stars.
        paint.setStrokeWidth(1f);

        // 晕晕的星星
        paint.setColor(Color.argb(230, 255, 215, 0));
        // Stars float 15 pixels above the head, with sizes 8, 6 and 7 pixels and small vertical
        // steps between them.
        float starY = cy - moleH - 15f;
        drawStar(canvas, cx - 20f + offsetX, starY, 8f, paint);
        drawStar(canvas, cx + 20f + offsetX, starY - 5f, 6f, paint);
        drawStar(canvas, cx + offsetX, starY - 12f, 7f, paint);
    }

    /**
     * 绘制星星
     */
    private static void drawStar(Canvas canvas, float cx, float cy, float size, Paint paint) {
        android.graphics.Path star = new android.graphics.Path();
        // Starting at minus 90 degrees puts the first point straight above the centre.
        float angle = -(float)Math.PI / 2f;
        // Five points 72 degrees apart are joined in order, so the outline is a regular pentagon
        // with a point at the top.
        for (int i = 0; i < 5; i++) {
            float x = cx + (float)Math.cos(angle) * size;
            float y = cy + (float)Math.sin(angle) * size;
            // The first point starts the path and the rest connect to it in turn.
            if (i == 0) star.moveTo(x, y);
            else star.lineTo(x, y);
            angle += (float)Math.PI * 2f / 5f;
        }
        // close joins the fifth point back to the first so the shape fills.
        star.close();
        canvas.drawPath(star, paint);
    }

    /**
     * 3D立绘预览
     */
    private static void drawPerspective3DPreview(Canvas canvas, int width, int height) {
        // One paint for background, spots, text and the arrow.
        Paint paint = new Paint();
        
        // 梦幻渐变背景
        paint.setShader(new android.graphics.LinearGradient(
                0, 0, 0, height,
                new int[]{
                    Color.rgb(102, 126, 234),
                    Color.rgb(118, 75, 162),
                    Color.rgb(240, 147, 251),
                    Color.rgb(245, 87, 108)
                },
                new float[]{0f, 0.33f, 0.66f, 1f},
                android.graphics.Shader.TileMode.CLAMP));
        // The four-stop gradient runs from blue through purple and pink to red, top to bottom.
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);
        
        // 背景光斑
        paint.setColor(Color.argb(100, 255, 255, 255));
        // Fifteen translucent white spots with radii from 10 to 35 pixels at random places.
        for (int i = 0; i < 15; i++) {
            float x = (float)(Math.random() * width);
            float y = (float)(Math.random() * height);
            float starSize = (float)(Math.random() * 25f + 10f);
            canvas.drawCircle(x, y, starSize, paint);
        }
        
        // 标题文字
        paint.setColor(Color.argb(200, 255, 255, 255));
        // Text sizes are raw pixels, so the label is relatively smaller on a larger canvas.
        paint.setTextSize(20f);
        paint.setTextAlign(Paint.Align.CENTER);
        // CENTER alignment puts the text's middle at half the width, 20 pixels above the vertical
        // centre.
        canvas.drawText("3D", width/2f, height/2f - 20, paint);
        
        paint.setTextSize(14f);
        paint.setColor(Color.argb(150, 255, 255, 255));
        // The subtitle is smaller and fainter, 10 pixels below the centre.
        canvas.drawText("透视效果", width/2f, height/2f + 10, paint);
        
        // 旋转弧线
        paint.setStrokeWidth(2f);
        // STROKE draws the arc as a 2-pixel line instead of a filled wedge.
        paint.setStyle(Paint.Style.STROKE);
        float arcX = width/2f;
        // The arc's circle has radius 20 and sits 40 pixels below the canvas centre.
        float arcY = height/2f + 40;
        android.graphics.Path arcPath = new android.graphics.Path();
        // Starting at 225 degrees and sweeping 270 leaves a 90-degree gap; on an empty path arcTo
        // begins the contour at the arc's start.
        arcPath.arcTo(arcX - 20, arcY - 20, arcX + 20, arcY + 20, 225, 270, false);
        canvas.drawPath(arcPath, paint);
        // 箭头
        double arrowAngle = Math.toRadians(225);
        // 225 degrees with y pointing down is the upper-left point of the circle, which is also
        // where the arc begins.
        float arrowX = arcX + (float) Math.cos(arrowAngle) * 20;
        float arrowY = arcY + (float) Math.sin(arrowAngle) * 20;
        paint.setStyle(Paint.Style.FILL);
        // FILL makes the end marker a solid 3-pixel dot.
        canvas.drawCircle(arrowX, arrowY, 3, paint);
        
        // 恢复画笔
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1f);
    }
    
    /**
     * 默认预览
     */
    private static void drawDefaultPreview(Canvas canvas, int width, int height) {
        // A local paint, so its leftover shader affects nothing else.
        Paint paint = new Paint();

        // 梦幻渐变
        paint.setShader(new android.graphics.LinearGradient(0, 0, width, height,
                Color.rgb(102, 126, 234), Color.rgb(118, 75, 162),
                android.graphics.Shader.TileMode.CLAMP));
        // The gradient runs diagonally from the top-left corner to the bottom-right corner.
        canvas.drawRect(0, 0, width, height, paint);
    }

    /**
     * 应援舞台预览
     */
    private static void drawIdolStagePreview(Canvas canvas, int width, int height) {
        // One paint for the whole stage.
        Paint paint = new Paint();

        // 紫色渐变背景
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height,
                new int[]{
                        Color.rgb(128, 0, 128),
                        Color.rgb(186, 85, 211),
                        Color.rgb(255, 105, 180)
                },
                null, android.graphics.Shader.TileMode.CLAMP));
        // A null position array spaces the three colours evenly, at the top, middle and bottom.
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);

        // 中央白色发光屏幕
        float screenW = width * 0.6f;
        // For 360 by 640 the screen is 216 by 256, with its top-left corner at 72, 96.
        float screenH = height * 0.4f;
        float screenX = (width - screenW) / 2f;
        // The screen starts 15 percent down the canvas.
        float screenY = height * 0.15f;

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4f);
        paint.setStyle(Paint.Style.STROKE);
        // With STROKE at width 4 only the frame is drawn and the background shows inside.
        canvas.drawRect(screenX, screenY, screenX + screenW, screenY + screenH, paint);
        paint.setStyle(Paint.Style.FILL);
        // FILL and width 1 come back before the solid figure.
        paint.setStrokeWidth(1f);

        // 屏幕上的人物剪影
        paint.setColor(Color.argb(150, 200, 200, 255));
        float personX = width / 2f;
        // The head is centred 35 percent down the screen, with a radius of a quarter of the screen
        // height.
        float personY = screenY + screenH * 0.35f;

        // 头
        canvas.drawCircle(personX, personY, screenH * 0.25f, paint);
        // 身体
        canvas.drawOval(personX - screenW * 0.2f, personY + screenH * 0.15f,
                personX + screenW * 0.2f, screenY + screenH * 0.9f, paint);

        // 应援文字
        paint.setTextSize(16f);
        // Each cheer string is centred on its own x position.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.argb(200, 255, 255, 255));
        // The three strings sit at 70, 80 and 90 percent of the height, alternating left and
        // right.
        canvas.drawText("✨ 太棒了！", width * 0.2f, height * 0.7f, paint);
        canvas.drawText("💖 加油！", width * 0.75f, height * 0.8f, paint);
        canvas.drawText("🌟 支持！", width * 0.3f, height * 0.9f, paint);

        // 绘制少量星星
        paint.setColor(Color.YELLOW);
        // Eight yellow dots with radii 2 to 5 pixels, kept in the top 30 percent.
        for (int i = 0; i < 8; i++) {
            float sx = (float)(Math.random() * width);
            float sy = (float)(Math.random() * height * 0.3f);
            float size = (float)(Math.random() * 3f + 2f);
            canvas.drawCircle(sx, sy, size, paint);
        }
    }

    /**
     * Paints a soft background, three tilted instant-photo frames and a caption card, using canvas
     * save, translate and rotate so each photo is drawn around its own centre.
     */
    private static void drawPolaroidWallPreview(Canvas canvas, int width, int height) {
        // One paint carries shadow layers on and off, so each shadow is cleared right after its
        // shape.
        Paint paint = new Paint();

        // 浅色渐变背景
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height,
                Color.rgb(230, 240, 245), Color.rgb(240, 235, 230),
                android.graphics.Shader.TileMode.CLAMP));
        // The soft vertical gradient runs from a pale blue to a pale beige.
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);

        // 温馨色调
        paint.setColor(Color.argb(60, 255, 255, 255));
        // A translucent white wash lightens the whole gradient.
        canvas.drawRect(0, 0, width, height, paint);

        // 绘制3张不同角度的拍立得（位置 x, y 与旋转弧度）
        float[][] photoPositions = {
                {width * 0.50f, height * 0.35f, 0.05f},  // 中间
                {width * 0.28f, height * 0.40f, -0.10f}, // 左边，倾斜
                {width * 0.72f, height * 0.40f, 0.08f}   // 右边，倾斜
        };

        // 绘制照片
        for (float[] pos : photoPositions) {
            // Each entry is x, y and a tilt in radians.
            float cx = pos[0];
            float cy = pos[1];
            float angle = pos[2];

            // save is paired with the restore at the end of the loop; without it the translate and
            // rotate would pile up for the next photo.
            canvas.save();
            canvas.translate(cx, cy);
            // Radians become degrees: 0.05, -0.10 and 0.08 give about 2.9, -5.7 and 4.6 degrees.
            canvas.rotate((float) Math.toDegrees(angle));

            // 照片尺寸
            int photoW = 80, photoH = 100;

            // 照片白色边框
            paint.setColor(Color.WHITE);
            // The shadow has an 8-pixel blur, offset 3 pixels right and down, and applies only to
            // the frame.
            paint.setShadowLayer(8, 3, 3, Color.argb(100, 0, 0, 0));
            // Integer division gives a frame from -40, -50 to 40, 50 around the photo centre.
            canvas.drawRoundRect(new RectF(-photoW/2, -photoH/2, photoW/2, photoH/2), 5, 5, paint);
            // Clearing the shadow keeps it off the photo content drawn next.
            paint.clearShadowLayer();

            // 照片内部色块（模拟照片内容）
            int colorIndex = (int)(cx / width * 3);
            // The tint comes from the photo's x as a fraction of the width times three: 0.28 gives
            // 0 and blue, 0.50 gives 1 and orange, 0.72 gives 2 and green.
            if (colorIndex == 0) {
                paint.setColor(Color.rgb(180, 220, 240)); // 蓝色调
            } else if (colorIndex == 1) {
                paint.setColor(Color.rgb(240, 200, 180)); // 橙色调
            } else {
                paint.setColor(Color.rgb(200, 230, 200)); // 绿色调
            }
            // The image area is inset 3 pixels and stops 22 pixels above the frame bottom, leaving
            // the wide lower border.
            canvas.drawRect(-photoW/2 + 3, -photoH/2 + 3, photoW/2 - 3, photoH/2 - 22, paint);

            // 人物剪影
            paint.setColor(Color.argb(100, 150, 150, 200));
            // The head circle sits a quarter of the photo height above the centre, 12 pixels in
            // radius.
            canvas.drawCircle(0, -photoH/4, photoW * 0.15f, paint);
            // The body oval spans 30 by 32 pixels and runs past the image area's bottom edge.
            canvas.drawOval(-15, -10, 15, 22, paint);

            // 底部白边
            paint.setColor(Color.WHITE);
            // Repainting the bottom strip white after the figure hides the part of the body that
            // spilled into the border.
            canvas.drawRect(-photoW/2 + 3, photoH/2 - 22, photoW/2 - 3, photoH/2 - 3, paint);

            // Undoes this photo's translate and rotate before the next one.
            canvas.restore();
        }

        // 中央信息卡片
        float cardW = width * 0.75f;
        // The card height is a fixed 90 pixels while its width follows the canvas.
        float cardH = 90;
        float cardX = (width - cardW) / 2f;
        // The card starts at 72 percent of the height; for 640 it spans 460.8 to 550.8.
        float cardY = height * 0.72f;

        // 卡片背景
        paint.setColor(Color.argb(220, 255, 255, 255));
        // A 10-pixel blur shadow offset 2 right and 4 down, applied to the card only.
        paint.setShadowLayer(10, 2, 4, Color.argb(60, 0, 0, 0));
        canvas.drawRoundRect(new RectF(cardX, cardY, cardX + cardW, cardY + cardH), 20, 20, paint);
        // Cleared so the divider and the text have no shadow.
        paint.clearShadowLayer();

        // 分隔线
        paint.setColor(Color.argb(80, 200, 200, 200));
        paint.setStrokeWidth(2);
        // The 2-pixel divider runs 35 pixels below the card top, 30 pixels in from each side.
        canvas.drawLine(cardX + 30, cardY + 35, cardX + cardW - 30, cardY + 35, paint);
        // Width back to 1 before the text.
        paint.setStrokeWidth(1);

        // 文字
        paint.setColor(Color.rgb(44, 62, 80));
        paint.setTextSize(22f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Anti-aliasing is turned on just for the caption text.
        paint.setAntiAlias(true);
        // The caption is centred horizontally, with its baseline 65 pixels below the card top.
        canvas.drawText("美好的瞬间", width / 2f, cardY + 65, paint);
    }

    /**
     * Paints a grass field, a thick zigzag path, four turrets and two red enemy dots, all from
     * fixed fractions of the canvas.
     */
    private static void drawTowerDefensePreview(Canvas canvas, int width, int height) {
        // One paint for grass, path, turrets and enemies.
        Paint paint = new Paint();

        // 草地背景
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height,
                Color.rgb(100, 180, 80), Color.rgb(80, 160, 60),
                android.graphics.Shader.TileMode.CLAMP));
        // The green vertical gradient darkens slightly toward the bottom.
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);

        // 绘制路径
        paint.setColor(Color.rgb(180, 150, 100));
        // A 25-pixel stroke turns the path outline into a wide road.
        paint.setStrokeWidth(25f);
        paint.setStyle(Paint.Style.STROKE);
        android.graphics.Path path = new android.graphics.Path();
        // The road enters on the left at 30 percent of the height, drops at 30 percent of the
        // width to 70 percent, runs right to 70 percent of the width, climbs back and leaves on
        // the right.
        path.moveTo(0, height * 0.3f);
        path.lineTo(width * 0.3f, height * 0.3f);
        path.lineTo(width * 0.3f, height * 0.7f);
        path.lineTo(width * 0.7f, height * 0.7f);
        path.lineTo(width * 0.7f, height * 0.3f);
        path.lineTo(width, height * 0.3f);
        canvas.drawPath(path, paint);
        // FILL and width 1 are restored so the turrets draw as solid discs.
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.FILL);

        // 绘制几个炮塔圆圈
        float[][] towers = {
            {width * 0.15f, height * 0.5f},
            {width * 0.5f, height * 0.2f},
            {width * 0.5f, height * 0.8f},
            {width * 0.85f, height * 0.5f}
        };
        // Each turret is an 18-pixel dark disc with a 14-pixel lighter disc on top, leaving a
        // 4-pixel rim.
        for (float[] tower : towers) {
            paint.setColor(Color.rgb(100, 100, 120));
            canvas.drawCircle(tower[0], tower[1], 18, paint);
            paint.setColor(Color.rgb(150, 150, 180));
            canvas.drawCircle(tower[0], tower[1], 14, paint);
            // 炮口
            paint.setColor(Color.rgb(80, 80, 100));
            // The barrel needs a 4-pixel width because it is a line; it points 12 right and 8 up.
            paint.setStrokeWidth(4f);
            canvas.drawLine(tower[0], tower[1], tower[0] + 12, tower[1] - 8, paint);
            // Reset every pass so the next turret's discs start from width 1.
            paint.setStrokeWidth(1f);
        }

        // 怪物
        paint.setColor(Color.RED);
        // Two 8-pixel red dots stand in for enemies.
        canvas.drawCircle(width * 0.45f, height * 0.3f, 8, paint);
        canvas.drawCircle(width * 0.55f, height * 0.7f, 8, paint);
    }

    /**
     * Paints a star field, a small ship near the bottom and three grey rocks with darker craters.
     */
    private static void drawSpaceDodgerPreview(Canvas canvas, int width, int height) {
        // One paint for all elements.
        Paint paint = new Paint();

        // 深空背景
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height,
                Color.rgb(10, 15, 30), Color.rgb(20, 25, 50),
                android.graphics.Shader.TileMode.CLAMP));
        // The dark navy gradient runs the full height.
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);

        // 星星背景
        paint.setColor(Color.WHITE);
        // Forty white stars with radii of 1 to 3 pixels at random positions.
        for (int i = 0; i < 40; i++) {
            float x = (float)(Math.random() * width);
            float y = (float)(Math.random() * height);
            float r = (float)(Math.random() * 2 + 1);
            canvas.drawCircle(x, y, r, paint);
        }

        // 飞船
        float shipX = width * 0.5f;
        // The ship sits on the centre line at 75 percent of the height.
        float shipY = height * 0.75f;
        paint.setColor(Color.rgb(100, 200, 255));
        // 飞船主体
        android.graphics.Path ship = new android.graphics.Path();
        // The hull is an arrowhead: nose 25 pixels up, wing tips 15 pixels out and 15 down, and a
        // notch 10 pixels below the centre.
        ship.moveTo(shipX, shipY - 25f);
        ship.lineTo(shipX - 15f, shipY + 15f);
        ship.lineTo(shipX, shipY + 10f);
        ship.lineTo(shipX + 15f, shipY + 15f);
        // close joins the right wing back to the nose.
        ship.close();
        canvas.drawPath(ship, paint);
        // 尾焰
        paint.setColor(Color.rgb(255, 150, 50));
        // The 10 by 10 pixel flame starts 12 pixels below the centre, just under the notch.
        canvas.drawOval(shipX - 5f, shipY + 12f, shipX + 5f, shipY + 22f, paint);

        // 陨石
        paint.setColor(Color.rgb(120, 120, 130));
        // Rock radii are fixed at 20, 15 and 18 pixels.
        canvas.drawCircle(width * 0.25f, height * 0.3f, 20f, paint);
        canvas.drawCircle(width * 0.7f, height * 0.2f, 15f, paint);
        canvas.drawCircle(width * 0.6f, height * 0.45f, 18f, paint);
        paint.setColor(Color.rgb(100, 100, 110));
        // Crater spots are offset a few pixels from two of the rock centres in a darker grey.
        canvas.drawCircle(width * 0.25f - 5f, height * 0.3f - 5f, 5f, paint);
        canvas.drawCircle(width * 0.7f + 3f, height * 0.2f + 3f, 4f, paint);
    }

    /**
     * Paints a sky and ground split at two thirds of the height, a sun, a cloud, five small trees
     * along the bottom and a round yellow bird.
     */
    private static void drawFlappyBirdPreview(Canvas canvas, int width, int height) {
        // One paint reused for every element, with shaders cleared after each gradient.
        Paint paint = new Paint();
        
        // 1. 天空渐变
        float skyLimit = height * 2f / 3f;
        // A null position array spaces the three sky blues evenly from the top down to the split
        // line.
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, skyLimit,
                new int[]{Color.rgb(135, 206, 250), Color.rgb(100, 180, 240), Color.rgb(70, 150, 230)},
                null, android.graphics.Shader.TileMode.CLAMP));
        // The sky rectangle stops at the split line, truncated to a whole pixel.
        canvas.drawRect(0, 0, width, (int)skyLimit, paint);
        paint.setShader(null);
        
        // 2. 太阳（光晕效果）
        float sunX = width * 0.85f;
        // The sun sits at 85 percent of the width and 15 percent of the sky height, with radius 6
        // percent of the shorter side.
        float sunY = skyLimit * 0.15f;
        // For 360 by 640 sunR is 21.6.
        float sunR = Math.min(width, height) * 0.06f;
        // 太阳光晕
        paint.setShader(new android.graphics.RadialGradient(sunX, sunY, sunR * 2.5f,
                new int[]{Color.argb(60, 255, 255, 200), Color.argb(0, 255, 255, 150)},
                null, android.graphics.Shader.TileMode.CLAMP));
        // The glow extends to 2.5 sun radii and fades to transparent at its edge.
        canvas.drawCircle(sunX, sunY, sunR * 2.5f, paint);
        paint.setShader(null);
        // 太阳本体
        paint.setColor(Color.rgb(255, 250, 180));
        // The solid sun disc is drawn over the glow's centre.
        canvas.drawCircle(sunX, sunY, sunR, paint);
        
        // 3. 云朵
        paint.setColor(Color.argb(200, 255, 255, 255));
        // The cloud is three overlapping circles, with the middle one larger and slightly higher.
        canvas.drawCircle(width * 0.2f, skyLimit * 0.25f, 18, paint);
        canvas.drawCircle(width * 0.25f, skyLimit * 0.23f, 22, paint);
        canvas.drawCircle(width * 0.3f, skyLimit * 0.25f, 18, paint);
        
        // 4. 绿色地面
        paint.setShader(new android.graphics.LinearGradient(0, skyLimit, 0, height,
                new int[]{Color.rgb(50, 160, 50), Color.rgb(70, 180, 70), Color.rgb(90, 200, 90)},
                null, android.graphics.Shader.TileMode.CLAMP));
        // The ground gradient lightens from the split line to the bottom.
        canvas.drawRect(0, (int)skyLimit, width, height, paint);
        paint.setShader(null);
        
        // 5. 树木（树干 + 灌木丛）
        float pipeSpacing = width * 0.2f;
        // The colour is set again inside the loop before anything is drawn.
        paint.setColor(Color.rgb(40, 140, 40));
        // Five trees sit at 5, 25, 45, 65 and 85 percent of the width, each anchored 10 pixels
        // above the bottom edge whatever the canvas height.
        for (int i = 0; i < 5; i++) {
            float px = i * pipeSpacing + width * 0.05f;
            float pipeH = 40f;
            // Each trunk is 40 pixels tall; its top is where the foliage starts.
            float pipeTop = height - 10 - pipeH;
            // 树干
            paint.setColor(Color.rgb(139, 90, 43));
            // The trunk is 8 pixels wide, from 8 to 16 pixels right of px.
            canvas.drawRect(px + 8, pipeTop, px + 16, height - 10, paint);
            // 灌木丛（多个圆圈）
            paint.setColor(Color.rgb(34, 130, 34));
            // Three foliage circles of radius 20, 17 and 13 stack upward and lighten, centred on
            // the trunk at px plus 12.
            canvas.drawCircle(px + 12, pipeTop - 5, 20, paint);
            paint.setColor(Color.rgb(50, 170, 50));
            canvas.drawCircle(px + 12, pipeTop - 18, 17, paint);
            paint.setColor(Color.rgb(70, 210, 70));
            canvas.drawCircle(px + 12, pipeTop - 30, 13, paint);
        }
        
        // 6. 金色飞鸟
        float birdX = width * 0.3f;
        // The bird hovers halfway down the sky at 30 percent of the width.
        float birdY = skyLimit * 0.5f;
        
        // 金色身体
        paint.setColor(Color.rgb(255, 220, 50));
        // A 15-pixel body with the eye, beak and wing offsets measured from its centre.
        canvas.drawCircle(birdX, birdY, 15, paint);
        
        // 大眼睛
        paint.setColor(Color.WHITE);
        // The eye sits 5 pixels right and 3 up, with the pupil shifted 1 pixel further right.
        canvas.drawCircle(birdX + 5, birdY - 3, 5, paint);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(birdX + 6, birdY - 3, 2.5f, paint);
        
        // 橙色嘴巴
        paint.setColor(Color.rgb(255, 150, 50));
        android.graphics.Path beak = new android.graphics.Path();
        // The beak sticks 10 pixels out past the right side of the body.
        beak.moveTo(birdX + 12, birdY);
        beak.lineTo(birdX + 22, birdY + 2);
        beak.lineTo(birdX + 12, birdY + 5);
        beak.close();
        // close joins the lower point back to the start so the beak fills.
        canvas.drawPath(beak, paint);
        
        // 翅膀
        paint.setColor(Color.rgb(240, 200, 40));
        // The wing oval sits low on the body.
        canvas.drawOval(birdX - 5, birdY + 5, birdX + 8, birdY + 15, paint);
    }

    /**
     * Paints a dark background, a ring of coloured particles, a glowing circle with inner rings, a
     * fixed percentage and a caption, all centred above the middle of the canvas.
     */
    private static void drawChargingPreview(Canvas canvas, int width, int height) {
        // One paint changes style and stroke width many times below, so the order of those
        // settings matters.
        Paint paint = new Paint();

        // 深色背景
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height,
                new int[]{Color.rgb(10, 20, 40), Color.rgb(5, 10, 25)},
                null, android.graphics.Shader.TileMode.CLAMP));
        // The two-stop dark gradient darkens toward the bottom.
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);

        float cx = width / 2f;
        // The centre is 30 pixels above the canvas middle.
        float cy = height / 2f - 30;
        // The radius is 18 percent of the shorter side, 64.8 for 360 by 640.
        float radius = Math.min(width, height) * 0.18f;
        // A fixed number; nothing here reads a battery level.
        int percent = 70; // 预览显示70%

        // 多彩粒子环
        paint.setStrokeWidth(2f);
        // Twenty particles at 18-degree steps plus up to 10 degrees of jitter form a ring, each at
        // 0.8 to 1.2 radii from the centre.
        for (int i = 0; i < 20; i++) {
            float angle = i * 18 + (float)(Math.random() * 10);
            float dist = (float)(radius * (0.8 + Math.random() * 0.4));
            // Degrees are converted to radians before cos and sin.
            float px = (float)(cx + Math.cos(Math.toRadians(angle)) * dist);
            float py = (float)(cy + Math.sin(Math.toRadians(angle)) * dist);
            // The particle colour cycles through four blues by index.
            int[] colors = {
                Color.argb(180, 0, 150, 255),
                Color.argb(180, 0, 200, 255),
                Color.argb(180, 100, 150, 255),
                Color.argb(180, 0, 255, 200)
            };
            paint.setColor(colors[i % colors.length]);
            // The paint's style is still the default FILL here, so each particle is a solid
            // 3-pixel dot.
            canvas.drawCircle(px, py, 3f, paint);
            // 小线段（粒子尾迹）
            paint.setStrokeWidth(1.5f);
            // setAlpha after setColor replaces the colour's 180 with 100 for the trail.
            paint.setAlpha(100);
            float ex = (float)(cx + Math.cos(Math.toRadians(angle - 15)) * dist);
            float ey = (float)(cy + Math.sin(Math.toRadians(angle - 15)) * dist);
            // The trail joins a point 15 degrees earlier on the same circle to the particle, a
            // short chord behind it.
            canvas.drawLine(ex, ey, px, py, paint);
            // Alpha goes back to opaque, and the next pass's setColor brings back the colour's own
            // 180.
            paint.setAlpha(255);
            paint.setStrokeWidth(2f);
        }
        // Width back to 1 after the particle loop.
        paint.setStrokeWidth(1f);

        // 外圈发光
        paint.setShader(new android.graphics.RadialGradient(cx, cy, radius * 1.3f,
                Color.argb(40, 0, 200, 255), Color.TRANSPARENT,
                android.graphics.Shader.TileMode.CLAMP));
        // FILL makes the glow a solid disc shaded by the radial gradient.
        paint.setStyle(Paint.Style.FILL);
        // The glow spans 1.3 radii, fading from alpha 40 to transparent.
        canvas.drawCircle(cx, cy, radius * 1.3f, paint);
        // Cleared so the solid cyan ring below is not shaded.
        paint.setShader(null);

        // 主圆环
        paint.setColor(Color.rgb(0, 200, 255));
        paint.setStrokeWidth(5f);
        paint.setStyle(Paint.Style.STROKE);
        // A 5-pixel outline at the main radius.
        canvas.drawCircle(cx, cy, radius, paint);

        // 圆环光晕
        paint.setShader(new android.graphics.RadialGradient(cx, cy, radius * 1.05f,
                Color.argb(80, 0, 200, 255), Color.TRANSPARENT,
                android.graphics.Shader.TileMode.CLAMP));
        // Style is still STROKE from the main ring, so this circle and the centre circle after it
        // are drawn as 5-pixel outlines with the gradient as their colour.
        canvas.drawCircle(cx, cy, radius * 1.05f, paint);
        // Shader cleared before the next gradient is set.
        paint.setShader(null);

        // 中心圆
        paint.setShader(new android.graphics.RadialGradient(cx, cy, radius * 0.3f,
                Color.WHITE, Color.argb(180, 0, 200, 255),
                android.graphics.Shader.TileMode.CLAMP));
        // The centre gradient runs from white to translucent cyan over 0.3 radii.
        canvas.drawCircle(cx, cy, radius * 0.3f, paint);
        // Cleared so the inner ring is drawn in solid white.
        paint.setShader(null);

        // 内圈
        paint.setColor(Color.argb(100, 255, 255, 255));
        paint.setStrokeWidth(2f);
        // The inner ring is a 2-pixel outline at 0.6 radii.
        canvas.drawCircle(cx, cy, radius * 0.6f, paint);

        // 百分比数字
        paint.setColor(Color.WHITE);
        // Text size is a raw 36 pixels, and style is still STROKE at this point.
        paint.setTextSize(36f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        // The baseline is 12 pixels below the centre, which roughly centres digits of this size
        // vertically.
        canvas.drawText(percent + "%", cx, cy + 12, paint);

        // 小字
        paint.setTextSize(20f);
        // The caption drops the fake bold set for the percentage.
        paint.setFakeBoldText(false);
        paint.setColor(Color.rgb(0, 200, 255));
        // The caption baseline sits 50 pixels below the ring.
        canvas.drawText("⚡ 充电中", cx, cy + radius + 50, paint);

        // Ends in FILL so the paint is in its plain state.
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Paints a starry purple background and a magic circle of arc segments, rings, a pentagram and
     * a glowing core, with glyphs around it, particles, a fixed percentage and a caption.
     */
    private static void drawMagicChargingPreview(Canvas canvas, int width, int height) {
        // One paint whose style, stroke width, alpha and shader are switched step by step, so the
        // order of settings matters.
        Paint paint = new Paint();

        // 深紫背景渐变
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height,
                new int[]{Color.rgb(20, 10, 40), Color.rgb(10, 5, 30)},
                null, android.graphics.Shader.TileMode.CLAMP));
        // Two-stop dark purple gradient.
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);

        // 背景星星
        paint.setColor(Color.WHITE);
        // Thirty stars on fixed positions from multiples of 137.5 and 89.7 taken modulo the canvas
        // size; for a 360 by 640 canvas star 3 lands at 52.5, 269.1.
        for (int i = 0; i < 30; i++) {
            float sx = (float)(((i * 137.5) % width));
            float sy = (float)(((i * 89.7) % height));
            // Only the alpha is random, between 60 and 200, because 200 is multiplied by 0.3 to
            // 1.0.
            paint.setAlpha((int)(200 * (0.3f + (float)(Math.random() * 0.7f))));
            canvas.drawCircle(sx, sy, 1.5f, paint);
        }
        // Opaque again before the glow.
        paint.setAlpha(255);

        float cx = width / 2f;
        float cy = height / 2f;
        // size is 22 percent of the shorter side, 79.2 for 360 by 640, and every ring below is a
        // multiple of it.
        float size = Math.min(width, height) * 0.22f;
        int percent = 70;

        // 外圈发光
        paint.setShader(new android.graphics.RadialGradient(cx, cy, size * 1.4f,
                Color.argb(50, 150, 100, 255), Color.TRANSPARENT,
                android.graphics.Shader.TileMode.CLAMP));
        // FILL so the glow covers a disc of 1.4 sizes.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, size * 1.4f, paint);
        // Cleared so the circle strokes use the solid purple.
        paint.setShader(null);

        // 魔法阵外圈
        paint.setColor(Color.rgb(150, 100, 255));
        paint.setStrokeWidth(4f);
        // STROKE makes the arcs and rings draw as lines.
        paint.setStyle(Paint.Style.STROKE);
        // The outer ring has radius 1.2 sizes.
        RectF circleRect = new RectF(cx - size * 1.2f, cy - size * 1.2f, cx + size * 1.2f, cy + size * 1.2f);
        // Six 40-degree arcs every 60 degrees leave six 20-degree gaps.
        for (int i = 0; i < 6; i++) {
            float start = i * 60;
            // With useCenter false and STROKE style only the arc itself is drawn.
            canvas.drawArc(circleRect, start, 40, false, paint);
        }

        // 中间魔法阵
        paint.setStrokeWidth(3f);
        // The middle ring has radius equal to size.
        RectF midRect = new RectF(cx - size, cy - size, cx + size, cy + size);
        // Eight 30-degree arcs every 45 degrees, starting at 20 degrees, leave 15-degree gaps.
        for (int i = 0; i < 8; i++) {
            float start = i * 45 + 20;
            canvas.drawArc(midRect, start, 30, false, paint);
        }

        // 内圈光环
        paint.setStrokeWidth(5f);
        // Alpha 150 dims the 5-pixel ring at 0.7 sizes.
        paint.setAlpha(150);
        canvas.drawCircle(cx, cy, size * 0.7f, paint);
        // Opaque again before the star.
        paint.setAlpha(255);

        // 五角星
        float[] starX = new float[5], starY = new float[5];
        // Five vertices on a circle of half a size, starting at the top and 72 degrees apart.
        for (int i = 0; i < 5; i++) {
            double angle = -Math.PI / 2 + i * 2 * Math.PI / 5;
            starX[i] = (float)(cx + size * 0.5f * Math.cos(angle));
            // The star uses its own radians, so no degree conversion is needed here.
            starY[i] = (float)(cy + size * 0.5f * Math.sin(angle));
        }
        // The colour is set again, which also restores opaque alpha.
        paint.setColor(Color.rgb(150, 100, 255));
        paint.setStrokeWidth(3f);
        for (int i = 0; i < 5; i++) {
            // Joining each vertex to the one two steps ahead gives 0 to 2, 1 to 3, 2 to 4, 3 to 0
            // and 4 to 1, which draws a pentagram.
            int j = (i + 2) % 5;
            canvas.drawLine(starX[i], starY[i], starX[j], starY[j], paint);
        }

        // 内圈填充
        paint.setShader(new android.graphics.RadialGradient(cx, cy, size * 0.2f,
                Color.WHITE, Color.argb(200, 150, 100, 255),
                android.graphics.Shader.TileMode.CLAMP));
        // FILL turns the core into a solid glowing disc of 0.2 sizes.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, size * 0.2f, paint);
        // Cleared so the glyphs take the solid purple set next.
        paint.setShader(null);

        // 符文（8个）
        float[] labelAngles = {0, 45, 90, 135, 180, 225, 270, 315};
        String[] runes = {"ᚠ", "ᚢ", "ᚦ", "ᚨ", "ᚱ", "ᚲ", "ᚷ", "ᚹ"};
        // Text size 28 and CENTER alignment hold for every label drawn after this.
        paint.setTextSize(28f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        paint.setColor(Color.argb(180, 200, 150, 255));
        for (int i = 0; i < 8; i++) {
            // The glyphs sit on a flattened ellipse, 1.5 sizes wide and 0.45 sizes tall; for size
            // 79.2 that is about 118.8 by 35.6 pixels from the centre.
            float lx = cx + (float)(size * 1.5f * Math.cos(Math.toRadians(labelAngles[i])));
            float ly = cy + (float)(size * 1.5f * Math.sin(Math.toRadians(labelAngles[i])) * 0.3f);
            // Each index pairs an angle with one glyph from the array.
            canvas.drawText(runes[i], lx, ly, paint);
        }

        // 魔法粒子
        paint.setStrokeWidth(2f);
        // Fifteen particles at random angles, 0.6 to 1.2 sizes from the centre, coloured by index
        // in three purples.
        for (int i = 0; i < 15; i++) {
            float angle = (float)(Math.random() * 360);
            float dist = (float)(size * (0.6f + Math.random() * 0.6f));
            float px = (float)(cx + Math.cos(Math.toRadians(angle)) * dist);
            float py = (float)(cy + Math.sin(Math.toRadians(angle)) * dist);
            int[] colors = {
                Color.argb(180, 180, 100, 255),
                Color.argb(180, 150, 80, 255),
                Color.argb(180, 200, 120, 255)
            };
            paint.setColor(colors[i % colors.length]);
            // Style is FILL here, so each particle is a solid 3-pixel dot.
            canvas.drawCircle(px, py, 3f, paint);
            // 粒子光晕
            paint.setAlpha(80);
            canvas.drawCircle(px, py, 7f, paint);
            // Back to opaque, and the next pass's setColor sets the colour's own alpha.
            paint.setAlpha(255);
        }
        // Width back to 1 after the particle loop.
        paint.setStrokeWidth(1f);

        // 百分比
        paint.setColor(Color.WHITE);
        // The percentage reuses the CENTER alignment set for the glyphs.
        paint.setTextSize(36f);
        paint.setFakeBoldText(true);
        // The number sits 70 pixels below the core plus one size.
        canvas.drawText(percent + "%", cx, cy + size + 70, paint);

        // 魔法文字
        paint.setTextSize(20f);
        // The caption turns fake bold off and sits 30 pixels below the number.
        paint.setFakeBoldText(false);
        paint.setColor(Color.rgb(180, 130, 255));
        canvas.drawText("✨ 封印松动...", cx, cy + size + 100, paint);

        // Ends in FILL for a plain paint state.
        paint.setStyle(Paint.Style.FILL);
    }

    // ==================== 探头地鼠预览 ====================

    private static void drawMolePeekPreview(Canvas canvas, int width, int height) {
        // One paint for ground, hole, mole and dust.
        Paint paint = new Paint();

        // 棕色土地背景
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height,
                Color.rgb(180, 155, 120), Color.rgb(120, 95, 65),
                android.graphics.Shader.TileMode.CLAMP));
        // The brown gradient runs the full height.
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);

        // 地面纹理
        paint.setColor(Color.argb(40, 200, 180, 150));
        // A translucent wash lightens the top 30 percent of the ground.
        canvas.drawRect(0, 0, width, height * 0.3f, paint);

        // The hole and the mole are placed relative to the ground line at 70 percent of the
        // height.
        float groundY = height * 0.7f;
        paint.setStyle(Paint.Style.FILL);

        // 洞口
        paint.setColor(Color.rgb(60, 40, 25));
        // The 80 by 25 pixel rim oval sits slightly above the ground line, with a darker 50 by 10
        // inside.
        canvas.drawOval(width * 0.5f - 40, groundY - 15, width * 0.5f + 40, groundY + 10, paint);
        // 洞内
        paint.setColor(Color.rgb(35, 25, 15));
        // The inner oval is drawn over the rim to give the hole depth.
        canvas.drawOval(width * 0.5f - 25, groundY - 5, width * 0.5f + 25, groundY + 5, paint);

        // 绘制地鼠
        float wx = width * 0.5f;
        // The mole's reference point is 35 pixels above the ground line.
        float wy = groundY - 35;

        // 身体
        paint.setColor(Color.rgb(140, 100, 60));
        // The body is a 30-pixel-wide oval reaching down to the ground line, so it appears to rise
        // out of the hole.
        canvas.drawOval(wx - 15, wy + 3.5f, wx + 15, groundY, paint);

        // 脸
        paint.setColor(Color.rgb(200, 160, 100));
        // The face oval is 24 by 15.75 pixels on the upper body.
        canvas.drawOval(wx - 12, wy + 8.75f, wx + 12, wy + 24.5f, paint);

        // 大眼睛（可爱版）
        float eyeY = wy + 15.75f;
        paint.setColor(Color.WHITE);
        // Eyes sit 5 pixels either side, with the darker pupils drawn 1 pixel smaller on top.
        canvas.drawCircle(wx - 5, eyeY, 3f, paint);
        canvas.drawCircle(wx + 5, eyeY, 3f, paint);
        paint.setColor(Color.rgb(40, 30, 20));
        canvas.drawCircle(wx - 5, eyeY, 2f, paint);
        canvas.drawCircle(wx + 5, eyeY, 2f, paint);

        // 鼻子
        paint.setColor(Color.rgb(255, 150, 150));
        // The nose is 6 pixels below the eyes.
        canvas.drawCircle(wx, eyeY + 6, 3f, paint);

        paint.setStyle(Paint.Style.FILL);

        // 尘土颗粒
        paint.setColor(Color.argb(40, 200, 180, 150));
        // Twenty dust specks of radius 1 to 4 pixels, scattered across the width in a 15-pixel
        // band starting at 55 percent of the height.
        for (int i = 0; i < 20; i++) {
            float px = (float)(Math.random() * width);
            float py = (float)(height * 0.55f + Math.random() * 15f);
            float pr = (float)(Math.random() * 3f + 1f);
            canvas.drawCircle(px, py, pr, paint);
        }
    }

    /**
     * 工作地鼠预览
     */
    private static void drawWorkingMolePreview(Canvas canvas, int width, int height) {
        // One paint, switched between STROKE and FILL for the glasses and steam.
        Paint paint = new Paint();

        // 天空背景
        paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height,
                Color.rgb(135, 206, 250), Color.rgb(160, 120, 80),
                android.graphics.Shader.TileMode.CLAMP));
        // The gradient fades from sky blue at the top to brown at the bottom.
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);

        // 地面
        paint.setColor(Color.rgb(120, 95, 65));
        // The ground covers from 65 percent of the height down.
        canvas.drawRect(0, height * 0.65f, width, height, paint);

        float workerX = width * 0.5f;
        // All figure offsets are fixed pixels measured from the centre of the width and a line at
        // 72 percent of the height.
        float groundY = height * 0.72f;

        // 绘制地鼠洞
        paint.setColor(Color.rgb(50, 35, 20));
        // The 140 by 35 pixel hole is drawn first so the body overlaps it.
        canvas.drawOval(workerX - 70, groundY - 10, workerX + 70, groundY + 25, paint);

        // 身体
        paint.setColor(Color.rgb(160, 120, 80));
        // The 70 by 60 pixel body ends 5 pixels below the reference line.
        canvas.drawOval(workerX - 35, groundY - 55, workerX + 35, groundY + 5, paint);

        // 头
        paint.setColor(Color.rgb(180, 140, 90));
        // The head circle has radius 28 and sits 70 pixels above the reference line, overlapping
        // the body top.
        canvas.drawCircle(workerX, groundY - 70, 28, paint);

        // 眼镜
        paint.setStyle(Paint.Style.STROKE);
        // The glasses are two 2-pixel rings of radius 7, 20 pixels apart, with a 6-pixel bridge
        // between them.
        paint.setColor(Color.rgb(40, 30, 20));
        paint.setStrokeWidth(2f);
        canvas.drawCircle(workerX - 10, groundY - 72, 7, paint);
        canvas.drawCircle(workerX + 10, groundY - 72, 7, paint);
        canvas.drawLine(workerX - 3, groundY - 72, workerX + 3, groundY - 72, paint);
        // FILL again before the solid cup.
        paint.setStyle(Paint.Style.FILL);

        // 杯子
        paint.setColor(Color.rgb(240, 230, 220));
        // The 16 by 22 pixel cup sits 40 pixels right of centre, with a darker 12 by 8 liquid band
        // near its top.
        canvas.drawRect(workerX + 40 - 8, groundY - 70, workerX + 40 + 8, groundY - 48, paint);
        paint.setColor(Color.rgb(80, 50, 30));
        canvas.drawRect(workerX + 40 - 6, groundY - 68, workerX + 40 + 6, groundY - 60, paint);

        // 热气
        paint.setStyle(Paint.Style.STROKE);
        // Steam is two translucent 1.5-pixel lines of different heights above the cup.
        paint.setColor(Color.argb(120, 200, 200, 200));
        paint.setStrokeWidth(1.5f);
        canvas.drawLine(workerX + 40 - 2, groundY - 75, workerX + 40 - 2, groundY - 85, paint);
        canvas.drawLine(workerX + 40 + 2, groundY - 75, workerX + 40 + 2, groundY - 82, paint);

        // Back to FILL for the mouth and the exclamation mark.
        paint.setStyle(Paint.Style.FILL);

        // 嘴
        paint.setColor(Color.rgb(180, 80, 80));
        // The 10-pixel mouth lies between 50 and 60 pixels above the reference line, within the
        // lower part of the head.
        canvas.drawOval(workerX - 5, groundY - 60, workerX + 5, groundY - 50, paint);

        // 感叹号
        paint.setColor(Color.rgb(255, 80, 80));
        // The mark is a 4 by 15 pixel bar with a 3-pixel dot 7 pixels below it, up and to the
        // right of the head.
        canvas.drawRect(workerX + 50, groundY - 110, workerX + 54, groundY - 95, paint);
        canvas.drawCircle(workerX + 52, groundY - 88, 3, paint);

        paint.setStyle(Paint.Style.FILL);
        // Ends in FILL at width 1.
        paint.setStrokeWidth(1f);
    }

    /**
     * 将 dp 转换为 px
     */
    private static int dpToPx(Context context, float dp) {
        // density is the display's scale factor, 1.0 for a 160 dpi baseline.
        float density = context.getResources().getDisplayMetrics().density;
        // Math.round rounds halves up, so 180 dp at density 2.625 is 472.5 and becomes 473 pixels.
        return Math.round(dp * density);
    }
}

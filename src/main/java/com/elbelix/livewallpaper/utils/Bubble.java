/*
 * A single rising bubble particle. The constructor places it at a random x just below the bottom
 * edge and gives it a random speed and size. Each update moves it up and reports whether it is
 * still below the top. Draw paints a translucent fill, a white outline and a small highlight, all
 * on the caller's shared Paint.
 */
package com.elbelix.livewallpaper.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class Bubble {
    private Random random = new Random();
    public float x;
    public float y;
    private float speed;
    private float radius;

    public Bubble(int width, int height) {
        x = random.nextInt(width);
        // Starts between height and height+199, so bubbles created together enter the screen
        // staggered. width must be positive, or nextInt throws.
        y = height + random.nextInt(200);
        // Speed is 1 to just under 5 px per update. Radius is 5 to just under 15 px.
        speed = 1 + random.nextFloat() * 4;
        radius = 5 + random.nextFloat() * 10;
    }

    public boolean update(int height) {
        y -= speed;
        // Returns false once y reaches 0, so the caller can drop the bubble.
        return y > 0;
    }

    public void draw(Canvas canvas, Paint paint) {
        // 画气泡
        paint.setStyle(Paint.Style.FILL);
        // 半透明填充
        paint.setColor(Color.argb(60, 220, 240, 255));
        canvas.drawCircle(x, y, radius, paint);
        
        // 画边框
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(100, 255, 255, 255));
        paint.setStrokeWidth(1.5f);
        canvas.drawCircle(x, y, radius, paint);
        
        // 气泡高光
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(180, 255, 255, 255));
        canvas.drawCircle(x - radius * 0.3f, y - radius * 0.3f, radius * 0.3f, paint);
        
        // Resets stroke width and alpha on the shared Paint. The style and colour stay as the
        // highlight set them.
        paint.setStrokeWidth(1f);
        paint.setAlpha(255);
    }
}

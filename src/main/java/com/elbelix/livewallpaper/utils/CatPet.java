/*
 * A cat sprite that picks a random state and holds it for a random number of updates. Only state 0
 * moves it, horizontally at 1.5 px per update, turning around near the side edges. It is drawn as
 * a circle over a square in whatever colour the caller's Paint already has.
 */
package com.elbelix.livewallpaper.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * 小猫桌宠 - 在屏幕上随机位置出现并左右移动
 */
public class CatPet {
    public float x;
    public float y;
    private int state; // 0: walk
    private int timer;
    private float speed = 1.5f; // 基础速度
    private int dir = 1; // 1 for right, -1 for left
    private Random random = new Random();

    public CatPet(int width, int height) {
        // width must be positive, or nextInt throws. The cat's base sits on the bottom edge.
        x = random.nextInt(width);
        y = height;
        changeState();
    }

    public void changeState() {
        // state is 0 to 2, and only 0 moves the cat. Each state lasts 30 to 129 updates.
        state = random.nextInt(3);
        timer = 30 + random.nextInt(100); // 随机持续时间
        if (state == 0) {
            // Direction is re-rolled only when walking starts. Other states keep the last
            // direction.
            dir = random.nextBoolean() ? 1 : -1;
        }
    }

    public void update(int width) {
        timer--;
        if (timer <= 0) {
            changeState();
        }

        if (state == 0) {
            x += speed * dir;
            // 边界检测
            if (x < 50) {
                dir = 1;
            } else if (x > width - 50) {
                dir = -1;
            }
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        paint.setAlpha(255);
        // 简略绘制
        canvas.drawCircle(x, y - 40, 30, paint); 
        canvas.drawRect(x - 20, y - 20, x + 20, y + 20, paint); 
    }
}

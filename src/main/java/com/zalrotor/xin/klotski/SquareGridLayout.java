/*
 * A GridLayout that makes its cells square and draws grid lines over its own bounds. onMeasure
 * picks one cell size from the offered width and height and gives GridLayout exact dimensions.
 * onDraw then splits the measured size evenly by the same row and column counts.
 */
package com.zalrotor.xin.klotski;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * 自定义GridLayout，确保格子为正方形
 */
public class SquareGridLayout extends GridLayout {

    private Paint paint;

    public SquareGridLayout(Context context) {
        super(context);
        init();
    }

    public SquareGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SquareGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        // ViewGroups skip onDraw by default; without this call the grid lines would never be
        // drawn.
        setWillNotDraw(false); // 允许绘制
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 获取行列数
        int rowCount = getRowCount();
        int columnCount = getColumnCount();

        // 如果没有行列数，使用默认值
        if (rowCount <= 0) {
            // Unset counts fall back to 5 rows and 4 columns, the same defaults onDraw uses.
            rowCount = 5;
        }
        if (columnCount <= 0) {
            columnCount = 4;
        }

        // 计算可用空间
        int availableWidth = widthSize;
        // Padding is not subtracted. Example: 1080×1600 offered with 4 columns and 5 rows gives
        // min(270, 320) = 270, so the layout measures 1080×1350.
        int availableHeight = heightSize;

        // 计算单个格子的大小（正方形）
        int cellSize = Math.min(availableWidth / columnCount, availableHeight / rowCount);

        // 计算总的宽度和高度
        int totalWidth = cellSize * columnCount;
        int totalHeight = cellSize * rowCount;

        // EXACTLY specs make GridLayout use the square-based size, whatever mode the parent gave.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY)
        );
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // 获取行列数
        int rowCount = getRowCount();
        int columnCount = getColumnCount();

        // 如果没有行列数，使用默认值
        if (rowCount <= 0) {
            rowCount = 5;
        }
        if (columnCount <= 0) {
            columnCount = 4;
        }

        // 计算单个格子的大小
        float cellWidth = (float) width / columnCount;
        float cellHeight = (float) height / rowCount;

        // 绘制垂直线
        for (int i = 0; i <= columnCount; i++) {
            float x = i * cellWidth;
            // Float rounding could leave i·cellWidth just short of width; pinning the last line to
            // the edge keeps the border closed.
            if (i == columnCount) x = width; // 确保最后一条线在边界
            canvas.drawLine(x, 0, x, height, paint);
        }

        // 绘制水平线
        for (int i = 0; i <= rowCount; i++) {
            float y = i * cellHeight;
            if (i == rowCount) y = height; // 确保最后一条线在边界
            canvas.drawLine(0, y, width, y, paint);
        }
    }
}

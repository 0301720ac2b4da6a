/*
 * Draws a crop frame over whatever lies beneath it and lets the user move or resize that frame by
 * touch. onDraw dims the whole view, cuts the frame area back to transparent, then strokes the
 * border, a columns-by-rows grid, thick corner marks and a "columns×rows" label. onTouchEvent
 * picks a drag mode on touch-down from where the finger lands, then feeds each move delta to
 * updateCropRect. Corner drags keep width/height equal to columnCount/rowCount, enforce a
 * 100-pixel minimum and clamp to the view bounds. cropRect is shared with the caller, which reads
 * the edited rectangle back through getCropRect.
 */
package com.zalrotor.xin.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 
	* @ClassName: CropOverlayView 

	* @Description: 裁剪覆盖视图，绘制四角小短线、九宫格线和半透明遮罩 
 */
public class CropOverlayView extends View {
    
    // 四角线条长度
    private final float CORNER_LENGTH = 50f;
    
    // 绘制相关
    private Paint dimPaint;         // 外部半透明遮罩
    
	/**
	 * Thin white outline drawn on the frame edge itself, after the dim layer is restored so it is
	 * never erased.
	 */
	private Paint borderPaint;      // 边框
    
    /**
     * Stroke width is cornerWidth, so the corner marks are thicker than the 3-pixel border; the
     * round caps soften their ends.
     */
    private Paint cornerPaint;      // 四角小短线
    private Paint gridPaint;        // 九宫格线
    
    /**
     * Used only inside the offscreen layer opened in onDraw, where CLEAR erases pixels to fully
     * transparent.
     */
    private Paint clearPaint;       // 清除模式画笔，用于透明裁剪区域
    
    // 状态
    private RectF cropRect;         // 裁剪框矩形
	/**
	 * Touch state kept across one gesture: lastX/lastY hold the previous event position so each
	 * move yields an incremental delta, and isDragging is false when the touch-down landed in no
	 * usable zone.
	 */
	private boolean isDragging = false;
	private float lastX = 0f;
	private float lastY = 0f;
    
    // 触摸模式常量
    private static final int DRAG_MODE_MOVE = 0;      // 整体拖动
    
	/**
	 * Values 1–4 pick the corner being resized and 0 moves the whole frame; getDragMode also
	 * returns -1 for "no zone", which never matches a case in updateCropRect.
	 */
	private static final int DRAG_MODE_TOP_LEFT = 1;  // 调整左上角
	private static final int DRAG_MODE_TOP_RIGHT = 2; // 调整右上角
	private static final int DRAG_MODE_BOTTOM_LEFT = 3; // 调整左下角
	private static final int DRAG_MODE_BOTTOM_RIGHT = 4; // 调整右下角
    
    // 当前触摸模式
    private int dragMode = DRAG_MODE_MOVE;
    
    // 文本绘制画笔
    private Paint textPaint;
    
    // 线条宽度
    private float cornerWidth = 10f;
    
    // 行数和列数（用于框内文字和网格线）
    private int rowCount = 3; // 默认3行
    /**
     * Used as divisors in the grid spacing and the aspect ratio columnCount/rowCount, and shown in
     * the centre label as "columns×rows".
     */
    private int columnCount = 3; // 默认3列
    
    public CropOverlayView(Context context) {
        super(context);
        init();
    }
    
    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public CropOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    /**
     * Builds every Paint once, which all four constructors share, so drawing never depends on
     * which constructor the inflater used.
     */
    private void init() {
        // 初始化裁剪框外的半透明遮罩画笔
        dimPaint = new Paint();
        dimPaint.setColor(Color.parseColor("#80000000")); // 50%透明黑色
        dimPaint.setStyle(Paint.Style.FILL);
        
        // 初始化边框画笔
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        
        // 初始化四角小短线画笔
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(cornerWidth);
        cornerPaint.setStrokeCap(Paint.Cap.ROUND);
        
        // 初始化文本画笔
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(40f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        
        // 初始化网格线画笔
        gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1f);
        gridPaint.setAlpha(128); // 半透明
        
        // 初始化清除模式画笔
        clearPaint = new Paint();
        // With CLEAR, drawing the frame rectangle sets those pixels to zero alpha rather than
        // painting a colour.
        clearPaint.setXfermode(
                new PorterDuffXfermode(
                        PorterDuff.Mode.CLEAR
                )
        );
    }
    
    /**
     * Nothing is drawn until a crop rectangle has been supplied. The dim fill and the clear run on
     * an offscreen layer so CLEAR punches a hole only in that dim layer; restore then composites
     * the layer, hole included, onto the canvas. The border, grid, corners and label come after
     * restore so they sit on top and are not erased.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (cropRect == null) {
            return;
        }
        
        // 创建图层，以便正确处理清除模式
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        
        // 绘制整个视图的半透明遮罩
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        
        // 清除裁剪框区域（使其完全透明）
        canvas.drawRect(cropRect, clearPaint);
        
        // Must come before the strokes below; drawing them inside the layer would leave them
        // exposed to later clears and composited with the dim fill.
        canvas.restore();
        
        // 绘制裁剪框边框
        canvas.drawRect(cropRect, borderPaint);
        
        // 绘制九宫格线（使用半透明画笔）
        drawGridLines(canvas);
        
        // 绘制四角小短线
        drawCorners(canvas);
        
        // 绘制行数和列数文字
        drawRowCountColCountText(canvas);
    }
    
    /**
     * 绘制九宫格线
     */
    private void drawGridLines(Canvas canvas) {
        // Draws columnCount−1 vertical and rowCount−1 horizontal lines at equal spacing inside the
        // frame.
        if (cropRect == null) return;
        
        float left = cropRect.left;
        float top = cropRect.top;
        float right = cropRect.right;
        float bottom = cropRect.bottom;
        float width = right - left;
        float height = bottom - top;
        
        // 绘制垂直线（使用columnCount）
        for (int i = 1; i < columnCount; i++) {
            // Example: left 50, width 300, columnCount 3 gives lines at x = 150 and x = 250.
            float x = left + (width / columnCount) * i;
            canvas.drawLine(x, top, x, bottom, gridPaint);
        }
        
        // 绘制水平线（使用rowCount）
        for (int i = 1; i < rowCount; i++) {
            float y = top + (height / rowCount) * i;
            canvas.drawLine(left, y, right, y, gridPaint);
        }
    }
    
    /**
     * 绘制四角小短线
     */
    private void drawCorners(Canvas canvas) {
        if (cropRect == null) return;
        
        // Each corner is two strokes running inward CORNER_LENGTH pixels along the two edges; the
        // outer end is pushed half a stroke width (5 pixels with cornerWidth 10) past the corner
        // so the horizontal and vertical strokes overlap and fill the corner point.
        float left = cropRect.left;
        float top = cropRect.top;
        float right = cropRect.right;
        float bottom = cropRect.bottom;
        
        // 绘制左上角
        canvas.drawLine(left - cornerWidth / 2, top, left + CORNER_LENGTH, top, cornerPaint);
        canvas.drawLine(left, top - cornerWidth / 2, left, top + CORNER_LENGTH, cornerPaint);
        
        // 绘制右上角
        canvas.drawLine(right + cornerWidth / 2, top, right - CORNER_LENGTH, top, cornerPaint);
        canvas.drawLine(right, top - cornerWidth / 2, right, top + CORNER_LENGTH, cornerPaint);
        
        // 绘制左下角
        canvas.drawLine(left - cornerWidth / 2, bottom, left + CORNER_LENGTH, bottom, cornerPaint);
        canvas.drawLine(left, bottom + cornerWidth / 2, left, bottom - CORNER_LENGTH, cornerPaint);
        
        // 绘制右下角
        canvas.drawLine(right + cornerWidth / 2, bottom, right - CORNER_LENGTH, bottom, cornerPaint);
        canvas.drawLine(right, bottom + cornerWidth / 2, right, bottom - CORNER_LENGTH, cornerPaint);
    }
    
    /**
     * 绘制行数和列数文字（格式为"列数×行数"）
     */
    private void drawRowCountColCountText(Canvas canvas) {
        if (cropRect == null) return;
        
        // 创建文本，格式为"列数×行数"
        String text = columnCount + "×" + rowCount;
        
        // 计算文字位置（裁剪区域的中心）
        float centerX = cropRect.centerX();
        // The baseline below is shifted from the centre by half of (descent + ascent); ascent is
        // negative, so with ascent −30 and descent 10 the baseline sits 10 pixels below centre and
        // the glyphs appear vertically centred.
        float centerY = cropRect.centerY();
        
        // 计算文字的基线位置，使其在区域中心
        float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        
        // 添加半透明黑色背景以提高可读性
        Paint bgPaint = new Paint();
        // A new Paint is built on every draw with the same 50% black as the outside dim.
        bgPaint.setColor(Color.parseColor("#80000000")); // 50%透明黑色
        
        // 获取文本尺寸以绘制背景
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The background is the text's measured width and full ascent-to-descent height, padded by
        // 10 pixels on every side around the frame centre.
        float textHeight = fm.descent - fm.ascent;
        float textWidth = textPaint.measureText(text);
        
        // 绘制背景矩形
        canvas.drawRect(
                centerX - textWidth/2 - 10,
                centerY - textHeight/2 - 10,
                centerX + textWidth/2 + 10,
                centerY + textHeight/2 + 10,
                bgPaint
        );
        
        // 绘制文本
        canvas.drawText(text, centerX, textY, textPaint);
    }
    
    /**
     * Returning true on ACTION_DOWN claims the gesture so MOVE and UP events keep arriving. Other
     * actions fall through to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragMode = getDragMode(lastX, lastY);
                // -1 from getDragMode leaves isDragging false, so later moves in this gesture
                // change nothing.
                isDragging = dragMode >= 0;
                return true;
                
            case MotionEvent.ACTION_MOVE:
                if (isDragging && cropRect != null) {
                    // Deltas are taken from the previous event, not from the touch-down point,
                    // because updateCropRect applies them on top of the current rectangle.
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    
                    updateCropRect(dx, dy);
                    
                    lastX = event.getX();
                    lastY = event.getY();
                    
                    invalidate();
                }
                return true;
                
            case MotionEvent.ACTION_UP:
                isDragging = false;
                // Resets to whole-frame move so the next gesture starts from a known mode.
                dragMode = DRAG_MODE_MOVE;
                return true;
        }
        
        return super.onTouchEvent(event);
    }
    
    /**
     * 获取触摸拖动模式
     */
    private int getDragMode(float x, float y) {
        // Tests corners in the order top-left, top-right, bottom-left, bottom-right, each as a
        // 100-by-100 square centred on the corner, so when corners overlap on a small frame the
        // earlier one wins. Returns -1 when there is no rectangle or the touch hits no zone.
        if (cropRect == null) return -1;
        
        float left = cropRect.left;
        float top = cropRect.top;
        float right = cropRect.right;
        float bottom = cropRect.bottom;
        
        // Half the side of each corner hit square, and also the width of the inner margin that
        // does not count as a move.
        float touchRadius = 50f;
        
        // 检测左上角
        if (x >= left - touchRadius && x <= left + touchRadius &&
            y >= top - touchRadius && y <= top + touchRadius) {
            return DRAG_MODE_TOP_LEFT;
        }
        
        // 检测右上角
        if (x >= right - touchRadius && x <= right + touchRadius &&
            y >= top - touchRadius && y <= top + touchRadius) {
            return DRAG_MODE_TOP_RIGHT;
        }
        
        // 检测左下角
        if (x >= left - touchRadius && x <= left + touchRadius &&
            y >= bottom - touchRadius && y <= bottom + touchRadius) {
            return DRAG_MODE_BOTTOM_LEFT;
        }
        
        // 检测右下角
        if (x >= right - touchRadius && x <= right + touchRadius &&
            y >= bottom - touchRadius && y <= bottom + touchRadius) {
            return DRAG_MODE_BOTTOM_RIGHT;
        }
        
        // 检测裁剪框内部 - 用于移动裁剪框
        if (x > left + touchRadius && x < right - touchRadius &&
            y > top + touchRadius && y < bottom - touchRadius) {
            // Strict inequalities with the margin leave a 50-pixel band just inside every edge,
            // plus everything outside the frame, that falls through to -1.
            return DRAG_MODE_MOVE; // 在框内点击，允许整体拖动
        }
        
        // Touches in the edge band or outside the frame start no drag.
        return -1;
    }
    
    /**
     * 更新裁剪框位置或尺寸（根据不同拖动模式，保持宽高比）
     */
    private void updateCropRect(float dx, float dy) {
        // Works on local copies of the four edges and writes them back once at the end, so each
        // stage of the pipeline (mode edit, minimum size, border clamps) sees the previous stage's
        // result.
        if (cropRect == null) return;
        
        float left = cropRect.left;
        float top = cropRect.top;
        float right = cropRect.right;
        float bottom = cropRect.bottom;
        
        // 宽高比 = 列数 / 行数
        float aspectRatio = (float) columnCount / rowCount;
        
        // aspectRatio is width over height, e.g. 3 columns by 4 rows gives 0.75.
        switch (dragMode) {
            case DRAG_MODE_TOP_LEFT:
                 // For a corner drag, the axis with the larger movement drives the edit and the
                 // other edge is rebuilt from the ratio, so the frame keeps its proportions while
                 // the opposite corner stays put.
                 if (Math.abs(dx) > Math.abs(dy)) {
		            left += dx; // 水平移动左边
		            top = bottom - (right - left) / aspectRatio; // 按宽高比调整上边
		        } else {
		            top += dy; // 垂直移动上边
		            left = right - (bottom - top) * aspectRatio; // 按宽高比调整左边
		        }
                break;
                
            case DRAG_MODE_TOP_RIGHT:
                 if (Math.abs(dx) > Math.abs(dy)) { 
		            right += dx; // 水平移动右边
		            top = bottom - (right - left) / aspectRatio; // 按宽高比调整上边
		        } else {
		            top += dy; // 垂直移动上边
		            right = left + (bottom - top) * aspectRatio; // 按宽高比调整右边
		        }
                break;
                
            case DRAG_MODE_BOTTOM_LEFT:
                 if (Math.abs(dx) > Math.abs(dy)) { // 如果水平移动
		            left += dx; // 水平移动左边
		            bottom = top + (right - left) / aspectRatio; // 按宽高比调整下边
		        } else {
		            bottom += dy; // 垂直移动下边
		            left = right - (bottom - top) * aspectRatio; // 按宽高比调整左边
		        }
                 break;
                
            case DRAG_MODE_BOTTOM_RIGHT:
                 // 比较水平和垂直位移，确定以哪个方向为准
		        if (Math.abs(dx) > Math.abs(dy)) { // 如果水平移动
		            right += dx; // 水平移动右边
		            // Example: frame (0,0)–(300,400), ratio 0.75, dx 20, dy 5: horizontal wins,
		            // right becomes 320 and bottom becomes 0 + 320 / 0.75 ≈ 426.7.
		            bottom = top + (right - left) / aspectRatio; // 按宽高比调整下边
		        } else {
		            bottom += dy; // 垂直移动下边
		            right = left + (bottom - top) * aspectRatio; // 按宽高比调整右边
		        }
                break;
                
            case DRAG_MODE_MOVE:
                // 整体拖动裁剪框位置
                dx = Math.max(-left, Math.min(dx, getWidth() - right));
                dy = Math.max(-top, Math.min(dy, getHeight() - bottom));
                left += dx;
                top += dy;
                right += dx;
                bottom += dy;
                break;
        }
        
        // Width is checked before height. Each fix grows the edge that the active corner owns and
        // rebuilds the other dimension from the ratio, keeping the opposite corner fixed. In move
        // mode neither condition changes the size.
        float width = right - left;
        float height = bottom - top;
        
        // 最小尺寸限制
        float minSize = 100f;
        if (width < minSize) {
            // 保持宽高比调整最小宽度
            if (dragMode == DRAG_MODE_TOP_LEFT || dragMode == DRAG_MODE_BOTTOM_LEFT) {
                left = right - minSize;
            } else {
                right = left + minSize;
            }
            // Example: ratio 0.75 and width forced to 100 gives height ≈ 133.3, which passes the
            // height check below.
            height = (right - left) / aspectRatio;
            if (dragMode == DRAG_MODE_TOP_LEFT || dragMode == DRAG_MODE_TOP_RIGHT) {
                top = bottom - height;
            } else {
                bottom = top + height;
            }
        }
        
        // With a ratio above 1, the width fix can leave height under 100; this pass then raises
        // height to 100 and widens to 100 × ratio.
        if (height < minSize) {
            // 保持宽高比调整最小高度
            if (dragMode == DRAG_MODE_TOP_LEFT || dragMode == DRAG_MODE_TOP_RIGHT) {
                top = bottom - minSize;
            } else {
                bottom = top + minSize;
            }
            width = (bottom - top) * aspectRatio;
            if (dragMode == DRAG_MODE_TOP_LEFT || dragMode == DRAG_MODE_BOTTOM_LEFT) {
                left = right - width;
            } else {
                right = left + width;
            }
        }
        
        // 边界限制
        if (left < 0) {
            // Clamps run in the order left, top, right, bottom. Each pins one edge to the view and
            // re-derives the other axis from the ratio. A whole-box move is limited beforehand, so
            // the box slides up to the border and stops there.
            left = 0;
            // 保持宽高比调整高度
            width = right - left;
            height = width / aspectRatio;
            if (dragMode == DRAG_MODE_TOP_LEFT || dragMode == DRAG_MODE_TOP_RIGHT) {
                top = bottom - height;
            } else {
                bottom = top + height;
            }
        }
        // Same approach as the left clamp: pin the edge, then take the new width from height ×
        // ratio, moving whichever horizontal edge the dragged corner owns.
        if (top < 0) {
            top = 0;
            // 保持宽高比调整宽度
            height = bottom - top;
            width = height * aspectRatio;
            if (dragMode == DRAG_MODE_TOP_LEFT || dragMode == DRAG_MODE_BOTTOM_LEFT) {
                left = right - width;
            } else {
                right = left + width;
            }
        }
        // The right and bottom clamps mirror the left and top ones against the view's current
        // width and height.
        if (right > getWidth()) {
            right = getWidth();
            // 保持宽高比调整高度
            width = right - left;
            height = width / aspectRatio;
            if (dragMode == DRAG_MODE_TOP_LEFT || dragMode == DRAG_MODE_TOP_RIGHT) {
                top = bottom - height;
            } else {
                bottom = top + height;
            }
        }
        if (bottom > getHeight()) {
            bottom = getHeight();
            // 保持宽高比调整宽度
            height = bottom - top;
            width = height * aspectRatio;
            if (dragMode == DRAG_MODE_TOP_LEFT || dragMode == DRAG_MODE_BOTTOM_LEFT) {
                left = right - width;
            } else {
                right = left + width;
            }
        }
        
        // Mutates the shared rectangle in place, so a holder of the object returned by getCropRect
        // sees the new bounds without calling the getter again.
        cropRect.set(left, top, right, bottom);
    }
    
    /**
     * 设置裁剪框
     */
    public void setCropRect(RectF rect) {
        // Keeps the caller's object itself, so later drags edit that same RectF.
        this.cropRect = rect;
        invalidate();
    }
    
    /**
     * 获取裁剪框
     */
    public RectF getCropRect() {
        // Returns the live rectangle, in this view's coordinates, rather than a snapshot.
        return cropRect;
    }
    
    /**
     * 设置行数（用于框内文字和网格线）
     */
    public void setRowCount(int rows) {
        // Only redraws the frame; the current rectangle is not reshaped to the new ratio until the
        // next corner drag.
        this.rowCount = rows;
        invalidate();
    }
    
    /**
     * 设置列数（用于框内文字和网格线）
     */
    public void setColumnCount(int columns) {
        this.columnCount = columns;
        invalidate();
    }
}

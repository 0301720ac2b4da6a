/*
 * Draws a dimmed overlay with a movable, resizable crop rectangle locked to a 16:9 width-to-height
 * ratio, in view pixel coordinates. The rectangle is created centered the first time the view gets
 * a non-zero size, and after that only touches change it. A touch down picks a drag mode through
 * hitTest. Each move passes the finger's delta to applyDrag, which moves or resizes the shared
 * cropRect through a corner-anchored helper and invalidates so onDraw repaints. Edge drags reuse
 * the corner helpers, so every resize keeps the ratio.
 */
package com.yl.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪选择层。透明背景 + 16:9 固定比例裁剪框。
 */
public class CropOverlayView extends View {

    public interface CropRectProvider {
        RectF getImageRect();
    }

    /**
     * Live crop bounds in view pixels, changed in place by drags.
     */
    private RectF cropRect = new RectF();
    private CropRectProvider provider;

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint cornerPaint = new Paint();
    private final Paint guidelinePaint = new Paint();

    /**
     * Touch tolerance in pixels around corners and edges; resizes also keep the width at least
     * HANDLE * ASPECT (about 71.1), which makes the minimum height 40.
     */
    private static final float HANDLE = 40f;
    private static final float ASPECT = 16f / 9f;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_TL = 2;
    private static final int DRAG_TR = 3;
    private static final int DRAG_BL = 4;
    private static final int DRAG_BR = 5;
    private static final int DRAG_L = 6;
    private static final int DRAG_R = 7;
    private static final int DRAG_T = 8;
    private static final int DRAG_B = 9;

    /**
     * Chosen on ACTION_DOWN and kept until ACTION_UP; lastX and lastY hold the previous event so
     * each move applies only its own step.
     */
    private int dragMode = DRAG_NONE;
    private float lastX, lastY;

    public CropOverlayView(Context context) { super(context); init(); }
    public CropOverlayView(Context context, AttributeSet attrs) { super(context, attrs); init(); }

    private void init() {
        dimPaint.setColor(0x99000000);
        dimPaint.setStyle(Paint.Style.FILL);

        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setStrokeWidth(5f);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setAntiAlias(true);

        guidelinePaint.setColor(0x66FFFFFF);
        guidelinePaint.setStrokeWidth(1.5f);
        guidelinePaint.setStyle(Paint.Style.STROKE);
    }

    public void setCropRectProvider(CropRectProvider provider) {
        this.provider = provider;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first non-zero layout creates the rectangle, so later size changes keep the
        // user's selection.
        if (cropRect.width() == 0) {
            initCropRect(w, h);
        }
    }

    private void initCropRect(int w, int h) {
        // 裁剪框初始大小：占视图高度较大比例，宽度跟随 16:9
        float cx = w / 2f;
        float cy = h / 2f;
        // Starts with a 100 px margin above and below, then narrows to keep 30 px on each side if
        // the 16:9 width does not fit.
        float cropH = h - 200f;
        float cropW = cropH * ASPECT;
        float maxW = w - 60f;
        // Example: w=720, h=800 gives cropH=600 and cropW≈1066.7, above maxW=660, so the box
        // becomes 660 by 371.25, centered at (360, 400).
        if (cropW > maxW) { cropW = maxW; cropH = cropW / ASPECT; }
        float left = cx - cropW / 2f;
        float top = cy - cropH / 2f;
        float right = cx + cropW / 2f;
        float bottom = cy + cropH / 2f;
        cropRect.set(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect vr = new Rect(0, 0, getWidth(), getHeight());
        RectF cl = cropRect;

        // dim regions outside crop
        Path path = new Path();
        // Top and bottom bands span the full width, while the left and right strips cover only the
        // crop's vertical span, so the four rectangles surround the crop without covering it.
        path.addRect(vr.left, vr.top, vr.right, cl.top, Path.Direction.CW);
        path.addRect(vr.left, cl.bottom, vr.right, vr.bottom, Path.Direction.CW);
        path.addRect(vr.left, cl.top, cl.left, cl.bottom, Path.Direction.CW);
        path.addRect(cl.right, cl.top, vr.right, cl.bottom, Path.Direction.CW);
        canvas.drawPath(path, dimPaint);

        canvas.drawRect(cl, borderPaint);

        // guidelines (thirds)
        guidelinePaint.setColor(0x33FFFFFF);
        // The guideline color is reset here on every draw, replacing the one set in init; the
        // lines split the crop into thirds each way.
        float w3 = cl.width() / 3f;
        float h3 = cl.height() / 3f;
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(cl.left + w3 * i, cl.top, cl.left + w3 * i, cl.bottom, guidelinePaint);
            canvas.drawLine(cl.left, cl.top + h3 * i, cl.right, cl.top + h3 * i, guidelinePaint);
        }

        // corners
        float cl_ = 0, ct = -0, cr = 0, cb = -0;
        // All per-side offsets above are zero, so each corner's two 36 px arms start exactly at
        // the rectangle's corner.
        float cs = 36f; // corner arm length inside
        // TL
        canvas.drawLine(cl.left + cl_, cl.top + ct, cl.left + cl_ + cs, cl.top + ct, cornerPaint);
        canvas.drawLine(cl.left + cl_, cl.top + ct, cl.left + cl_, cl.top + ct + cs, cornerPaint);
        // TR
        canvas.drawLine(cl.right - cr, cl.top + ct, cl.right - cr - cs, cl.top + ct, cornerPaint);
        canvas.drawLine(cl.right - cr, cl.top + ct, cl.right - cr, cl.top + ct + cs, cornerPaint);
        // BL
        canvas.drawLine(cl.left + cl_, cl.bottom - cb, cl.left + cl_ + cs, cl.bottom - cb, cornerPaint);
        canvas.drawLine(cl.left + cl_, cl.bottom - cb, cl.left + cl_, cl.bottom - cb - cs, cornerPaint);
        // BR
        canvas.drawLine(cl.right - cr, cl.bottom - cb, cl.right - cr - cs, cl.bottom - cb, cornerPaint);
        canvas.drawLine(cl.right - cr, cl.bottom - cb, cl.right - cr, cl.bottom - cb - cs, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hitTest(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                // Returning false when nothing is hit lets the gesture go to views beneath, and
                // this view then gets no move events for it.
                return dragMode != DRAG_NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE) return false;
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                applyDrag(dx, dy);
                return true;
            case MotionEvent.ACTION_UP:
                dragMode = DRAG_NONE;
                return true;
        }
        return false;
    }

    /**
     * Checked in priority order: corners within a 40 px radius, then 40 px bands on each edge,
     * then the interior for a move. Example: a touch at (left+10, top+10) is about 14 px from the
     * top-left corner, so it resizes from that corner rather than from the left or top edge.
     */
    private int hitTest(float x, float y) {
        RectF c = cropRect;
        if (dist(x, y, c.left, c.top) <= HANDLE) return DRAG_TL;
        if (dist(x, y, c.right, c.top) <= HANDLE) return DRAG_TR;
        if (dist(x, y, c.left, c.bottom) <= HANDLE) return DRAG_BL;
        if (dist(x, y, c.right, c.bottom) <= HANDLE) return DRAG_BR;
        if (Math.abs(x - c.left) <= HANDLE && y > c.top && y < c.bottom) return DRAG_L;
        if (Math.abs(x - c.right) <= HANDLE && y > c.top && y < c.bottom) return DRAG_R;
        if (Math.abs(y - c.top) <= HANDLE && x > c.left && x < c.right) return DRAG_T;
        if (Math.abs(y - c.bottom) <= HANDLE && x > c.left && x < c.right) return DRAG_B;
        if (c.contains(x, y)) return DRAG_MOVE;
        return DRAG_NONE;
    }

    private float dist(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    private void applyDrag(float dx, float dy) {
        RectF c = cropRect;
        int vw = getWidth();
        int vh = getHeight();

        switch (dragMode) {
            case DRAG_MOVE:
                c.offset(dx, dy);
                clampRect(c, vw, vh); // 不超出视图边界，但不约束到图片区域
                break;
            case DRAG_TL:
                resizeFromTL(c, dx, dy, vw, vh); break;
            case DRAG_TR:
                resizeFromTR(c, dx, dy, vw, vh); break;
            case DRAG_BL:
                resizeFromBL(c, dx, dy, vw, vh); break;
            case DRAG_BR:
                resizeFromBR(c, dx, dy, vw, vh); break;
            case DRAG_L:
                resizeFromL(c, dx, vw, vh); break;
            case DRAG_R:
                resizeFromR(c, dx, vw, vh); break;
            case DRAG_T:
                resizeFromT(c, dy, vw, vh); break;
            case DRAG_B:
                resizeFromB(c, dy, vw, vh); break;
        }
        invalidate();
    }

    /**
     * Shifts the rectangle back inside the view while keeping its size. Example: in a 1080-wide
     * view, a 700-wide box dragged to left=500 gets left=min(500, 380)=380 and right=1080; a box
     * larger than the view is pinned at 0.
     */
    private void clampRect(RectF r, int vw, int vh) {
        float w = r.width(), h = r.height();
        float left = Math.max(0, Math.min(r.left, vw - w));
        float top = Math.max(0, Math.min(r.top, vh - h));
        r.left = left;
        r.top = top;
        r.right = r.left + w;
        r.bottom = r.top + h;
    }

    // --- 固定16:9的resize方法，基于视图边界约束 ---

    /** 从右下角拖动，锁定16:9比例，约束在视图内 */
    private void resizeFromBR(RectF c, float dx, float dy, int vw, int vh) {
        // The top-left corner stays fixed: the width comes from the dragged right edge, capped at
        // the view width, and the height follows as width / ASPECT. Example: left=100, top=100,
        // width 711.1 and dx=20 give width 731.1 and bottom 511.25; a bottom past vh is capped and
        // the width recomputed from it.
        float nr = Math.min(c.right + dx, vw);
        float desiredWidth = Math.max(HANDLE * ASPECT, nr - c.left);
        c.right = c.left + desiredWidth;
        c.bottom = c.top + desiredWidth / ASPECT;
        if (c.bottom > vh) {
            c.bottom = vh;
            desiredWidth = (c.bottom - c.top) * ASPECT;
            c.right = c.left + desiredWidth;
        }
    }

    /** 从左上角拖动，锁定16:9比例，约束在视图内 */
    private void resizeFromTL(RectF c, float dx, float dy, int vw, int vh) {
        // The bottom-right corner stays fixed and left is held at 0 or more; if the derived top
        // goes negative, the height becomes the whole distance from 0 to bottom and the width
        // follows from it.
        float nl = Math.max(0, c.left + dx);
        float desiredWidth = Math.max(HANDLE * ASPECT, c.right - nl);
        c.left = c.right - desiredWidth;
        c.top = c.bottom - desiredWidth / ASPECT;
        if (c.top < 0) {
            c.top = 0;
            desiredWidth = c.bottom * ASPECT;
            c.left = c.right - desiredWidth;
        }
    }

    /** 从右上角拖动，锁定16:9比例，约束在视图内 */
    private void resizeFromTR(RectF c, float dx, float dy, int vw, int vh) {
        // Anchored at the bottom-left corner: the width follows the right edge and the top follows
        // the width.
        float nr = Math.min(c.right + dx, vw);
        float desiredWidth = Math.max(HANDLE * ASPECT, nr - c.left);
        c.right = c.left + desiredWidth;
        c.top = c.bottom - desiredWidth / ASPECT;
        if (c.top < 0) {
            c.top = 0;
            desiredWidth = c.bottom * ASPECT;
            c.right = c.left + desiredWidth;
        }
    }

    /** 从左下角拖动，锁定16:9比例，约束在视图内 */
    private void resizeFromBL(RectF c, float dx, float dy, int vw, int vh) {
        // Anchored at the top-right corner: the width follows the left edge and the bottom follows
        // the width.
        float nl = Math.max(0, c.left + dx);
        float desiredWidth = Math.max(HANDLE * ASPECT, c.right - nl);
        c.left = c.right - desiredWidth;
        c.bottom = c.top + desiredWidth / ASPECT;
        if (c.bottom > vh) {
            c.bottom = vh;
            desiredWidth = (c.bottom - c.top) * ASPECT;
            c.left = c.right - desiredWidth;
        }
    }

    private void resizeFromL(RectF c, float dx, int vw, int vh) {
        // A left-edge drag resizes about the bottom-right corner, so the top edge moves too to
        // keep 16:9.
        resizeFromTL(c, dx, 0, vw, vh);
    }

    private void resizeFromR(RectF c, float dx, int vw, int vh) {
        resizeFromBR(c, dx, 0, vw, vh);
    }

    private void resizeFromT(RectF c, float dy, int vw, int vh) {
        // Vertical motion is turned into a matching horizontal delta: dragging the top edge down 9
        // px moves the left edge right 16 px, shrinking the box by 16 by 9 about its bottom-right
        // corner.
        resizeFromTL(c, dy * ASPECT, dy, vw, vh);
    }

    private void resizeFromB(RectF c, float dy, int vw, int vh) {
        // Dragging the bottom edge down 9 px widens the box by 16 px about its fixed top-left
        // corner.
        resizeFromBR(c, dy * ASPECT, dy, vw, vh);
    }

    public RectF getCropRect() { return new RectF(cropRect); }
}

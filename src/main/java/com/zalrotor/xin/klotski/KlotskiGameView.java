/*
 * Draws a Klotski board from a KlotskiGameManager and turns touches into piece moves. onMeasure
 * sizes square cells from the space offered. onDraw paints the exit band, the cell grid and then
 * each piece, and records each piece's screen rectangle in pieceRectMap. A touch-down picks the
 * piece under the finger and moves it at once if only one direction is open; otherwise the
 * touch-up is read as a swipe and sent to the manager as a direction code. After each accepted
 * move the listener gets onPieceMoved, then onGameSolved if the manager reports the board solved.
 */
package com.zalrotor.xin.klotski;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 华容道游戏视图类
 */
public class KlotskiGameView extends View {

    private Paint paint;
    private Paint textPaint;
    private Paint selectedPaint;
    private Paint exitPaint;
    private KlotskiGameManager gameManager;
    /**
     * onMeasure sets these two equal, so cells are square; before the first measure pass they are
     * zero.
     */
    private int cellWidth;
    private int cellHeight;
    private static final int CELL_MARGIN = 8;
    private static final int CORNER_RADIUS = 20;
    /**
     * Piece picked by the last touch-down. handleSwipe reads it and then clears it, so each swipe
     * needs a fresh touch on a piece.
     */
    private KlotskiPiece selectedPiece;
    /**
     * Touch-down position, kept until touch-up to compute the swipe delta.
     */
    private float startX, startY;
    private static final int SWIPE_THRESHOLD = 50;

    /**
     * Screen bounds of each piece as of the last onDraw, used for hit testing. It is emptied after
     * each move, so a touch before the next draw finds no piece.
     */
    private Map<KlotskiPiece, Rect> pieceRectMap = new HashMap<>();

    private OnPieceMovedListener onPieceMovedListener;

    /**
     * onPieceMoved fires after each accepted move, whether from a swipe or an auto-move;
     * onGameSolved follows it when the manager reports the board solved.
     */
    public interface OnPieceMovedListener {
        void onPieceMoved();
        void onGameSolved();
    }

    public KlotskiGameView(Context context) {
        super(context);
        init();
    }

    public KlotskiGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KlotskiGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Asks the manager about each of the four direction codes 0 to 3 at the piece's row and
     * column, and counts those that are open.
     */
    private int countAvailableDirections(KlotskiPiece piece) {
        if (piece == null || gameManager == null) return 0;

        int count = 0;
        int r = piece.getRow();
        int c = piece.getCol();

        if (gameManager.canMoveInDirection(r, c, 0)) count++;
        if (gameManager.canMoveInDirection(r, c, 1)) count++;
        if (gameManager.canMoveInDirection(r, c, 2)) count++;
        if (gameManager.canMoveInDirection(r, c, 3)) count++;

        return count;
    }

    /**
     * Moves the piece without a swipe when exactly one direction is open. The loop tries codes 0
     * to 3 and stops at the first accepted move, which is then the only open one. With zero or
     * several open directions it returns false and leaves the choice to a swipe.
     */
    private boolean tryAutoMove(KlotskiPiece piece) {
        if (piece == null || gameManager == null) return false;

        if (countAvailableDirections(piece) == 1) {
            for (int dir = 0; dir < 4; dir++) {
                if (gameManager.movePieceInDirection(piece.getRow(), piece.getCol(), dir)) {
                    if (onPieceMovedListener != null) {
                        onPieceMovedListener.onPieceMoved();
                    }

                    // Solved is checked only after the move is reported, so onPieceMoved comes
                    // before onGameSolved.
                    if (gameManager.isSolved() && onPieceMovedListener != null) {
                        onPieceMovedListener.onGameSolved();
                    }

                    // Drops the stale rectangles; onDraw rebuilds them at the new positions.
                    pieceRectMap.clear();
                    invalidate();
                    return true;
                }
            }
        }
        return false;
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#2F4F4F"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setShadowLayer(3, 2, 2, Color.parseColor("#F5F5DC"));

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(Color.parseColor("#32CD32"));
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(6);

        exitPaint = new Paint();
        exitPaint.setAntiAlias(true);
        // The eight-digit hex form puts alpha first, so the exit band is drawn translucent.
        exitPaint.setColor(Color.parseColor("#668FBC8F"));
        exitPaint.setStyle(Paint.Style.FILL);

        // Creates a default manager so the view can measure and draw before loadLevel is called.
        gameManager = new KlotskiGameManager();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of each spec is used; its mode is ignored.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (gameManager == null) {
            gameManager = new KlotskiGameManager();
        }

        int rows = gameManager.getRows();
        int cols = gameManager.getCols();

        // The space left after padding and cols + 1 margins (one before each cell and one after
        // the last) is shared among the cells. Example: width 1080 with no padding and 4 columns
        // gives (1080 − 8·5) / 4 = 260.
        cellWidth = (width - getPaddingLeft() - getPaddingRight() - (CELL_MARGIN * (cols + 1))) / cols;
        cellHeight = (height - getPaddingTop() - getPaddingBottom() - (CELL_MARGIN * (rows + 1))) / rows;

        // The smaller size wins so cells stay square. For example, 5 rows on a 2000-high area give
        // (2000 − 48) / 5 = 390, and both sizes become 260.
        cellWidth = cellHeight = Math.min(cellWidth, cellHeight);

        // The reported size is rebuilt from the square cells, so along one axis it can be smaller
        // than what was offered. With the numbers above it is 1080 by 260·5 + 48 = 1348.
        int actualWidth = getPaddingLeft() + getPaddingRight() +
                          (cellWidth * cols) + (CELL_MARGIN * (cols + 1));
        int actualHeight = getPaddingTop() + getPaddingBottom() +
                           (cellHeight * rows) + (CELL_MARGIN * (rows + 1));

        setMeasuredDimension(actualWidth, actualHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (gameManager == null) return;

        int rows = gameManager.getRows();
        int cols = gameManager.getCols();

        // The exit band covers columns 1 and 2 of the last row. exitLeft is the left edge of
        // column 1, exitRight the right edge of column 2 and exitTop the top of the last row.
        // exitBottom reaches one margin further, to the bottom of the measured area.
        int exitLeft = getPaddingLeft() + CELL_MARGIN * 2 + (cellWidth * 1);
        int exitTop = getPaddingTop() + (cellHeight * rows + CELL_MARGIN * (rows + 1)) - CELL_MARGIN - cellHeight;
        int exitRight = exitLeft + (cellWidth * 2) + CELL_MARGIN;
        int exitBottom = exitTop + cellHeight + CELL_MARGIN;

        canvas.drawRect(exitLeft, exitTop, exitRight, exitBottom, exitPaint);

        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#556B2F"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        canvas.drawRect(exitLeft, exitTop, exitRight, exitBottom, borderPaint);

        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#F5F5DC"));
        bgPaint.setStyle(Paint.Style.FILL);

        Paint gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.parseColor("#D3D3D3"));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(2);

        // A cell's left edge is the padding plus c + 1 margins plus c cells, the same spacing used
        // in onMeasure and drawPiece.
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int left = getPaddingLeft() + (c + 1) * CELL_MARGIN + c * cellWidth;
                int top = getPaddingTop() + (r + 1) * CELL_MARGIN + r * cellHeight;
                int right = left + cellWidth;
                int bottom = top + cellHeight;

                canvas.drawRoundRect(left, top, right, bottom, 16, 16, bgPaint);
                canvas.drawRoundRect(left, top, right, bottom, 16, 16, gridPaint);
            }
        }

        // The map also acts as the set of pieces already drawn: drawPiece adds each piece, so a
        // piece met again at a later board cell is not drawn twice.
        pieceRectMap.clear();
        KlotskiPiece[][] board = gameManager.getBoard();

        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                KlotskiPiece piece = board[r][c];
                if (piece != null && !pieceRectMap.containsKey(piece)) {
                    drawPiece(canvas, piece);
                }
            }
        }
    }

    private void drawPiece(Canvas canvas, KlotskiPiece piece) {
        // Uses the same origin formula as the grid cells. A piece w cells wide spans w cells plus
        // the w − 1 margins between them, so a 2-wide piece with 260-pixel cells is 2·260 + 8 =
        // 528 pixels.
        int left = getPaddingLeft() + CELL_MARGIN + piece.getCol() * (cellWidth + CELL_MARGIN);
        int top = getPaddingTop() + CELL_MARGIN + piece.getRow() * (cellHeight + CELL_MARGIN);
        int right = left + piece.getWidth() * cellWidth + (piece.getWidth() - 1) * CELL_MARGIN;
        int bottom = top + piece.getHeight() * cellHeight + (piece.getHeight() - 1) * CELL_MARGIN;

        Rect rect = new Rect(left, top, right, bottom);
        pieceRectMap.put(piece, rect);

        paint.setColor(piece.getColor());
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRoundRect(left, top, right, bottom, CORNER_RADIUS, CORNER_RADIUS, paint);

        // The selection outline sits 2 pixels outside the piece and is drawn after the fill so it
        // stays visible.
        if (piece == selectedPiece) {
            Paint highlightPaint = new Paint();
            highlightPaint.setAntiAlias(true);
            highlightPaint.setColor(Color.parseColor("#3CB371"));
            highlightPaint.setStyle(Paint.Style.STROKE);
            highlightPaint.setStrokeWidth(6);

            int offset = 2;
            canvas.drawRoundRect(left - offset, top - offset, right + offset, bottom + offset,
                                25, 25, highlightPaint);
        }

        // The label is a third of a cell high: 86 for 260-pixel cells, since the division is on
        // ints.
        textPaint.setTextSize(Math.min(cellWidth, cellHeight) / 3);
        textPaint.setColor(Color.parseColor("#2F4F4F"));

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // fm.top is negative, so this baseline centres the text's top-to-bottom box on the piece's
        // vertical middle.
        float textY = rect.centerY() - fm.top - textHeight / 2;

        canvas.drawText(piece.getLabel(), rect.centerX(), textY, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming ACTION_DOWN is what makes Android deliver the matching ACTION_UP; all other
        // actions go to the superclass.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                handleTouch(startX, startY);
                return true;
            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                float endY = event.getY();
                handleSwipe(startX, startY, endX, endY);
                return true;

        }
        return super.onTouchEvent(event);
    }

    /**
     * Hit-tests against the rectangles from the last draw. A hit selects the piece and may
     * auto-move it; after an auto-move the selection is cleared, so the touch-up swipe does
     * nothing. A miss drops any current selection.
     */
    private void handleTouch(float x, float y) {
        for (Map.Entry<KlotskiPiece, Rect> entry : pieceRectMap.entrySet()) {
            if (entry.getValue().contains((int)x, (int)y)) {
                this.selectedPiece = entry.getKey();
                if (tryAutoMove(this.selectedPiece)) {
                    this.selectedPiece = null;
                }
                invalidate();
                return;
            }
        }
        if (this.selectedPiece != null) {
            this.selectedPiece = null;
            invalidate();
        }
    }

    /**
     * The larger axis picks the direction and must pass 50 pixels. For example, dx = 120 and dy =
     * −30 give code 1 (right); on screen 0 is up, 2 is down and 3 is left. Equal sizes take the
     * vertical branch. The selection is cleared whether or not a move happened.
     */
    private void handleSwipe(float startX, float startY, float endX, float endY) {
        if (selectedPiece == null) return;

        float dx = endX - startX;
        float dy = endY - startY;
        if (Math.abs(dx) > Math.abs(dy)) {
            if (Math.abs(dx) > SWIPE_THRESHOLD) {
                if (dx > 0) {
                    movePiece(1);
                } else {
                    movePiece(3);
                }
            }
        } else {
            if (Math.abs(dy) > SWIPE_THRESHOLD) {
                if (dy > 0) {
                    movePiece(2);
                } else {
                    movePiece(0);
                }
            }
        }
        selectedPiece = null;
        invalidate();
    }

    /**
     * Sends the selected piece's row and column with the direction. A rejected move changes
     * nothing but still drops the selection.
     */
    private void movePiece(int direction) {
        if (selectedPiece == null || gameManager == null) return;
        if (gameManager.movePieceInDirection(selectedPiece.getRow(), selectedPiece.getCol(), direction)) {
            if (onPieceMovedListener != null) {
                onPieceMovedListener.onPieceMoved();
            }
            if (gameManager.isSolved() && onPieceMovedListener != null) {
                onPieceMovedListener.onGameSolved();
            }
            pieceRectMap.clear();
            invalidate();
        }
        selectedPiece = null;
    }

    public void setOnPieceMovedListener(OnPieceMovedListener listener) {
        this.onPieceMovedListener = listener;
    }

    /**
     * Keeps the current manager and level and only clears the selection; the next onDraw rebuilds
     * pieceRectMap.
     */
    public void resetGame() {
        gameManager.reset();
        selectedPiece = null;
        invalidate();
    }

    public KlotskiGameManager getGameManager() {
        return gameManager;
    }

    /**
     * requestLayout re-runs onMeasure, because the new manager's row and column counts set the
     * cell size.
     */
    public void loadLevel(int levelIndex) {
        gameManager = new KlotskiGameManager(levelIndex);
        selectedPiece = null;
        requestLayout();
        invalidate();
    }
}

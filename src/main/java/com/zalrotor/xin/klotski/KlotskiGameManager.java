/*
 * Puzzle state: a 5×4 grid whose cells each hold the piece covering them or null, plus the list of
 * pieces and the target piece. A board is built from the predefined level with the requested id,
 * from the first level if that id is missing, or from a built-in layout if there are no levels.
 * Each move is a single one-cell step. The step is first checked against the grid edges and
 * against cells held by other pieces, then the piece's old cells are cleared and its new cells are
 * filled. The puzzle counts as solved when the target piece's top-left corner reaches row 3,
 * column 1, and reset rebuilds the level given at construction.
 */
package com.zalrotor.xin.klotski;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class KlotskiGameManager {
    private static final int DEFAULT_ROWS = 5;
    private static final int DEFAULT_COLS = 4;

    private int rows = DEFAULT_ROWS;
    private int cols = DEFAULT_COLS;
    /**
     * A piece that covers several cells is stored in each of them as the same object, so any
     * covered cell leads back to the piece and its top-left row and column.
     */
    private KlotskiPiece[][] board;
    private List<KlotskiPiece> pieces;
    private KlotskiPiece targetPiece;
    /**
     * Set only by the constructor; reset rebuilds this level, not any level loaded later through
     * another manager.
     */
    private int currentLevel = 1; // 默认从第1关开始

    public KlotskiGameManager() {
        initBoard();
    }

    /**
     * 可选不同关卡
     */
    public KlotskiGameManager(int levelId) {
        this.currentLevel = levelId;
        initBoardWithLevel(levelId);
    }

    private void initBoard() {
        initBoardWithLevel(currentLevel);
    }

    /**
     * Searches the level list in order and takes the first level whose id matches.
     */
    private void initBoardWithLevel(int levelId) {
        // 获取指定关卡
        List<KlotskiLevel> levels = KlotskiLevel.getPredefinedLevels();
        KlotskiLevel level = null;
        for (KlotskiLevel l : levels) {
            if (l.getLevelId() == levelId) {
                level = l;
                break;
            }
        }

        // 找不到指定关卡时加载第一关
        if (level == null && !levels.isEmpty()) {
            level = levels.get(0);
        }

        // 更新行列数
        rows = DEFAULT_ROWS;
        cols = DEFAULT_COLS;
        // 初始化棋盘
        board = new KlotskiPiece[rows][cols];
        pieces = new ArrayList<>();

        // 清空棋盘
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                board[r][c] = null;
            }
        }

        pieces.clear();

        // 如果没有预设关卡，使用默认布局
        if (level == null) {
            // 初始化曹操（2x2，目标棋子）
            KlotskiPiece caocao = new KlotskiPiece(0, 1, 2, 2, "曹操", Color.parseColor("#A0522D"));
            pieces.add(caocao);
            board[0][1] = caocao;
            board[0][2] = caocao;
            board[1][1] = caocao;
            board[1][2] = caocao;
            targetPiece = caocao;

            // 初始化小兵1
            KlotskiPiece soldier1 = new KlotskiPiece(0, 0, 1, 1, "兵", Color.parseColor("#DEB887"));
            pieces.add(soldier1);
            board[0][0] = soldier1;

            // 初始化小兵2
            KlotskiPiece soldier2 = new KlotskiPiece(0, 3, 1, 1, "兵", Color.parseColor("#DEB887"));
            pieces.add(soldier2);
            board[0][3] = soldier2;

            // 初始化小兵3
            KlotskiPiece soldier3 = new KlotskiPiece(1, 0, 1, 1, "兵", Color.parseColor("#DEB887"));
            pieces.add(soldier3);
            board[1][0] = soldier3;

            // 初始化小兵4
            KlotskiPiece soldier4 = new KlotskiPiece(1, 3, 1, 1, "兵", Color.parseColor("#DEB887"));
            pieces.add(soldier4);
            board[1][3] = soldier4;

            // 初始化关羽（2x1）
            KlotskiPiece guanyu = new KlotskiPiece(2, 0, 2, 1, "关羽", Color.parseColor("#6A5ACD"));
            pieces.add(guanyu);
            board[2][0] = guanyu;
            board[3][0] = guanyu;

            // 初始化张飞（2x1）
            KlotskiPiece zhangfei = new KlotskiPiece(2, 3, 2, 1, "张飞", Color.parseColor("#8FBC8F"));
            pieces.add(zhangfei);
            board[2][3] = zhangfei;
            board[3][3] = zhangfei;

            // 初始化赵云（1x2）
            KlotskiPiece zhaoyun = new KlotskiPiece(2, 1, 1, 2, "赵云", Color.parseColor("#9370DB"));
            pieces.add(zhaoyun);
            board[2][1] = zhaoyun;
            board[2][2] = zhaoyun;

            // 初始化马超（2x1）
            KlotskiPiece machao = new KlotskiPiece(3, 1, 2, 1, "马超", Color.parseColor("#87CEEB"));
            pieces.add(machao);
            board[3][1] = machao;
            board[4][1] = machao;

            // 初始化黄忠（2x1）
            KlotskiPiece huangzhong = new KlotskiPiece(3, 2, 2, 1, "黄忠", Color.parseColor("#DAA520"));
            pieces.add(huangzhong);
            board[3][2] = huangzhong;
            board[4][2] = huangzhong;

            // 确保有两个单独的空间
            board[4][0] = null;
            board[4][3] = null;  // 两个分开的空白位置
        } else {
            // 根据关卡设置初始化棋盘
            for (KlotskiLevel.PieceData pieceData : level.getPiecesData()) {
                KlotskiPiece piece = new KlotskiPiece(
                        pieceData.row,
                        pieceData.col,
                        pieceData.height,
                        pieceData.width,
                        pieceData.label,
                        pieceData.color
                );
                pieces.add(piece);

                // If several pieces are flagged as the target, the last one in the level data is
                // kept.
                if (pieceData.isTarget) {
                    targetPiece = piece;
                }

                // 在棋盘上放置该棋子
                for (int r = pieceData.row; r < pieceData.row + pieceData.height; r++) {
                    for (int c = pieceData.col; c < pieceData.col + pieceData.width; c++) {
                        if (r < rows && c < cols) {
                            board[r][c] = piece;
                        }
                    }
                }
            }
        }
    }

    public KlotskiPiece[][] getBoard() {
        // Returns the live array itself, so any change a caller makes to it changes the game
        // state.
        return board;
    }

    public List<KlotskiPiece> getPieces() {
        return pieces;
    }

    // 尝试移动指定位置的棋子，找到可移动的方向
    public boolean movePiece(int row, int col) {
        KlotskiPiece piece = board[row][col];
        if (piece == null) return false;

        int pieceRow = piece.getRow();
        int pieceCol = piece.getCol();

        // 尝试各个方向移动
        // 向下移动
        if (canMove(pieceRow, pieceCol, pieceRow + 1, pieceCol)) {
            move(pieceRow, pieceCol, pieceRow + 1, pieceCol);
            return true;
        }

        // 向右移动
        if (canMove(pieceRow, pieceCol, pieceRow, pieceCol + 1)) {
            move(pieceRow, pieceCol, pieceRow, pieceCol + 1);
            return true;
        }

        // 向上移动
        if (canMove(pieceRow, pieceCol, pieceRow - 1, pieceCol)) {
            move(pieceRow, pieceCol, pieceRow - 1, pieceCol);
            return true;
        }

        // 向左移动
        if (canMove(pieceRow, pieceCol, pieceRow, pieceCol - 1)) {
            move(pieceRow, pieceCol, pieceRow, pieceCol - 1);
            return true;
        }

        return false;
    }

    // 在指定方向移动棋子（0上 1右 2下 3左）
    public boolean movePieceInDirection(int row, int col, int direction) {
        KlotskiPiece piece = board[row][col];
        if (piece == null) return false;

        int pieceRow = piece.getRow();
        int pieceCol = piece.getCol();
        int newRow = pieceRow;
        int newCol = pieceCol;

        switch (direction) {
            case 0: // 上
                newRow = pieceRow - 1;
                break;
            case 1: // 右
                newCol = pieceCol + 1;
                break;
            case 2: // 下
                newRow = pieceRow + 1;
                break;
            case 3: // 左
                newCol = pieceCol - 1;
                break;
            default:
                return false;
        }

        if (canMove(pieceRow, pieceCol, newRow, newCol)) {
            move(pieceRow, pieceCol, newRow, newCol);
            return true;
        }

        return false;
    }

    // 检查是否可以在指定方向移动棋子（不实际移动）
    public boolean canMoveInDirection(int row, int col, int direction) {
        KlotskiPiece piece = board[row][col];
        if (piece == null) return false;

        int pieceRow = piece.getRow();
        int pieceCol = piece.getCol();
        int newRow = pieceRow;
        int newCol = pieceCol;

        switch (direction) {
            case 0: // 上
                newRow = pieceRow - 1;
                break;
            case 1: // 右
                newCol = pieceCol + 1;
                break;
            case 2: // 下
                newRow = pieceRow + 1;
                break;
            case 3: // 左
                newCol = pieceCol - 1;
                break;
            default:
                return false;
        }

        return canMove(pieceRow, pieceCol, newRow, newCol);
    }

    private boolean canMove(int fromRow, int fromCol, int toRow, int toCol) {
        KlotskiPiece piece = board[fromRow][fromCol];
        if (piece == null) return false;

        int height = piece.getHeight();
        int width = piece.getWidth();

        // 检查是否超出边界
        if (toRow < 0 || toCol < 0 || toRow + height > rows || toCol + width > cols) {
            return false;
        }

        // 检查目标位置是否被占用
        for (int r = toRow; r < toRow + height; r++) {
            for (int c = toCol; c < toCol + width; c++) {
                // Cells held by the moving piece itself count as free, because a one-cell step
                // overlaps its old position. Example: the vertical piece at (2,0) moving down
                // checks (3,0), which is its own cell, and (4,0), which must be empty.
                if (board[r][c] != null && board[r][c] != piece) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Expects canMove to have returned true for the same coordinates, so that the from cell holds
     * the piece and the target area is free.
     */
    private void move(int fromRow, int fromCol, int toRow, int toCol) {
        KlotskiPiece piece = board[fromRow][fromCol];
        int height = piece.getHeight();
        int width = piece.getWidth();

        // 清除原位置
        for (int r = fromRow; r < fromRow + height; r++) {
            for (int c = fromCol; c < fromCol + width; c++) {
                board[r][c] = null;
            }
        }

        // 更新棋子位置
        piece.setRow(toRow);
        piece.setCol(toCol);

        // 设置新位置
        for (int r = toRow; r < toRow + height; r++) {
            for (int c = toCol; c < toCol + width; c++) {
                board[r][c] = piece;
            }
        }
    }

    // 检查游戏是否完成（曹操到达出口）
    public boolean isSolved() {
        if (targetPiece == null) {
            return false;
        }

        // 检查曹操是否在出口位置（第3行第1列，2x2的曹操）
        return targetPiece.getRow() == 3 && targetPiece.getCol() == 1;
    }

    /**
     * Every move made so far is lost; the board is rebuilt from the stored currentLevel, and
     * initBoardWithLevel then creates a fresh grid and piece list.
     */
    public void reset() {
        // 清空棋盘
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                board[r][c] = null;
            }
        }

        pieces.clear();

        // 重新初始化
        initBoard();
    }

    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }
}

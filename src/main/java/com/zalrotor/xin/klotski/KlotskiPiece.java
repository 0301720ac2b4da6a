/*
 * A board piece whose position (row, col) can change through setters, while its size, label and
 * colour are fixed at construction. It covers rows row to row+height-1 and columns col to
 * col+width-1. For example, a 2×2 piece at (0,1) covers rows 0–1 and columns 1–2.
 */
package com.zalrotor.xin.klotski;

/**
 * 华容道棋子数据类：左上角位置(row, col)，占height行width列
 */
public class KlotskiPiece {
    private int row;
    private int col;
    private int height;
    private int width;
    private String label;
    private int color;

    public KlotskiPiece(int row, int col, int height, int width, String label, int color) {
        this.row = row;
        this.col = col;
        this.height = height;
        this.width = width;
        this.label = label;
        this.color = color;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }
}

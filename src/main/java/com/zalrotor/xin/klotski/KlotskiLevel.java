/*
 * Stores a Klotski level as an id, a name and an ordered list of PieceData, and builds six fixed
 * starting layouts. getPredefinedLevels fills each level through addPiece with row, column, height
 * and width in cells, plus a label, an ARGB colour and a target flag. It returns the levels in id
 * order, so the level at list index i has id i + 1. Each layout has ten pieces, and exactly one is
 * a target: the 2×2 曹操. All pieces fall within rows 0–4 and columns 0–3.
 */
package com.zalrotor.xin.klotski;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 华容道关卡数据类
 * 定义每个关卡的初始布局和配置
 */
public class KlotskiLevel {

    /**
     * 关卡ID
     */
    private int levelId;

    /**
     * 关卡名称
     */
    private String levelName;

    /**
     * 棋子布局数据
     * 每项表示一个棋子的信息: {row, col, height, width, label, color, isTarget}
     */
    private List<PieceData> piecesData;

    /**
     * Starts with an empty piece list; pieces are added only through addPiece, in call order.
     */
    public KlotskiLevel(int levelId, String levelName) {
        this.levelId = levelId;
        this.levelName = levelName;
        this.piecesData = new ArrayList<>();
    }

    /**
     * 添加棋子数据
     */
    public void addPiece(int row, int col, int height, int width, String label, int color, boolean isTarget) {
        // Height comes before width: (2, 0, 2, 1, …) puts a piece at row 2, column 0 that is two
        // rows tall and one column wide.
        piecesData.add(new PieceData(row, col, height, width, label, color, isTarget));
    }

    /**
     * 获取预定义关卡列表
     */
    public static List<KlotskiLevel> getPredefinedLevels() {
        // Builds new objects on every call, so changes made to a returned level do not reach later
        // calls.
        List<KlotskiLevel> levels = new ArrayList<>();

        // 第1关：经典布局
        KlotskiLevel level1 = new KlotskiLevel(1, "经典布局");
        // 曹操 takes rows 0–1 and columns 1–2. With the other nine pieces, 18 of the 20 cells are
        // filled, leaving (4,0) and (4,3) empty.
        level1.addPiece(0, 1, 2, 2, "曹操", 0xFFFF0000, true);
        level1.addPiece(0, 0, 1, 1, "兵", 0xFFFFFF00, false);
        level1.addPiece(0, 3, 1, 1, "兵", 0xFFFFFF00, false);
        level1.addPiece(1, 0, 1, 1, "兵", 0xFFFFFF00, false);
        level1.addPiece(1, 3, 1, 1, "兵", 0xFFFFFF00, false);
        level1.addPiece(2, 0, 2, 1, "关羽", 0xFF0000FF, false);
        level1.addPiece(2, 3, 2, 1, "张飞", 0xFF00FF00, false);
        level1.addPiece(2, 1, 1, 2, "赵云", 0xFF00FFFF, false);
        level1.addPiece(3, 1, 2, 1, "马超", 0xFFFF00FF, false);
        level1.addPiece(3, 2, 2, 1, "黄忠", 0xFF888888, false);
        levels.add(level1);

        // 第2关：勇闯五关
        KlotskiLevel level2 = new KlotskiLevel(2, "勇闯五关");
        // Four horizontal 1×2 generals fill rows 2 and 3, and 赵云 sits in row 4, columns 1–2,
        // between the empty cells (4,0) and (4,3).
        level2.addPiece(0, 0, 1, 1, "兵", 0xFFFFFF00, false);
        level2.addPiece(0, 1, 2, 2, "曹操", 0xFFFF0000, true);
        level2.addPiece(0, 3, 1, 1, "兵", 0xFFFFFF00, false);
        level2.addPiece(1, 0, 1, 1, "兵", 0xFFFFFF00, false);
        level2.addPiece(1, 3, 1, 1, "兵", 0xFFFFFF00, false);
        level2.addPiece(2, 0, 1, 2, "关羽", 0xFF0000FF, false);
        level2.addPiece(2, 2, 1, 2, "张飞", 0xFF00FF00, false);
        level2.addPiece(3, 0, 1, 2, "马超", 0xFFFF00FF, false);
        level2.addPiece(3, 2, 1, 2, "黄忠", 0xFF888888, false);
        level2.addPiece(4, 1, 1, 2, "赵云", 0xFF00FFFF, false);
        levels.add(level2);

        // 第3关：横刀立马
        KlotskiLevel level3 = new KlotskiLevel(3, "横刀立马");
        // Colours here come from parsed hex strings rather than ARGB int literals; both give the
        // int that addPiece takes. The empty cells in this layout are (4,1) and (4,2).
        level3.addPiece(0, 0, 2, 1, "张飞", Color.parseColor("#69F0AE"), false);
        level3.addPiece(0, 1, 2, 2, "曹操", Color.parseColor("#FF5252"), true);
        level3.addPiece(0, 3, 2, 1, "马超", Color.parseColor("#18FFFF"), false);
        level3.addPiece(2, 0, 2, 1, "赵云", Color.parseColor("#FF4081"), false);
        level3.addPiece(2, 1, 1, 2, "关羽", Color.parseColor("#448AFF"), false);
        level3.addPiece(3, 1, 1, 1, "兵", Color.parseColor("#FFD740"), false);
        level3.addPiece(3, 2, 1, 1, "兵", Color.parseColor("#FFD740"), false);
        level3.addPiece(2, 3, 2, 1, "黄忠", Color.parseColor("#FFFF00"), false);
        level3.addPiece(4, 0, 1, 1, "兵", Color.parseColor("#FFD740"), false);
        level3.addPiece(4, 3, 1, 1, "兵", Color.parseColor("#FFD740"), false);
        levels.add(level3);

        // 第4关：将拥曹营
        KlotskiLevel level4 = new KlotskiLevel(4, "将拥曹营");
        // In this layout the empty cells are the top corners, (0,0) and (0,3).
        level4.addPiece(0, 1, 2, 2, "曹操", Color.parseColor("#FF5252"), true);
        level4.addPiece(1, 0, 2, 1, "马超", Color.parseColor("#18FFFF"), false);
        level4.addPiece(1, 3, 2, 1, "赵云", Color.parseColor("#FF4081"), false);
        level4.addPiece(2, 1, 2, 1, "张飞", Color.parseColor("#69F0AE"), false);
        level4.addPiece(2, 2, 2, 1, "黄忠", Color.parseColor("#FFFF00"), false);
        level4.addPiece(3, 0, 1, 1, "兵", Color.parseColor("#FFD740"), false);
        level4.addPiece(3, 3, 1, 1, "兵", Color.parseColor("#FFD740"), false);
        level4.addPiece(4, 0, 1, 2, "关羽", Color.parseColor("#448AFF"), false);
        level4.addPiece(4, 2, 1, 1, "兵", Color.parseColor("#FFD740"), false);
        level4.addPiece(4, 3, 1, 1, "兵", Color.parseColor("#FFD740"), false);
        levels.add(level4);

        // 第5关：水泄不通
        KlotskiLevel level5 = new KlotskiLevel(5, "水泄不通");
        // The empty cells are (4,1) and (4,2), between the two corner soldiers.
        level5.addPiece(0, 0, 2, 1, "黄忠", Color.parseColor("#FFFF00"), false);
        level5.addPiece(0, 1, 2, 2, "曹操", Color.parseColor("#FF5252"), true);
        level5.addPiece(0, 3, 1, 1, "兵", Color.parseColor("#FFD740"), false);
        level5.addPiece(1, 3, 1, 1, "兵", Color.parseColor("#FFD740"), false);
        level5.addPiece(2, 0, 1, 2, "关羽", Color.parseColor("#448AFF"), false);
        level5.addPiece(2, 2, 1, 2, "张飞", Color.parseColor("#69F0AE"), false);
        level5.addPiece(3, 0, 1, 2, "赵云", Color.parseColor("#FF4081"), false);
        level5.addPiece(3, 2, 1, 2, "马超", Color.parseColor("#18FFFF"), false);
        level5.addPiece(4, 0, 1, 1, "兵", Color.parseColor("#FFD740"), false);
        level5.addPiece(4, 3, 1, 1, "兵", Color.parseColor("#FFD740"), false);
        levels.add(level5);

        // 第6关：水泄不通II
        KlotskiLevel level6 = new KlotskiLevel(6, "水泄不通II");
        // This is the only layout where the target does not start at row 0, column 1: 曹操 starts at
        // row 1, column 0. The empty cells are (3,0) and (4,0).
        level6.addPiece(0, 0, 1, 1, "兵", Color.parseColor("#FFD740"), false);
        level6.addPiece(0, 1, 1, 1, "兵", Color.parseColor("#FFD740"), false);
        level6.addPiece(0, 2, 1, 1, "兵", Color.parseColor("#FFD740"), false);
        level6.addPiece(0, 3, 2, 1, "赵云", Color.parseColor("#FF4081"), false);
        level6.addPiece(1, 0, 2, 2, "曹操", Color.parseColor("#FF5252"), true);
        level6.addPiece(1, 2, 2, 1, "马超", Color.parseColor("#18FFFF"), false);
        level6.addPiece(2, 3, 2, 1, "黄忠", Color.parseColor("#FFFF00"), false);
        level6.addPiece(3, 1, 1, 2, "关羽", Color.parseColor("#448AFF"), false);
        level6.addPiece(4, 1, 1, 2, "张飞", Color.parseColor("#69F0AE"), false);
        level6.addPiece(4, 3, 1, 1, "兵", Color.parseColor("#FFD740"), false);
        levels.add(level6);

        return levels;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    /**
     * Returns the list itself, so anything added through it ends up in the level.
     */
    public List<PieceData> getPiecesData() {
        return piecesData;
    }

    /**
     * 棋子数据内部类
     */
    public static class PieceData {
        /**
         * These fields are package-private and have no getters, so only code in this package reads
         * them; they mirror addPiece's parameters.
         */
        int row;
        int col;
        int height;
        int width;
        String label;
        int color;
        boolean isTarget;

        public PieceData(int row, int col, int height, int width, String label, int color, boolean isTarget) {
            this.row = row;
            this.col = col;
            this.height = height;
            this.width = width;
            this.label = label;
            this.color = color;
            this.isTarget = isTarget;
        }
    }
}

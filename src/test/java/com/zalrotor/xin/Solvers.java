/*
 * Breadth-first searches that solve the sliding puzzle and Klotski by brute force, plus a parity
 * check for sliding boards. Both searches share one pattern: a parent map from each state key to
 * the key it was reached from, which also marks states as seen, a side map holding the move that
 * produced each state, and a path rebuilt backwards from the goal. Because the search is
 * breadth-first, the returned path has the fewest moves.
 */
package com.zalrotor.xin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Breadth-first solvers the tests play the puzzles with (a test's own moves, not the app's). */
final class Solvers {
    private Solvers() {
    }

    /**
     * Sliding puzzle: cells hold tile values, {@code blank} marks the empty cell, solved is {@code goal}.
     * Returns the cells to tap in order, or null when the board cannot reach the goal.
     */
    static List<Integer> slidingTaps(int[] start, int[] goal, int blank, int cols) {
        // States are keyed by Arrays.toString, so two arrays with the same values in the same
        // order count as one state.
        String goalKey = key(goal);
        Map<String, String> parent = new HashMap<>();
        Map<String, Integer> tapOf = new HashMap<>();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        // A null parent marks the start, which ends the walk back. If the start already equals the
        // goal, the result is an empty list.
        parent.put(key(start), null);
        queue.add(start);
        while (!queue.isEmpty()) {
            int[] s = queue.poll();
            String k = key(s);
            if (k.equals(goalKey)) {
                List<Integer> taps = new ArrayList<>();
                for (String c = k; parent.get(c) != null; c = parent.get(c)) {
                    taps.add(tapOf.get(c));
                }
                Collections.reverse(taps);
                return taps;
            }
            // The start must contain blank; every state after it keeps exactly one blank, because
            // each step swaps it with a tile.
            int e = indexOf(s, blank);
            // Up and down may fall off the board and are filtered below. Left and right use -1 at
            // the row's edges so the blank never wraps. Example with cols 3 and e=3: the
            // neighbours are 0, 6, -1 and 4.
            int[] candidates = {e - cols, e + cols, e % cols > 0 ? e - 1 : -1, e % cols < cols - 1 ? e + 1 : -1};
            for (int t : candidates) {
                if (t < 0 || t >= s.length) continue;
                int[] n = s.clone();
                // The tap is the tile cell t, whose tile slides into the blank at e.
                n[e] = n[t];
                n[t] = blank;
                String nk = key(n);
                if (!parent.containsKey(nk)) {
                    parent.put(nk, k);
                    tapOf.put(nk, t);
                    queue.add(n);
                }
            }
        }
        return null;
    }

    /** True when the tiles (blank last) form an even permutation, i.e. the board can be solved. */
    static boolean evenWithBlankLast(int[] cells, int blank) {
        int inversions = 0;
        // Both loops stop before the last cell, so the blank is left out of the inversion count.
        for (int i = 0; i < cells.length - 1; i++) {
            for (int j = i + 1; j < cells.length - 1; j++) {
                if (cells[i] > cells[j]) inversions++;
            }
        }
        // A board whose blank is not last counts as false, even if it could be solved. With the
        // blank last, only an even permutation of the tiles can reach the goal.
        return cells[cells.length - 1] == blank && inversions % 2 == 0;
    }

    /**
     * Klotski on a rows x cols board: pieces as {row, col, height, width}; piece 0 must reach (goalRow, goalCol).
     * Returns moves {piece index, direction 0 up 1 right 2 down 3 left}.
     */
    static List<int[]> klotskiMoves(int[][] pieces, int rows, int cols, int goalRow, int goalCol) {
        Map<String, String> parent = new HashMap<>();
        Map<String, int[]> moveOf = new HashMap<>();
        ArrayDeque<int[][]> queue = new ArrayDeque<>();
        parent.put(shape(pieces, rows, cols), null);
        queue.add(pieces);
        int[][] d = {{-1, 0}, {0, 1}, {1, 0}, {0, -1}};
        while (!queue.isEmpty()) {
            int[][] s = queue.poll();
            String k = shape(s, rows, cols);
            // Only piece 0's top-left cell is checked, so the positions of the other pieces do not
            // matter for the goal.
            if (s[0][0] == goalRow && s[0][1] == goalCol) {
                List<int[]> moves = new ArrayList<>();
                for (String c = k; parent.get(c) != null; c = parent.get(c)) {
                    moves.add(moveOf.get(c));
                }
                Collections.reverse(moves);
                return moves;
            }
            int[][] grid = grid(s, rows, cols);
            // Each move shifts one piece by one cell. States are cloned, so a piece keeps its
            // index along every path from the start.
            for (int p = 0; p < s.length; p++) {
                for (int dir = 0; dir < 4; dir++) {
                    int nr = s[p][0] + d[dir][0];
                    int nc = s[p][1] + d[dir][1];
                    if (!fits(grid, p, nr, nc, s[p][2], s[p][3], rows, cols)) continue;
                    int[][] n = new int[s.length][];
                    for (int i = 0; i < s.length; i++) n[i] = s[i].clone();
                    n[p][0] = nr;
                    n[p][1] = nc;
                    String nk = shape(n, rows, cols);
                    if (!parent.containsKey(nk)) {
                        parent.put(nk, k);
                        // Each move also records the piece's row and column before the move, after
                        // the piece index and direction.
                        moveOf.put(nk, new int[]{p, dir, s[p][0], s[p][1]});
                        queue.add(n);
                    }
                }
            }
        }
        return null;
    }

    private static boolean fits(int[][] grid, int p, int r, int c, int h, int w, int rows, int cols) {
        // The cells checked are the whole footprint at the new place. A cell counts as free if it
        // is empty (-1) or already held by the same piece.
        if (r < 0 || c < 0 || r + h > rows || c + w > cols) return false;
        for (int i = r; i < r + h; i++) {
            for (int j = c; j < c + w; j++) {
                if (grid[i][j] != -1 && grid[i][j] != p) return false;
            }
        }
        return true;
    }

    private static int[][] grid(int[][] s, int rows, int cols) {
        // Cells hold -1 when empty and the piece index otherwise. Pieces must lie inside the
        // board.
        int[][] g = new int[rows][cols];
        for (int[] row : g) java.util.Arrays.fill(row, -1);
        for (int p = 0; p < s.length; p++) {
            for (int i = 0; i < s[p][2]; i++) {
                for (int j = 0; j < s[p][3]; j++) g[s[p][0] + i][s[p][1] + j] = p;
            }
        }
        return g;
    }

    /** State key by piece shapes (same-shaped pieces are interchangeable), plus the target's place. */
    private static String shape(int[][] s, int rows, int cols) {
        char[] k = new char[rows * cols];
        java.util.Arrays.fill(k, '.');
        for (int p = 0; p < s.length; p++) {
            // Only each piece's top-left cell is marked. Its letter is 'a'+h*3+w, for example 'h'
            // for a 2×1 piece and 'e' for a 1×1 piece, which stays distinct for widths under 3.
            // Piece 0 is always 'T'.
            char ch = p == 0 ? 'T' : (char) ('a' + s[p][2] * 3 + s[p][3]);
            k[s[p][0] * cols + s[p][1]] = ch;
        }
        return new String(k);
    }

    private static String key(int[] s) {
        return java.util.Arrays.toString(s);
    }

    private static int indexOf(int[] s, int v) {
        for (int i = 0; i < s.length; i++) if (s[i] == v) return i;
        return -1;
    }
}

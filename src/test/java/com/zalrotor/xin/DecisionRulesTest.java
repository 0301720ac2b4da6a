/*
 * Robolectric tests that drive the game screens through their views and check the rules each game
 * keeps: sliding boards are dealt solvable and unsolved, Klotski pieces stop at other pieces and
 * the edge, zero weights in the mirror vote, and refusal toasts for out-of-range or empty input.
 * Screens are opened with the DecisionGamesTest helpers, and sliding boards are checked with
 * Solvers. The mirror test depends on call order, because its history count includes every vote
 * made earlier in the same method.
 */
package com.zalrotor.xin;

import static com.zalrotor.xin.DecisionGamesTest.idle;
import static com.zalrotor.xin.DecisionGamesTest.openByRouter;
import static com.zalrotor.xin.DecisionGamesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.zalrotor.xin.klotski.KlotskiGameManager;
import com.zalrotor.xin.klotski.KlotskiPiece;
import com.zalrotor.xin.puzzle.NumberKlotskiActivity;
import com.zalrotor.xin.puzzle.PuzzleGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The rules the games rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zalrotor.xin")
public class DecisionRulesTest {

    /** At 2×2 half the raw shuffles are unsolvable and a third of the solvable ones solved. */
    @Test
    public void everyShuffledSlidingBoardCanBeSolvedAndIsNotSolved() throws Exception {
        // Both boards are set to 2×2 so that each deal has only a few possible arrangements. Over
        // 60 deals, an unsolvable or already-solved deal would very likely appear if the shuffle
        // allowed one.
        NumberKlotskiActivity numbers = openByRouter(22006);
        ((EditText) numbers.findViewById(R.id.rowsEditText)).setText("2");
        ((EditText) numbers.findViewById(R.id.colsEditText)).setText("2");
        numbers.findViewById(R.id.applySettingsButton).performClick();
        GridLayout numberGrid = numbers.findViewById(R.id.puzzleGridLayout);
        PuzzleGameActivity picture = DecisionGamesTest.croppedPuzzle(2, 2);
        GridView pictureGrid = picture.findViewById(R.id.puzzleGridView);
        for (int deal = 0; deal < 60; deal++) {
            int[] board = DecisionGamesTest.numberBoard(numberGrid);
            // The number board uses 0 for the blank and the picture board uses -1, with tiles
            // 0..2. For example, {2,1,3,0} has one inversion, so it would fail this check.
            assertTrue(Arrays.toString(board), Solvers.evenWithBlankLast(board, 0));
            assertFalse(Arrays.equals(new int[]{1, 2, 3, 0}, board));
            board = DecisionGamesTest.pictureBoard(pictureGrid);
            assertTrue(Arrays.toString(board), Solvers.evenWithBlankLast(board, -1));
            assertFalse(Arrays.equals(new int[]{0, 1, 2, -1}, board));
            // Restart deals a new board on both screens before the next loop reads them.
            numbers.findViewById(R.id.restartButton).performClick();
            picture.findViewById(R.id.restartButton).performClick();
            idle(0);
        }
    }

    @Test
    public void klotskiPiecesAreBlockedByOtherPiecesAndTheEdge() {
        KlotskiGameManager game = new KlotskiGameManager(1);
        KlotskiPiece guanyu = game.getBoard()[2][0];
        assertEquals("关羽", guanyu.getLabel());
        // up: a soldier at (1,0); right: 赵云 at (2,1); left: the edge
        assertFalse(game.canMoveInDirection(2, 0, 0));
        // A move can be asked from any cell a piece covers. (3,0) is 关羽's lower cell, since the
        // piece spans rows 2 and 3.
        assertFalse(game.movePieceInDirection(3, 0, 1));
        assertFalse(game.movePieceInDirection(2, 0, 3));
        // After the three refused moves, the piece still covers row 3, and row 4 below it stays
        // empty.
        assertSame(guanyu, game.getBoard()[3][0]);
        assertNull(game.getBoard()[4][0]);
        // down into its own cell and the empty one
        assertTrue(game.movePieceInDirection(3, 0, 2));
        assertNull(game.getBoard()[2][0]);
        assertSame(guanyu, game.getBoard()[4][0]);
        // getRow reports the top row of the piece: 3 after moving from 2.
        assertEquals(3, guanyu.getRow());
        // 曹操 can't pass 赵云, nor leave the board
        assertFalse(game.canMoveInDirection(0, 1, 2));
        assertFalse(game.canMoveInDirection(1, 2, 0));
        assertFalse(game.isSolved());
        // an unknown level falls back to level 1
        assertEquals("曹操", new KlotskiGameManager(99).getBoard()[1][2].getLabel());
    }

    /** Names the mirror announces over repeated votes (each stopped at once by a second tap). */
    static Set<String> mirrorWinners(int weightA, int weightB) {
        // Each vote clicks start and then stop at once, and the name is what remains after the
        // announcement's fixed prefix and suffix are removed. With weights 3 and 0, any win for 乙
        // would add it to the set.
        ArrayList<MagicMirrorItem> images = new ArrayList<>();
        images.add(new MagicMirrorItem("", "甲", weightA));
        images.add(new MagicMirrorItem("", "乙", weightB));
        // The list is handed to the screen under the "image_list" extra, and it is the only input
        // the screen gets.
        Intent intent = new Intent().putExtra("image_list", images);
        MirrorResultActivity mirror = Robolectric.buildActivity(MirrorResultActivity.class, intent).setup().get();
        Set<String> winners = new HashSet<>();
        for (int vote = 0; vote < 40; vote++) {
            mirror.findViewById(R.id.startButton).performClick();
            mirror.findViewById(R.id.startButton).performClick();
            winners.add(text(mirror, R.id.resultTextView).replace("魔镜宣布：", "").replace("是世界上最漂亮的女人！", ""));
        }
        return winners;
    }

    @Test
    public void mirrorWeightsOfZero() {
        assertEquals(new HashSet<>(Arrays.asList("甲")), mirrorWinners(3, 0));
        // all weights 0: every picture has the same chance
        assertEquals(new HashSet<>(Arrays.asList("甲", "乙")), mirrorWinners(0, 0));
        // the history keeps one winner per vote
        MirrorHistoryActivity history = Robolectric.buildActivity(MirrorHistoryActivity.class).setup().get();
        // 80 is the two mirrorWinners runs above at 40 votes each, so this check must stay after
        // them.
        assertEquals(80, ((ListView) history.findViewById(R.id.historyListView)).getAdapter().getCount());
        // no pictures: the start button does nothing
        MirrorResultActivity empty = Robolectric.buildActivity(MirrorResultActivity.class, new Intent()).setup().get();
        String before = text(empty, R.id.resultTextView);
        empty.findViewById(R.id.startButton).performClick();
        assertEquals(before, text(empty, R.id.resultTextView));
    }

    @Test
    public void gamesRefuseInputsOutsideTheirRules() throws Exception {
        // A question with an empty option list is saved and selected. commit writes synchronously,
        // so the screen opened next reads it.
        DecisionGamesTest.prefs().edit().putString("question_data", "{\"空题\":[]}").putString("current_question", "空题").commit();
        openByRouter(22000).findViewById(R.id.spinButton).performClick();
        assertEquals("没有可用的选项", ShadowToast.getTextOfLatestToast());
        MeteorShowerActivity meteor = openByRouter(22001);
        meteor.findViewById(R.id.centerContainer).performClick();
        assertEquals("没有可选项", ShadowToast.getTextOfLatestToast());

        BowlGuessingActivity bowls = openByRouter(22009);
        EditText count = bowls.findViewById(R.id.bowl_count);
        // Each pair holds the typed count and the expected toast. 5 is above the 2–4 range, and an
        // empty field gets its own message.
        for (String[] c : new String[][]{{"5", "扣碗个数应在2-4之间"}, {"", "请输入扣碗个数"}}) {
            count.setText(c[0]);
            bowls.findViewById(R.id.generate_button).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // After both refusals, the setup layout stays visible, so no round has started.
        assertEquals(View.VISIBLE, bowls.findViewById(R.id.setup_layout).getVisibility());

        NumberKlotskiActivity numbers = openByRouter(22006);
        ((EditText) numbers.findViewById(R.id.rowsEditText)).setText("7");
        numbers.findViewById(R.id.applySettingsButton).performClick();
        assertEquals("行数和列数必须在2-6之间", ShadowToast.getTextOfLatestToast());
        // The refused 7-row size does not rebuild the grid; it is expected to still hold 12
        // children.
        assertEquals(12, ((GridLayout) numbers.findViewById(R.id.puzzleGridLayout)).getChildCount());
    }
}

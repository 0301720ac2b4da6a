package com.zalrotor.xin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalrotor.xin.klotski.KlotskiGameManager;
import com.zalrotor.xin.klotski.KlotskiPiece;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the games rest on. */
@RunWith(RobolectricTestRunner.class)
public class DecisionRulesTest {

    @Test
    public void klotskiPiecesAreBlockedByOtherPiecesAndTheEdge() {
        KlotskiGameManager game = new KlotskiGameManager(1);
        KlotskiPiece guanyu = game.getBoard()[2][0];
        assertEquals("关羽", guanyu.getLabel());
        // up: a soldier at (1,0); right: 赵云 at (2,1); left: the edge
        assertFalse(game.canMoveInDirection(2, 0, 0));
        assertFalse(game.movePieceInDirection(3, 0, 1));
        assertFalse(game.movePieceInDirection(2, 0, 3));
        assertSame(guanyu, game.getBoard()[3][0]);
        assertNull(game.getBoard()[4][0]);
        // down into its own cell and the empty one
        assertTrue(game.movePieceInDirection(3, 0, 2));
        assertNull(game.getBoard()[2][0]);
        assertSame(guanyu, game.getBoard()[4][0]);
        assertEquals(3, guanyu.getRow());
        // 曹操 can't pass 赵云, nor leave the board
        assertFalse(game.canMoveInDirection(0, 1, 2));
        assertFalse(game.canMoveInDirection(1, 2, 0));
        assertFalse(game.isSolved());
        // an unknown level falls back to level 1
        assertEquals("曹操", new KlotskiGameManager(99).getBoard()[1][2].getLabel());
    }
}

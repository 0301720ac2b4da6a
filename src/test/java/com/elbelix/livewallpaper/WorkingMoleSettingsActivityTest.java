/*
 * Robolectric test of the working-mole leaderboard screen. Counts are seeded into the wallpaper
 * service's shared preferences before the activity starts. The test then reads back the totals,
 * the ranked rows and their greying, and drives the reset dialog. The same prefs object is checked
 * after the reset, so the activity must read and write the file named by
 * WorkingMoleWallpaperService.PREFS_NAME.
 */
package com.elbelix.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elbelix.livewallpaper.service.WorkingMoleWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The working mole's leaderboard: counts the wallpaper stored, ranked with ties, and the reset. */
@RunWith(RobolectricTestRunner.class)
public class WorkingMoleSettingsActivityTest {

    /**
     * Returns the i-th ranked row as its rank, name, slack text and caught text joined by spaces,
     * for example "1 <name> 摸 5 抓 1".
     */
    private static String row(LinearLayout board, int i) {
        View row = board.getChildAt(i * 2); // each row is followed by a divider
        return ((TextView) row.findViewById(R.id.rankText)).getText() + " "
                + ((TextView) row.findViewById(R.id.moleNameText)).getText() + " "
                + ((TextView) row.findViewById(R.id.slackCountText)).getText() + " "
                + ((TextView) row.findViewById(R.id.caughtCountText)).getText();
    }

    @Test
    public void ranksTheMolesAndResetsTheBoard() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(WorkingMoleWallpaperService.PREFS_NAME, Context.MODE_PRIVATE);
        // Moles 1 and 4 tie on 5 slacks, mole 4 was also caught once, mole 2 has 2 and mole 0 has
        // none. interactive_mode starts false so that the reset can be seen turning it back on.
        prefs.edit().putInt("slack_count_1", 5).putInt("slack_count_4", 5).putInt("slack_count_2", 2)
                .putInt("caught_count_4", 1).putInt("total_slacks", 12).putInt("total_caughts", 1)
                .putBoolean("interactive_mode", false).commit();
        String[] names = WorkingMoleWallpaperService.MOLE_TYPE_NAMES;

        WorkingMoleSettingsActivity activity = Robolectric.setupActivity(WorkingMoleSettingsActivity.class);
        LinearLayout board = activity.findViewById(R.id.leaderboardContainer);
        assertEquals("累计摸鱼：12 次", ((TextView) activity.findViewById(R.id.totalSlacksText)).getText().toString());
        assertEquals("被抓现行：1 次", ((TextView) activity.findViewById(R.id.totalCaughtsText)).getText().toString());
        // Six rows, each followed by a divider, give 12 children.
        assertEquals(12, board.getChildCount());
        // Tied moles share rank 1 and the next mole gets rank 3, not 2. At equal slacks, mole 1 is
        // listed before mole 4.
        assertEquals("1 " + names[1] + " 摸 5 抓 0", row(board, 0));
        assertEquals("1 " + names[4] + " 摸 5 抓 1", row(board, 1));
        assertEquals("3 " + names[2] + " 摸 2 抓 0", row(board, 2));
        assertEquals("4 " + names[0] + " 摸 0 抓 0", row(board, 3));
        // Child 6 is the fourth row, mole 0 with no slacks, which is drawn at half alpha.
        assertEquals(0.5f, board.getChildAt(6).getAlpha(), 0f);

        activity.findViewById(R.id.resetButton).performClick();
        // The reset button only opens a confirmation. Nothing is cleared until its positive button
        // is pressed and the looper has run.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(prefs.contains("total_slacks"));
        assertFalse(prefs.contains("slack_count_1"));
        // The reset turns interactive mode back on and stamps last_reset_date as year-month-day,
        // where month and day may have one or two digits.
        assertTrue(prefs.getBoolean("interactive_mode", false));
        assertTrue(prefs.getString("last_reset_date", "").matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
        assertEquals("累计摸鱼：0 次", ((TextView) activity.findViewById(R.id.totalSlacksText)).getText().toString());
        assertEquals(13, board.getChildCount()); // six greyed rows, their dividers and the empty hint
        // With every count at zero, even the first row is greyed.
        assertEquals(0.5f, board.getChildAt(0).getAlpha(), 0f);
    }
}

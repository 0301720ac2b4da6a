/*
 * Each of the ten games is opened by its router type code, 22000 to 22009, the same way a tap on a
 * template item opens it, and played until there is a result. openByRouter resolves the router's
 * implicit intent through the package manager to the activity declared for it, so a code whose
 * action matches no manifest entry fails there. Time in every game is advanced by hand with idle,
 * which moves the paused main looper's clock forward and runs the delayed and animation work that
 * falls due. Results are checked through views, toasts, dialogs, SharedPreferences and DataManager
 * history. The sliding puzzles and the klotski board are solved with moves computed by Solvers
 * from the board as read off the views.
 */
package com.zalrotor.xin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obnelio.sanmi.TestUtil;
import com.yl.frame.utils.OpenPageUtils;
import com.zalrotor.xin.klotski.KlotskiActivity;
import com.zalrotor.xin.klotski.KlotskiGameView;
import com.zalrotor.xin.klotski.KlotskiPiece;
import com.zalrotor.xin.puzzle.CropOverlayView;
import com.zalrotor.xin.puzzle.ImageCropActivity;
import com.zalrotor.xin.puzzle.NumberKlotskiActivity;
import com.zalrotor.xin.puzzle.PuzzleGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Each of the ten games opened by its router action (codes 22000–22009) and played to a result. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zalrotor.xin") // the games time their runs by the clock
public class DecisionGamesTest {

    /** Opens the game of a router type code (22000–22009) as a tap on a template item does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openByRouter(int code) throws Exception {
        // A plain host activity stands in for the template screen that calls the router.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OpenPageUtils.openDetails(host, code, "", "", "", "", "", "0", "");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("code " + code + " started nothing", intent);
        // MATCH_DEFAULT_ONLY limits matches to activities whose filter includes the default
        // category, as startActivity would require.
        ResolveInfo info = host.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("no activity answers " + intent.getAction(), info);
        T activity = Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), intent).setup().get();
        // Runs the work that setup posted, so a failure in it that finishes the screen is caught
        // by the next check.
        idle(0);
        assertFalse("a setup hook failed", activity.isFinishing());
        return activity;
    }

    /** Starts the screen an activity just started (explicit intent), as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        // The intent must be explicit, since the class to build is read from its component.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        T activity = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        idle(0);
        return activity;
    }

    static void idle(long ms) {
        // idleFor advances the looper clock by the given time and runs every task due within it;
        // idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; this is the file the tests read the meteor result from and seed
        // question_data into.
        return RuntimeEnvironment.getApplication().getSharedPreferences("WheelAppPrefs", 0);
    }

    @Test
    public void wheelSpinLandsOnAnOptionAndRecordsIt() throws Exception {
        MainActivity wheel = openByRouter(22000);
        String question = text(wheel, R.id.tv_title);
        // With fresh storage, the wheel opens on this default question.
        assertEquals("完成作业的奖励", question);
        wheel.findViewById(R.id.spinButton).performClick();
        // 3100 ms is given for the spin to stop and its result dialog to show.
        idle(3100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<HistoryItem> history = new DataManager(wheel).loadHistoryList();
        assertEquals(1, history.size());
        assertEquals(question, history.get(0).getQuestion());
        String option = history.get(0).getSelectedOption();
        // The chosen option must be one of the default options of the shown question.
        assertTrue(new DataManager(wheel).getDefaultQuestionData().get(question).contains(option));
        assertEquals(wheel.getString(R.string.congratulations_text, option),
                ((TextView) dialog.findViewById(R.id.resultText)).getText().toString());
    }

    @Test
    public void meteorShowerPicksAnOption() throws Exception {
        MeteorShowerActivity meteor = openByRouter(22001);
        String question = text(meteor, R.id.tv_title);
        List<ViewGroup.LayoutParams> sizes = new ArrayList<>();
        ((ViewGroup) meteor.findViewById(R.id.meteorContainer)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override public void onChildViewAdded(View parent, View child) { sizes.add(child.getLayoutParams()); }
            @Override public void onChildViewRemoved(View parent, View child) { }
        });
        meteor.findViewById(R.id.centerContainer).performClick();
        idle(3400);
        // each meteor is a square of 80 to 120 dp
        assertFalse(sizes.isEmpty());
        for (ViewGroup.LayoutParams size : sizes) {
            // Each recorded meteor must be square, with a side of at least dp(80) and below
            // dp(120) as the activity's own dp converts them.
            assertTrue(size.width >= meteor.dp(80) && size.width < meteor.dp(120) && size.height == size.width);
        }
        // The result is also stored under this preferences key, and it must match the history
        // entry and the last-result label.
        String option = prefs().getString("last_meteor_shower_result", "");
        assertTrue(new DataManager(meteor).getDefaultQuestionData().get(question).contains(option));
        HistoryItem first = new DataManager(meteor).loadHistoryList().get(0);
        assertEquals(question, first.getQuestion());
        assertEquals(option, first.getSelectedOption());
        assertEquals(meteor.getString(R.string.last_result_format, option), text(meteor, R.id.lastResultText));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(meteor.getString(R.string.meteor_shower_selected_text, option),
                ((TextView) dialog.findViewById(R.id.resultText)).getText().toString());
    }

    @Test
    public void blindBoxOpensAfterTheSpin() throws Exception {
        BlindBoxActivity box = openByRouter(22002);
        String question = text(box, R.id.tv_title);
        // The box views sit in the first child of the grid container, nine of them.
        ViewGroup grid = (ViewGroup) ((ViewGroup) box.findViewById(R.id.blindBoxGridContainer)).getChildAt(0);
        assertEquals(9, grid.getChildCount());
        assertTrue(grid.getChildAt(0) instanceof BlindBoxItemView);
        box.findViewById(R.id.spinButton).performClick();
        // 10100 ms is given for the blind box spin to finish and open a box.
        idle(10100);
        List<HistoryItem> history = new DataManager(box).loadHistoryList();
        // The last item in the history list is checked here, while other tests read item 0.
        HistoryItem last = history.get(history.size() - 1);
        assertEquals(question, last.getQuestion());
        assertTrue(new DataManager(box).getDefaultQuestionData().get(question).contains(last.getSelectedOption()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(box.getString(R.string.blind_box_selected_text, last.getSelectedOption()),
                ((TextView) dialog.findViewById(R.id.resultText)).getText().toString());
    }

    @Test
    public void blindBoxSpinEndsWhenTheEditorPicksAQuestionWithoutOptions() throws Exception {
        // commit writes synchronously, so the seeded bank, one question with two options and one
        // with none, is stored before the screen loads it.
        prefs().edit().putString("question_data", "{\"吃什么\":[\"面\",\"饭\"],\"空题\":[]}").commit();
        BlindBoxActivity box = openByRouter(22002);
        box.findViewById(R.id.spinButton).performClick();
        // The spin is still running when the editor is opened 500 ms in.
        idle(500);
        box.findViewById(R.id.iv_right).performClick();
        IntentForResult toSelect = shadowOf(box).getNextStartedActivityForResult();
        QuestionSelectActivity select = DecisionBankTest.open(toSelect);
        DecisionBankTest.row(select.findViewById(R.id.questionContainer), "空题").findViewById(R.id.questionText).performClick();
        DecisionBankTest.deliver(box, toSelect, select);
        idle(500);
        // The empty question replaces the title while that spin was under way.
        assertEquals("空题", text(box, R.id.tv_title));
        box.findViewById(R.id.spinButton).performClick();
        // A new spin is answered with a toast because the question has no options, which shows the
        // earlier spin no longer blocks the button.
        assertEquals("没有可选项", ShadowToast.getTextOfLatestToast());
    }

    /** Adds a picture to the mirror through the system picker's result. */
    static void addMirrorImage(MagicMirrorActivity mirror, int color, String name, String weight) throws Exception {
        // A 40 by 40 bitmap of one solid colour is written as a PNG in the cache directory, as the
        // picked file.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = TestUtil.writePng(bitmap, new File(mirror.getCacheDir(), name + ".png"));
        mirror.findViewById(R.id.addImageButton).performClick();
        Intent pick = shadowOf(mirror).getNextStartedActivityForResult().intent;
        // The add button must ask for content with ACTION_GET_CONTENT; the file Uri then comes
        // back as that request's result data.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(mirror).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ViewGroup rows = mirror.findViewById(R.id.imagesContainer);
        // The new image is expected to be added as the last row of imagesContainer.
        View row = rows.getChildAt(rows.getChildCount() - 1);
        ((EditText) row.findViewById(R.id.nameInput)).setText(name);
        ((EditText) row.findViewById(R.id.weightInput)).setText(weight);
    }

    @Test
    public void magicMirrorChoosesByWeightAndKeepsTheWinner() throws Exception {
        MagicMirrorActivity mirror = openByRouter(22003);
        // With only one image, starting is refused with a toast asking for at least two.
        addMirrorImage(mirror, Color.RED, "小红", "1");
        mirror.findViewById(R.id.startButton).performClick();
        assertEquals("请至少添加两张图片", ShadowToast.getTextOfLatestToast());
        // The second image has weight 0 against 1, so the test expects "小红" to win every vote.
        addMirrorImage(mirror, Color.BLUE, "小蓝", "0");
        ((EditText) mirror.findViewById(R.id.titleInput)).setText("谁最美");
        mirror.findViewById(R.id.startButton).performClick();

        MirrorResultActivity result = next(mirror);
        assertEquals("谁最美", text(result, R.id.titleTextView));
        result.findViewById(R.id.startButton).performClick();
        // 8200 ms is given for each vote's animation to finish and the winner to be announced.
        idle(8200);
        assertEquals("魔镜宣布：小红是本次评选中最符合要求的选项！", text(result, R.id.resultTextView));
        result.findViewById(R.id.startButton).performClick();
        idle(8200);

        mirror.findViewById(R.id.iv_right).performClick();
        MirrorHistoryActivity history = next(mirror);
        ListAdapter winners = ((android.widget.ListView) history.findViewById(R.id.historyListView)).getAdapter();
        // one winner for each of the two votes
        assertEquals(2, winners.getCount());
        // Both winners are "小红"; the title of each vote is stored with its winner.
        assertEquals("小红", ((MagicMirrorItem) winners.getItem(1)).getName());
        assertEquals("谁最美", ((MagicMirrorItem) winners.getItem(0)).getTitle());
    }

    @Test
    public void bombDodgeHitsABombAndRevealsSafeCells() throws Exception {
        BombDodgeGameActivity game = openByRouter(22004);
        ViewGroup grid = game.findViewById(R.id.grid_bomb_game);
        // A 5 by 5 board with five bombs: 25 cells, so 20 are safe.
        assertEquals(25, grid.getChildCount());
        assertEquals("炸弹: 0/5", text(game, R.id.text_bomb_count));
        int bombs = 0;
        int safe = 0;
        // Cells are tapped in order only while the status still reads the start or continue text,
        // so the loop stops as soon as the game is won or lost.
        for (int i = 0; i < 25 && text(game, R.id.text_game_status).matches("点击方格开始游戏|游戏继续"); i++) {
            grid.getChildAt(i).performClick();
            idle(0);
            // A tap counts as a bomb when the counter moves up by one, from "炸弹: n/5" to "炸弹:
            // n+1/5".
            if (text(game, R.id.text_bomb_count).equals("炸弹: " + (bombs + 1) + "/5")) {
                bombs++;
                // For the first four bombs, a penalty dialog asks whether to go on; going on marks
                // the game continued and disables the bomb's cell.
                if (bombs < 5) {
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    String penalty = ((TextView) dialog.findViewById(R.id.penaltyText)).getText().toString();
                    assertTrue(penalty, penalty.startsWith("惩罚内容: ") && penalty.endsWith("\n是否继续游戏？"));
                    dialog.findViewById(R.id.positiveButton).performClick();
                    assertEquals("游戏继续", text(game, R.id.text_game_status));
                    assertFalse(grid.getChildAt(i).isEnabled());
                }
            } else {
                safe++;
            }
        }
        assertTrue(bombs > 0 && safe > 0);
        // With all 20 safe cells found the game is won; otherwise the loop ended because the fifth
        // bomb was hit.
        if (safe == 20) {
            assertEquals("恭喜你赢了!", text(game, R.id.text_game_status));
        } else {
            assertEquals(5, bombs);
            assertEquals("游戏结束!", text(game, R.id.text_game_status));
        }
    }

    /** The board read off the puzzle's grid: the piece index in each cell, -1 blank. */
    static int[] pictureBoard(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        int[] cells = new int[adapter.getCount()];
        // The adapter's items are Integer piece indexes, so each is unboxed into the array in grid
        // order.
        for (int i = 0; i < cells.length; i++) cells[i] = (Integer) adapter.getItem(i);
        return cells;
    }

    /** The picture puzzle opened by the router, a preset picture cropped on the crop screen and handed back. */
    static PuzzleGameActivity croppedPuzzle(int rows, int cols) throws Exception {
        PuzzleGameActivity puzzle = openByRouter(22005);
        // The preset picture starts the crop screen for a result; that screen is built from the
        // same intent, without parcelling.
        puzzle.findViewById(R.id.presetImage1).performClick();
        Intent cropIntent = shadowOf(puzzle).getNextStartedActivityForResult().intent;
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        // 100 ms lets the crop screen finish its first layout before the settings are used.
        idle(100);
        ((EditText) crop.findViewById(R.id.rowsEditText)).setText("7");
        crop.findViewById(R.id.applySettingsButton).performClick();
        // Seven rows is refused, since rows and columns must be in the 2 to 6 range.
        assertEquals("行数和列数必须在2-6之间", ShadowToast.getTextOfLatestToast());
        ((EditText) crop.findViewById(R.id.rowsEditText)).setText("" + rows);
        ((EditText) crop.findViewById(R.id.colsEditText)).setText("" + cols);
        crop.findViewById(R.id.applySettingsButton).performClick();
        crop.findViewById(R.id.confirmButton).performClick();
        assertTrue(crop.isFinishing());
        Intent cropped = shadowOf(crop).getResultIntent();
        // The result names the preset by its drawable id and carries the grid size and the crop
        // rectangle.
        assertEquals(R.drawable.decision_shilitup, cropped.getIntExtra("preset_image_res_id", 0));
        assertEquals(rows, cropped.getIntExtra("rows", 0));
        float left = cropped.getFloatExtra("crop_left", -1);
        float right = cropped.getFloatExtra("crop_right", -1);
        // The crop's left edge must be at least 0 and its right edge after it and at most 300.
        assertTrue(left >= 0 && right > left && right <= 300);
        shadowOf(puzzle).receiveResult(cropIntent, Activity.RESULT_OK, cropped);
        idle(0);
        return puzzle;
    }

    @Test
    public void picturePuzzleCroppedAndSolved() throws Exception {
        PuzzleGameActivity puzzle = croppedPuzzle(3, 3);
        GridView grid = puzzle.findViewById(R.id.puzzleGridView);
        int[] board = pictureBoard(grid);
        // The blank, -1, is expected in the last cell of the dealt board.
        assertEquals(-1, board[8]);
        // Solvers.slidingTaps is given the board, the goal order, the blank value and the row
        // width 3, and returns the cells to tap, or null when the deal cannot be solved.
        List<Integer> taps = Solvers.slidingTaps(board, new int[]{0, 1, 2, 3, 4, 5, 6, 7, -1}, -1, 3);
        assertNotNull("unsolvable deal", taps);
        for (int cell : taps) {
            // Each tap clicks a view that getView builds for that cell, so this works whether or
            // not the grid has laid out its children.
            grid.getAdapter().getView(cell, null, grid).performClick();
        }
        // One step is counted per tap, so the count must equal the number of taps.
        assertEquals("步数: " + taps.size(), text(puzzle, R.id.stepsTextView));
        AlertDialog won = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("恭喜通关！", shadowOf(won).getTitle().toString());
        // The win dialog's custom view is the EditText for the player's name.
        EditText name = (EditText) shadowOf(won).getView();
        name.setText("Tom");
        won.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        SharedPreferences records = puzzle.getSharedPreferences("puzzle_records", 0);
        // The name is stored in the puzzle_records preferences under a key the test does not
        // check.
        assertTrue(records.getAll().containsValue("Tom"));
    }

    @Test
    public void picturePuzzlePiecesShowAndMove() throws Exception {
        PuzzleGameActivity puzzle = croppedPuzzle(3, 3);
        // A further 100 ms lets the GridView lay out, so its nine children have real sizes.
        idle(100);
        GridView grid = puzzle.findViewById(R.id.puzzleGridView);
        assertEquals(9, grid.getChildCount());
        for (int i = 0; i < 9; i++) {
            assertTrue(grid.getChildAt(i).getWidth() > 0);
            assertEquals(grid.getChildAt(i).getWidth(), grid.getChildAt(i).getHeight());
        }
        int piece = pictureBoard(grid)[7];
        // Cell 7 is next to the blank in cell 8, so tapping it slides the piece into cell 8 and
        // counts one step.
        grid.getChildAt(7).performClick();
        assertEquals(piece, pictureBoard(grid)[8]);
        assertEquals("步数: 1", text(puzzle, R.id.stepsTextView));
    }

    @Test
    public void picturePuzzleOfAPresetUsesTheCroppedArea() throws Exception {
        PuzzleGameActivity puzzle = openByRouter(22005);
        puzzle.findViewById(R.id.presetImage1).performClick();
        Intent cropIntent = shadowOf(puzzle).getNextStartedActivityForResult().intent;
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        idle(100);
        CropOverlayView overlay = crop.findViewById(R.id.cropOverlayView);
        // The rectangle is copied, so later changes to the overlay's crop box do not move the
        // points used for the drag.
        RectF box = new RectF(overlay.getCropRect());
        // the bottom-right corner dragged up by half the box
        long t = SystemClock.uptimeMillis();
        float y = box.bottom - box.height() / 2;
        // The drag starts on the box's bottom-right corner and moves straight up to half the box
        // height, then lifts there.
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, box.right, box.bottom, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, box.right, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, box.right, y, 0));
        crop.findViewById(R.id.confirmButton).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        // Both edges are rounded before subtracting, matching the whole-pixel width of the hint
        // bitmap.
        int width = Math.round(cropped.getFloatExtra("crop_right", -1)) - Math.round(cropped.getFloatExtra("crop_left", -1));
        // The test expects the drag to leave the crop narrower than 300.
        assertTrue(width > 0 && width < 300);
        shadowOf(puzzle).receiveResult(cropIntent, Activity.RESULT_OK, cropped);
        idle(0);
        puzzle.findViewById(R.id.hintButton).performClick();
        ViewGroup hint = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        Bitmap shown = ((BitmapDrawable) ((ImageView) hint.getChildAt(0)).getDrawable()).getBitmap();
        // The hint shows a bitmap exactly as wide as the cropped area, so the puzzle is cut from
        // the crop region and not from the whole picture.
        assertEquals(width, shown.getWidth());
    }

    @Test
    public void numberKlotskiResizedAndSolved() throws Exception {
        NumberKlotskiActivity klotski = openByRouter(22006);
        GridLayout grid = klotski.findViewById(R.id.puzzleGridLayout);
        // Twelve cells are expected before the size is changed.
        assertEquals(12, grid.getChildCount());
        ((EditText) klotski.findViewById(R.id.rowsEditText)).setText("2");
        ((EditText) klotski.findViewById(R.id.colsEditText)).setText("3");
        klotski.findViewById(R.id.applySettingsButton).performClick();
        idle(100);
        // The new size shows in the title as rows by columns, here 2 by 3.
        assertEquals("数字华容道 (2x3)", text(klotski, R.id.tv_title));
        int[] board = numberBoard(grid);
        assertEquals(6, board.length);
        // In the goal, 1 to 5 are in order and the blank, 0, is in the last cell; the width is 3
        // columns.
        List<Integer> taps = Solvers.slidingTaps(board, new int[]{1, 2, 3, 4, 5, 0}, 0, 3);
        assertNotNull("unsolvable deal", taps);
        for (int cell : taps) {
            // Each tap is followed by idle(0), so the move's posted work runs before the next tap.
            grid.getChildAt(cell).performClick();
            idle(0);
        }
        assertEquals("步数: " + taps.size(), text(klotski, R.id.stepsTextView));
        // Only the start of the win toast is checked, since the message goes on after it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("恭喜你，完成数字华容道！"));
    }

    static int[] numberBoard(GridLayout grid) {
        int[] cells = new int[grid.getChildCount()];
        for (int i = 0; i < cells.length; i++) {
            // parseInt needs every button, the blank included, to show a number; the goal above
            // uses 0 for the blank.
            cells[i] = Integer.parseInt(((Button) grid.getChildAt(i)).getText().toString());
        }
        return cells;
    }

    @Test
    public void klotskiLevelOneSolved() throws Exception {
        KlotskiActivity klotski = openByRouter(22007);
        assertEquals("经典华容道", text(klotski, R.id.tv_title));
        KlotskiGameView view = klotski.findViewById(R.id.gameView);
        // Pieces are read from the live game so the solver starts from the board the view holds.
        List<KlotskiPiece> live = view.getGameManager().getPieces();
        int[][] pieces = new int[live.size()][];
        int t = 1;
        for (KlotskiPiece p : live) {
            // Each piece is described as row, column, height and width in cells.
            int[] spec = {p.getRow(), p.getCol(), p.getHeight(), p.getWidth()};
            // The piece labelled "曹操" goes first in the array for the solver, and the others
            // follow in the live order.
            if (p.getLabel().equals("曹操")) pieces[0] = spec;
            else pieces[t++] = spec;
        }
        // The board is 5 rows by 4 columns; moves come back as arrays where m[1] picks the
        // direction and m[2], m[3] are the row and column where the swipe starts.
        List<int[]> moves = Solvers.klotskiMoves(pieces, 5, 4, 3, 1);
        assertNotNull(moves);
        // the view's cells: 8 px margins around square cells
        float cell = (view.getWidth() - 5 * 8) / 4f;
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Screen offsets for each direction index, in order up, right, down and left, where y
        // grows downward.
        int[][] swipe = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
        for (int[] m : moves) {
            // The view is drawn into an offscreen bitmap before each move's swipe.
            view.draw(new Canvas(frame));
            // Centre of the cell at m[3] and m[2]: with 90 px cells, column 1 gives x = 8 + 1 × 98
            // + 45 = 151.
            float x = 8 + m[3] * (cell + 8) + cell / 2;
            float y = 8 + m[2] * (cell + 8) + cell / 2;
            touch(view, MotionEvent.ACTION_DOWN, x, y);
            // The finger lifts 80 px away from where it went down, in the move's direction.
            touch(view, MotionEvent.ACTION_UP, x + swipe[m[1]][0] * 80, y + swipe[m[1]][1] * 80);
        }
        // One step is counted for each swipe, so the count must equal the number of solver moves.
        assertEquals("步数: " + moves.size(), text(klotski, R.id.stepsTextView));
        assertTrue(view.getGameManager().isSolved());
        AlertDialog won = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(won).getMessage().toString().startsWith("你成功完成了第1关！"));
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the event is recycled after dispatch because
        // obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void randomNumberFoundWithHigherLowerHints() throws Exception {
        RandomNumberGameActivity game = openByRouter(22008);
        EditText min = game.findViewById(R.id.min_value);
        EditText max = game.findViewById(R.id.max_value);
        min.setText("5");
        max.setText("5");
        game.findViewById(R.id.generate_button).performClick();
        // An equal minimum and maximum is refused with a toast.
        assertEquals("最小值应小于最大值", ShadowToast.getTextOfLatestToast());
        min.setText("1");
        max.setText("250");
        game.findViewById(R.id.generate_button).performClick();
        // A maximum of 250 is expected to be cut to 100 in the field, with 100 numbered buttons;
        // number n is the child at index n - 1.
        assertEquals("100", max.getText().toString());
        GridLayout grid = game.findViewById(R.id.number_grid);
        assertEquals(100, grid.getChildCount());
        int low = 1;
        int high = 100;
        while (!text(game, R.id.instruction_text).startsWith("恭喜")) {
            // Binary search over 1 to 100: the first guess is (1 + 100) / 2 = 50, and at most
            // seven guesses are needed.
            int guess = (low + high) / 2;
            grid.getChildAt(guess - 1).performClick();
            String hint = text(game, R.id.instruction_text);
            if (hint.startsWith("数字太小了")) {
                low = guess + 1;
                // After "too small", the button below the guess is hidden and the guessed button
                // stays shown; at guess 1 there is no button below.
                if (guess > 1) assertEquals(View.GONE, grid.getChildAt(guess - 2).getVisibility());
                assertEquals(View.VISIBLE, grid.getChildAt(guess - 1).getVisibility());
            } else if (hint.startsWith("数字太大了")) {
                high = guess - 1;
                // After "too big", the button for guess + 1, at index guess, is hidden.
                assertEquals(View.GONE, grid.getChildAt(guess).getVisibility());
            } else {
                assertEquals("恭喜！数字 " + guess + " 被找到了！其他玩家将接受惩罚。", hint);
            }
        }
    }

    @Test
    public void bowlWithTheItemIsFound() throws Exception {
        BowlGuessingActivity game = openByRouter(22009);
        game.findViewById(R.id.generate_button).performClick();
        // 50 ms into the preview, the bowl that holds the item is shown with larger text.
        idle(50);
        GridLayout grid = game.findViewById(R.id.bowl_grid);
        assertEquals(3, grid.getChildCount());
        Button target = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            Button bowl = (Button) grid.getChildAt(i);
            // the bowl that shows the item is the one drawn larger during the preview
            if (bowl.getTextSize() > ((Button) grid.getChildAt((i + 1) % 3)).getTextSize()) target = bowl;
        }
        assertNotNull(target);
        // 4000 ms lets the preview and the shuffle end before the player taps.
        idle(4000);
        target.performClick();
        // 200 ms lets the result text update after the tap.
        idle(200);
        assertEquals("🎉 恭喜！你找到了藏有物品的扣碗！其他玩家将接受惩罚。", text(game, R.id.result_text));
    }

    @Test
    public void bowlWithTheItemMovesWithTheSwaps() throws Exception {
        BowlGuessingActivity game = openByRouter(22009);
        ((EditText) game.findViewById(R.id.bowl_count)).setText("2");
        game.findViewById(R.id.generate_button).performClick();
        idle(50);
        GridLayout grid = game.findViewById(R.id.bowl_grid);
        Button first = (Button) grid.getChildAt(0);
        Button second = (Button) grid.getChildAt(1);
        Button target = first.getTextSize() > second.getTextSize() ? first : second;
        Button other = target == first ? second : first;
        // Positions are read with getLeft, so the check follows the button that showed the larger
        // text, wherever the swaps put it.
        int otherLeft = other.getLeft();
        assertTrue(otherLeft != target.getLeft());
        idle(4000);
        // each of the 15 swaps exchanges the two bowls, so the item ends in the other cell
        assertEquals(otherLeft, target.getLeft());
    }

    static String started(Activity from) {
        // Reads the class of the next screen the activity started, from an explicit intent.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void wheelMenuAndPuzzleHubOpenTheOtherGames() throws Exception {
        MainActivity wheel = openByRouter(22000);
        wheel.findViewById(R.id.meteorShowerModeButton).performClick();
        // The meteor button opens the meteor screen directly, without the menu.
        assertEquals(MeteorShowerActivity.class.getName(), started(wheel));
        wheel.findViewById(R.id.moreButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        // The expected screen for each menu item, by position; item 0 is null and is not clicked.
        String[] screens = {null, "BlindBoxActivity", "MagicMirrorActivity", "BombDodgeGameActivity", "puzzle.PuzzleActivity",
                "RandomNumberGameActivity", "BowlGuessingActivity"};
        // The menu must have exactly as many items as listed here.
        assertEquals(screens.length, menu.size());
        Intent hubIntent = null;
        for (int i = 1; i < screens.length; i++) {
            // Items are clicked through the popup's listener, as a tap on each entry would be.
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
            Intent intent = shadowOf(wheel).getNextStartedActivity();
            assertEquals("com.zalrotor.xin." + screens[i], intent.getComponent().getClassName());
            // The bomb entry passes a bomb count of 5, and the puzzle entry's intent is kept so
            // the hub can be built from it.
            if (i == 3) assertEquals(5, intent.getIntExtra("bomb_count", 0));
            if (i == 4) hubIntent = intent;
        }
        Activity hub = Robolectric.buildActivity(com.zalrotor.xin.puzzle.PuzzleActivity.class, hubIntent).setup().get();
        hub.findViewById(R.id.setupButton).performClick();
        Intent picture = shadowOf(hub).getNextStartedActivity();
        assertEquals(PuzzleGameActivity.class.getName(), picture.getComponent().getClassName());
        // The hub's setup button opens the picture puzzle with 3 rows.
        assertEquals(3, picture.getIntExtra("rows", 0));
        hub.findViewById(R.id.numberKlotskiButton).performClick();
        assertEquals(NumberKlotskiActivity.class.getName(), started(hub));
        hub.findViewById(R.id.klotskiButton).performClick();
        assertEquals(KlotskiActivity.class.getName(), started(hub));
    }
}

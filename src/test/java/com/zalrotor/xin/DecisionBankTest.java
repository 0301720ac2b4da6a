/*
 * Player-level tests of the question bank and the history list, reached from the game screens
 * through the router. The static helpers rebuild Android's screen-for-result flow: open takes a
 * recorded startActivityForResult request and starts that screen with the intent sent through a
 * Parcel, and deliver returns a finished screen's result code and intent to its caller for the
 * same request. Questions and history are read back through a new DataManager, so the assertions
 * see stored data rather than what a screen holds in memory. DecisionGamesTest uses open, deliver
 * and row as well.
 */
package com.zalrotor.xin;

import static com.zalrotor.xin.DecisionGamesTest.openByRouter;
import static com.zalrotor.xin.DecisionGamesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The question bank and the history list, reached from the wheel as a player reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zalrotor.xin")
public class DecisionBankTest {

    /** An intent as the receiving screen gets it: through a parcel, as Android passes it. */
    static Intent parcelled(Intent intent) {
        // deliver passes the finished screen's result intent, which can be null when that screen
        // set no data, so null passes through unchanged.
        if (intent == null) return null;
        Parcel parcel = Parcel.obtain();
        // After writing, setDataPosition(0) rewinds the parcel; without it createFromParcel would
        // read from the end of the written data.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy is complete by now, so the parcel goes back to the pool; the screen only sees
        // extras that survive parcelling.
        parcel.recycle();
        return copy;
    }

    /** Starts the screen an activity asked for with startActivityForResult. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(IntentForResult request) throws Exception {
        // The request's intent must be explicit; the unchecked cast means a wrong screen type
        // fails only where the caller assigns the result.
        Class<T> cls = (Class<T>) Class.forName(request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, parcelled(request.intent)).setup().get();
    }

    /** Hands a finished screen's result to its caller. */
    static void deliver(Activity caller, IntentForResult request, Activity finished) {
        // The original request intent is handed back, so the caller's onActivityResult gets the
        // request code it started with.
        shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(),
                parcelled(shadowOf(finished).getResultIntent()));
    }

    /** From a screen's question button: a new question made on the create screen, returned as the pick. */
    static void createQuestion(Activity caller, int button, String question, String... options) throws Exception {
        // Two levels of for-result screens: the caller opens the select screen, and the select
        // screen's add button opens the create screen.
        caller.findViewById(button).performClick();
        IntentForResult toSelect = shadowOf(caller).getNextStartedActivityForResult();
        QuestionSelectActivity select = open(toSelect);
        select.findViewById(R.id.iv_right).performClick();
        IntentForResult toCreate = shadowOf(select).getNextStartedActivityForResult();
        CreateQuestionActivity create = open(toCreate);
        ((EditText) create.findViewById(R.id.questionInput)).setText(question);
        // Each option string fills the option row with the same index on the create screen.
        for (int i = 0; i < options.length; i++) option(create, i, options[i]);
        create.findViewById(R.id.saveButton).performClick();
        // Results go back innermost first: the select screen only has a pick to return once the
        // create screen's result has reached it.
        deliver(select, toCreate, create);
        deliver(caller, toSelect, select);
    }

    /**
     * Linear scan of the list's rows by their question text; returns null when no row matches,
     * which the delete check relies on.
     */
    static View row(ViewGroup questions, String question) {
        for (int i = 0; i < questions.getChildCount(); i++) {
            View row = questions.getChildAt(i);
            if (((TextView) row.findViewById(R.id.questionText)).getText().toString().equals(question)) return row;
        }
        return null;
    }

    /**
     * The option's EditText is expected to be the first child of the row at that index in
     * optionsContainer.
     */
    static void option(Activity screen, int index, String value) {
        ViewGroup rows = screen.findViewById(R.id.optionsContainer);
        ((EditText) ((ViewGroup) rows.getChildAt(index)).getChildAt(0)).setText(value);
    }

    /**
     * A new DataManager over the application context reads the bank from storage each time it is
     * called.
     */
    static Map<String, List<String>> savedQuestions() {
        return new DataManager(RuntimeEnvironment.getApplication()).loadQuestionData();
    }

    @Test
    public void questionsCreatedEditedSelectedDeletedAndKeptAcrossARestart() throws Exception {
        MainActivity wheel = openByRouter(22000);
        wheel.findViewById(R.id.addOptionButton).performClick();
        IntentForResult toSelect = shadowOf(wheel).getNextStartedActivityForResult();
        QuestionSelectActivity select = open(toSelect);
        select.findViewById(R.id.iv_right).performClick();
        IntentForResult toCreate = shadowOf(select).getNextStartedActivityForResult();
        CreateQuestionActivity create = open(toCreate);
        // Saving with no question text is refused with a toast, and the create screen stays open.
        create.findViewById(R.id.saveButton).performClick();
        assertEquals("请输入问题文本", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.questionInput)).setText(" 吃什么 ");
        option(create, 0, "面");
        create.findViewById(R.id.saveButton).performClick();
        // One filled option is refused; at least two are needed.
        assertEquals("至少需要两个选项", ShadowToast.getTextOfLatestToast());
        // Rows 0 and 2 are filled and row 1 is left empty; the saved list is ["面", "饭"], so empty
        // rows are skipped and order is kept.
        option(create, 2, "饭");
        create.findViewById(R.id.saveButton).performClick();
        assertTrue(create.isFinishing());

        // Once the create screen's result is delivered, the select screen finishes on its own,
        // returning the new question as selected_question.
        deliver(select, toCreate, create);
        assertTrue(select.isFinishing());
        assertEquals("吃什么", shadowOf(select).getResultIntent().getStringExtra("selected_question"));
        deliver(wheel, toSelect, select);
        assertEquals("吃什么", text(wheel, R.id.tv_title));
        assertEquals(Arrays.asList("面", "饭"), savedQuestions().get("吃什么"));

        // a new start of the wheel keeps the bank and the chosen question
        wheel = openByRouter(22000);
        // A new wheel opened by the router shows the question chosen before, since the choice is
        // stored rather than held by the old screen.
        assertEquals("吃什么", text(wheel, R.id.tv_title));
        wheel.findViewById(R.id.addOptionButton).performClick();
        toSelect = shadowOf(wheel).getNextStartedActivityForResult();
        select = open(toSelect);
        ViewGroup questions = select.findViewById(R.id.questionContainer);
        // Seven rows are expected, one of them the question created above.
        assertEquals(7, questions.getChildCount());
        row(questions, "吃什么").findViewById(R.id.editButton).performClick();
        IntentForResult toEdit = shadowOf(select).getNextStartedActivityForResult();
        EditQuestionActivity edit = open(toEdit);
        assertEquals("吃什么", ((EditText) edit.findViewById(R.id.questionInput)).getText().toString());
        ((EditText) edit.findViewById(R.id.questionInput)).setText("真心话");
        edit.findViewById(R.id.saveButton).performClick();
        assertEquals("该问题已存在", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.questionInput)).setText("晚饭吃什么");
        option(edit, 0, "粥");
        edit.findViewById(R.id.saveButton).performClick();
        deliver(select, toEdit, edit);
        // The edit renames the key and changes option 0, so the stored list becomes ["粥", "饭"] and
        // the old key is gone.
        assertEquals(Arrays.asList("粥", "饭"), savedQuestions().get("晚饭吃什么"));
        assertFalse(savedQuestions().containsKey("吃什么"));

        // picking a question returns it to the wheel
        row(questions = select.findViewById(R.id.questionContainer), "大冒险").findViewById(R.id.questionText).performClick();
        // The select screen opened before the edit is still open, so its pick goes back to the
        // wheel under that first request.
        deliver(wheel, toSelect, select);
        assertEquals("大冒险", text(wheel, R.id.tv_title));

        wheel.findViewById(R.id.addOptionButton).performClick();
        // A new select screen is opened for the delete, so its rows are built from the bank after
        // the edit.
        select = open(shadowOf(wheel).getNextStartedActivityForResult());
        questions = select.findViewById(R.id.questionContainer);
        // Deleting takes effect at once with a toast, with no confirmation step; the row leaves
        // the container and the key leaves storage.
        row(questions, "晚饭吃什么").findViewById(R.id.deleteButton).performClick();
        assertEquals("已删除: 晚饭吃什么", ShadowToast.getTextOfLatestToast());
        assertEquals(null, row(questions, "晚饭吃什么"));
        assertFalse(savedQuestions().containsKey("晚饭吃什么"));
    }

    @Test
    public void meteorShowerPlaysANewQuestion() throws Exception {
        MeteorShowerActivity meteor = openByRouter(22001);
        // The meteor screen's right title button leads to the same select and create flow as the
        // wheel's add button.
        createQuestion(meteor, R.id.iv_right, "去哪玩", "公园", "海边");
        assertEquals("去哪玩", text(meteor, R.id.tv_title));
        meteor.findViewById(R.id.centerContainer).performClick();
        // 3400 ms of looper time is given for the shower to end and its result to be recorded.
        DecisionGamesTest.idle(3400);
        // Each test starts with empty storage, so the first history item is this play's result.
        HistoryItem first = new DataManager(meteor).loadHistoryList().get(0);
        assertEquals("去哪玩", first.getQuestion());
        assertTrue(Arrays.asList("公园", "海边").contains(first.getSelectedOption()));
    }

    @Test
    public void historyListedAndCleared() throws Exception {
        DataManager data = new DataManager(RuntimeEnvironment.getApplication());
        // History is seeded straight through DataManager before the wheel opens, two items for the
        // same question.
        data.saveHistoryList(Arrays.asList(new HistoryItem("吃什么", "面"), new HistoryItem("吃什么", "饭")));
        MainActivity wheel = openByRouter(22000);
        wheel.findViewById(R.id.historyButton).performClick();
        HistoryActivity history = DecisionGamesTest.next(wheel);
        ListView list = history.findViewById(R.id.historyListView);
        assertEquals(2, list.getAdapter().getCount());
        // getView with no recycled view builds a new row bound to the item at position 0.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("面", ((TextView) first.findViewById(R.id.optionTextView)).getText().toString());
        first.findViewById(R.id.deleteButton).performClick();
        // Deleting the first item leaves one item in both the adapter and storage, so the adapter
        // is bound to the same list.
        assertEquals("已删除历史记录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("饭", data.loadHistoryList().get(0).getSelectedOption());
        list.getAdapter().getView(0, null, list).findViewById(R.id.deleteButton).performClick();
        // Deleting the last item gives a different toast, shown when the list becomes empty.
        assertEquals("暂无历史记录", ShadowToast.getTextOfLatestToast());
        assertTrue(data.loadHistoryList().isEmpty());
    }
}

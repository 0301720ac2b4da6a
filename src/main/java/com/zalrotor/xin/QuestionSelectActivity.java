/*
 * Shows a list of questions, each with its option list, and lets the user pick, edit, delete or
 * create one. It returns the chosen question and the whole question-to-options map to the caller
 * as an activity result. The map arrives as a serializable extra built by createIntent, but
 * onResume replaces it with whatever DataManager loads, so the stored copy is what the list
 * normally shows. Deletes, creates, edits, back presses and pauses write the map back through
 * DataManager.saveQuestionData. Editing and creating run in child activities started for a result,
 * and onActivityResult merges their replies before the rows are rebuilt.
 */
package com.zalrotor.xin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.vlibrary.utils.ThemeUtils;
import com.zalrotor.xin.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择题目页面Activity
 */
public class QuestionSelectActivity extends BaseActivity {

    // 请求码和结果码
    public static final int REQUEST_CREATE_QUESTION = 1001;
    /**
     * Request code for EditQuestionActivity; onActivityResult tells the two child screens apart by
     * these codes.
     */
    public static final int REQUEST_EDIT_QUESTION = 1002;
    /**
     * Result extra key for the picked question text. It is set on a row tap and after creating a
     * question, but not on back.
     */
    public static final String RESULT_SELECTED_QUESTION = "selected_question";
    /**
     * Result extra key for the full map. It is returned on every exit path, so the caller gets
     * edits and deletions even when nothing is selected.
     */
    public static final String RESULT_QUESTION_MAP = "result_question_map";
    // UI组件
    ImageView createQuestionButton;
    /**
     * Holds one inflated row per question; it is cleared and refilled whenever the map is
     * reloaded.
     */
    private LinearLayout questionContainer;
    // 数据
    private Map<String, List<String>> questionOptionsMap;
    // 数据管理
    private DataManager dataManager;
    private static final String EXTRA_SELECTED_QUESTION = "selected_question";
    /**
     * Extra key under which createIntent stores the incoming map; it is also used when handing the
     * map to EditQuestionActivity.
     */
    public static final String EXTRA_QUESTION_MAP = "question_map";


    @Override
    public void initView() {
        setContentView(R.layout.decision_activity_question_select);
    }

    /**
     * Binds the container and DataManager, then reads the map passed in by createIntent. The map
     * is null if the extra is absent, and then no rows are added. Rows and title-bar listeners are
     * built last, because initViews needs questionContainer already set.
     */
    @Override
    public void setListener() {
        // 绑定UI组件
        questionContainer = findViewById(R.id.questionContainer);
        // 实例化数据管理器
        dataManager = new DataManager(this);

        // 从Intent中获取题目选项映射
        //noinspection unchecked
        questionOptionsMap = (Map<String, List<String>>) getIntent().getSerializableExtra(EXTRA_QUESTION_MAP);

        // 初始化题目列表
        initViews();
        // 设置监听器
        setupListeners();

    }

    @Override
    public void setOthers() {
        // The back icon is tinted with the title-bar color; its click handler is attached
        // separately in setupListeners.
        ImageView back = (ImageView) findView(R.id.backButton);
        ThemeUtils.RenderIcon(back, getResources().getColor(R.color.ylTitleBarTitleColor));
        TextView tvTitle = (TextView) findView(R.id.tv_title);
        tvTitle.setText("选择题目");
    }

    /**
     * 加载题目列表
     */
    private void initViews() {
        // A null map yields an empty list. Row order follows the map's key iteration order, which
        // depends on the map implementation.
        if (questionOptionsMap != null) {
            for (String question : questionOptionsMap.keySet()) {
                addQuestionItem(question);
            }
        }
    }

    /**
     * 添加题目项到列表
     */
    private void addQuestionItem(String questionText) {
        // 加载题目项布局
        View questionItemView = getLayoutInflater().inflate(R.layout.decision_item_question, questionContainer, false);

        // 获取题目项组件
        TextView questionTextView = questionItemView.findViewById(R.id.questionText);
        ImageButton editButton = questionItemView.findViewById(R.id.editButton);
        ImageButton deleteButton = questionItemView.findViewById(R.id.deleteButton);

        ThemeUtils.RenderIcon(editButton, getResources().getColor(R.color.ylContentDivIconColor));
        ThemeUtils.RenderIcon(deleteButton, getResources().getColor(R.color.ylContentDivIconColor));
        // 设置题目文本
        if (questionTextView != null) {
            questionTextView.setText(questionText);
        }

        // 设置题目文本点击事件
        if (questionTextView != null) {
            // Tapping the text selects the question. The result carries the text plus the current
            // map (an empty HashMap when null), and the screen closes with RESULT_OK.
            questionTextView.setOnClickListener(v -> {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(RESULT_SELECTED_QUESTION, questionText);
                // 传递最新的map数据
                resultIntent.putExtra(RESULT_QUESTION_MAP, (Serializable)
                        (questionOptionsMap != null ? questionOptionsMap : new HashMap<String, List<String>>()));
                setResult(RESULT_OK, resultIntent);
                finish();
            });
        }

        // 设置编辑按钮点击事件
        if (editButton != null) {
            editButton.setOnClickListener(v -> {
                // The edit screen gets the question, a fresh ArrayList copy of its options and the
                // full map. putStringArrayListExtra needs an ArrayList, and a missing entry
                // becomes an empty list. The reply comes back under REQUEST_EDIT_QUESTION.
                Intent editIntent = new Intent(this, EditQuestionActivity.class);
                editIntent.putExtra("question", questionText);
                List<String> options = questionOptionsMap != null ? questionOptionsMap.get(questionText) : null;
                editIntent.putStringArrayListExtra("options", options != null ? new ArrayList<>(options) : new ArrayList<>());
                // 传递完整的map数据
                editIntent.putExtra(EXTRA_QUESTION_MAP, (Serializable)
                        (questionOptionsMap != null ? questionOptionsMap : new HashMap<String, List<String>>()));
                startActivityForResult(editIntent, REQUEST_EDIT_QUESTION);
            });
        }

        // 设置删除按钮点击事件
        if (deleteButton != null) {
            // Deleting updates the row view, the in-memory map and the stored copy, in that order.
            // Saving is what keeps the reload in onResume from bringing the question back.
            deleteButton.setOnClickListener(v -> {
                // 从容器中移除题目项
                if (questionContainer != null) {
                    questionContainer.removeView(questionItemView);
                }
                // 从数据结构中移除题目
                if (questionOptionsMap != null) {
                    questionOptionsMap.remove(questionText);
                }
                // 保存更新后的数据到DataManager
                if (dataManager != null) {
                    Map<String, List<String>> updatedMap = questionOptionsMap != null ?
                            questionOptionsMap : new HashMap<String, List<String>>();
                    dataManager.saveQuestionData(updatedMap);
                }
                Toast.makeText(QuestionSelectActivity.this, "已删除: " + questionText, Toast.LENGTH_SHORT).show();
            });
        }

        // 添加到容器中
        if (questionContainer != null) {
            // Rows are appended at the end of the container, so a row added after creation appears
            // last.
            questionContainer.addView(questionItemView);
        }
    }

    /**
     * 设置监听器
     */
    private void setupListeners() {
        // 右侧按钮点击事件 - 创建新题目
        createQuestionButton = findViewById(R.id.iv_right);
        // The shared title-bar right icon becomes the add button: its image is swapped, and it is
        // made visible and tinted.
        createQuestionButton.setImageResource(R.drawable.decision_ic_add);
        createQuestionButton.setVisibility(View.VISIBLE);
        ThemeUtils.RenderIcon(createQuestionButton, getResources().getColor(R.color.ylTitleBarTitleColor));
        if (createQuestionButton != null) {
            createQuestionButton.setOnClickListener(v -> {
                Intent intent = new Intent(this, CreateQuestionActivity.class);
                // The created question comes back under REQUEST_CREATE_QUESTION and is merged in
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CREATE_QUESTION);
            });
        }

        // 返回按钮点击事件
        ImageButton backButton = findViewById(R.id.backButton);
        if (backButton != null) {
            // Back saves the map and returns it with RESULT_CANCELED. The caller can tell "nothing
            // picked" from a selection and still receives edits and deletions.
            backButton.setOnClickListener(v -> {
                // 保存数据到DataManager
                if (dataManager != null) {
                    Map<String, List<String>> currentMap = questionOptionsMap != null ?
                            questionOptionsMap : new HashMap<String, List<String>>();
                    dataManager.saveQuestionData(currentMap);
                }
                // 返回包含map的Intent
                Intent resultIntent = new Intent();
                resultIntent.putExtra(RESULT_QUESTION_MAP, (Serializable)
                        (questionOptionsMap != null ? questionOptionsMap : new HashMap<String, List<String>>()));
                setResult(RESULT_CANCELED, resultIntent);
                finish();
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful replies that carry data are handled; a cancelled child screen leaves the
        // list unchanged.
        if (requestCode == REQUEST_CREATE_QUESTION && resultCode == RESULT_OK && data != null) {
            // 获取新创建的题目
            String newQuestion = data.getStringExtra("new_question");
            // An empty or missing title, or a missing options list, is ignored and the screen
            // stays open.
            if (newQuestion != null && !newQuestion.isEmpty()) {
                // 获取选项列表
                ArrayList<String> options = data.getStringArrayListExtra("options");
                if (options != null) {
                    // 添加到数据结构
                    if (questionOptionsMap != null) {
                        // After the question is stored and its row added, it is returned as the
                        // selection and this screen closes, so creating a question also picks it.
                        questionOptionsMap.put(newQuestion, options);
                        // 保存到DataManager
                        dataManager.saveQuestionData(questionOptionsMap);
                        // 添加到列表
                        addQuestionItem(newQuestion);
                        // 返回包含最新map的结果
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(RESULT_SELECTED_QUESTION, newQuestion);
                        resultIntent.putExtra(RESULT_QUESTION_MAP, (Serializable) this.questionOptionsMap);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                }
            }
        } else if (requestCode == REQUEST_EDIT_QUESTION && resultCode == RESULT_OK && data != null) {
            // 获取编辑后的题目和选项
            String editedQuestion = data.getStringExtra("edited_question");
            ArrayList<String> editedOptions = data.getStringArrayListExtra("edited_options");

            if (editedQuestion != null && editedOptions != null) {
                // 更新数据结构
                if (questionOptionsMap != null) {
                    // 编辑页面已保存（改名时已删除旧题目），先读回再更新选项
                    questionOptionsMap = dataManager.loadQuestionData();
                    // Reading the stored map back first replaces the in-memory map, so a renamed
                    // question's old title does not survive here. The edit screen has already
                    // removed it from storage; the edited title is then put with its options.
                    questionOptionsMap.put(editedQuestion, editedOptions);
                    // 保存更新后的数据到DataManager
                    dataManager.saveQuestionData(questionOptionsMap);

                    // 提示用户更新成功
                    Toast.makeText(this, "已更新: " + editedQuestion, Toast.LENGTH_SHORT).show();

                    // 重新加载题目列表
                    if (questionContainer != null) {
                        // Rows are rebuilt from scratch rather than patched, because a rename
                        // changes which key a row belongs to.
                        questionContainer.removeAllViews();
                        initViews();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 当Activity恢复时，从DataManager重新加载题目数据
        if (dataManager != null) {
            // Android delivers onActivityResult before onResume, so after a child screen returns,
            // this reload sees the data just saved. A null load keeps the current map.
            Map<String, List<String>> dataMap = dataManager.loadQuestionData();
            if (dataMap != null) {
                questionOptionsMap = dataMap;
                // 重新加载题目列表
                if (questionContainer != null) {
                    questionContainer.removeAllViews();
                    initViews();
                }
            }
        }
    }

    /**
     * Builds the launch intent. A null map is replaced by an empty HashMap so the screen receives
     * a map, and the cast is needed because putExtra has no Map overload.
     */
    public static Intent createIntent(Activity context, Map<String, List<String>> questionOptions) {
        Intent intent = new Intent(context, QuestionSelectActivity.class);
        intent.putExtra(EXTRA_QUESTION_MAP, (Serializable) (questionOptions != null ? questionOptions : new HashMap<String, List<String>>()));
        return intent;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // 当Activity暂停时，保存数据到DataManager
        if (dataManager != null) {
            // Pausing writes the current map, which also happens when the edit or create screen
            // comes to the front.
            dataManager.saveQuestionData(questionOptionsMap);
        }
    }
}

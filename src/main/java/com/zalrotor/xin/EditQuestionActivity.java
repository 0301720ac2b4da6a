/*
 * Lets the user edit one question and its answer options, then writes the result into a shared
 * question-to-options map. setListener reads the question, its options and the whole map from the
 * launching Intent. It builds one editable row per option, padded to at least four rows, and wires
 * the title-bar add button, save and back. Each row is held both in optionsContainer and in
 * optionItems, and hints are renumbered from list order. Saving validates the input, moves the map
 * key if the question was renamed, hands the map to DataManager and returns the edited question
 * and options with RESULT_OK; back saves the map as received and returns RESULT_CANCELED.
 */
package com.zalrotor.xin;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.vlibrary.utils.ThemeUtils;
import com.zalrotor.xin.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditQuestionActivity extends BaseActivity {

    /**
     * Intent keys: the first three are read from the launching Intent, and the RESULT_ keys are
     * written into the result Intent on a successful save.
     */
    public static final String EXTRA_QUESTION = "question";
    public static final String EXTRA_OPTIONS = "options";
    public static final String EXTRA_QUESTION_MAP = "question_map";
    public static final String RESULT_EDITED_QUESTION = "edited_question";
    public static final String RESULT_EDITED_OPTIONS = "edited_options";

    private EditText questionInput;
    private LinearLayout optionsContainer;
    /**
     * One entry per visible option row, in screen order; removeOptionInput and updateOptionHints
     * rely on it matching optionsContainer's children.
     */
    private List<OptionItem> optionItems;
    /**
     * Whole question-to-options map passed in by the caller; saveQuestion edits it in place and
     * hands it to DataManager.
     */
    private Map<String, List<String>> questionOptionsMap;
    /**
     * Question text at launch, never null once setListener has run; used to tell a rename from an
     * unchanged title and to find the old key to remove.
     */
    private String originalQuestion;
    private DataManager dataManager;

    /**
     * Groups the widgets of one option row so the row can be removed from the container and its
     * text read back.
     */
    private static class OptionItem {
        EditText input;
        ImageView deleteButton;
        View container;

        OptionItem(EditText input, ImageView deleteButton, View container) {
            this.input = input;
            this.deleteButton = deleteButton;
            this.container = container;
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.decision_activity_edit_question);
    }

    @Override
    public void setListener() {
        // 获取 Intent 数据
        Intent intent = getIntent();
        // Defaults for when there is no Intent; getStringExtra and getStringArrayListExtra return
        // null for absent extras, so question and options may still be null below.
        String question = "";
        List<String> options = new ArrayList<>();
        Map<String, List<String>> map = new HashMap<>();

        if (intent != null) {
            question = intent.getStringExtra(EXTRA_QUESTION);
            options = intent.getStringArrayListExtra(EXTRA_OPTIONS);
            Object obj = intent.getSerializableExtra(EXTRA_QUESTION_MAP);
            // The map arrives as a Serializable; the instanceof test only confirms it is a Map,
            // and the generic cast is unchecked, so key and list element types are not verified
            // here.
            if (obj instanceof Map) {
                // 类型检查后安全转换
                try {
                    @SuppressWarnings("unchecked")
                    Map<String, List<String>> tempMap = (Map<String, List<String>>) obj;
                    map = tempMap;
                } catch (ClassCastException e) {
                    // 类型转换失败，使用默认空Map
                    map = new HashMap<>();
                }
            } else {
                // 不是Map类型，使用默认空Map
                map = new HashMap<>();
            }
        }

        // 确保 originalQuestion 不为 null
        if (question == null) {
            question = "";
        }

        // Recorded before any save can run so the rename check in saveQuestion compares against
        // the launch value.
        originalQuestion = question;
        questionOptionsMap = map;
        dataManager = new DataManager(this);
        // initViews fills optionItems before setupListeners; the save and back handlers read these
        // fields only when clicked.
        initViews(question, options);
        setupListeners();

    }

    @Override
    public void setOthers() {
        ThemeUtils.RenderIcon(findView(R.id.backButton), getResources().getColor(R.color.ylTitleBarTitleColor));
        TextView tv_title = findView(R.id.tv_title);
        tv_title.setText("编辑题目");
    }

    private void initViews(String question, List<String> options) {
        questionInput = findViewById(R.id.questionInput);
        optionsContainer = findViewById(R.id.optionsContainer);
        optionItems = new ArrayList<>();

        // 安全地设置问题文本
        if (questionInput != null && question != null) {
            questionInput.setText(question);
        }

        // 初始化选项
        if (optionsContainer != null && options != null) {
            for (String option : options) {
                addOptionInput(option);
            }
        }

        // 补足空选项输入框，至少显示四个
        while (optionItems.size() < 4) {
            addOptionInput("");
        }
    }

    private void setupListeners() {
        ImageView addImg = findViewById(R.id.iv_right);
        addImg.setImageResource(R.drawable.decision_ic_add);
        ThemeUtils.RenderIcon(addImg, getResources().getColor(R.color.ylTitleBarTitleColor));
        addImg.setVisibility(View.VISIBLE);
        // 添加选项按钮
        addImg.setOnClickListener(v -> {
            addOptionInput("");
            Toast.makeText(this, "增加选项成功", Toast.LENGTH_SHORT).show();
        });

        // 保存按钮
        Button saveButton = findViewById(R.id.saveButton);
        if (saveButton != null) {
            saveButton.setOnClickListener(v -> saveQuestion());
        }

        // 返回按钮
        ImageButton backButton = findViewById(R.id.backButton);
        // The back handler is attached only if dataManager exists; it saves questionOptionsMap as
        // received, since only saveQuestion changes the map, and returns RESULT_CANCELED with no
        // extras.
        if (backButton != null && dataManager != null) {
            backButton.setOnClickListener(v -> {
                // 确保数据已保存
                Map<String, List<String>> mapToSave = questionOptionsMap != null ? questionOptionsMap : new HashMap<>();
                dataManager.saveQuestionData(mapToSave);
                setResult(RESULT_CANCELED);
                finish();
            });
        }
    }

    private void addOptionInput(String optionText) {
        if (optionsContainer == null) {
            return;
        }

        // 创建选项输入框容器
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        container.setLayoutParams(containerParams);

        // 创建选项输入框
        EditText optionInput = new EditText(this);
        optionInput.setText(optionText != null ? optionText : "");
        // The number is computed before the row is added to optionItems, so the first row gets 选项
        // 1.
        optionInput.setHint("选项 " + (optionItems.size() + 1));
        optionInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        optionInput.setBackgroundResource(R.drawable.decision_option_background);
        optionInput.setTextColor(getResources().getColor(R.color.ylContentDivOneFontColor, null));

        // Zero width with weight 1 lets the input take all the width the fixed 45dp delete button
        // leaves.
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        inputParams.setMargins(0, dp(10), 0, 0);
        optionInput.setLayoutParams(inputParams);
        optionInput.setPadding(dp(15), dp(15), dp(15), dp(15));

        // 创建删除按钮
        ImageButton deleteButton = new ImageButton(this);
        deleteButton.setImageResource(R.drawable.decision_ic_delete);
        ThemeUtils.RenderIcon(deleteButton, getResources().getColor(R.color.ylContentIconColor));
        deleteButton.setBackgroundResource(android.R.color.transparent);
        LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(
                dp(45),
                dp(45)
        );
        deleteButton.setPadding(dp(8), dp(8), dp(8), dp(8));

        // 减小按钮到输入框的距离
        deleteParams.setMargins(8, 16, 0, 0);
        deleteParams.gravity = Gravity.CENTER_VERTICAL;
        deleteButton.setScaleType(ImageView.ScaleType.FIT_XY);
        deleteButton.setPadding(dp(10), dp(10), dp(10), dp(10));
        deleteButton.setLayoutParams(deleteParams);

        // 创建 OptionItem
        OptionItem optionItem = new OptionItem(optionInput, deleteButton, container);

        // 添加到容器
        container.addView(optionInput);
        container.addView(deleteButton);
        optionsContainer.addView(container);

        // 添加到列表
        optionItems.add(optionItem);

        // 设置删除监听
        deleteButton.setOnClickListener(v -> {
            removeOptionInput(optionItem);
        });
    }

    private void removeOptionInput(OptionItem optionItem) {
        // 至少保留两个选项
        if (optionItems.size() <= 2) {
            Toast.makeText(this, "至少需要保留两个选项", Toast.LENGTH_SHORT).show();
            return;
        }

        // 从容器移除
        if (optionsContainer != null && optionItem.container != null) {
            optionsContainer.removeView(optionItem.container);
        }

        // 从列表移除
        optionItems.remove(optionItem);

        // 更新hint，让选项编号重新排序
        updateOptionHints();
    }

    private void updateOptionHints() {
        for (int i = 0; i < optionItems.size(); i++) {
            OptionItem item = optionItems.get(i);
            if (item.input != null) {
                item.input.setHint("选项 " + (i + 1));
            }
        }
    }

    private void saveQuestion() {
        // 检查必要组件是否已初始化
        if (questionInput == null || optionItems == null ||
                questionOptionsMap == null || dataManager == null) {
            Toast.makeText(this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }

        String question = questionInput.getText().toString().trim();

        if (TextUtils.isEmpty(question)) {
            Toast.makeText(this, "请输入问题文本", Toast.LENGTH_SHORT).show();
            return;
        }

        // 收集有效的非空选项
        List<String> validOptions = new ArrayList<>();
        for (OptionItem item : optionItems) {
            if (item.input != null) {
                String optionText = item.input.getText().toString().trim();
                if (!TextUtils.isEmpty(optionText)) {
                    validOptions.add(optionText);
                }
            }
        }

        if (validOptions.size() < 2) {
            Toast.makeText(this, "至少需要两个选项", Toast.LENGTH_SHORT).show();
            return;
        }

        // 检查题目名称是否重复（编辑时允许使用原题目名称）
        if (!question.equals(originalQuestion)) {
            // 如果修改了题目名称，检查新名称是否已存在
            if (questionOptionsMap.containsKey(question)) {
                Toast.makeText(this, "该问题已存在", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // 更新数据
        // 如果问题名称改变了，删除旧的key
        if (!question.equals(originalQuestion)) {
            // Removing the old key before put turns a rename into a move, so the map never holds
            // both names.
            questionOptionsMap.remove(originalQuestion);
        }
        // validOptions replaces the previous option list outright, in on-screen order.
        questionOptionsMap.put(question, validOptions);

        // 保存数据
        dataManager.saveQuestionData(questionOptionsMap);

        // 返回结果
        Intent resultIntent = new Intent();
        resultIntent.putExtra(RESULT_EDITED_QUESTION, question);
        // putStringArrayListExtra takes an ArrayList, so the List is copied into one.
        resultIntent.putStringArrayListExtra(RESULT_EDITED_OPTIONS, new ArrayList<>(validOptions));
        setResult(RESULT_OK, resultIntent);
        finish();
    }

}

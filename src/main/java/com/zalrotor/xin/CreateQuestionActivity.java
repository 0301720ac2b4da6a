/*
 * A screen for writing a question and its answer options, which are returned to the caller as an
 * activity result. onCreate pads the root for the system bars, builds four option rows and wires
 * the add, save and back buttons. Each row is a horizontal container holding an EditText and a
 * delete button, tracked in optionItems in the same order as in optionsContainer, and the hints
 * are renumbered after each removal. Saving trims and checks the text, then returns RESULT_OK with
 * the question under RESULT_NEW_QUESTION and the non-blank options under "options". The back
 * button returns RESULT_CANCELED.
 */
package com.zalrotor.xin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.base.mclibrary.utils.currency.Utils;

import java.util.ArrayList;
import java.util.List;

public class CreateQuestionActivity extends AppCompatActivity {

    /**
     * Extra key for the question text only; the options list goes under the literal key "options".
     */
    public static final String RESULT_NEW_QUESTION = "new_question";
    
    private EditText questionInput;
    private LinearLayout optionsContainer;
    /**
     * Kept in the same order as the rows in optionsContainer, because updateOptionHints numbers
     * the hints by list index.
     */
    private List<OptionItem> optionItems;

    /**
     * Holds one row's views so that its delete listener and removeOptionInput can find the row's
     * container.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.decision_activity_create_question);
        
        // 根据系统栏设置内边距
        View mainView = findViewById(R.id.main);
        if (mainView != null) {
            // The insets are returned unconsumed, so they still reach the child views.
            ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }
        
        // initViews creates optionItems before adding any rows. If optionsContainer is missing,
        // addOptionInput adds nothing and the list stays empty.
        initViews();
        setupListeners();
    }

    private void initViews() {
        questionInput = findViewById(R.id.questionInput);
        optionsContainer = findViewById(R.id.optionsContainer);
        optionItems = new ArrayList<>();

        // 默认添加4个选项输入框
        for (int i = 0; i < 4; i++) {
            addOptionInput();
        }
    }

    private void setupListeners() {
        // 添加选项按钮
        ImageButton addOptionButton = findViewById(R.id.addOptionButton);
        if (addOptionButton != null) {
            addOptionButton.setOnClickListener(v -> addOptionInput());
        }

        // 保存按钮
        Button saveButton = findViewById(R.id.saveButton);
        if (saveButton != null) {
            saveButton.setOnClickListener(v -> saveQuestion());
        }

        // 返回按钮
        ImageButton backButton = findViewById(R.id.backButton);
        if (backButton != null) {
            backButton.setOnClickListener(v -> {
                setResult(RESULT_CANCELED);
                finish();
            });
        }
    }

    /**
     * The hint number comes from the current list size, so when four rows exist the new one is
     * numbered 5.
     */
    private void addOptionInput() {
        if (optionsContainer == null) return;

        // 创建包含输入框和删除按钮的容器
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        container.setLayoutParams(containerParams);

        // 创建输入框
        EditText optionInput = new EditText(this);
        optionInput.setHint("选项 " + (optionItems.size() + 1));
        optionInput.setBackgroundResource(R.drawable.decision_option_background);
        optionInput.setTextColor(getResources().getColor(R.color.text_primary, null));
        optionInput.setHintTextColor(getResources().getColor(R.color.text_secondary, null));
        

        
        // A width of 0 with weight 1 gives the text field all the row width left over after the
        // fixed-size delete button. The margins and padding here are raw pixel values, while the
        // button size goes through Utils.dp2Px.
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                0, // 使用权重布局
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        inputParams.setMargins(0, 16, 0, 0);
        optionInput.setLayoutParams(inputParams);
        optionInput.setPadding(24, 16, 24, 16);

        // 创建删除按钮
        ImageButton deleteButton = new ImageButton(this);
        deleteButton.setImageResource(R.drawable.decision_ic_delete);
        deleteButton.setBackgroundResource(android.R.color.transparent);
        LinearLayout.LayoutParams deleteButtonParams = new LinearLayout.LayoutParams(
                Utils.dp2Px(this, 45),
                Utils.dp2Px(this, 45)
        );
        deleteButton.setPadding(Utils.dp2Px(this, 5),Utils.dp2Px(this, 5),Utils.dp2Px(this, 5),Utils.dp2Px(this, 5));
        deleteButtonParams.setMargins(8, 16, 0, 0);
        deleteButtonParams.gravity = android.view.Gravity.CENTER_VERTICAL;
        deleteButton.setLayoutParams(deleteButtonParams);

        // 添加到容器
        container.addView(optionInput);
        container.addView(deleteButton);

        // 添加到选项容器
        optionsContainer.addView(container);

        // 创建OptionItem并添加到列表
        OptionItem optionItem = new OptionItem(optionInput, deleteButton, container);
        // Added to the list right after the row is added to the container, so both keep the same
        // index.
        optionItems.add(optionItem);

        // 添加删除按钮的点击事件
        deleteButton.setOnClickListener(v -> {
            removeOptionInput(optionItem);
        });
    }

    private void removeOptionInput(OptionItem optionItem) {
        // 确保至少保留2个选项
        if (optionItems.size() <= 2) {
            Toast.makeText(this, "至少需要保留两个选项", Toast.LENGTH_SHORT).show();
            return;
        }

        // 从容器中移除选项
        if (optionsContainer != null && optionItem.container != null) {
            optionsContainer.removeView(optionItem.container);
        }

        // 从列表中移除
        optionItems.remove(optionItem);

        // 更新选项提示
        updateOptionHints();
    }

    /**
     * Renumbers from 1 in list order; removing row 2 of 4 changes the hints of the former rows 3
     * and 4 to 2 and 3. Typed text is left alone.
     */
    private void updateOptionHints() {
        for (int i = 0; i < optionItems.size(); i++) {
            OptionItem optionItem = optionItems.get(i);
            if (optionItem.input != null) {
                optionItem.input.setHint("选项 " + (i + 1));
            }
        }
    }

    /**
     * Blank rows are skipped, not rejected: with four rows of which only two are filled, both
     * filled options are returned.
     */
    private void saveQuestion() {
        if (questionInput == null || optionItems == null) {
            Toast.makeText(this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        
        String question = questionInput.getText().toString().trim();

        if (TextUtils.isEmpty(question)) {
            Toast.makeText(this, "请输入问题文本", Toast.LENGTH_SHORT).show();
            return;
        }

        // 收集选项
        List<String> options = new ArrayList<>();
        for (OptionItem optionItem : optionItems) {
            if (optionItem.input != null) {
                String option = optionItem.input.getText().toString().trim();
                if (!TextUtils.isEmpty(option)) {
                    options.add(option);
                }
            }
        }

        // 检查是否至少有两个选项
        if (options.size() < 2) {
            Toast.makeText(this, "至少需要两个选项", Toast.LENGTH_SHORT).show();
            return;
        }

        // 将问题和选项作为结果返回
        Intent resultIntent = new Intent();
        resultIntent.putExtra(RESULT_NEW_QUESTION, question);
        // Copied into an ArrayList because putStringArrayListExtra takes one.
        resultIntent.putStringArrayListExtra("options", new ArrayList<>(options));

        setResult(RESULT_OK, resultIntent);
        finish();
    }
}

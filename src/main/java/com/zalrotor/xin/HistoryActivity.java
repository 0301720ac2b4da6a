/*
 * Shows saved history entries in a list and lets the user delete them one at a time. setListener
 * creates the DataManager, builds the ListView with a HistoryAdapter bound to historyList, then
 * loads entries. The adapter and this activity share that list instance, so each change goes
 * through historyList followed by notifyDataSetChanged. Deleting removes the entry, writes the
 * remaining list back through DataManager and refreshes the view.
 */
package com.zalrotor.xin;

import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.vlibrary.utils.ThemeUtils;
import com.zalrotor.xin.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity {

    private DataManager dataManager;
    private ListView historyListView;
    private HistoryAdapter adapter;
    /**
     * Same instance the adapter reads from; loadData clears and refills it rather than reassigning
     * it, so the adapter keeps seeing it.
     */
    private List<HistoryItem> historyList;

    @Override
    public void initView() {
        setContentView(R.layout.decision_activity_history);
    }

    @Override
    public void setListener() {
        dataManager = new DataManager(this);
        initViews();
        loadData();
    }

    @Override
    public void setOthers() {
        ThemeUtils.RenderIcon(findView(R.id.backButton),getResources().getColor(R.color.ylTitleBarTitleColor));
        TextView tv_title = findView(R.id.tv_title);
        tv_title.setText("历史记录");
    }

    private void initViews() {

        ImageButton backButton = findViewById(R.id.backButton);
        if (backButton != null) {
            backButton.setOnClickListener(v -> finish());
        }

        historyListView = findViewById(R.id.historyListView);
        historyList = new ArrayList<>();
        adapter = new HistoryAdapter(this, historyList);
        historyListView.setAdapter(adapter);

        // 设置删除监听
        adapter.setOnDeleteClickListener(position -> {
            deleteHistoryItem(position);
        });
    }

    private void loadData() {
        if (dataManager == null) {
            return;
        }
        List<HistoryItem> loadedHistory = dataManager.loadHistoryList();
        // A null or empty result leaves the list empty and only shows a toast.
        if (loadedHistory != null && !loadedHistory.isEmpty()) {
            historyList.clear();
            historyList.addAll(loadedHistory);
            adapter.notifyDataSetChanged();
        } else {
            // 显示空状态提示
            Toast.makeText(this, "暂无历史记录", Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteHistoryItem(int position) {
        // Positions come from the adapter's last binding; one that no longer exists is ignored.
        if (position < 0 || position >= historyList.size()) {
            return;
        }

        // 从列表移除
        historyList.remove(position);

        // 保存并更新适配器
        if (dataManager != null) {
            dataManager.saveHistoryList(historyList);
        }
        adapter.notifyDataSetChanged();

        Toast.makeText(this, "已删除历史记录", Toast.LENGTH_SHORT).show();

        // 如果删除后为空，显示提示
        if (historyList.isEmpty()) {
            Toast.makeText(this, "暂无历史记录", Toast.LENGTH_SHORT).show();
        }
    }

}

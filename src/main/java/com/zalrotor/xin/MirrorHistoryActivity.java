/*
 * Shows the saved winners of past mirror rounds and keeps the history file in step with deletions.
 * setListener builds the list and adapter first, then loads the serialized list from the
 * app-private file, sorts it newest first and hands it to the adapter, which shows only the
 * winning entries. When the adapter deletes an entry, it calls back with the whole remaining list.
 * saveHistory then writes that list over the same file, so after a deletion the file holds exactly
 * what the adapter holds.
 */
package com.zalrotor.xin;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.vlibrary.utils.ThemeUtils;
import com.zalrotor.xin.base.BaseActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 魔镜评选历史记录Activity
 */
public class MirrorHistoryActivity extends BaseActivity {
    private ListView historyListView;
    private MirrorHistoryAdapter adapter;
    private List<MagicMirrorItem> historyList;

    @Override
    public void initView() {
        setContentView(R.layout.decision_activity_mirror_history);
    }

    @Override
    public void setListener() {
        // initViews must run before loadHistory, because loadHistory hands the loaded list to the
        // adapter created there.
        initViews();
        loadHistory();
    }

    @Override
    public void setOthers() {
        ThemeUtils.RenderIcon((ImageView) findView(R.id.backButton), getResources().getColor(R.color.ylTitleBarTitleColor));
        ((TextView) findView(R.id.tv_title)).setText("评选历史");
    }

    private void initViews() {
        // 返回按钮
        ImageView backButton = findViewById(R.id.backButton);
        if (backButton != null) {
            backButton.setOnClickListener(v -> finish());
        }

        // 历史记录列表
        historyListView = findViewById(R.id.historyListView);
        // Starts empty so the adapter can be built before anything is read; loadHistory later
        // replaces it with the deserialized list.
        historyList = new ArrayList<>();
        adapter = new MirrorHistoryAdapter(this, historyList);
        adapter.setOnHistoryChangedListener(new MirrorHistoryAdapter.OnHistoryChangedListener() {
            @Override
            public void onHistoryChanged(List<MagicMirrorItem> newHistoryList) {
                saveHistory(newHistoryList);
            }
        });
        historyListView.setAdapter(adapter);
    }

    private void loadHistory() {
        try {
            // 从本地存储加载历史记录
            try (FileInputStream fis = openFileInput("mirror_history.dat");
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
                @SuppressWarnings("unchecked")
                List<MagicMirrorItem> savedHistory = (List<MagicMirrorItem>) ois.readObject();
                // From here the activity and, after updateData, the adapter hold the same list
                // object, so the adapter's deletions change this list too.
                historyList = savedHistory;
            }
            
            // 按时间戳降序排列，最新的记录在最前面
            Collections.sort(historyList, new Comparator<MagicMirrorItem>() {
                @Override
                public int compare(MagicMirrorItem item1, MagicMirrorItem item2) {
                    // Arguments are swapped to sort newest first: timestamps 100, 300, 200 become
                    // 300, 200, 100.
                    return Long.compare(item2.getTimestamp(), item1.getTimestamp());
                }
            });
            
            adapter.updateData(historyList);
        } catch (Exception e) {
            // A missing file on first use or an unreadable one ends up here, leaving the adapter
            // on its empty list.
            e.printStackTrace();
            Toast.makeText(this, "暂无历史记录", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveHistory(List<MagicMirrorItem> newHistoryList) {
        try {
            // 保存历史记录到本地存储
            FileOutputStream fos = openFileOutput("mirror_history.dat", Context.MODE_PRIVATE);
            // MODE_PRIVATE replaces the file's contents, so the list passed in must be the
            // complete history, not just the change.
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(newHistoryList);
            oos.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "保存历史记录失败", Toast.LENGTH_SHORT).show();
        }
    }
}

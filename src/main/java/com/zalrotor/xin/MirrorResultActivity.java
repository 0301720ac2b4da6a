/*
 * Runs one round of the mirror pick. It receives a list of images and an optional title through
 * the intent, cycles randomly through the images on a speed curve, then draws a weighted winner
 * and appends the round to the history file. The start button toggles between starting and
 * stopping. isRolling is the shared flag read by both the button handler and the repeating
 * runnable on the main-thread handler. A round runs at most eight seconds before the runnable
 * stops it itself, and stopRolling then marks the winner, shows it, saves every image of the round
 * and announces the result.
 */
package com.zalrotor.xin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * 魔镜评选结果Activity
 */
public class MirrorResultActivity extends AppCompatActivity {
    private ImageView resultImageView;
    private TextView resultTextView;
    private TextView titleTextView;
    private Button startButton;
    private Button restartButton;

    /**
     * Set by startRolling and cleared by stopRolling and onDestroy; the runnable stops
     * rescheduling once it reads false.
     */
    private boolean isRolling = false;
    private List<MagicMirrorItem> imageList;
    private Handler handler;
    private Runnable rollingRunnable;
    private Animation shakeAnimation;
    private Animation pulseAnimation;
    private MagicMirrorItem selectedResult;
    private String mirrorTitle;
    /**
     * A new UUID per round, stamped on every image so all entries saved from one round share it.
     */
    private String selectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.decision_activity_mirror_result);

        // 处理边缘到边缘显示
        View mainView = findViewById(R.id.main);
        if (mainView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, insets) -> {
                // Top padding stays zero on purpose, so only the side and bottom system bars add
                // inset padding.
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // 顶部padding保持为0，只处理左右和底部系统栏
                v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom);
                return insets;
            });
        }

        // Views must be found before initData, which writes the title and first image into them,
        // and initData must create the handler and animations before a click can start a round.
        initViews();
        initData();
        setupListeners();
    }

    private void initViews() {
        resultImageView = findViewById(R.id.resultImageView);
        resultTextView = findViewById(R.id.resultTextView);
        titleTextView = findViewById(R.id.titleTextView);
        startButton = findViewById(R.id.startButton);
        restartButton = findViewById(R.id.restartButton);
    }

    private void initData() {
        Intent intent = getIntent();
        // Cast to ArrayList, so the sender must put an ArrayList under this key; a missing list
        // leaves imageList null and startRolling then does nothing.
        imageList = (ArrayList<MagicMirrorItem>) intent.getSerializableExtra("image_list");
        mirrorTitle = intent.getStringExtra("mirror_title");
        if (mirrorTitle != null && !mirrorTitle.isEmpty()) {
            titleTextView.setText(mirrorTitle);
        }
        if (imageList != null && !imageList.isEmpty()) {
            // 显示第一张图片
            displayImage(imageList.get(0));
        }

        // Created on the UI thread here, so posted runnables run on it and may touch views.
        handler = new Handler();
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse);
    }

    private void setupListeners() {
        startButton.setOnClickListener(v -> {
            startRolling();
        });

        restartButton.setOnClickListener(v -> {
            finish();
        });
    }

    private void startRolling() {
        // This guard also keeps selectByWeight from being reached with an empty list, where
        // nextInt(0) would throw.
        if (imageList == null || imageList.isEmpty()) {
            return;
        }

        // The same button both starts and stops, so a second click during a round ends it early.
        if (isRolling) {
            // 停止滚动
            stopRolling();
            return;
        }

        isRolling = true;
        startButton.setText("停止");
        
        // 生成本次评选会话ID
        selectionId = UUID.randomUUID().toString();
        
        // 为所有图片设置评选ID
        if (imageList != null) {
            for (MagicMirrorItem item : imageList) {
                // Winner flags are cleared so that only this round's winner ends up selected.
                item.setSelectionId(selectionId);
                // 新一轮评选，清除上一轮的获胜标记
                item.setSelected(false);
            }
        }
        
        if (mirrorTitle != null && !mirrorTitle.isEmpty()) {
            resultTextView.setText("魔镜正在思考：" + mirrorTitle);
        } else {
            resultTextView.setText("魔镜正在思考...");
        }

        // 开始滚动动画
        final long startTime = System.currentTimeMillis();
        // startTime is captured once, so every tick measures time since the round began.
        rollingRunnable = new Runnable() {
            @Override
            public void run() {
                if (isRolling) {
                    // 随机选择图片
                    long elapsedTime = System.currentTimeMillis() - startTime;
                    MagicMirrorItem randomItem = selectByWeight();
                    displayImage(randomItem);
                    
                    // 速度曲线：先加速，再匀速，最后减速
                    int delay;
                    // Worked delays: 200 ms at 0 elapsed, 200 - 150 * 0.5 = 125 at 1000, 50 from
                    // 2000 to 5999, 50 + 150 * 0.5 = 125 at 7000, reaching 200 at 8000.
                    if (elapsedTime < 2000) {
                        // 前2秒：逐渐加速（200ms -> 50ms）
                        delay = (int) (200 - (150 * Math.min(1, elapsedTime / 2000.0f)));
                    } else if (elapsedTime < 6000) {
                        // 中间4秒：最快（50ms）
                        delay = 50;
                    } else {
                        // 后2秒：逐渐减速（50ms -> 200ms）
                        delay = (int) (50 + (150 * Math.min(1, (elapsedTime - 6000) / 2000.0f)));
                    }
                    
                    // 满8秒就停止
                    if (elapsedTime >= 8000) {
                        // On the first tick at or past 8000 ms, the round ends instead of
                        // scheduling another tick.
                        stopRolling();
                    } else {
                        handler.postDelayed(this, delay);
                    }
                }
            }
        };
        handler.post(rollingRunnable);
    }

    private void stopRolling() {
        isRolling = false;
        startButton.setText("开始评选");
        
        if (rollingRunnable != null) {
            // Removes any pending tick so the loop also stops when ended from the button.
            handler.removeCallbacks(rollingRunnable);
        }

        // 基于权重选择最终结果
        selectedResult = selectByWeight();
        
        // 标记为已选中
        if (selectedResult != null) {
            // The winner is a fresh weighted draw, so it need not be the image last shown while
            // cycling.
            selectedResult.setSelected(true);
        }
        
        // 显示最终结果
        displayImage(selectedResult);

        // 保存到历史记录
        saveToHistory();

        // 显示结果文字
        if (mirrorTitle != null && !mirrorTitle.isEmpty()) {
            resultTextView.setText("魔镜宣布：" + selectedResult.getName() + "是本次评选中最符合要求的选项！");
        } else {
            resultTextView.setText("魔镜宣布：" + selectedResult.getName() + "是世界上最漂亮的女人！");
        }

        // 播放震动动画
        resultImageView.startAnimation(shakeAnimation);
    }

    private MagicMirrorItem selectByWeight() {
        // 构建加权列表
        List<MagicMirrorItem> weightedList = new ArrayList<>();
        // Each item is added as many times as its weight: with weights A = 3 and B = 1 the list is
        // A, A, A, B, and A wins three times in four; a weight of zero or less adds nothing.
        for (MagicMirrorItem item : imageList) {
            for (int i = 0; i < item.getWeight(); i++) {
                weightedList.add(item);
            }
        }

        // When every weight is zero or less, each item goes in once and the draw is uniform.
        if (weightedList.isEmpty()) {
            for (MagicMirrorItem item : imageList) {
                weightedList.add(item);
            }
        }

        // 随机选择
        Random random = new Random();
        int index = random.nextInt(weightedList.size());
        return weightedList.get(index);
    }

    private void displayImage(MagicMirrorItem item) {
        // With no path or a missing file, the view keeps whatever image it showed before.
        if (item.getImagePath() != null && !item.getImagePath().isEmpty()) {
            File imgFile = new File(item.getImagePath());
            if (imgFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                resultImageView.setImageBitmap(bitmap);
            }
        }
    }

    private void saveToHistory() {
        try {
            // 读取现有历史记录
            List<MagicMirrorItem> historyList = new ArrayList<>();
            // The list stays empty if the file is missing or unreadable, so the first round starts
            // a new history.
            try (FileInputStream fis = openFileInput("mirror_history.dat");
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
                @SuppressWarnings("unchecked")
                List<MagicMirrorItem> savedHistory = (List<MagicMirrorItem>) ois.readObject();
                historyList = savedHistory;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 将所有图片添加到历史记录
            if (imageList != null) {
                // Every image of the round is appended, losers included; the history screen later
                // shows only those flagged as selected.
                for (MagicMirrorItem item : imageList) {
                    // 设置标题
                    if (mirrorTitle != null && !mirrorTitle.isEmpty()) {
                        item.setTitle(mirrorTitle);
                    }
                    // 设置评选ID（如果还没有设置）
                    if (item.getSelectionId() == null) {
                        // startRolling already stamps selectionId on each item, so this only fills
                        // in items that still lack one.
                        item.setSelectionId(selectionId);
                    }
                    // 标记获胜图片
                    if (selectedResult != null && selectedResult.equals(item)) {
                        // Relies on MagicMirrorItem's equals; when the winner is the same object,
                        // stopRolling has already flagged it.
                        item.setSelected(true);
                    }
                    historyList.add(item);
                }
                
                // 保存到本地存储
                FileOutputStream fos = openFileOutput("mirror_history.dat", Context.MODE_PRIVATE);
                // The file is rewritten with the old entries plus this round.
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(historyList);
                oos.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "保存历史记录失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag and every pending callback keeps the runnable from updating views
        // after the activity is gone.
        isRolling = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}

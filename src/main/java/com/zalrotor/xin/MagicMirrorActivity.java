/*
 * Lets the user pick images and copies each into the app's files directory. Every copy gets an
 * editable row with a name and a weight, and the row's view tag holds the copied file's absolute
 * path. The container's child rows are the only list of chosen images. startMirror reads them in
 * order, checks each one, and passes the MagicMirrorItem list and the trimmed title to
 * MirrorResultActivity.
 */
package com.zalrotor.xin;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 魔镜首页：添加参选图片（名称、权重）和评选标题，开始评选或查看历史
 */
public class MagicMirrorActivity extends AppCompatActivity {
    private LinearLayout imagesContainer;
    private EditText titleInput;
    private ActivityResultLauncher<String> pickImageLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.decision_activity_magic_mirror);

        // 选择图片后复制到应用目录，评选和历史记录都按文件路径读取
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            // GetContent returns null when the user backs out of the picker, and then nothing is
            // added.
            if (uri != null) {
                addImage(uri);
            }
        });

        imagesContainer = findViewById(R.id.imagesContainer);
        titleInput = findViewById(R.id.titleInput);
        ((TextView) findViewById(R.id.tv_title)).setText("魔镜");

        findViewById(R.id.backButton).setOnClickListener(v -> finish());
        findViewById(R.id.iv_right).setOnClickListener(v ->
                startActivity(new Intent(this, MirrorHistoryActivity.class)));
        Button addImageButton = findViewById(R.id.addImageButton);
        addImageButton.setOnClickListener(v -> pickImageLauncher.launch("image/*"));
        Button startButton = findViewById(R.id.startButton);
        startButton.setOnClickListener(v -> startMirror());
    }

    private void addImage(Uri uri) {
        File dir = new File(getFilesDir(), "mirror_images");
        // mkdirs returns false when the directory already exists. The result is ignored, and a
        // real failure shows up when the output stream opens.
        dir.mkdirs();
        // The timestamp plus the current row count names each copy, for example mirror_<ms>_2.img
        // when two rows already exist.
        File file = new File(dir, "mirror_" + System.currentTimeMillis() + "_" + imagesContainer.getChildCount() + ".img");
        // try-with-resources closes both streams even when the copy fails. Any exception,
        // including a null input stream, shows a toast and adds no row.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }

        View row = getLayoutInflater().inflate(R.layout.decision_item_mirror_image, imagesContainer, false);
        row.setTag(file.getAbsolutePath());
        ((ImageView) row.findViewById(R.id.imageThumb)).setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        ((EditText) row.findViewById(R.id.nameInput)).setText("图片" + (imagesContainer.getChildCount() + 1));
        ((EditText) row.findViewById(R.id.weightInput)).setText("1");
        ImageButton deleteButton = row.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(v -> imagesContainer.removeView(row));
        imagesContainer.addView(row);
    }

    private void startMirror() {
        // With 0 or 1 rows nothing starts.
        if (imagesContainer.getChildCount() < 2) {
            Toast.makeText(this, "请至少添加两张图片", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<MagicMirrorItem> imageList = new ArrayList<>();
        for (int i = 0; i < imagesContainer.getChildCount(); i++) {
            View row = imagesContainer.getChildAt(i);
            String name = ((EditText) row.findViewById(R.id.nameInput)).getText().toString().trim();
            // Names are trimmed, so a name of only spaces counts as empty. Checking stops at the
            // first bad row, and nothing is started.
            if (name.isEmpty()) {
                Toast.makeText(this, "请输入图片名称", Toast.LENGTH_SHORT).show();
                return;
            }
            int weight;
            try {
                // Empty or non-numeric text, or a number beyond the int range, throws and becomes
                // -1, which fails the check below. " 3 " parses to 3, and 0 is accepted.
                weight = Integer.parseInt(((EditText) row.findViewById(R.id.weightInput)).getText().toString().trim());
            } catch (NumberFormatException e) {
                weight = -1;
            }
            if (weight < 0) {
                Toast.makeText(this, "权重请输入0或正整数", Toast.LENGTH_SHORT).show();
                return;
            }
            // The tag set in addImage supplies the image path for the item.
            imageList.add(new MagicMirrorItem((String) row.getTag(), name, weight));
        }

        Intent intent = new Intent(this, MirrorResultActivity.class);
        // An ArrayList of Serializable items goes into the intent as a Serializable extra.
        intent.putExtra("image_list", imageList);
        // An empty title is passed on as "" and is not rejected.
        intent.putExtra("mirror_title", titleInput.getText().toString().trim());
        startActivity(intent);
    }
}

/*
 * Builds a configurable header card from a CardAssemblyBean. initData turns each list item into an
 * ImageView or TextView inside fl_content and registers it in viewMap under its attribute key.
 * updateUI then fills or wires the views found under fixed keys with a greeting, date, weekday,
 * background and avatar. Tapping the change button or avatar opens the gallery, and the hosting
 * Activity must pass the results to onActivityResult. That method crops or copies a picked header
 * image, or shrinks the avatar to a 240 by 240 PNG, and keeps the file paths in the header_img
 * preferences so later instances reload them.
 */
package com.yl.frame.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.base.mclibrary.bean.CardAssemblyBean;
import com.base.mclibrary.utils.currency.ScreenUtils;
import com.base.mclibrary.utils.currency.Utils;
import com.base.mclibrary.views.RoundImageView;
import com.base.mclibrary.views.shape.ShapeConstraintLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;
import com.yl.frame.R;
import com.yl.frame.main.CropHeaderActivity;
import com.yl.vlibrary.app.AssemblyCode;
import com.yl.vlibrary.app.LApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HeadAssemblyView extends LinearLayout {
    /**
     * updateUI reads viewMap, which initView creates and fills, so updateUI must run after it.
     */
    public HeadAssemblyView(Context context, CardAssemblyBean bean) {
        super(context);
        this.bean = bean;
        this.context = context;
        initView();

        setOthers();
        updateUI();
    }

    /**
     * The load and save methods share this preferences file, which holds the avatar and header
     * paths side by side.
     */
    private static final String PREFS_HEADER = "header_img";
    private static final String KEY_AVATAR_PATH = "avatar_path";
    private static final String KEY_HEADER_PATH = "header_path";

    CardAssemblyBean bean = null;
    boolean hasPermission = false;
    Context context;

    /**
     * updateUI splits this string on '-' and also passes it to weekCn, so both depend on this
     * exact pattern.
     */
    public static String today() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(new Date());
    }

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String weekCn(String date_yyyy_MM_dd) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            java.util.Date d = sdf.parse(date_yyyy_MM_dd);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            // Calendar numbers days from Sunday as 1 to Saturday as 7, and WEEK starts with
            // Sunday, so subtracting 1 gives the index; a Sunday gives index 0.
            int zeroIndex = c.get(Calendar.DAY_OF_WEEK) - 1;
            return WEEK[zeroIndex];
        } catch (ParseException e) {
            // An unparseable date yields an empty weekday text instead of an exception.
            return "";
        }
    }

    private void updateUI() {
        // 1. 时间提示语
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // The hour ranges 0 to 4, 5 to 10, 11 to 12, 13 to 17 and 18 to 23 each pick one greeting.
        // At 12:30 the hour is 12, which fails the first two tests and passes hour < 13.
        String wish = (hour < 5) ? "夜深了" :
                (hour < 11) ? "早上好" :
                        (hour < 13) ? "中午好" :
                                (hour < 18) ? "下午好" : "晚上好";

        // 2. 日期
        String today = today();               // yyyy-MM-dd
        String[] p = today.split("-");
        // parseInt drops leading zeros, so month and day parts of 03 and 09 become 3 and 9 before
        // the suffixes are added.
        String mmdd = Integer.parseInt(p[1]) + "月" + Integer.parseInt(p[2]) + "日";

        // 3. 取视图
        TextView tvTip = (TextView) viewMap.get("提示语");
        // Each lookup is null-checked because the bean's list decides which keys exist. The casts
        // expect the items carrying these keys to be type 1 text items.
        if (tvTip != null) tvTip.setText(wish);

        TextView tvDate = (TextView) viewMap.get("时间");
        if (tvDate != null) tvDate.setText(mmdd);

        TextView tvWeek = (TextView) viewMap.get("星期");
        if (tvWeek != null) tvWeek.setText(weekCn(today));
        TextView tvChangeBtn = (TextView) viewMap.get("更换按钮");
        if (tvChangeBtn != null) {
            tvChangeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen image comes back only through onActivityResult with the ChangeBg
                    // code, and the cast requires the view's context to be an Activity.
                    Intent pickImgIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ((Activity) getContext()).startActivityForResult(pickImgIntent, AssemblyCode.ActivityResult_ChangeBg);

                }
            });
        }

        // 4. 底图：自动加载上次保存的头图
        ImageView ivCover = (ImageView) viewMap.get("底图");
        // This local only checks that a background view is registered; loadSavedHeader looks the
        // same view up in viewMap itself.
        if (ivCover != null) {

            loadSavedHeader();
        }

        ImageView ivAvatar = (ImageView) viewMap.get("用户头像");
        if (ivAvatar != null) {
            ivAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //切成圆形
            ivAvatar.setOutlineProvider(CIRCLE_OUTLINE);
            // Clipping to CIRCLE_OUTLINE, together with CENTER_CROP, shows the avatar as a centred
            // circle.
            ivAvatar.setClipToOutline(true);
            ivAvatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent pickImgIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ((Activity) getContext()).startActivityForResult(pickImgIntent, AssemblyCode.ActivityResult_ChangeTx);
                }
            });
            loadSavedAvatar();
        }
    }

    /**
     * This static instance keeps no state and reads its size from the view it is given. It centres
     * a circle whose diameter is the shorter side, so a 200 by 120 view gets the oval 40, 0, 160,
     * 120.
     */
    private static final ViewOutlineProvider CIRCLE_OUTLINE = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            int w = view.getWidth();
            int h = view.getHeight();
            int diameter = Math.min(w, h);
            int left = (w - diameter) / 2;
            int top = (h - diameter) / 2;
            outline.setOval(left, top, left + diameter, top + diameter);
        }
    };

    private void loadSavedAvatar() {
        SharedPreferences sp = getContext().getSharedPreferences(PREFS_HEADER, Context.MODE_PRIVATE);
        String path = sp.getString(KEY_AVATAR_PATH, null);
        // When no path is stored or the file is gone, nothing is loaded and the view keeps its
        // current image.
        if (path == null || !new File(path).exists()) return;

        RequestBuilder<Drawable> load = Glide.with(getContext()).load(path);
        // saveAvatar always overwrites the same avatar.png, so the file's modification time serves
        // as the cache signature and makes Glide load the new picture instead of a cached one.
        load.signature(new ObjectKey(new File(path).lastModified()))
                .into((ImageView) viewMap.get("用户头像"));
    }

    // 专门加载头图的方法
    private void loadSavedHeader() {
        SharedPreferences sp = getContext().getSharedPreferences(PREFS_HEADER, Context.MODE_PRIVATE);
        String path = sp.getString(KEY_HEADER_PATH, null);
        // The same missing-path and missing-file checks as for the avatar apply before the header
        // is loaded.
        if (path == null || !new File(path).exists()) return;
        loadHeaderImage(path);
    }

    Map<String, View> viewMap = null;
    RoundImageView ivCover;
    ShapeConstraintLayout clParent;
    FrameLayout flContent;

    private void initView() {
        viewMap = new HashMap<>();

        inflate(context, R.layout.app_header_view, this);
        ivCover = findViewById(R.id.iv_cover);
        clParent = findViewById(R.id.cl_parent);
        flContent = findViewById(R.id.fl_content);
        flContent.setPadding(ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingLeft()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingTop()),
                ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingRight()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingBottom()));

        // The cast requires fl_content's parent in app_header_view to be a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) flContent.getLayoutParams();

        params.leftMargin = ScreenUtils.getPxWithPcScale(getContext(), bean.getMarginLeft());
        params.rightMargin = ScreenUtils.getPxWithPcScale(getContext(), bean.getMarginRight());

        flContent.setLayoutParams(params);

        // The ivCover field used below is the layout's iv_cover, not the item ImageViews of the
        // same name that initData creates.
        initData();


        if (!TextUtils.isEmpty(bean.getBackground())) {
            //设置圆角
            ivCover.setType(false, ScreenUtils.getPxWithPcSp(context, bean.getBgRadius()));
            LApp.setAssetImage(getContext(), bean.getBackground(), ivCover);

        }

        doSampleEvent();
    }

    private void doSampleEvent() {

    }


    public void setOthers() {

    }


    private void initData() {
        // Clearing first keeps a repeated call from stacking duplicate children.
        flContent.removeAllViews();

        for (int i = 0; i < bean.getList().size(); i++) {
            CardAssemblyBean.ItemBean itemBean = bean.getList().get(i);
            // Type 0 items become images and type 1 items become text; other types are skipped.
            // All children start from the top-left of the FrameLayout and are placed only by
            // margins, so later list items draw over earlier ones.
            if (itemBean.getType() == 0) {
                ImageView ivCover = new ImageView(getContext());
                // Image items span the full width with a fixed height from the position data, and
                // their bottom margin is always 0.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getHeight()));

                params.setMargins(ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getLeftMagin()), ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getTop()), ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getRightMagin()), 0);
                ivCover.setLayoutParams(params);
                ivCover.setScaleType(ImageView.ScaleType.FIT_XY);

                LApp.setAssetImage(getContext(), itemBean.getPic(), ivCover);
                if (!TextUtils.isEmpty(itemBean.getAttribute())) {
                    // Items with an empty attribute are shown but can't be found by key. A
                    // repeated attribute replaces the earlier entry, so updateUI and
                    // loadHeaderImage act on the last one.
                    viewMap.put(itemBean.getAttribute(), ivCover);
                }

                flContent.addView(ivCover);

            } else if (itemBean.getType() == 1) {
                TextView tvText = new TextView(getContext());

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                params.setMargins(ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getLeftMagin()), ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getTop()), ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getRightMagin()), 0);
                tvText.setLayoutParams(params);

                tvText.setTextColor(Color.parseColor(itemBean.getPosition().getTextColor()));

                tvText.setEllipsize(TextUtils.TruncateAt.END);
                // Adds 4 dp of extra spacing between lines with a multiplier of 1.
                tvText.setLineSpacing(Utils.dp2Px(getContext(), 4), 1);

                // Gravity codes 0, 1 and 2 map to left, centre and right; any other value keeps
                // the TextView default.
                if (itemBean.getPosition().getGravity() == 0) {
                    tvText.setGravity(Gravity.LEFT);
                } else if (itemBean.getPosition().getGravity() == 1) {
                    tvText.setGravity(Gravity.CENTER);
                } else if (itemBean.getPosition().getGravity() == 2) {
                    tvText.setGravity(Gravity.RIGHT);
                }

                tvText.setMaxLines(itemBean.getPosition().getMaxline());
                // The <br> markers become real line breaks, which count toward the max-lines limit
                // set above.
                tvText.setText(itemBean.getText().replaceAll("<br>", "\n"));
                if (!TextUtils.isEmpty(itemBean.getAttribute()))
                    viewMap.put(itemBean.getAttribute(), tvText);
                // The size is already in pixels, so COMPLEX_UNIT_PX stops a second scaling.
                tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getPxWithPcSp(getContext(), itemBean.getPosition().getTextSize()));
                tvText.setTypeface(Typeface.defaultFromStyle(itemBean.getPosition().isBold() ? Typeface.BOLD : Typeface.NORMAL));

                flContent.addView(tvText);
            }

        }
    }

    private Uri pickedImgUri;

    /**
     * The hosting Activity must forward results here for all three request codes. A non-OK result,
     * null data or any other code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == AssemblyCode.ActivityResult_ChangeBg && resultCode == Activity.RESULT_OK && data != null) {
            pickedImgUri = data.getData();

            // 1. 准备裁剪结果文件
            try {
                File headerDir = new File(getContext().getFilesDir(), "headers");
                if (!headerDir.exists()) {
                    headerDir.mkdirs();
                }


                // The timestamped name gives each crop its own file, so a new header never reuses
                // an older file's path.
                File outFile = new File(headerDir, "header_" + System.currentTimeMillis() + ".png");

                // 2. 启动裁剪 Activity
                Intent cropIntent = new Intent(getContext(), CropHeaderActivity.class);

                cropIntent.putExtra("src_uri", pickedImgUri);   // 相册返回的 Uri
                // CropHeaderActivity gets the source Uri and the output path, and the crop branch
                // below reads the final file path from the path extra.
                cropIntent.putExtra("out_path", outFile.getAbsolutePath());
                ((Activity) getContext()).startActivityForResult(cropIntent, AssemblyCode.ActivityResult_Crop);
            } catch (Exception e) {
                //  fallback：无法启动裁剪时直接使用原图
                saveAndShowHeader(pickedImgUri);
            }
        } else if (requestCode == AssemblyCode.ActivityResult_Crop && resultCode == Activity.RESULT_OK && data != null) {
            //  裁剪回来，拿到结果图片路径
            String path = data.getStringExtra("path");
            // A null or missing path skips the update, but pickedImgUri is still cleared below.
            if (path != null && new File(path).exists()) {
                // 加载裁剪后的图片
                loadHeaderImage(path);
                // 保存路径到 SharedPreferences
                SharedPreferences sp = getContext().getSharedPreferences(PREFS_HEADER, Context.MODE_PRIVATE);
                // Storing the path lets the next instance's loadSavedHeader find this header.
                sp.edit().putString(KEY_HEADER_PATH, path).apply();
                Toast.makeText(getContext(), "头图已更换", Toast.LENGTH_SHORT).show();

            }
            pickedImgUri = null;
        } else if (requestCode == AssemblyCode.ActivityResult_ChangeTx && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            saveAvatar(data.getData());
        }
    }

    private void saveAvatar(Uri srcUri) {
        try {
            // 第一次只解码边界
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(srcUri)) {
                BitmapFactory.decodeStream(in, null, opts);
            }

            // 采样到不小于 240×240
            int sample = 1;
            // Doubles the sample size while one more halving still keeps both sides at least 240.
            // A 1000 by 800 image stops at 2 (500 by 400), because 4 would give a height of 200.
            // If the bounds decode fails, outWidth is -1, the loop never runs and the later decode
            // returns null.
            while (opts.outWidth / (sample * 2) >= 240 && opts.outHeight / (sample * 2) >= 240) {
                sample *= 2;
            }

            // 真正解码
            BitmapFactory.Options real = new BitmapFactory.Options();
            real.inSampleSize = sample;
            Bitmap raw;
            try (InputStream in2 = getContext().getContentResolver().openInputStream(srcUri)) {
                raw = BitmapFactory.decodeStream(in2, null, real);
            }
            if (raw == null) {
                Toast.makeText(getContext(), "图片读取失败", Toast.LENGTH_SHORT).show();
                return;
            }

            // Cuts the centred square of the shorter side: a 500 by 400 bitmap gives s = 400 and
            // an offset of 100, 0.
            int s = Math.min(raw.getWidth(), raw.getHeight());
            Bitmap square = Bitmap.createBitmap(raw, (raw.getWidth() - s) / 2,
                    (raw.getHeight() - s) / 2, s, s);
            // 3. 缩小到 240×240
            Bitmap small = Bitmap.createScaledBitmap(square, 240, 240, true);
            File dir = new File(getContext().getFilesDir(), "avatars");
            if (!dir.exists() && !dir.mkdirs()) {
                Toast.makeText(getContext(), "头像目录创建失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The avatar always goes to the same file, which is why loadSavedAvatar adds a
            // lastModified signature.
            File out = new File(dir, "avatar.png");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                // A failed compress becomes an exception, so the catch shows the failure toast and
                // the path is not stored.
                if (!small.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    throw new IOException("avatar compress failed");
                }
                fos.flush();
            }
            SharedPreferences sp = getContext().getSharedPreferences(PREFS_HEADER, Context.MODE_PRIVATE);
            sp.edit().putString(KEY_AVATAR_PATH, out.getAbsolutePath()).apply();
            // Reloading through the stored path reuses the same existence checks and cache
            // signature as at startup.
            loadSavedAvatar();
        } catch (Exception e) {
            Toast.makeText(getContext(), "头像设置失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 兜底方法：不裁剪直接保存
     */
    private void saveAndShowHeader(Uri srcUri) {
        try {
            File dir = new File(getContext().getFilesDir(), "headers");
            if (!dir.exists()) dir.mkdirs();

            File save = new File(dir, "header_" + System.currentTimeMillis() + ".jpg");

            // try-with-resources accepts a null stream, and the loop then copies nothing, so an
            // empty file is still saved and recorded. Otherwise read returning -1 ends the copy.
            InputStream is = getContext().getContentResolver().openInputStream(srcUri);
            try (InputStream input = is; FileOutputStream fos = new FileOutputStream(save)) {
                byte[] buf = new byte[8192];
                int len;
                while (input != null && (len = input.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
            }

            loadHeaderImage(save.getAbsolutePath());
            SharedPreferences sp = getContext().getSharedPreferences(PREFS_HEADER, Context.MODE_PRIVATE);
            sp.edit().putString(KEY_HEADER_PATH, save.getAbsolutePath()).apply();
            Toast.makeText(getContext(), "头图已更换", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(), "图片加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 统一加载头图到 ImageView
     */
    private void loadHeaderImage(String absolutePath) {
        // Targets the view registered under the 底图 key, the same view updateUI checks for before
        // loading the saved header.
        Glide.with(getContext()).load(absolutePath).into((ImageView) viewMap.get("底图"));
    }
}

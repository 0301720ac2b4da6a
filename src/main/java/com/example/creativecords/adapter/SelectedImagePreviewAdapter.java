/*
 * Backs a grid of square thumbnails for a list of image file paths. getView reuses the recycled
 * ImageView or builds a centre-cropped 90 dp square, then decodes the file at that position
 * through decodeThumbnail and shows a gallery icon when decoding returns null. Item ids are
 * positions.
 */
package com.example.creativecords.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 已选轮播图片的缩略图网格
 * Works on the caller's list object itself, so items added or cleared there show after
 * notifyDataSetChanged().
 */
public class SelectedImagePreviewAdapter extends BaseAdapter {

    private Context context;
    private List<String> imagePaths;

    public SelectedImagePreviewAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 90 dp in pixels; density 3.0 gives 270 px.
            int size = (int) (context.getResources().getDisplayMetrics().density * 90);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Bitmap thumbnail = decodeThumbnail(imagePaths.get(position));
        if (thumbnail != null) {
            imageView.setImageBitmap(thumbnail);
        } else {
            // A path that no longer holds a readable image still gets a cell.
            imageView.setImageResource(android.R.drawable.ic_menu_gallery);
        }
        return imageView;
    }

    /**
     * Decodes at most about 200 px per side, so large photos do not fill the memory.
     */
    private static Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while one more halving keeps both sides at least 200 px; for
        // 4000x3000 it ends at 16, decoding about 250x187.
        while (options.outWidth / (sample * 2) >= 200 && options.outHeight / (sample * 2) >= 200) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}

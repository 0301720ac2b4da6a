/*
 * Tints views and drawables with one color using SRC_IN, which keeps each image's shape and alpha
 * but replaces its color. When LApp reports a view as on the theme white list, the view-based
 * helpers clear the filter instead, restoring the original colors. The helpers are independent and
 * change the passed objects in place.
 */
package com.yl.vlibrary.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.vlibrary.app.LApp;

public class ThemeUtils {


    public static void RenderIcon(ImageView imageView, int color){
        if (imageView != null) {
            if (LApp.getInstance().isInThemeWhiteList(imageView)) {
                imageView.clearColorFilter();
            }else {
                imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Tints the background drawable rather than the image content, so the view needs a non-null
     * background.
     */
    public static void RenderBackground(ImageView imageView, int color){
        if(imageView != null){
            if(LApp.getInstance().isInThemeWhiteList(imageView)){
                imageView.getBackground().clearColorFilter();
            }else {
                imageView.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public static void RenderViewGroup(ViewGroup viewGroup, int color){
        if(viewGroup != null && viewGroup.getBackground() != null){
            if(LApp.getInstance().isInThemeWhiteList(viewGroup)){
                viewGroup.getBackground().clearColorFilter();
            }else {
                viewGroup.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }



    /**
     * Neither drawable helper consults the white list; getRenderDrawable returns the same instance
     * so it can be used inline.
     */
    public static void RenderDrawable(Drawable drawable,int color){
        drawable.setColorFilter(color,PorterDuff.Mode.SRC_IN);
    }

    public static Drawable getRenderDrawable(Drawable drawable,int color){
        drawable.setColorFilter(color,PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static void RenderTextView(TextView textView, int color){
        if(textView != null){
            // Text color is applied even to white-listed views; only the compound drawables (left,
            // top, right, bottom) follow the white list.
            textView.setTextColor(color);
            Drawable[] drawable = textView.getCompoundDrawables();
            if(drawable != null && drawable.length > 0){
                for (int i = 0; i < drawable.length; i++) {
                    if(drawable[i] != null){
                        if(LApp.getInstance().isInThemeWhiteList(textView)){
                            drawable[i].clearColorFilter();
                        }else {
                            drawable[i].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
            }
        }
    }

    public static void clearFilter(ImageView imageView) {
        if(imageView != null){
            imageView.clearColorFilter();
        }
    }
}

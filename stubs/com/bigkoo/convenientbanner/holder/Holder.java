package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for ConvenientBanner 2.0's page holder interface (com.bigkoo:convenientbanner, not on
 * Maven Central): createView builds a page, UpdateUI fills it with the item at a position.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}

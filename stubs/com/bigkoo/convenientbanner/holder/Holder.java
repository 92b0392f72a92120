/*
 * Stand-in for ConvenientBanner's page holder (com.bigkoo:convenientbanner 2.0.x, not served by a
 * registry): a banner asks it for one page view, then fills that view with the page's data.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}

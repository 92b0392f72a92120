/*
 * Passes a clicked view together with its list position and item.
 */
package com.obbetia.lib.smart.listener;

import android.view.View;

public interface ItemViewClickListener<T> {
    void onItemViewClick(View view, int position, T t);
}

/*
 * Four click callbacks, one for the icon and one for the text on each side of the bar.
 */
package com.obbetia.lib.smart.listener;

import android.view.View;

/**
 *  标题栏的点击监听器
 */
public interface MyToolBarClickListener {
    void leftIconClick(View v);

    void leftTextClick(View v);

    void rightIconClick(View v);

    void rightTextClick(View v);
}

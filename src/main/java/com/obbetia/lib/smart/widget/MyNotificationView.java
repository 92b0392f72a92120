/*
 * A bare LinearLayout subclass: each constructor chains to the three-argument one, which passes
 * everything to LinearLayout without inflating or adding any children.
 */
package com.obbetia.lib.smart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyNotificationView extends LinearLayout {

    public MyNotificationView(Context context) {
        this(context, null);
    }

    public MyNotificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {

    }
}

package com.daltelin.utils;

import android.view.View;

/**
 * Size a view not yet laid out (e.g. a popup's content) wants, measured without limits.
 */
public class ViewHelper {
    public static int getWidth(View view) {
        measure(view);
        return view.getMeasuredWidth();
    }

    public static int getHeight(View view) {
        measure(view);
        return view.getMeasuredHeight();
    }

    private static void measure(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}

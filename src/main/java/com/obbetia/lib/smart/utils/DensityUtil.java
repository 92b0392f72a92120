/*
 * Converts dp to pixels by passing the context and value straight to ScreenUtil.dp2px.
 */
package com.obbetia.lib.smart.utils;

import android.content.Context;

import yph.library.utils.ScreenUtil;

/**
 * 尺寸换算
 */
public class DensityUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        return ScreenUtil.dp2px(context, dpValue);
    }
}

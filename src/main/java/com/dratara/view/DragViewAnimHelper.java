/*
 * Declares the animation setting accessors that a draggable view exposes, plus a shared pixel
 * inset.
 */
package com.dratara.view;

import com.obbetia.zxphone.MyApplication;

import yph.library.utils.ScreenUtil;

public interface DragViewAnimHelper {
    void setAnim(String anim);

    String getAnim();

    void setAnimDirection(int direction);

    int getAnimDirection();

    void setAnimDelayTime(int animDelayTime);

    int getAnimDelayTime();

    void setAnimTime(int animTime);

    int getAnimTime();

    /**
     * 14dp in pixels, computed once from the application instance and used as padding and handle
     * band width.
     */
    static final int offset = ScreenUtil.dp2px(MyApplication.getInstance(), 14);
}

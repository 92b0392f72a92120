package com.daltelin.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class MoveBg {
    /**
     * Slides view from (fromX, fromY) to (toX, toY), offsets in pixels from its place, in
     * duration ms.
     */
    public static void moveView(int duration, View view, int fromX, int toX, int fromY, int toY) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}

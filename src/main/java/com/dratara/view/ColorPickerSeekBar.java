/*
 * Builds a colour picker from a SeekBar: init sets 700 steps and a gradient track of the eight
 * colours and listens to itself, and each progress change is turned by getColor into an RGB colour
 * for the listener.
 */
package com.dratara.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar whose track is a colour band (black, the rainbow, white); moving the thumb picks the
 * colour under it.
 */
public class ColorPickerSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    private OnColorSeekBarChangeListener listener;

    public ColorPickerSeekBar(Context context) {
        super(context);
        init();
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setMax(700);
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS);
        track.setCornerRadius(8);
        setProgressDrawable(track);
        // Registers itself through super; calling setOnSeekBarChangeListener later would replace
        // it and stop colour callbacks.
        super.setOnSeekBarChangeListener(this);
    }

    public void setOnColorSeekbarChangeListener(OnColorSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The colour at progress: each of the 7 stretches between two band colours is 100 steps.
     */
    public int getColor(int progress) {
        // Capping part at 6 keeps progress 700 inside the last stretch: part 6, f 1.0, giving
        // white, where part 7 would read past the array.
        int part = Math.min(progress / 100, COLORS.length - 2);
        float f = (progress - part * 100) / 100f;
        int c0 = COLORS[part];
        int c1 = COLORS[part + 1];
        // For example progress 150: part 1, f 0.5, red (255,0,0) to yellow (255,255,0) gives
        // (255,128,0), since 127.5 rounds up.
        return Color.rgb(mix(Color.red(c0), Color.red(c1), f),
                mix(Color.green(c0), Color.green(c1), f),
                mix(Color.blue(c0), Color.blue(c1), f));
    }

    private int mix(int a, int b, float f) {
        return Math.round(a + (b - a) * f);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Also fires for progress set in code, with fromUser false; with no listener the change is
        // dropped.
        if (listener != null) {
            listener.onColorChanged(seekBar, getColor(progress), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface OnColorSeekBarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);
    }
}

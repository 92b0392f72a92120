/*
 * Draws the whole switch in onDraw from isChecked(): a rounded track in COLOR_ON or COLOR_OFF and
 * a white circle at the right or left end. The constructor removes the stock button drawable and
 * background so only this drawing shows, and dp sizes use the display density read once there.
 * setChecked is overridden so each state change repaints.
 */
package com.obbetia.lib.smart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Round on/off switch: a track with a white knob, the knob on the right and the track green when
 * checked, the knob on the left and the track grey when not. A tap toggles it (CompoundButton),
 * and OnCheckedChangeListener reports the change.
 */
public class SwitchButton extends CompoundButton {
    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#CCCCCC");
    private static final int COLOR_THUMB = Color.WHITE;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    /**
     * Pixels per dp, for example 2.0 on an xhdpi screen, used for the default size and the knob
     * inset.
     */
    private float density;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        setClickable(true);
        setFocusable(true);
        // Without clearing these, CompoundButton's default check mark and background would be
        // drawn under the custom track.
        setButtonDrawable(null);
        setBackgroundDrawable(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认大小 50dp x 30dp
        int width = resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // resolveSize keeps the 50x30 dp default (100x60 px at density 2, plus padding) unless the
        // spec is EXACTLY, which forces the given size, or AT_MOST with a smaller limit, which
        // caps it.
        int height = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // invalidate makes onDraw repaint the track colour and knob side for the new state.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Half the height makes the track ends semicircles: a 60 px tall track has radius 30.
        float radius = height / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = 2 * density;
        float thumbRadius = radius - inset;
        // The knob centre sits one radius in from the end, so it lines up with the semicircular
        // cap. At density 2 and radius 30, the knob radius is 30 - 4 = 26, leaving a 4 px ring of
        // track around it.
        float cx = isChecked() ? right - radius : left + radius;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }
}

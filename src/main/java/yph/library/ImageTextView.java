/*
 * Vertical LinearLayout built in code: a 48 dp square ImageView above a centred TextView, both
 * centred horizontally, with 6 dp padding on all sides and a 6 dp gap between them. setText and
 * setImageResource pass straight to the two children.
 */
package yph.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import yph.library.utils.ScreenUtil;

/**
 * An image with a caption under it.
 */
public class ImageTextView extends LinearLayout {
    private ImageView imageView;
    private TextView textView;

    public ImageTextView(Context context) {
        // Passes null attributes, so only the styling set in code below applies.
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // dp2px gives pixels for this screen; at density 2 the 6 dp padding is 12 px and the image
        // is 96 px square.
        int padding = ScreenUtil.dp2px(context, 6);
        setPadding(padding, padding, padding, padding);

        imageView = new ImageView(context);
        int size = ScreenUtil.dp2px(context, 48);
        addView(imageView, new LayoutParams(size, size));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.text_main));
        // The single-argument setTextSize takes sp, so the caption follows the user's font scale.
        textView.setTextSize(13);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = padding;
        addView(textView, textParams);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }
}

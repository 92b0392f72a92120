/*
 * Builds a clickable row from an inflated item layout that holds a left text, a right text and an
 * icon. The values come from XML attributes at construction and can be changed later through the
 * setters. Each constructor runs setAttributeSet, which reads the attributes, inflates the layout,
 * caches the three child views, copies the values in and adds the inflated view as this frame's
 * only child. The setters write straight to those cached views, so they rely on construction
 * having finished.
 */
package yph.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * TextArrowItemLayout 支持左边文字、右边文字和图标的一个可复用的控件
 */
public class TextArrowItemLayout extends FrameLayout {

    /**
     * Filled once by setAttributeSet from the inflated layout, so the setters need no repeated
     * findViewById lookups.
     */
    TextView itemLeftTextView;
    TextView itemRightTextView;
    ImageView itemIconImageView;

    public TextArrowItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setAttributeSet(context, attrs);

    }

    public TextArrowItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributeSet(context, attrs);
    }

    public TextArrowItemLayout(Context context) {
        this(context, null);
    }

    private void setAttributeSet(Context context, AttributeSet attrs) {

        // The values are copied into locals before recycle(), because a TypedArray must not be
        // read after it is recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextArrowItemLayout);
        String itemLeftText = a.getString(R.styleable.TextArrowItemLayout_itemLeftText);
        String itemRightText = a.getString(R.styleable.TextArrowItemLayout_itemRightText);
        Drawable itemIcon = a.getDrawable(R.styleable.TextArrowItemLayout_itemIcon);
        a.recycle();


        LayoutInflater mInflater = LayoutInflater.from(context);
        // No parent is passed here, so layout_* attributes on the inflated root are not applied;
        // addView below gives the root this frame's default layout params instead.
        View view = mInflater.inflate(R.layout.common_list_item_text_arrow, null);

        itemLeftTextView = (TextView) view.findViewById(R.id.itemLeftText);
        itemRightTextView = (TextView) view.findViewById(R.id.itemRightText);
        itemIconImageView = (ImageView) view.findViewById(R.id.itemIcon);
        itemLeftTextView.setText(itemLeftText);
        itemRightTextView.setText(itemRightText);
        itemIconImageView.setImageDrawable(itemIcon);

        addView(view);
        // Marks the whole row as clickable so it receives touch and click events itself, not just
        // through its children.
        setClickable(true);
    }

    public void setItemLeftText(String itemLeftText) {
        itemLeftTextView.setText(itemLeftText);
    }

    public void setItemRightText(String itemRightText) {
        itemRightTextView.setText(itemRightText);
    }

    public void setItemIconImageView(Drawable itemIconDrawable) {
        itemIconImageView.setImageDrawable(itemIconDrawable);
    }

    public void setItemLeftTextColor(int color) {
        itemLeftTextView.setTextColor(color);
    }

    public void setItemRightTextColor(int color) {
        itemRightTextView.setTextColor(color);
    }

}

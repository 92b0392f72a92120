/*
 * Builds a title bar by inflating a layout with a title plus an icon slot and a text slot on each
 * side. Each of the four side slots is wrapped in a RelativeLayout that this class registers as
 * its own click target. onClick routes a tap to the matching MyToolBarClickListener method by the
 * root's view id. Setters change text and icons after construction; the listener can be set or
 * replaced at any time, and taps are dropped while it is null.
 */
package com.obbetia.lib.smart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.listener.MyToolBarClickListener;

public class MyToolBar extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView titleText;
    private TextView leftText;
    private TextView rightText;
    private RelativeLayout leftIconRoot;
    private RelativeLayout leftTextRoot;
    private RelativeLayout rightIconRoot;
    private RelativeLayout rightTextRoot;
    private MyToolBarClickListener myToolBarClickListener;

    public MyToolBar(Context context) {
        this(context, null);
    }

    public MyToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        // initData needs the root layouts that initView finds, so this order matters.
        initData();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.widget_toolbar, this);
        leftIcon = (ImageView) view.findViewById(R.id.img_toolbar_left);
        rightIcon = (ImageView) view.findViewById(R.id.img_toolbar_right);
        titleText = (TextView) view.findViewById(R.id.txt_toolbar_title);
        leftText = (TextView) view.findViewById(R.id.txt_toolbar_left);
        rightText = (TextView) view.findViewById(R.id.txt_toolbar_right);

        leftIconRoot = (RelativeLayout) view.findViewById(R.id.img_toolbar_left_root);
        leftTextRoot = (RelativeLayout) view.findViewById(R.id.txt_toolbar_left_root);
        rightIconRoot = (RelativeLayout) view.findViewById(R.id.img_toolbar_right_root);
        rightTextRoot = (RelativeLayout) view.findViewById(R.id.txt_toolbar_right_root);

    }

    private void initData() {
        leftIconRoot.setOnClickListener(this);
        leftTextRoot.setOnClickListener(this);
        rightIconRoot.setOnClickListener(this);
        rightTextRoot.setOnClickListener(this);
    }

    public void setTitleText(String title) {
        this.titleText.setText(title);
    }

    public String getTitleText() {
        // Returns the shown title with surrounding whitespace removed, so a title set as " Home "
        // reads back as "Home".
        return titleText.getText().toString().trim();
    }

    public void setTitleText(int strId) {
        this.titleText.setText(strId);
    }

    public void setLeftText(int strId) {
        this.leftText.setText(strId);
    }

    public void setRightText(String title) {
        this.rightText.setText(title);
    }

    public String getRightText() {
        return rightText.getText().toString().trim();
    }

    public void setRightText(int strId) {
        this.rightText.setText(strId);
    }

    public void setLeftIcon(int id) {
        // Sets the drawable as the ImageView background rather than its image source.
        this.leftIcon.setBackgroundResource(id);
    }

    public void setRightIcon(int id) {
        this.rightIcon.setBackgroundResource(id);
    }

    public RelativeLayout getLeftIconRoot() {
        return leftIconRoot;
    }

    /**
     * Only swaps the reference the getter returns; the click listener registered in initData stays
     * on the originally inflated view.
     */
    public void setLeftIconRoot(RelativeLayout leftIconRoot) {
        this.leftIconRoot = leftIconRoot;
    }

    public RelativeLayout getLeftTextRoot() {
        return leftTextRoot;
    }

    public void setLeftTextRoot(RelativeLayout leftTextRoot) {
        this.leftTextRoot = leftTextRoot;
    }

    public RelativeLayout getRightIconRoot() {
        return rightIconRoot;
    }

    public void setRightIconRoot(RelativeLayout rightIconRoot) {
        this.rightIconRoot = rightIconRoot;
    }

    public RelativeLayout getRightTextRoot() {
        return rightTextRoot;
    }

    public void setRightTextRoot(RelativeLayout rightTextRoot) {
        this.rightTextRoot = rightTextRoot;
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps on the four roots are ignored.
        if (myToolBarClickListener != null) {
            int id = v.getId();
            // Ids are compared against the root containers, not the inner icons or texts, because
            // only the roots carry this listener; a tap on the left icon slot arrives with the id
            // img_toolbar_left_root.
            if (id == R.id.img_toolbar_left_root) {
                myToolBarClickListener.leftIconClick(v);
            } else if (id == R.id.img_toolbar_right_root) {
                myToolBarClickListener.rightIconClick(v);
            } else if (id == R.id.txt_toolbar_left_root) {
                myToolBarClickListener.leftTextClick(v);
            } else if (id == R.id.txt_toolbar_right_root) {
                myToolBarClickListener.rightTextClick(v);
            }
        }
    }

    /**
     * onClick reads this field on each tap, so setting or replacing the listener takes effect on
     * the next click.
     */
    public void setMyToolbarClickListener(MyToolBarClickListener myToolBarClickListener) {
        this.myToolBarClickListener = myToolBarClickListener;
    }
}

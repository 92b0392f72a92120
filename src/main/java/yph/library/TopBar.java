/*
 * Draws a title bar with an icon on the left, a centered title, and a right-hand control that is
 * either an icon or a text button, and reports taps to a single listener. The three-argument
 * constructor does all the work. It reads the TopBar styleable attributes, builds each child in
 * code with RelativeLayout rules that pin it left, right or center, and then attaches the click
 * handlers. Whether rightSrc is set decides at construction which right-hand view exists. The
 * later setters for the right text and its visibility act only on the text button.
 */
package yph.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yph.library.utils.ScreenUtil;

public class TopBar extends RelativeLayout {

    private Drawable mLeftSrc;
    private int mLeftWidth;
    private Drawable mLeftBackground;

    private String mRightText;
    private float mRightTextSize;
    private int mRightTextColor;
    private int mRightWidth;
    private Drawable mRightBackground;
    private Drawable mRightSrc;

    private String mTitle;
    private float mTitleTextSize;
    private int mTitleTextColor;

    private TextView mRightButton;
    private TextView mTitleView;

    private RelativeLayout.LayoutParams mRightParams;
    private RelativeLayout.LayoutParams mLeftParams;
    private RelativeLayout.LayoutParams mTitleParams;

    private ImageView mLeftImageView;

    private ImageView mRightImageView;

    /**
     * This is read at click time, so it may be set or replaced at any point after construction;
     * taps that arrive while it is null are ignored.
     */
    private topbarClickListener mListener;

    /**
     * leftClick is called for the left icon, and rightClick receives whichever right-hand view was
     * built.
     */
    public interface topbarClickListener {
        public void leftClick();

        public void rightClick(View v);
    }

    public void setOnTopbarClickListener(topbarClickListener listener) {
        this.mListener = listener;
    }

    public TopBar(Context context, AttributeSet attrs) {
        // Both shorter constructors end up in the three-argument one, with defStyle 0.
        this(context, attrs, 0);
    }

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // TypedArray中的一个包含使用attributes应用在一个集合的值.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
        mLeftSrc = ta.getDrawable(R.styleable.TopBar_leftSrc);
        // The fallback of 50 here is used as raw pixels, while the right width's fallback goes
        // through ScreenUtil.dp2px(context, 50).
        mLeftWidth = ta.getDimensionPixelOffset(R.styleable.TopBar_leftWidth, 50);
        mLeftBackground = ta.getDrawable(R.styleable.TopBar_leftBackground);
        mRightWidth = ta.getDimensionPixelOffset(R.styleable.TopBar_rightWidth, ScreenUtil.dp2px(context, 50));
        mRightTextColor = ta.getColor(R.styleable.TopBar_rightTextColor, 0xFFFFFFFF);

        mRightBackground = ta.getDrawable(R.styleable.TopBar_rightBackground);


        mRightSrc = ta.getDrawable(R.styleable.TopBar_rightSrc);
        mRightText = ta.getString(R.styleable.TopBar_rightText);
        mRightTextSize = ta.getDimension(R.styleable.TopBar_rightTextSize, ScreenUtil.dp2px(context, 16));
        mTitleTextSize = ta.getDimension(R.styleable.TopBar_titleSize, ScreenUtil.dp2px(context, 18));
        mTitleTextColor = ta.getColor(R.styleable.TopBar_titleColor, 0xFFFFFFFF);
        mTitle = ta.getString(R.styleable.TopBar_titleText);
        ta.recycle();

        //初始化右边的控件
        mRightParams = new RelativeLayout.LayoutParams(mRightWidth,
                LayoutParams.MATCH_PARENT);
        // The right control takes the full bar height at mRightWidth and is pinned to the right
        // edge.
        mRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        //没有图标则添加文字按钮
        if (mRightSrc == null) {
            // The rightSrc drawable decides this branch. Without it, a TextView showing rightText
            // is built and mRightImageView stays null. With it, only the ImageView is built and
            // mRightButton stays null.
            mRightButton = new TextView(context);
            mRightButton.setGravity(Gravity.CENTER);
            mRightButton.setTextColor(mRightTextColor);
            mRightButton.setBackgroundDrawable(mRightBackground);
            mRightButton.setText(mRightText);
            // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to
            // avoid scaling it a second time as sp; the title below does the same.
            mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
            addView(mRightButton, mRightParams);
        } else {//否则添加图标
            // Insets the right icon by 8 dp on every side inside its fixed-width slot.
            int padding = ScreenUtil.dp2px(context, 8);
            mRightImageView = new ImageView(context);
            mRightImageView.setImageDrawable(mRightSrc);
            mRightImageView.setPadding(padding,padding,padding,padding);
            addView(mRightImageView, mRightParams);
        }


        //初始化左边的view
        mLeftImageView = new ImageView(context);
        mLeftImageView.setImageDrawable(mLeftSrc);
        mLeftImageView.setBackgroundDrawable(mLeftBackground);
        mLeftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        mLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        addView(mLeftImageView, mLeftParams);
        // The params were added with WRAP_CONTENT, so the width is overwritten with mLeftWidth
        // after addView, and requestLayout asks for a new layout pass so the change takes effect.
        mLeftImageView.getLayoutParams().width = mLeftWidth;
        mLeftImageView.requestLayout();

        // 初始化 中间标题的控件
        mTitleView = new TextView(context);
        mTitleView.setText(mTitle);
        mTitleView.setTextColor(mTitleTextColor);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // The title is centered on the whole bar rather than between the side views, so it stays
        // in the middle whatever their widths are.
        mTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(mTitleView, mTitleParams);


        // 设置按钮的点击事件

        if (mRightButton == null) {
            // This branch mirrors the construction choice above, and the handler passes whichever
            // right view was built as the argument to rightClick.
            mRightImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.rightClick(mRightImageView);
                }
            });
        } else {
            mRightButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.rightClick(mRightButton);
                }
            });
        }
        // Taps on the left icon pass no view and only call leftClick.
        mLeftImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.leftClick();
            }
        });
    }


    /**
     * 对外的方法 用来控制上面内容的显示
     */

    public void setTitleText(String str) {
        mTitleView.setText(str);
    }

    /**
     * This only works when the bar was built without rightSrc, since mRightButton is null
     * otherwise; the same holds for getRightText and setRightVisable.
     */
    public void setRightText(String str) {
        mRightButton.setText(str);
    }

    public String getRightText() {
        return mRightButton.getText().toString();
    }

    /**
     * When false, the view is set to GONE rather than INVISIBLE, so the left view also stops
     * taking up layout space.
     */
    public void setLeftVisable(boolean value) {
        if (value) {
            this.mLeftImageView.setVisibility(View.VISIBLE);
        } else {
            this.mLeftImageView.setVisibility(View.GONE);
        }

    }

    public void setRightVisable(boolean value) {
        if (value) {
            this.mRightButton.setVisibility(View.VISIBLE);
        } else {
            this.mRightButton.setVisibility(View.GONE);
        }

    }
}

/*
 * Keeps one TextView tab per ViewPager page in a horizontal LinearLayout inside this scroll view,
 * and draws the indicator, underline and dividers itself in onDraw. setViewPager must come first,
 * because notifyDataSetChanged, tab clicks and the tab styling all read pager. It registers a
 * PageListener whose callbacks update currentPosition and currentPositionOffset, scroll the row
 * and request a redraw. Call notifyDataSetChanged again after the adapter's pages or titles
 * change, to rebuild the tabs. Sizes start as dp defaults and are overridden by XML attributes.
 */
package com.telvalin.easyslidingtabs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvalin.easyslidingtabs.R;

/**
 * A row of tabs, one per page title of a ViewPager. The selected tab is marked by an indicator
 * under it; a tap on a tab shows its page.
 */
public class EasySlidingTabs extends HorizontalScrollView {
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int tabCount;
    /**
     * Index of the page at the left of the current scroll, as reported by onPageScrolled.
     */
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way toward the page after currentPosition; 0 means no page is in
     * motion.
     */
    private float currentPositionOffset;

    private int indicatorColor = 0xFF2196F3;
    /**
     * ARGB defaults; 0x1A000000 is black at alpha 0x1A, about 10% opacity.
     */
    private int underlineColor = 0x1A000000;
    private int tabTextColor = 0xFF666666;
    private int selectedTabTextColor = 0xFF2196F3;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int tabBackgroundResId = R.drawable.bg_easy_sliding_tabs;
    /**
     * Pixels left of the selected tab when the row scrolls to it, so the previous tab stays partly
     * visible.
     */
    private int scrollOffset;
    /**
     * True gives every tab an equal share of the width; false sizes each tab to its text.
     */
    private boolean shouldExpand = true;
    private boolean textAllCaps = true;
    /**
     * When set, it replaces the plain indicatorColor rectangle.
     */
    private Drawable indicatorDrawable;

    private final Paint rectPaint = new Paint();
    private final Paint dividerPaint = new Paint();

    public EasySlidingTabs(Context context) {
        this(context, null);
    }

    public EasySlidingTabs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasySlidingTabs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Makes the container at least as wide as this view, which the weighted equal-width tabs
        // need.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; without this the indicator, underline and dividers
        // would never be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        // Defaults in pixels for this screen; the attributes read below replace any that are set
        // in XML.
        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        tabPadding = dp(16);
        scrollOffset = dp(52);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EasySlidingTabs);
        indicatorColor = a.getColor(R.styleable.EasySlidingTabs_easyIndicatorColor, indicatorColor);
        underlineColor = a.getColor(R.styleable.EasySlidingTabs_easyUnderlineColor, underlineColor);
        tabTextColor = a.getColor(R.styleable.EasySlidingTabs_easyTabTextColor, tabTextColor);
        selectedTabTextColor = a.getColor(R.styleable.EasySlidingTabs_easySelectedTagTextColor, selectedTabTextColor);
        dividerColor = a.getColor(R.styleable.EasySlidingTabs_easyDividerColor, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.EasySlidingTabs_easyIndicatorHeight, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(R.styleable.EasySlidingTabs_easyUnderlineHeight, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(R.styleable.EasySlidingTabs_easyDividerPadding, dividerPadding);
        tabPadding = a.getDimensionPixelSize(R.styleable.EasySlidingTabs_easyTabPaddingLeftRight, tabPadding);
        tabBackgroundResId = a.getResourceId(R.styleable.EasySlidingTabs_easyTabBackground, tabBackgroundResId);
        scrollOffset = a.getDimensionPixelSize(R.styleable.EasySlidingTabs_easyScrollOffset, scrollOffset);
        shouldExpand = a.getBoolean(R.styleable.EasySlidingTabs_easyShouldExpand, shouldExpand);
        textAllCaps = a.getBoolean(R.styleable.EasySlidingTabs_easyTextAllCaps, textAllCaps);
        // Null when the attribute is absent, which selects the colour rectangle in onDraw.
        indicatorDrawable = a.getDrawable(R.styleable.EasySlidingTabs_easyIndicatorDrawable);
        a.recycle();

        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dp(1));

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // LayoutParams here is the FrameLayout one inherited by HorizontalScrollView.
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Each call adds one more listener, so calling this twice on the same pager registers two.
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // getCount is read once here; tabCount stays fixed until the next rebuild.
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, pager.getAdapter().getPageTitle(i));
        }
        // Only the position is resynced; currentPositionOffset keeps its last value.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        // A null title shows empty text. textAllCaps uses toUpperCase with the default locale.
        tab.setText(title == null ? "" : (textAllCaps ? title.toString().toUpperCase() : title));
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setFocusable(true);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setBackgroundResource(tabBackgroundResId);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the captured index of this tab, so a tap selects its page.
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 splits the row evenly: 3 tabs in 360 px get 120 px each.
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Compares with the pager's current item, not currentPosition, so colours follow the
            // selected page rather than the scroll.
            tab.setTextColor(i == pager.getCurrentItem() ? selectedTabTextColor : tabTextColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        // Scrolls so the child's left edge plus offset sits scrollOffset pixels from the left. For
        // example, with left 300, offset 0 and scrollOffset 104, scrollTo(196). The first tab at
        // offset 0 skips the subtraction, so the row rests at 0. HorizontalScrollView clamps
        // out-of-range values.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing in the layout editor and when there are no tabs, where getChildAt would
        // return null.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();

        // the indicator under the current tab, moving toward the next one while the pages scroll
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend toward the next tab. With the current tab at 0..200, the next at
            // 200..350 and an offset of 0.5, the line spans 100..275.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        if (indicatorDrawable != null) {
            // The indicator occupies the bottom indicatorHeight pixels, drawn over the underline
            // below it.
            indicatorDrawable.setBounds((int) lineLeft, height - indicatorHeight, (int) lineRight, height);
            indicatorDrawable.draw(canvas);
        } else {
            rectPaint.setColor(indicatorColor);
            canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        }

        rectPaint.setColor(underlineColor);
        // The underline spans the whole container width, which can exceed the visible width when
        // tabs overflow.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // tabCount - 1 dividers, one at each tab's right edge except the last, inset
        // dividerPadding from top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private int dp(int dp) {
        // applyDimension gives a float and the cast truncates: dp(1) at density 1.5 is 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Turns the fraction into pixels of the current tab's width, so a swipe at 0.5 over a
            // 200 px tab scrolls 100 px further.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling settles, re-align to the selected tab with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // The offset is reset so the indicator sits fully under the selected tab until the
            // next onPageScrolled.
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
        }
    }
}

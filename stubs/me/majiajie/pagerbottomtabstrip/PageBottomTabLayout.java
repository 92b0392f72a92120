/*
 * Stand-in for the bottom tab bar of pager-bottom-tab-strip (me.majiajie.pagerbottomtabstrip,
 * in the custom()/addItem/build/setupFragments form the app calls; not served by a registry).
 * A row of tabs, each an icon over a title; the checked tab shows its checked icon and a
 * highlighted title. setupFragments pairs the tabs with fragments by position: tapping a tab
 * shows its fragment in the container (added there the first time) and hides the others. The
 * first tab starts checked.
 */
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs share the horizontal row with equal weight. build replaces any earlier tabs, and the
 * controller wires each tab's click to select its index. A selection made before setupFragments
 * only swaps icons and colours. setupFragments calls select(0) and matches fragments to tabs by
 * array position.
 */
public class PageBottomTabLayout extends LinearLayout {
    private static final int COLOR_NORMAL = 0xFF757575;
    private static final int COLOR_CHECKED = 0xFF00897B;

    public PageBottomTabLayout(Context context) {
        this(context, null);
    }

    public PageBottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public CustomBuilder custom() {
        return new CustomBuilder();
    }

    public class CustomBuilder {
        private final List<TabItem> items = new ArrayList<>();

        public CustomBuilder addItem(@DrawableRes int drawable, @DrawableRes int checkedDrawable, String title) {
            items.add(new TabItem(getContext(), drawable, checkedDrawable, title));
            return this;
        }

        public NavigationController build() {
            removeAllViews();
            for (TabItem item : items) {
                addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            return new NavigationController(items);
        }
    }

    public class NavigationController {
        private final List<TabItem> items;
        private Fragment[] fragments;
        private int containerId;
        private int selected = -1;

        NavigationController(List<TabItem> items) {
            this.items = items;
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                items.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(index);
                    }
                });
            }
        }

        public NavigationController setupFragments(Fragment[] fragments, @IdRes int containerId) {
            this.fragments = fragments;
            this.containerId = containerId;
            select(0);
            return this;
        }

        private void select(int index) {
            if (index == selected) {
                return;
            }
            selected = index;
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(i == index);
            }
            if (fragments == null) {
                return;
            }
            // The context must be a FragmentActivity, or this cast throws.
            FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                Fragment fragment = fragments[i];
                if (i == index) {
                    if (fragment.isAdded()) {
                        ft.show(fragment);
                    } else {
                        ft.add(containerId, fragment);
                    }
                } else if (fragment.isAdded()) {
                    ft.hide(fragment);
                }
            }
            // commitAllowingStateLoss lets a tab switch go through after state is saved, but that
            // switch may then be lost on restore.
            ft.commitAllowingStateLoss();
        }
    }

    private static class TabItem extends LinearLayout {
        private final int drawable;
        private final int checkedDrawable;
        private final ImageView icon;
        private final TextView title;

        TabItem(Context context, int drawable, int checkedDrawable, String text) {
            super(context);
            this.drawable = drawable;
            this.checkedDrawable = checkedDrawable;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            setClickable(true);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            icon = new ImageView(context);
            addView(icon, new LayoutParams(size, size));
            title = new TextView(context);
            title.setText(text);
            title.setTextSize(12);
            title.setGravity(Gravity.CENTER);
            addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setChecked(false);
        }

        void setChecked(boolean checked) {
            icon.setImageResource(checked ? checkedDrawable : drawable);
            title.setTextColor(checked ? COLOR_CHECKED : COLOR_NORMAL);
        }
    }
}

/*
 * Builder that collects MenuItems and settings through chained setters that return this.
 * showAsDropDown then builds the views anew on each call: one 44 dp row per item, with an optional
 * marker icon, inside a ScrollView, shown in a focusable PopupWindow under the anchor. Settings
 * changed after showing take effect only on the next call. A row tap dismisses the popup and then
 * reports the row index.
 */
package yph.library.TopRightMenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import yph.library.R;
import yph.library.utils.ScreenUtil;

/**
 * Drop-down menu shown under the top bar's right button. Rows are listed in the order they were
 * added, and a tap reports the row's position and closes the menu.
 */
public class TopRightMenu {
    private Activity activity;
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Passed to PopupWindow as is, so a pixel size or a ViewGroup.LayoutParams constant both work.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean showIcon = true;
    private OnMenuItemClickListener listener;
    /**
     * Replaced on every showAsDropDown; row handlers read this field when clicked, so they dismiss
     * the most recent popup.
     */
    private PopupWindow popupWindow;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    public TopRightMenu(Activity activity) {
        this.activity = activity;
    }

    public TopRightMenu setWidth(int width) {
        this.width = width;
        return this;
    }

    public TopRightMenu setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * Whether each row shows its marker icon before the text.
     */
    public TopRightMenu showIcon(boolean showIcon) {
        this.showIcon = showIcon;
        return this;
    }

    public TopRightMenu addMenuItem(MenuItem item) {
        // Duplicates are kept, and each added item gets the next position in order.
        menuItems.add(item);
        return this;
    }

    public TopRightMenu addMenuList(List<MenuItem> list) {
        // ArrayList.addAll throws NullPointerException for a null list.
        menuItems.addAll(list);
        return this;
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public TopRightMenu showAsDropDown(View anchor, int xoff, int yoff) {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = ScreenUtil.dp2px(activity, 12);
        int rowHeight = ScreenUtil.dp2px(activity, 44);
        for (int i = 0; i < menuItems.size(); i++) {
            // A final copy of i for the click handler; a later item's row gets its own copy.
            final int position = i;
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            if (showIcon) {
                ImageView icon = new ImageView(activity);
                icon.setImageResource(R.drawable.menu_item_icon);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                iconParams.rightMargin = padding;
                row.addView(icon, iconParams);
            }
            TextView text = new TextView(activity);
            text.setText(menuItems.get(i).getText());
            text.setTextColor(activity.getResources().getColor(R.color.text_main));
            text.setTextSize(15);
            row.addView(text);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the listener runs, so the listener can open
                    // another menu without this one still showing.
                    popupWindow.dismiss();
                    if (listener != null) {
                        // position is 0-based in the order the items were added.
                        listener.onMenuItemClick(position);
                    }
                }
            });
            // Each row is a fixed 44 dp tall: 132 px at density 3. Its text is centred vertically.
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        // The ScrollView lets the rows scroll when height limits the popup below their total
        // height.
        ScrollView content = new ScrollView(activity);
        content.setBackgroundResource(R.drawable.menu_bg);
        content.addView(list);

        // Focusable so the popup takes touches and the back key away from the activity while it is
        // open.
        popupWindow = new PopupWindow(content, width, height, true);
        // A background drawable is set because older Android versions dismiss a PopupWindow on
        // outside touch or back only when it has one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // xoff and yoff are pixel offsets from the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor, xoff, yoff);
        return this;
    }
}

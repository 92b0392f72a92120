/*
 * Binds each SenceInfo to a row that shows its name plus a remove icon. Taps on the name and taps
 * on the icon both go to the same item-view click listener with the position and item, so the
 * receiver tells them apart by the clicked view. The show type decides whether the icon is
 * visible.
 */
package com.obbetia.lib.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltezo.zllctl.SenceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.base.BaseRecyclerAdapter;
import com.obbetia.lib.smart.base.BaseRecyclerViewHolder;

import java.util.List;

public class SceneMineHomeAdapter extends BaseRecyclerAdapter<SenceInfo> {

    /**
     * Display mode read at bind time: 1 shows the remove icon, and any other value, including the
     * default 0, hides it.
     */
    private int type = 0;

    public SceneMineHomeAdapter(Context mContext, int layoutId, List<SenceInfo> mList) {
        super(mContext, layoutId, mList);
    }

    /**
     * Rows that are already bound keep their icon state until they are bound again.
     */
    public void setShowType(int type) {
        this.type = type;
    }

    @Override
    public void convert(final BaseRecyclerViewHolder holder, final SenceInfo senceInfo, final int position) {
        TextView textView = holder.getTextView(R.id.txt_scene_name);
        textView.setText(senceInfo.getSenceName());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewClickListener != null)
                    itemViewClickListener.onItemViewClick(v, position, senceInfo);
            }
        });
        ImageView imageView = holder.getImageView(R.id.img_remove);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same callback as the name tap; only v differs, so the listener must check which
                // view was clicked.
                if (itemViewClickListener != null)
                    itemViewClickListener.onItemViewClick(v, position, senceInfo);
            }
        });
        if (type == 1) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden icon takes no space in the row.
            imageView.setVisibility(View.GONE);
        }
    }
}

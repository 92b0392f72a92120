/*
 * Binds each SenceInfo in the list to a row that shows its name, and passes taps on that name to
 * the adapter's item-view click listener together with the row position and the item.
 */
package com.obbetia.lib.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.eltezo.zllctl.SenceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.base.BaseRecyclerAdapter;
import com.obbetia.lib.smart.base.BaseRecyclerViewHolder;

import java.util.List;

public class SceneHomeAdapter extends BaseRecyclerAdapter<SenceInfo> {
    public SceneHomeAdapter(Context mContext, int layoutId, List<SenceInfo> mList) {
        super(mContext, layoutId, mList);
    }

    @Override
    public void convert(final BaseRecyclerViewHolder holder, final SenceInfo senceInfo, final int position) {
        TextView textView = holder.getTextView(R.id.txt_scene_name);
        textView.setText(senceInfo.getSenceName());
        // The position and item are captured when the row is bound, and the listener is looked up
        // only at click time, so it may be set after binding.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewClickListener != null)
                    itemViewClickListener.onItemViewClick(v, position, senceInfo);
            }
        });
    }
}

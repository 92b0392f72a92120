/*
 * Lists SenceInfo entries by scene name. Both the row root and the img_add icon send taps to the
 * same itemViewClickListener with the same position and SenceInfo, so the receiver tells them
 * apart by the clicked View. The type field decides whether img_add is shown.
 */
package com.obbetia.lib.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltezo.zllctl.SenceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.base.BaseRecyclerAdapter;
import com.obbetia.lib.smart.base.BaseRecyclerViewHolder;

import java.util.List;

public class SceneAllAdapter extends BaseRecyclerAdapter<SenceInfo> {

    /**
     * A value of 1 shows img_add on each row, and any other value hides it.
     */
    private int type = 0; // 0 正常， 1切换为添加模式

    public SceneAllAdapter(Context context, int layoutId, List<SenceInfo> datas) {
        super(context, layoutId, datas);
    }

    /**
     * Only rows bound after this call use the new mode. To update rows already on screen, the
     * caller must refresh the adapter, for example with notifyDataSetChanged.
     */
    public void setShowType(int  type) {
        this.type = type;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final SenceInfo senceInfo, final int position) {
        TextView txtSceneName = holder.getTextView(R.id.txt_scene_name);
        txtSceneName.setText(senceInfo.getSenceName());
        RelativeLayout root = (RelativeLayout) holder.getView(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onItemViewClick(v, position, senceInfo);
                }
            }
        });
        ImageView imgAdd =  holder.getImageView(R.id.img_add);
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onItemViewClick(v, position, senceInfo);
                }
            }
        });
        if (type == 1) {
            imgAdd.setVisibility(View.VISIBLE);
        } else {
            imgAdd.setVisibility(View.GONE);
        }
    }
}

package com.obbetia.lib.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.base.BaseRecyclerAdapter;
import com.obbetia.lib.smart.base.BaseRecyclerViewHolder;

import java.util.List;

/**
 * List of appliance kinds an IR blaster can learn (for example "电视"). Tapping the name passes
 * position and the kind to itemViewClickListener, if one is set.
 */
public class IrSelectElectricAdapter extends BaseRecyclerAdapter<String> {

    public IrSelectElectricAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final String electricName, final int position) {
        TextView txtElectricName = holder.getTextView(R.id.txt_electric_name);
        txtElectricName.setText(electricName);
        txtElectricName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onItemViewClick(v, position, electricName);
                }
            }
        });
    }
}

/*
 * Lists IR brand name strings, one TextView per row. Taps on the name go to the inherited
 * itemViewClickListener with the row position and the string.
 */
package com.obbetia.lib.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.base.BaseRecyclerAdapter;
import com.obbetia.lib.smart.base.BaseRecyclerViewHolder;

import java.util.List;

public class IrBrandAdapter extends BaseRecyclerAdapter<String> {

    public IrBrandAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final String electricName, final int position) {
        TextView txtElectricName = holder.getTextView(R.id.txt_electric_name);
        txtElectricName.setText(electricName);
        // A null listener makes taps do nothing. The position and name are the ones captured when
        // this row was last bound.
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

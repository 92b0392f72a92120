/*
 * Adapter over CustomRecord items built on BaseRecyclerAdapter. Its convert sets no views, so each
 * row shows the layout as inflated or as a recycled holder left it.
 */
package com.obbetia.lib.smart.adapter;

import android.content.Context;

import com.obbetia.lib.smart.base.BaseRecyclerAdapter;
import com.obbetia.lib.smart.base.BaseRecyclerViewHolder;
import com.obbetia.lib.smart.bean.CustomRecord;

import java.util.List;

public class RecordNormalItemAdapter extends BaseRecyclerAdapter<CustomRecord> {

    public RecordNormalItemAdapter(Context context, int layoutId, List<CustomRecord> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, CustomRecord itemRecord, int position) {

    }
}

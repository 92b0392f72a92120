/*
 * Adapter over ThRecord items built on BaseRecyclerAdapter. Its convert binds nothing, so rows
 * show the item layout as inflated or as left by earlier use.
 */
package com.obbetia.lib.smart.adapter;

import android.content.Context;

import com.obbetia.lib.smart.base.BaseRecyclerAdapter;
import com.obbetia.lib.smart.base.BaseRecyclerViewHolder;
import com.obbetia.lib.smart.bean.ThRecord;

import java.util.List;

public class RecordThAdapter extends BaseRecyclerAdapter<ThRecord> {

    public RecordThAdapter(Context context, int layoutId, List<ThRecord> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ThRecord thRecord, int position) {

    }
}

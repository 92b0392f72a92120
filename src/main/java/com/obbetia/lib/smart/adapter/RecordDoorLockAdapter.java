/*
 * Shows door-lock record rows with two sections. Type 1 shows the day in type_1, and type 3 fills
 * three value fields in type_3 from the record's time, state and tamper getters. showType shows
 * one section and hides the other.
 */
package com.obbetia.lib.smart.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.base.BaseRecyclerAdapter;
import com.obbetia.lib.smart.base.BaseRecyclerViewHolder;
import com.obbetia.lib.smart.bean.CustomRecord;

import java.util.List;

public class RecordDoorLockAdapter extends BaseRecyclerAdapter<CustomRecord> {

    public RecordDoorLockAdapter(Context context, int layoutId, List<CustomRecord> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, CustomRecord record, int position) {
        TextView txtDate = holder.getTextView(R.id.txt_date);
        TextView txtTitleTimeValue = holder.getTextView(R.id.txt_user_value);
        TextView txtTitleStateValue = holder.getTextView(R.id.txt_state_value);
        TextView txtTitleTamperValue = holder.getTextView(R.id.txt_time_value);
        RelativeLayout type1 = (RelativeLayout) holder.getView(R.id.type_1);
        RelativeLayout type3 = (RelativeLayout) holder.getView(R.id.type_3);
        // A type other than 1 or 3 matches neither branch, so visibility and text stay as the
        // recycled holder last had them.
        int type = record.getType();
        if (type == 1) {
            showType(type1, type3, 1);
            txtDate.setText(record.getRecordDay());
        } else if (type == 3) {
            showType(type1, type3, 3);
            txtTitleTimeValue.setText(record.getRecordTime());
            txtTitleStateValue.setText(record.getRecordState());
            txtTitleTamperValue.setText(record.getRecordTamper());
        }
    }

    /**
     * Both sections are set each time so a recycled row never shows both. Values other than 1 and
     * 3 leave them unchanged.
     */
    private void showType(RelativeLayout type1, RelativeLayout type3, int type) {
        if (type == 1) {
            type1.setVisibility(View.VISIBLE);
            type3.setVisibility(View.GONE);
        } else if (type == 3) {
            type1.setVisibility(View.GONE);
            type3.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Renders CustomRecord rows, each holding four alternative sections, type_1 to type_4, and convert
 * uses record.getType() to choose one. Type 1 fills the date, type 2 the three column titles, type
 * 3 the time, state and tamper values, and any other value shows type_4 with no text set. showType
 * then makes the chosen section visible and hides the other three.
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

public class NormalRecordAdapter extends BaseRecyclerAdapter<CustomRecord> {

    public NormalRecordAdapter(Context context, int layoutId, List<CustomRecord> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, CustomRecord record, int position) {
        TextView txtDate = holder.getTextView(R.id.txt_date);
        TextView txtTitleTime = holder.getTextView(R.id.txt_time);
        TextView txtTitleState = holder.getTextView(R.id.txt_state);
        TextView txtTitleTamper = holder.getTextView(R.id.txt_tamper);
        TextView txtTitleTimeValue = holder.getTextView(R.id.txt_time_value);
        TextView txtTitleStateValue = holder.getTextView(R.id.txt_state_value);
        TextView txtTitleTamperValue = holder.getTextView(R.id.txt_tamper_value);
        RelativeLayout type1 = (RelativeLayout) holder.getView(R.id.type_1);
        RelativeLayout type2 = (RelativeLayout) holder.getView(R.id.type_2);
        RelativeLayout type3 = (RelativeLayout) holder.getView(R.id.type_3);
        RelativeLayout type4 = (RelativeLayout) holder.getView(R.id.type_4);
        // For example, a record of type 7 falls to the else branch and shows only type_4. Text
        // fields in the hidden sections keep whatever a recycled holder last set.
        int type = record.getType();
        if (type == 1) {
            showType(type1, type2, type3, type4, 1);
            txtDate.setText(record.getRecordDay());
        } else if (type == 2) {
            showType(type1, type2, type3, type4, 2);
            txtTitleTime.setText(record.getTitleTime());
            txtTitleState.setText(record.getTitleState());
            txtTitleTamper.setText(record.getTitleTamper());
        } else if (type == 3) {
            showType(type1, type2, type3, type4, 3);
            txtTitleTimeValue.setText(record.getRecordTime());
            txtTitleStateValue.setText(record.getRecordState());
            txtTitleTamperValue.setText(record.getRecordTamper());
        } else {
            showType(type1, type2, type3, type4, 4);
        }

    }

    /**
     * Each branch sets all four visibilities, not only the chosen one, because holders are
     * recycled and a section left VISIBLE by an earlier row would still show. A type outside 1 to
     * 4 changes nothing, though convert only passes 1 to 4.
     */
    private void showType(RelativeLayout type1, RelativeLayout type2, RelativeLayout type3, RelativeLayout type4, int type) {
        if (type == 1) {
            type1.setVisibility(View.VISIBLE);
            type2.setVisibility(View.GONE);
            type3.setVisibility(View.GONE);
            type4.setVisibility(View.GONE);
        } else if (type == 2) {
            type1.setVisibility(View.GONE);
            type2.setVisibility(View.VISIBLE);
            type3.setVisibility(View.GONE);
            type4.setVisibility(View.GONE);
        } else if (type == 3) {
            type1.setVisibility(View.GONE);
            type2.setVisibility(View.GONE);
            type3.setVisibility(View.VISIBLE);
            type4.setVisibility(View.GONE);
        } else if (type == 4) {
            type1.setVisibility(View.GONE);
            type2.setVisibility(View.GONE);
            type3.setVisibility(View.GONE);
            type4.setVisibility(View.VISIBLE);
        }
    }

}

/*
 * Lists saved IrTvData entries by name. A tap goes to the inherited itemViewClickListener. A long
 * press opens a confirmation dialog whose OK button deletes the entry through DbManager, removes
 * it from mDatas and refreshes the list, while Cancel only dismisses it.
 */
package com.obbetia.lib.smart.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.base.BaseRecyclerAdapter;
import com.obbetia.lib.smart.base.BaseRecyclerViewHolder;
import com.obbetia.lib.smart.db.DbManager;
import com.obbetia.lib.smart.db.table.IrTvData;

import java.util.List;

public class IrSaveBrandDeviceAdapter extends BaseRecyclerAdapter<IrTvData> {
    /**
     * Holds the dialog most recently built by showDialog. Both dialog buttons read this field when
     * clicked, so they dismiss whichever dialog was created last.
     */
    private AlertDialog deleteDialog;

    public IrSaveBrandDeviceAdapter(Context context, int layoutId, List<IrTvData> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final IrTvData tvData, final int position) {
        TextView txtElectricName = holder.getTextView(R.id.txt_electric_name);
        txtElectricName.setText(tvData.getName());
        txtElectricName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onItemViewClick(v, position, tvData);
                }
            }
        });
        txtElectricName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so releasing the finger does not also
                // trigger the click listener above.
                showDialog(tvData);
                return true;
            }
        });

    }

    private void showDialog(final IrTvData irTvData) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        deleteDialog = builder.create();
        View view = View.inflate(mContext, R.layout.dialog_device_add_notice, null);
        TextView title = (TextView) view.findViewById(R.id.txt_title);
        title.setText("温馨提示");
        TextView txtMsg = (TextView) view.findViewById(R.id.txt_msg);
        TextView txtCancle = (TextView) view.findViewById(R.id.txt_cancle);
        txtMsg.setText("是否删除:" + irTvData.getName());
        txtMsg.setGravity(Gravity.CENTER);
        txtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        TextView txtOk = (TextView) view.findViewById(R.id.txt_ok);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is deleted from storage first, then remove(Object) drops the first
                // list element equal to irTvData. notifyDataSetChanged then rebinds every row, so
                // the positions captured in click listeners match the shorter list.
                DbManager.delete(irTvData);
                mDatas.remove(irTvData);
                notifyDataSetChanged();
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setView(view);
        deleteDialog.show();
    }
}

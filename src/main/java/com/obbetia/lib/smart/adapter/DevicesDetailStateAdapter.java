/*
 * Binds DeviceInfo rows that show each device's state and sensor flags, and deletes devices on
 * long press. convert clears every text view and then lets a type switch fill them: door, light,
 * switch, temperature and human rows get tamper and battery text, with temperature and humidity in
 * their own views. The record button opens a per-type history activity for four types. Deletion
 * follows the same dialog, worker thread and mHandler path, sharing deleteDialog, but it only
 * removes the row and shows a toast.
 */
package com.obbetia.lib.smart.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.activity.RecordCoActivity;
import com.obbetia.lib.smart.activity.RecordDoorActivity;
import com.obbetia.lib.smart.activity.RecordHumanActivity;
import com.obbetia.lib.smart.activity.RecordThActivity;
import com.obbetia.lib.smart.base.BaseRecyclerAdapter;
import com.obbetia.lib.smart.base.BaseRecyclerViewHolder;
import com.obbetia.lib.smart.enums.EnumDeviceTypes;
import com.obbetia.lib.smart.utils.DevicesUtil;
import com.obbetia.lib.smart.utils.ToastUtil;
import com.obbetia.lib.smart.utils.ZigbeeUtil;

import java.util.List;

public class DevicesDetailStateAdapter extends BaseRecyclerAdapter<DeviceInfo> {

    private AlertDialog deleteDialog;
    /**
     * Handles what 1, a delete that returned zero or more with the DeviceInfo in obj, and what 2,
     * a failure. It runs on the looper of the thread that built the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://删除正常
                    deleteDialog.dismiss();
                    // List.remove(Object) is chosen because obj is an Object, so the first equal
                    // DeviceInfo is removed. An empty list stays on screen.
                    mDatas.remove(msg.obj);
                    notifyDataSetChanged();
                    ToastUtil.showToast("删除成功");
                    break;
                case 2:
                    deleteDialog.dismiss();
                    ToastUtil.showToast("删除失败");
                    break;
            }
        }
    };

    public DevicesDetailStateAdapter(Context context, int layoutId, List<DeviceInfo> data) {
        super(context, layoutId, data);
    }

    /**
     * Holders are reused, so the texts are cleared before the switch; only the image a branch
     * leaves untouched keeps what the row last showed.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, final DeviceInfo deviceInfo, final int position) {

        final TextView txtName = holder.getTextView(R.id.txt_devices_name);
        String deviceName = deviceInfo.getDeviceName();
        if(!TextUtils.isEmpty(deviceName)){
            txtName.setText(deviceName);
        }else{
            txtName.setText("未命名");
        }
        TextView txtState = holder.getTextView(R.id.txt_devices_state);
        TextView txt1 = holder.getTextView(R.id.txt_devices_tamper);
        TextView txt2 = holder.getTextView(R.id.txt_devices_power);
        TextView txtInfo1 = holder.getTextView(R.id.txt_th_t);
        TextView txtInfo2 = holder.getTextView(R.id.txt_th_h);
        ImageView imgLogo = holder.getImageView(R.id.img_logo);

        // deviceStatus matters only to temperature, IR, CO, gas and smoke, which pick an off or on
        // icon from it. The other types use one fixed icon.
        int sensordata = deviceInfo.getSensordata();
        int state = deviceInfo.getDeviceState();
        int deviceStatus = deviceInfo.getDeviceStatus();
        // Every text view is cleared here, so a branch only has to set the texts it uses.
        txtState.setText("");
        txt1.setText("");
        txt2.setText("");
        txtInfo1.setText("");
        txtInfo2.setText("");
        EnumDeviceTypes type =  DevicesUtil.getTypeByDeviceInfo(deviceInfo);
        // Tamper and battery text is written per branch. IR, CO, gas and smoke rows leave txt1,
        // txt2 and txtState empty.
        switch (type){
            case TYPE_DOOR:
                // The door icon is the same whether the device is online or not.
                imgLogo.setImageResource(R.drawable.device_logo_door);
                // The door reads as open when the alarm bit of sensordata is set.
                txtState.setText(ZigbeeUtil.getAlarmValue(sensordata) == 1 ? "开门" : "关门");
                if (ZigbeeUtil.getTamperValue(sensordata) == 0) {
                    txt1.setText("防拆:正常");
                } else {
                    txt1.setText("防拆:异常");
                }
                if(ZigbeeUtil.getBatteryValue(sensordata) == 0){
                    txt2.setText("电量:正常");
                }else{
                    txt2.setText("电量:低压");
                }
                break;
            case TYPE_LIGHT:
                imgLogo.setImageResource(R.drawable.device_logo_light);
                txtState.setText(state == 1 ? "打开" : "关闭");
                if (ZigbeeUtil.getTamperValue(sensordata) == 0) {
                    txt1.setText("防拆:正常");
                } else {
                    txt1.setText("防拆:异常");
                }
                if(ZigbeeUtil.getBatteryValue(sensordata) == 0){
                    txt2.setText("电量:正常");
                }else{
                    txt2.setText("电量:低压");
                }
                break;
            case TYPE_SWITCH:
                imgLogo.setImageResource(R.drawable.device_logo_switch);
                txtState.setText(state == 1 ? "打开" : "关闭");
                if (ZigbeeUtil.getTamperValue(sensordata) == 0) {
                    txt1.setText("防拆:正常");
                } else {
                    txt1.setText("防拆:异常");
                }
                if(ZigbeeUtil.getBatteryValue(sensordata) == 0){
                    txt2.setText("电量:正常");
                }else{
                    txt2.setText("电量:低压");
                }
                break;
            case TYPE_TEMPERATURE:
                if (deviceStatus == 0) {
                    imgLogo.setImageResource(R.drawable.device_logo_th_off);
                } else {
                    imgLogo.setImageResource(R.drawable.device_logo_th_on);
                }
                // Temperature rows leave the state text empty; the readings go to txtInfo1 and
                // txtInfo2 with degree and percent units.
                txtState.setText("");
                txtInfo1.setText("温度:" + ZigbeeUtil.getThValue(sensordata)+"°");
                txtInfo2.setText("湿度:" + ZigbeeUtil.getTbValue(sensordata)+"%");
                if (ZigbeeUtil.getTamperValue(sensordata) == 0) {
                    txt1.setText("防拆:正常");
                } else {
                    txt1.setText("防拆:异常");
                }
                if(ZigbeeUtil.getBatteryValue(sensordata) == 0){
                    txt2.setText("电量:正常");
                }else{
                    txt2.setText("电量:低压");
                }
                break;
            case TYPE_HUMAN:
                imgLogo.setImageResource(R.drawable.device_logo_human);
                // Reads sensordata from deviceInfo again, which gives the same value as the local
                // variable.
                if (ZigbeeUtil.getAlarmValue(deviceInfo.getSensordata()) == 1) {
                    txtState.setText("有人");
                } else {
                    txtState.setText("没有人");
                }
                if (ZigbeeUtil.getTamperValue(sensordata) == 0) {
                    txt1.setText("防拆:正常");
                } else {
                    txt1.setText("防拆:异常");
                }
                if(ZigbeeUtil.getBatteryValue(sensordata) == 0){
                    txt2.setText("电量:正常");
                }else{
                    txt2.setText("电量:低压");
                }
                break;
            // IR rows set only the icon, so their texts stay as cleared above.
            case TYPE_IR:
                if (deviceStatus == 0) {
                    imgLogo.setImageResource(R.drawable.icon_device_ir_off);
                } else {
                    imgLogo.setImageResource(R.drawable.icon_device_ir_on);
                }
                break;
            case TYPE_CO:
                if (deviceStatus == 0) {
                    imgLogo.setImageResource(R.drawable.icon_device_co_off);
                } else {
                    imgLogo.setImageResource(R.drawable.icon_device_co_on);
                }
                break;
            case TYPE_GAS:
                if(deviceStatus == 0){
                    imgLogo.setImageResource(R.drawable.icon_device_gas_off);
                }else{
                    imgLogo.setImageResource(R.drawable.icon_device_gas_on);
                }
                break;
            case TYPE_SMOKE:
                if(deviceStatus == 0){
                    imgLogo.setImageResource(R.drawable.icon_device_smoke_off);
                }else{
                    imgLogo.setImageResource(R.drawable.icon_device_smoke_on);
                }
                break;
            // Types not listed keep the reused holder's icon.
            default:
                break;
        }
        // Listeners are set again on each bind so the closures hold this row's deviceInfo and its
        // bind-time position.
        LinearLayout linear =(LinearLayout) holder.getView(R.id.detail_root);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemViewClickListener != null) {
                    itemViewClickListener.onItemViewClick(view, position, deviceInfo);
                }
            }
        });
        linear.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showDialog(deviceInfo);
                // Consumes the long press so no plain click follows it.
                return true;
            }
        });

        // Visibility is never changed here, so the button shows for every type.
        TextView txtRecord = holder.getTextView(R.id.txt_record);
        txtRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnumDeviceTypes types =  DevicesUtil.getTypeByDeviceInfo(deviceInfo);
                // Only door, human, temperature and CO map to a record activity. For gas, smoke
                // and the rest toControl stays null and the click does nothing.
                Intent toControl = null;
                if ( types == EnumDeviceTypes.TYPE_DOOR){
                    toControl = new Intent(mContext, RecordDoorActivity.class);
                }else if ( types == EnumDeviceTypes.TYPE_HUMAN){
                    toControl = new Intent(mContext, RecordHumanActivity.class);
                }
                else if ( types == EnumDeviceTypes.TYPE_TEMPERATURE){
                    toControl = new Intent(mContext, RecordThActivity.class);
                }
                else if ( types == EnumDeviceTypes.TYPE_CO){
                    toControl = new Intent(mContext, RecordCoActivity.class);
                }
                if(toControl != null){
                    // The same "toControl" extra key is used, so the record activities read the
                    // device the same way from either adapter.
                    toControl.putExtra("toControl", deviceInfo);
                    mContext.startActivity(toControl);
                }
            }
        });
    }

    /**
     * Creates a new dialog on each long press and stores it in deleteDialog for the cancel button
     * and mHandler to dismiss.
     */
    private void showDialog(final DeviceInfo deviceInfo){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        deleteDialog = builder.create();
        final  View view = View.inflate(mContext, R.layout.dialog_device_add_notice,null);
        TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtTitle.setText("温馨提示");
        final TextView txtMsg = (TextView) view.findViewById(R.id.txt_msg);
        final TextView txtCancle = (TextView) view.findViewById(R.id.txt_cancle);
        txtMsg.setText("是否删除:"+deviceInfo.getDeviceName());
        txtMsg.setGravity(Gravity.CENTER);
        txtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        final TextView txtOk = (TextView) view.findViewById(R.id.txt_ok);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing both buttons keeps the delete from starting twice; only mHandler closes
                // the dialog after this.
                txtMsg.setText("正在删除:"+deviceInfo.getDeviceName());
                txtOk.setVisibility(View.GONE);
                txtCancle.setVisibility(View.GONE);
                new Thread() {
                    @Override
                    public void run() {
                        // The blocking delete call runs on a new thread, and only its sign decides
                        // which message is posted.
                        int result = SmartManager.getInstance().deleteDevice(deviceInfo);
                        if (result >= 0) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = deviceInfo;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            mHandler.sendMessage(msg);
                        }
                    }
                }.start();

            }
        });
        // The inflated view is attached before show so it appears as the dialog content.
        deleteDialog.setView(view);
        deleteDialog.show();
    }
}

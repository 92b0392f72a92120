/*
 * Fills one detail row per DeviceInfo and handles deleting a device from that row. Every row first
 * gets its name and the tamper and battery flags decoded from sensordata; a switch on the type
 * from DevicesUtil then picks the icon and state text, and may overwrite or hide those fields. A
 * long press opens a confirm dialog. Confirming runs SmartManager.deleteDevice on a worker thread,
 * which posts the result to mHandler; mHandler removes the device from mDatas, refreshes the list,
 * notifies subscribers and finishes the host activity once the list is empty. deleteDialog is the
 * state shared between showDialog and the handler.
 */
package com.obbetia.lib.smart.adapter;

import android.app.Activity;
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
import com.obbetia.lib.smart.receiver.SubscribeCollectors;
import com.obbetia.lib.smart.utils.DevicesUtil;
import com.obbetia.lib.smart.utils.NetWorkUtil;
import com.obbetia.lib.smart.utils.ToastUtil;
import com.obbetia.lib.smart.utils.ZigbeeUtil;

import java.util.List;

public class DevicesDetailAdapter extends BaseRecyclerAdapter<DeviceInfo> {

    /**
     * Gets delete results from the worker thread in showDialog: what 1 carries the deleted
     * DeviceInfo in obj, and what 2 is a failure with no payload. The no-argument Handler binds to
     * the looper of the thread that builds the adapter, so list and view changes happen there
     * rather than on the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://删除正常
                    // Dismisses whichever dialog showDialog stored last, which is the one that
                    // started this delete.
                    deleteDialog.dismiss();
                    // msg.obj is typed Object, so this calls List.remove(Object). That removes the
                    // first element equal to the DeviceInfo, not an index.
                    mDatas.remove(msg.obj);
                    // Rows after the removed one shift up, so the whole list is rebound.
                    notifyDataSetChanged();
                    ToastUtil.showToast("删除成功");
                    SubscribeCollectors.getInstance().notifiDevciceSubscribeListener();
                    // Deleting the last device closes the screen. The cast requires mContext to be
                    // an Activity, or it throws ClassCastException.
                    if(mDatas.isEmpty()){
                        ((Activity)mContext).finish();
                    }
                    break;
                case 2:
                    deleteDialog.dismiss();
                    ToastUtil.showToast("删除失败");
                    break;
            }
        }
    };
    /**
     * Null until the first long press. Each showDialog replaces it, and the cancel button and
     * mHandler both dismiss through it.
     */
    private AlertDialog deleteDialog;
    public DevicesDetailAdapter(Context context, int layoutId, List<DeviceInfo> data) {
        super(context, layoutId, data);
    }

    /**
     * Holders are reused across rows, so the views that some branches hide or leave unset are shown
     * and cleared before the switch.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, final DeviceInfo deviceInfo, final int position) {

        final TextView txtName = holder.getTextView(R.id.txt_devices_name);
        final TextView txtRecord = holder.getTextView(R.id.txt_record);

        // TextUtils.isEmpty is true for both null and "", so either falls back to the placeholder
        // name.
        String deviceName = deviceInfo.getDeviceName();
        if(!TextUtils.isEmpty(deviceName)){
            txtName.setText(deviceName);
        }else{
            txtName.setText("未命名");
        }
        TextView txtState = holder.getTextView(R.id.txt_devices_state);
        TextView txt1 = holder.getTextView(R.id.txt_devices_tamper);
        TextView txt2 = holder.getTextView(R.id.txt_devices_power);
        ImageView imgLogo = holder.getImageView(R.id.img_logo);

        // sensordata packs the alarm, tamper and battery flags that ZigbeeUtil extracts. state is
        // the on/off value used by lights and switches. deviceStatus chooses the off or on icon
        // and, for IR and locks, the offline/online text.
        int sensordata = deviceInfo.getSensordata();
        int state = deviceInfo.getDeviceState();
        int deviceStatus = deviceInfo.getDeviceStatus();
        // Written for every row before the switch. The temperature branch overwrites these two
        // views with readings, and the IR and lock branches hide them.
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

        // Light and switch rows hide only txtRecord, while IR and lock rows hide all three. A
        // recycled holder would keep those GONE states without this reset.
        txt1.setVisibility(View.VISIBLE);
        txt2.setVisibility(View.VISIBLE);
        txtRecord.setVisibility(View.VISIBLE);
        // CO, gas, smoke and unlisted types set no state text, so they show it empty.
        txtState.setText("");

        // The type is resolved here for display and again inside the record click listener, at
        // click time.
        EnumDeviceTypes type = DevicesUtil.getTypeByDeviceInfo(deviceInfo);
        switch (type) {
            case TYPE_DOOR:
                if (deviceStatus == 0) {
                    imgLogo.setImageResource(R.drawable.icon_devices_door_off);
                } else {
                    imgLogo.setImageResource(R.drawable.icon_devices_door_on);
                }
                // The alarm bit of sensordata is the door state; the tamper and battery bits don't
                // change it.
                txtState.setText(ZigbeeUtil.getAlarmValue(sensordata) == 1 ? "开门" : "关门");
                break;
            case TYPE_LIGHT:
                // Lights have no record screen; the record listener has no case for them either.
                txtRecord.setVisibility(View.GONE);
                if (deviceStatus == 0) {
                    imgLogo.setImageResource(R.drawable.icon_devices_light_off);
                } else {
                    imgLogo.setImageResource(R.drawable.icon_devices_light_on);
                }
                txtState.setText(state == 1 ? "打开" : "关闭");
                break;
            case TYPE_SWITCH:
                if (deviceStatus == 0) {
                    imgLogo.setImageResource(R.drawable.icon_devices_switch_off);
                } else {
                    imgLogo.setImageResource(R.drawable.icon_devices_switch_on);
                }
                txtRecord.setVisibility(View.GONE);
                txtState.setText(state == 1 ? "打开" : "关闭");
                break;
            case TYPE_TEMPERATURE:
                if (deviceStatus == 0) {
                    imgLogo.setImageResource(R.drawable.device_logo_th_off);
                } else {
                    imgLogo.setImageResource(R.drawable.device_logo_th_on);
                }
                // Reuses the tamper and battery views for temperature and humidity, with no units
                // appended.
                txtState.setText("");
                txt1.setText("温度:" + ZigbeeUtil.getThValue(sensordata));
                txt2.setText("湿度:" + ZigbeeUtil.getTbValue(sensordata));
                break;
            case TYPE_HUMAN:
                if (deviceStatus == 0) {
                    imgLogo.setImageResource(R.drawable.icon_devices_human_off);
                } else {
                    imgLogo.setImageResource(R.drawable.icon_devices_human_on);
                }
                // Same test as the door branch: presence is the alarm bit of sensordata.
                if (ZigbeeUtil.getAlarmValue(sensordata) == 1) {
                    txtState.setText("有人");
                } else {
                    txtState.setText("没有人");
                }
                break;
            // IR rows show only online or offline, taken from deviceStatus, and no sensor flags.
            case TYPE_IR:
                txt1.setVisibility(View.GONE);
                txt2.setVisibility(View.GONE);
                txtRecord.setVisibility(View.GONE);
                if (deviceStatus == 0) {
                    txtState.setText("离线");
                    imgLogo.setImageResource(R.drawable.icon_device_ir_off);
                } else {
                    txtState.setText("在线");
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
            // Both lock statuses use the same icon; only the text tells offline from online.
            case TYPE_DOOR_LOCK:
                txt1.setVisibility(View.GONE);
                txt2.setVisibility(View.GONE);
                txtRecord.setVisibility(View.GONE);
                if (deviceStatus == 0) {
                    txtState.setText("离线");
                    imgLogo.setImageResource(R.drawable.device_logo_door_lock);
                } else {
                    txtState.setText("在线");
                    imgLogo.setImageResource(R.drawable.device_logo_door_lock);
                }
                break;
            case TYPE_GAS:
                if (deviceStatus == 0) {
                    imgLogo.setImageResource(R.drawable.icon_device_gas_off);
                } else {
                    imgLogo.setImageResource(R.drawable.icon_device_gas_on);
                }
                break;
            case TYPE_SMOKE:
                if (deviceStatus == 0) {
                    imgLogo.setImageResource(R.drawable.icon_device_smoke_off);
                } else {
                    imgLogo.setImageResource(R.drawable.icon_device_smoke_on);
                }
                break;
            // Types not listed keep the reused holder's icon.
            default:
                break;
        }
        // Listeners are set again on each bind so they capture this row's deviceInfo and the
        // position it had when bound.
        LinearLayout linear = (LinearLayout) holder.getView(R.id.detail_root);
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
                // Returning true consumes the long press, so the plain click listener does not
                // also fire.
                return true;
            }
        });

        txtRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the record button checks connectivity; delete and item clicks do not.
                if (!NetWorkUtil.getNetWorkIsConnected(mContext)) { // 判断网络是否连接
                    ToastUtil.showToast("网络异常");
                } else { // 网络连接
                    EnumDeviceTypes types = DevicesUtil.getTypeByDeviceInfo(deviceInfo);
                    // Stays null for light, switch, IR, door lock and unlisted types, so the click
                    // then does nothing.
                    Intent toControl = null;
                    
                    if (types == EnumDeviceTypes.TYPE_DOOR) {
                        toControl = new Intent(mContext, RecordDoorActivity.class);
                    } else if (types == EnumDeviceTypes.TYPE_HUMAN) {
                        toControl = new Intent(mContext, RecordHumanActivity.class);
                    } else if (types == EnumDeviceTypes.TYPE_TEMPERATURE) {
                        toControl = new Intent(mContext, RecordThActivity.class);
                    } else if (types == EnumDeviceTypes.TYPE_CO) {
                        // CO, gas and smoke all open the same record activity.
                        toControl = new Intent(mContext, RecordCoActivity.class);
                    } else if (types == EnumDeviceTypes.TYPE_GAS) {
                        toControl = new Intent(mContext, RecordCoActivity.class);
                    } else if (types == EnumDeviceTypes.TYPE_SMOKE) {
                        toControl = new Intent(mContext, RecordCoActivity.class);
                    }
                    if (toControl != null) {
                        // The device travels as an extra under the key "toControl". This putExtra
                        // overload compiles only if DeviceInfo is Parcelable or Serializable.
                        toControl.putExtra("toControl", deviceInfo);
                        mContext.startActivity(toControl);
                    }
                }
            }
        });
    }

    /**
     * Builds a new confirm dialog on every long press and overwrites the previous deleteDialog
     * reference.
     */
    private void showDialog(final DeviceInfo deviceInfo){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        deleteDialog = builder.create();
        // Inflated with no parent; setView below attaches it to the dialog.
        final View view = View.inflate(mContext, R.layout.dialog_device_add_notice,null);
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
                // Hiding both buttons stops a second confirm or a cancel while the delete runs.
                // The dialog stays up until mHandler dismisses it.
                txtMsg.setText("正在删除:"+deviceInfo.getDeviceName());
                txtOk.setVisibility(View.GONE);
                txtCancle.setVisibility(View.GONE);
                // deleteDevice runs off the handler's thread. Any result of zero or more counts as
                // success, and a negative one as failure.
                new Thread() {
                    @Override
                    public void run() {
                        int result = SmartManager.getInstance().deleteDevice(deviceInfo);
                        if (result >= 0) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            // The same instance goes back so that mDatas.remove(Object) finds it
                            // in the list.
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
        // The view has to be set before show for the dialog to display it.
        deleteDialog.setView(view);
        deleteDialog.show();
    }
}

/*
 * Lets the user add a sensor by picking its kind from a three-entry list. A dialog then shows
 * pairing instructions, and its OK button calls permitJoin and starts a background poll. The poll
 * thread compares the device list against a snapshot taken just before joining. When a new device
 * of the picked kind appears, it posts that device through mHandler, and toHandleMessage swaps the
 * instruction dialog for a naming dialog. searchFlag and searchCount are shared between the
 * dialogs and the poll threads: Cancel, onDestroy or a successful find clear the flag, and a newer
 * OK makes older polls stop.
 */
package com.obbetia.lib.smart.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;
import com.landalia.activity.AddContactActivity;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.base.BaseActivity;
import com.obbetia.lib.smart.enums.EnumDeviceTypes;
import com.obbetia.lib.smart.listener.ItemViewClickListener;
import com.obbetia.lib.smart.receiver.SubscribeCollectors;
import com.obbetia.lib.smart.utils.DevicesUtil;
import com.obbetia.lib.smart.utils.ToastUtil;
import com.obbetia.lib.smart.widget.NormalRecyclerView;

import java.util.ArrayList;

/**
 * @des 设备添加界面
 */
public class DeviceAddActivity extends BaseActivity {

    /**
     * Shared with the poll thread; volatile so a Cancel or onDestroy is seen at the loop's next
     * check. It starts true and is set true again on each OK.
     */
    private volatile boolean searchFlag = true;
    /** Counts the searches started; one that a later OK replaced stops at its next check. */
    private volatile int searchCount;
    /**
     * Static, so it outlives the activity. initTypeList clears it before refilling, so a second
     * creation does not double the three labels. Its order must match ICON_TYPES index for index.
     */
    private static ArrayList<String> TYPE_LIST = new ArrayList<>();

    /**
     * Maps list position to device kind: 0 door, 1 gas, 2 smoke. showNoticeDialog indexes it
     * directly with the clicked row position.
     */
    private static EnumDeviceTypes[] ICON_TYPES = {EnumDeviceTypes.TYPE_DOOR,
            EnumDeviceTypes.TYPE_GAS, EnumDeviceTypes.TYPE_SMOKE};


    /**
     * Message codes posted from the poll thread to mHandler and dispatched in toHandleMessage.
     */
    private static final int WHAT_FIND_IT_DEVICE = 10;
    private static final int WHAT_NOT_FIND_DEVICE = 11;

    private NormalRecyclerView normalRecyclerView;
    private ImageView imgCameraAdd;
    private ImageView imgIrAdd;
    private ImageView imgCodeAdd;

    private AlertDialog findItDialog;
    private AlertDialog noticeDialog;

    @Override
    protected void toHandleMessage(Message msg) {
        // Dialog changes happen here, not in the poll thread that posted the message.
        switch (msg.what) {
            case WHAT_FIND_IT_DEVICE:
                // msg.obj carries the newly found DeviceInfo set by searchDevice.
                showFindItDialog((DeviceInfo) msg.obj);
                break;
            case WHAT_NOT_FIND_DEVICE:
                // Only sent after a search has started from the instruction dialog, so
                // noticeDialog has already been built by showNoticeDialog.
                noticeDialog.dismiss();
                ToastUtil.showToast("搜索失败!");
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initToolbar(R.layout.activity_device_add, R.drawable.selector_back, -1, -1, -1,
                R.string.lab_add);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViewAfterViewCreate() {
        normalRecyclerView = (NormalRecyclerView) findViewById(R.id.normal_recyclerview);
        imgCameraAdd = (ImageView) findViewById(R.id.img_camera_add);
        imgIrAdd = (ImageView) findViewById(R.id.img_ir_add);
        imgCodeAdd = (ImageView) findViewById(R.id.img_code_add);
    }

    @Override
    protected void initDataAfterFindView() {
        // Must run before updateDatas so the adapter receives the refilled static list.
        initTypeList();
        normalRecyclerView.updateDatas(TYPE_LIST);
        normalRecyclerView.setItemViewClickListener(new ItemViewClickListener<String>() {
            @Override
            public void onItemViewClick(View view, int position, String data) {
                // The clicked position picks both the instruction text and the kind searched for.
                showNoticeDialog(position);
            }
        });

        imgCameraAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent add_contact = new Intent(mContext, AddContactActivity.class);
                mContext.startActivity(add_contact);
            }
        });

        imgIrAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filters all known devices down to infrared ones. The first is handed to
                // IrSelectElectricActivity under the "deviceInfo" key; with none, a toast asks the
                // user to add one first.
                ArrayList<DeviceInfo> deviceInfos = DevicesUtil.getDevicesByType(EnumDeviceTypes.TYPE_IR, SmartManager.getInstance().getAllDevices());
                if(deviceInfos!=null&&deviceInfos.size()>0){
                    Intent toSelect = new Intent(DeviceAddActivity.this, IrSelectElectricActivity.class);
                    toSelect.putExtra("deviceInfo", deviceInfos.get(0));
                    startActivity(toSelect);
                }else{
                    ToastUtil.showToast("请先添加红外遥控器！");
                }
            }
        });

        imgCodeAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder: this button only shows a toast.
                ToastUtil.showToast("后期推出");
            }
        });

    }

    /**
     * The position picks both the instruction text and ICON_TYPES[position]. Each call builds a
     * new dialog and replaces noticeDialog.
     */
    private void showNoticeDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        noticeDialog = builder.create();
        View view = View.inflate(this, R.layout.dialog_device_add_notice, null);
        final TextView txtMsg = (TextView) view.findViewById(R.id.txt_msg);
        TextView txtCancle = (TextView) view.findViewById(R.id.txt_cancle);

        // The text follows the kind at this position. Door, human, CO, TH, gas and smoke
        // sensors share the same pin-press text.
        EnumDeviceTypes kind = ICON_TYPES[position];
        // The branches change only the instruction text; the search that OK starts is the same for
        // every kind.
        if(kind == EnumDeviceTypes.TYPE_DOOR_LOCK){
            txtMsg.setText("点击确定按钮后,3秒~25秒内轻触智能锁的按键区域上电,根据相关说明书进行入网");
        }else if (kind == EnumDeviceTypes.TYPE_DOOR || kind == EnumDeviceTypes.TYPE_HUMAN || kind == EnumDeviceTypes.TYPE_CO || kind == EnumDeviceTypes.TYPE_TEMPERATURE){
            txtMsg.setText("点击确定按钮后,3秒~25秒内请用插针轻按设备的小孔");
        }else if(kind == EnumDeviceTypes.TYPE_SWITCH || kind == EnumDeviceTypes.TYPE_IR){
            txtMsg.setText("点击确定按钮后,3秒~25秒内请将设备断电后上电");
        }else if(kind == EnumDeviceTypes.TYPE_LIGHT){
            txtMsg.setText("点击确定按钮后,3秒~25秒内对调色灯重复断电上电4次(重复上电后灯出现闪烁时即可)");
        }else{
            txtMsg.setText("点击确定按钮后,3秒~25秒内请用插针轻按设备的小孔");
        }

        txtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag stops a running poll at its next check and also keeps it from
                // posting a failure message.
                searchFlag = false;
                noticeDialog.dismiss();
            }
        });

        TextView txtOk = (TextView) view.findViewById(R.id.txt_ok);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-arms the flag in case an earlier Cancel or find cleared it. searchDevice then
                // bumps searchCount, so any older poll still running ends.
                searchFlag = true;
                searchDevice(ICON_TYPES[position]);
                // The dialog stays open showing a waiting text until showFindItDialog or the
                // failure message dismisses it.
                txtMsg.setText("正在搜索，请稍后...");
            }
        });

        noticeDialog.setView(view);
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }

    /**
     * Replaces the instruction dialog with one that lets the user rename the found device,
     * prefilled with its current name.
     */
    private void showFindItDialog(final DeviceInfo deviceInfo) {
        noticeDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        findItDialog = builder.create();
        View view = View.inflate(this, R.layout.dialog_device_find_it, null);
        final EditText editText = (EditText) view.findViewById(R.id.edt_device_name);
        editText.setText(deviceInfo.getDeviceName());
        TextView txtCancle = (TextView) view.findViewById(R.id.txt_cancle);
        txtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel keeps the current name. The device has already joined, so it still
                // reports success and tells device subscribers to refresh.
                findItDialog.dismiss();
                ToastUtil.showToast("添加成功");
                SubscribeCollectors.getInstance().notifiDevciceSubscribeListener();
            }
        });
        TextView txtOk = (TextView) view.findViewById(R.id.txt_ok);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed name must be 1 to 7 characters. For example, "  Hall  " becomes
                // "Hall" (4) and is accepted, while "Kitchen1" (8) is rejected and the dialog
                // stays open.
                final String deviceName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(deviceName)) {
                    ToastUtil.showToast("名称不能为空!");
                } else if (deviceName.length() > 7) {
                    ToastUtil.showToast("名称长度最多7位!");
                } else {
                    findItDialog.dismiss();
                    ToastUtil.showToast("添加成功");
                    // The rename runs off the UI thread. Success is shown before it runs, and
                    // subscribers are notified only after changeDeviceName returns.
                    new Thread() {
                        public void run() {
                            // The name is sent as bytes in the platform default charset.
                            SmartManager.getInstance().changeDeviceName(deviceInfo, deviceName.getBytes());
                            SubscribeCollectors.getInstance().notifiDevciceSubscribeListener();
                        }
                    }.start();

                }
            }
        });

        findItDialog.setView(view);
        findItDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running poll within about a second. With the flag false, the poll posts no
        // failure message to the finished activity.
        searchFlag = false;
    }

    // Polls the device list for up to 60 seconds looking for a newly joined device of the given type
    private void searchDevice(final EnumDeviceTypes type) {
        // Captures this search's number; the loop runs only while it still equals searchCount.
        final int search = ++searchCount;
        new Thread() {
            @Override
            public void run() {
                // The snapshot is copied before permitJoin, so devices already present are not
                // taken for the new one.
                ArrayList<DeviceInfo> beforeDeviceInfos = new ArrayList();
                ArrayList<DeviceInfo> currentDeviceInfos = SmartManager.getInstance().getAllDevices();
                if (currentDeviceInfos != null && currentDeviceInfos.size() > 0) {
                    for (DeviceInfo info : currentDeviceInfos) {
                        beforeDeviceInfos.add(info);
                    }
                }
                SmartManager.getInstance().permitJoin();
                // 60 rounds with a one-second sleep give a window of about 60 seconds.
                int count = 60;
                boolean findOut = false;
                while (count > 0 && searchFlag && search == searchCount) {
                    ArrayList<DeviceInfo> afterDeviceInfos = SmartManager.getInstance().getAllDevices();
                    DeviceInfo findDevice = null;
                    if (afterDeviceInfos != null && afterDeviceInfos.size() > 0) {
                        // With an empty snapshot, the first device of the requested type in the
                        // current list is taken.
                        if (beforeDeviceInfos == null || beforeDeviceInfos.size() == 0) {
                            for (int i = 0; i < afterDeviceInfos.size(); i++) {
                                DeviceInfo di = afterDeviceInfos.get(i);
                                EnumDeviceTypes findType = DevicesUtil.getTypeByDeviceInfo(di);
                                if (findType == type) {
                                    findDevice = di;
                                    break;
                                }
                            }
                        } else {
                            ArrayList<DeviceInfo> bdis = DevicesUtil.getDevicesByType(type, beforeDeviceInfos);
                            ArrayList<DeviceInfo> adis = DevicesUtil.getDevicesByType(type, afterDeviceInfos);
                            // If the snapshot held no device of this type, any such device now
                            // present must be new, so the first one is taken.
                            if (bdis == null || bdis.size() == 0) {
                                if (adis != null && adis.size() > 0) {
                                    findDevice = adis.get(0);
                                }
                            } else {
                                if (adis != null && adis.size() > 0) {
                                    for (int i = 0; i < adis.size(); i++) {
                                        DeviceInfo adi = adis.get(i);
                                        boolean isFind = false;
                                        for (int i1 = 0; i1 < bdis.size(); i1++) {
                                            DeviceInfo bdi = bdis.get(i1);
                                            // A device of the type whose uid is absent from the
                                            // baseline is the new one.
                                            if (adi.getUId() == bdi.getUId()) {
                                                isFind = true;
                                                break;
                                            }
                                        }
                                        if (!isFind) {
                                            findDevice = adi;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (findDevice != null) {
                        findOut = true;
                        searchFlag = false;
                        // count becomes -2 after the decrement below, which ends the loop; the
                        // thread still sleeps one more second before leaving it. Clearing
                        // searchFlag also keeps the failure message from being sent.
                        count = -1;
                        Message msg = Message.obtain();
                        msg.what = WHAT_FIND_IT_DEVICE;
                        msg.obj = findDevice;
                        mHandler.sendMessage(msg);
                    }
                    count--;
                    try {
                        // Polls once per second. An interrupt prints its trace and the loop
                        // carries on.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Failure is reported only on timeout. After a cancel or onDestroy the flag is
                // false, and a replaced search is not the latest, so nothing is posted.
                if (!findOut && searchFlag && search == searchCount) {
                    mHandler.sendEmptyMessage(WHAT_NOT_FIND_DEVICE);
                }
            }
        }.start();

    }

    @Override
    public void leftIconClick(View view) {
        // finish leads to onDestroy, which stops any running poll.
        finish();
    }

    private void initTypeList() {
        TYPE_LIST.clear();
        TYPE_LIST.add("门磁");
        TYPE_LIST.add("气体传感器");
        TYPE_LIST.add("烟雾传感器");
    }

}

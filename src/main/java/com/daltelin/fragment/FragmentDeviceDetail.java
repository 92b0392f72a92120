/*
 * Shows one device's name and online state and sends it commands. init reads the device bean from
 * the fragment bundle and registers a broadcast receiver, which recolors the online row when a
 * streamer online broadcast names this device's CID; onDestroyView unregisters it. A row click
 * first passes a numeric-CID check. It then opens a camera picker that sends command 1002, sends
 * command 1003 directly, or opens the motion detect screen with the CID string. Each command goes
 * through sendCustomCommand, which shows a toast with the result.
 */
package com.daltelin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;

import butterknife.BindLayout;
import butterknife.BindView;
import butterknife.OnClick;

import com.taltavik.rvs.viewer.Viewer;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.obbetia.zxphone.R;
import com.daltelin.base.BaseSwipeFragment;
import com.daltelin.bean.DeviceBean;
import com.daltelin.utils.ToastUtil;

import java.util.List;

import yph.library.TextArrowItemLayout;
import yph.library.utils.DialogUtil;

@BindLayout(R.layout.fragment_my_device_detail)
public class FragmentDeviceDetail extends BaseSwipeFragment {

    /**
     * Set in init from the bundle; both click and the receiver dereference it, so neither works
     * before init runs.
     */
    DeviceBean deviceBean;

    @BindView(R.id.deviceName)
    TextArrowItemLayout deviceName;
    @BindView(R.id.deviceOnline)
    TextArrowItemLayout deviceOnline;
    @BindView(R.id.deviceSleep)
    TextArrowItemLayout deviceSleep;

    @OnClick({R.id.deviceSwitchCamera, R.id.deviceSleep, R.id.deviceMoveDetect, R.id.deviceVolume})
    public void click(View v) {
        // Commands and schedules need the device's numeric CID.
        if (!deviceBean.getCid().matches("\\d+")) {
            ToastUtil.show(getString(R.string.no_cid));
            return;
        }
        // Only three of the four bound ids have a case; the volume row passes the CID check and
        // then falls to default, which does nothing.
        switch (v.getId()) {
            case R.id.deviceSwitchCamera:
                showCamListDialog();
                break;
            case R.id.deviceSleep:
                sendCustomCommand(1003, "");
                break;
            case R.id.deviceMoveDetect://移动侦测设置
                // The motion detect screen casts this bundle object to String and parses it as a
                // long; the check above lets only a numeric CID through.
                activity.addFragment(new FragmentDeviceDetailMotionDetect(), deviceBean.getCid());
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean attachSwipe() {
        return true;
    }

    @Override
    protected void init() {
        // The bundle object must be a DeviceBean, or this cast throws.
        deviceBean = (DeviceBean) getBundleObj();
        deviceName.setItemRightText(deviceBean.getName());
        setOnline(deviceBean.isOnline());
        // Paired with unregisterReceiver in onDestroyView on the same activity, so each init must
        // be matched by one onDestroyView.
        activity.registerReceiver(streamerStateRecver, new IntentFilter("com.taltavik.ex.viewer.streamer.online"));
    }

    private BroadcastReceiver streamerStateRecver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // 查看广播携带的设备Long型CID号
                long cid = intent.getLongExtra("streamerCid", -1L);
                // 广播携带的设备Long型CID号与当前设备CID号相同，则设置在线状态
                if ((cid + "").equals(deviceBean.getCid())) {
                    // The match is textual: a broadcast cid of 123 becomes "123", so a stored CID
                    // of "0123" would never match; a broadcast without the extra yields -1.
                    setOnline(intent.getBooleanExtra("online", false));
                }
            }
        }
    };

    /**
     * Only the right-hand text color changes, green when online and gray otherwise; the text
     * itself stays as the layout set it.
     */
    private void setOnline(boolean isOnline) {
        if (isOnline) {
            deviceOnline.setItemRightTextColor(Color.GREEN);
        } else {
            deviceOnline.setItemRightTextColor(Color.GRAY);
        }
    }

    private void sendCustomCommand(int commandId, String data) {
        // Long.valueOf parses the CID string, which click has already checked to be all digits;
        // the boolean returned by the SDK call picks the success or failure toast.
        if (Viewer.getViewer().getCommand().sendCustomCommand(Long.valueOf(deviceBean.getCid()), commandId, data)) {
            ToastUtil.show("操作成功");
        } else {
            ToastUtil.show("操作失败");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.unregisterReceiver(streamerStateRecver);
    }

    private void showCamListDialog() {
        List<Contact> list = FList.getInstance().list();
        // One slot per contact plus a final slot for this device itself; with two contacts the
        // array has three entries and index 2 is the device.
        String[] arr = new String[list.size() + 1];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = "IP摄像头：" + list.get(i).getContactName();
        }
        arr[arr.length - 1] = "震慑屏   ：" + deviceBean.getName();

        DialogUtil.showListDialog(activity, "选择需要显示的摄像头", arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indexes below list.size() are contacts and send that contact's id and password
                // joined by one space; the last entry sends an empty payload.
                if (which < list.size()) {
                    Contact contact = list.get(which);//获取该联系人信息
                    String name = contact.contactId;
                    String pwd = contact.contactPassword;
                    sendCustomCommand(1002, name + " " + pwd);
                } else {
                    sendCustomCommand(1002, "");
                }
            }
        });
    }
}

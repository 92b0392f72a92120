/*
 * Lists saved camera devices from the "Devices" table, connects each one to its streamer, and
 * keeps the rows in step with discovery and online broadcasts. init loads the table into
 * listDevice, registers the broadcast receiver and connects every saved device; the adapter, the
 * receiver and onReceive all read and change that list. New devices arrive through onReceive, fed
 * either by a multicast search reply or by a scanned QR string from the top-right menu. Both
 * inputs are parsed the same way, then saved, connected and appended. onDestroyView stops the
 * multicast dispatcher and unregisters the receiver that init registered.
 */
package com.daltelin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindLayout;
import butterknife.BindView;

import com.taltavik.rvs.viewer.Viewer;
import com.landalia.utils.SpUtil;
import com.obbetia.zxphone.R;
import com.dratara.FragmentTemplateTypeDetail;
import com.daltelin.base.BaseSwipeFragment;
import com.daltelin.bean.DeviceBean;
import com.daltelin.monitor.MyViewerHelper;
import com.daltelin.monitor.ViewerInitHelper;
import com.daltelin.monitor.WatchActivity;
import com.daltelin.utils.BitmapUtil;
import com.daltelin.utils.CommonAdapter;
import com.daltelin.utils.Constants;
import com.daltelin.utils.DBServices;
import com.daltelin.utils.KeyBoardUtil;
import com.daltelin.utils.MotionDetectUtil;
import com.daltelin.utils.MulticastDispatcher;
import com.daltelin.utils.NetUtil;
import com.daltelin.utils.ToastUtil;
import com.daltelin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import yph.library.TopRightMenu.MenuItem;
import yph.library.TopRightMenu.TopRightMenu;
import yph.library.utils.DialogUtil;
import yph.library.utils.ScreenUtil;
import yph.library.zxing.QRScanFragment;
import yph.library.zxing.QRScanResultListener;

@BindLayout(R.layout.fragment_my_device)
public class FragmentDevice extends BaseSwipeFragment implements MulticastDispatcher.ResponseListener {
    @BindView(R.id.listView)
    ListView listView;
    /**
     * Backs the adapter directly, so changes to this list reach the rows only after
     * notifyDataSetChanged.
     */
    List<DeviceBean> listDevice = new ArrayList<>();
    DBServices<DeviceBean> dbServices;

    @Override
    protected boolean attachSwipe() {
        return false;
    }

    @Override
    protected void init() {
        // Rows live in the table named Devices, and all saves, updates and deletes below go
        // through this one instance.
        dbServices = new DBServices<>(activity, "Devices");
        commonAdapter = new CommonAdapter<DeviceBean>(activity, listDevice, R.layout.list_device_item) {

            @Override
            protected void fillData(ViewHolder holder, int position) {

                final DeviceBean deviceBean = listDevice.get(position);
                ((TextView) holder.getView(R.id.tv_name)).setText(deviceBean.getName() + "\n" + deviceBean.getCid());
                if (deviceBean.isOnline()) {
                    ((TextView) holder.getView(R.id.tv_online_state)).setText(getString(R.string.online));
                } else {
                    ((TextView) holder.getView(R.id.tv_online_state)).setText(getString(com.landalia.R.string.off_line));
                }

                ImageView userIcon = holder.getView(R.id.user_icon);
                // One icon file per cid; for example, cid 12345 reads ROOT_PATH +
                // "ObbetiaZx/icon/12345.jpg".
                final String iconPath = Constants.ROOT_PATH + "ObbetiaZx/icon/" + deviceBean.getCid() + ".jpg";
                // The icon is read from disk again every time the adapter fills this row.
                userIcon.setImageBitmap(BitmapUtil.getBitmapFromFile(iconPath, 1000, 1000));

                userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String cid = deviceBean.getCid();
                        // Only a numeric cid can open WatchActivity; the literal 无cid marks a
                        // device saved without one.
                        if (!cid.matches("\\d+")) {
                            ToastUtil.show(getString(R.string.no_cid));
                        } else {
                            // The cid reaches WatchActivity under the extra key "CID".
                            startActivity(new Intent(activity, WatchActivity.class).putExtra("CID", cid));
                        }
                    }
                });
                userIcon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press asks for confirmation. Only the positive button deletes,
                        // removing the bean from the table and from listDevice before the refresh.
                        DialogUtil.showDialog(activity, activity.getResources().getString(R.string.delete_contact), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    dbServices.deleteDbBean(deviceBean);
                                    listDevice.remove(deviceBean);
                                    commonAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        return true;
                    }
                });
                holder.getView(R.id.iv_editor).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final EditText editText = new EditText(activity);
                        editText.setText(deviceBean.getName());
                        DialogUtil.showCustomDialog(activity, getString(R.string.change_name), editText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    String newName = editText.getText().toString();
                                    // Names must be 1 to 10 characters long. An empty entry, or
                                    // for example an 11-character one, only shows a tip and leaves
                                    // the stored name unchanged.
                                    if (TextUtils.isEmpty(newName)) {
                                        ToastUtil.show(getString(R.string.input_non_tip));
                                    } else if (newName.length() > 10) {
                                        ToastUtil.show(getString(R.string.input_max_tip));
                                    } else {
                                        deviceBean.setName(newName);
                                        dbServices.updateDbBean(deviceBean);
                                        commonAdapter.notifyDataSetChanged();
                                        KeyBoardUtil.closeKeybord(activity, editText);
                                    }
                                }
                            }
                        });
                    }
                });
                holder.getView(R.id.iv_set).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail page through the host's addFragment, which passes this
                        // bean as the "obj" argument.
                        activity.addFragment(new FragmentDeviceDetail(), deviceBean);
                    }
                });

            }
        };
        listView.setAdapter(commonAdapter);
        // Filled after setAdapter. The adapter reads this same list, so the rows appear once the
        // adapter is next notified, for example in onResume.
        listDevice.addAll(dbServices.getAllObj());
        listView.setEmptyView(rootView.findViewById(R.id.viewStub));
        // Registered here and unregistered in onDestroyView, so the two calls must stay paired.
        activity.registerReceiver(streamerStateRecver, new IntentFilter("com.taltavik.ex.viewer.streamer.online"));
        // Runs after the list is filled, so every saved device gets its gateway credentials
        // checked and a streamer connection started.
        dealDataList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the rows on return, picking up changes made while another screen was on top.
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void rightClick(View v) {
        List<MenuItem> menuItems = new ArrayList<MenuItem>();
        menuItems.add(new MenuItem(getString(R.string.search_add)));
        menuItems.add(new MenuItem(getString(R.string.scan_add)));
        menuItems.add(new MenuItem(getString(R.string.title_programs)));


        new TopRightMenu(activity).setHeight(ScreenUtil.dp2px(activity, 150)).setWidth(ScreenUtil.dp2px(activity, 140)).addMenuList(menuItems).setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                // Position 0 searches by multicast, position 1 scans a QR code, and any other
                // position opens the template page.
                if (position == 0) {
                    // The search runs only when NetUtil.isWifiZs accepts the current network;
                    // otherwise the tap does nothing.
                    if (NetUtil.isWifiZs(activity)) {
                        MulticastDispatcher.getInstance("finded", activity).sendRequest(activity, "SERCH", FragmentDevice.this);
                    }
                } else if (position == 1) {
                    activity.addFragment(new QRScanFragment(new QRScanResultListener() {
                        @Override
                        public void onResult(String resultString) {
                            if (TextUtils.isEmpty(resultString)) {
                                Toast.makeText(activity, getString(R.string.scan_fail), Toast.LENGTH_SHORT).show();
                            } else {
                                // A scanned string goes through the same parser as a multicast
                                // reply, so a QR code must hold the same underscore-separated
                                // fields.
                                onReceive(resultString, activity);
                            }
                        }
                    }), null);
                } else {
                    activity.addFragment(new FragmentTemplateTypeDetail(), null);
                }
            }
        }).showAsDropDown(v, 0, 0);
    }

    /**
     * Only a numeric cid is connected. Without a Viewer login, the connect waits for the login
     * result.
     */
    private void connectStreamer(final DeviceBean bean) {
        // A device saved without a numeric cid (blank, or the 无cid marker) has no camera to connect.
        if (!bean.getCid().matches("\\d+")) {
            return;
        }
        if (ViewerInitHelper.hasLogin) {
            Viewer.getViewer().connectStreamer(Long.valueOf(bean.getCid()), "1", bean.getPwd());
        } else {
            final MyViewerHelper myViewerHelper = MyViewerHelper.getInstance(activity);
            myViewerHelper.setLoginListener(new MyViewerHelper.LoginListener() {
                @Override
                public void onLoginResult(boolean loginResult) {
                    myViewerHelper.setLoginListener(null);//登录... 不再进行回调
                    // The login result can arrive after this fragment is gone, so nothing runs
                    // unless the fragment is still added.
                    if (isAdded()) {
                        if (loginResult) {
                            Viewer.getViewer().connectStreamer(Long.valueOf(bean.getCid()), "1", bean.getPwd());
                        } else {
                            ToastUtil.show(activity.getString(R.string.connect_fail));
                        }
                    }
                }
            });
            // Login starts only after the listener is in place, so a result that comes back
            // quickly is not missed.
            myViewerHelper.login();
        }
    }

    private void dealDataList() {
        int size = listDevice.size();
        for (int i = 0; i < size; i++) {
            DeviceBean deviceBean = listDevice.get(i);
            dealData(deviceBean);
        }
    }

    private void dealData(DeviceBean deviceBean) {
        String gatewayName = deviceBean.getGatewayName();
        String gatewayPsw = deviceBean.getGatewayPwd();
        // Credentials are stored only when both values are non-empty. Each call overwrites them,
        // so after dealDataList the last such device in the list wins.
        if (!TextUtils.isEmpty(gatewayName) && !TextUtils.isEmpty(gatewayPsw)) {
            SpUtil.getI().setGatewayName(gatewayName);
            SpUtil.getI().setGatewayPsw(gatewayPsw);
        }
        connectStreamer(deviceBean);
    }

    @Override
    public synchronized void onReceive(final String msg, Context context) {
        // Multicast replies arrive on the dispatcher's thread: the body runs on the UI thread.
        activity.runOnUiThread(new Runnable() { @Override public void run() {
        try {
            // The expected form is ip_port_uuid_cid, with _gatewayName_gatewayPwd added when there
            // are six parts. For example, "h_8000_u1_12345" gives ip h, port 8000, uuid u1 and cid
            // 12345, with empty gateway values. Fewer than four parts, or a non-numeric port,
            // throws, and the catch shows the invalid-QR toast.
            String[] sArr = msg.split("_");
            String ip = sArr[0];
            int port = Integer.valueOf(sArr[1]);
            String uuid = sArr[2];
            String cid = sArr[3];
            String gatewayName = "";
            String gatewayPsw = "";
            // Any other length, five or seven parts included, keeps both gateway values empty and
            // ignores the extra parts.
            if (sArr.length == 6) {//无线摄像头后缀没有网关账号和密码
                gatewayName = sArr[4];
                gatewayPsw = sArr[5];
            }

            // Fallback used when no stored name matches the numbered pattern; it stands for number
            // 0 before the increment below.
            String lastNameNum = getString(R.string.zs_device) + " 0";
            DeviceBean deviceBean;
            for (int i = 0; i < listDevice.size(); i++) {
                deviceBean = listDevice.get(i);
                // A known uuid never adds a row. An identical ip and port ends the handling here,
                // and a changed address is saved over the old one without refreshing the list
                // view.
                if (deviceBean.getId().equals(uuid)) {
                    if (deviceBean.getIp().equals(ip) && deviceBean.getPort() == port) {
                        return;
                    } else {
                        deviceBean.setIp(ip);
                        deviceBean.setPort(port);
                        dbServices.updateDbBean(deviceBean);
                        return;
                    }
                } else if (deviceBean.getName().matches(getString(R.string.zs_device) + " \\d+")) {
                    // The new device's number is later parsed from this name, skipping its first
                    // three characters. If that text is not a number, the exception goes to the
                    // catch below and nothing is saved.
                    lastNameNum = deviceBean.getName();
                }
            }
            // Numbered after the last device that still has a default name; renamed ones are skipped.
            deviceBean = new DeviceBean(ip, port, uuid, getString(R.string.zs_device) + " " + (Integer.valueOf(lastNameNum.substring(3)) + 1), cid, gatewayName, gatewayPsw);
            dbServices.saveObj(deviceBean);
            // Connects the new device at once and stores any gateway credentials it carried.
            dealData(deviceBean);

            // Appended as the table stores it, so the other rows keep their online state.
            listDevice.add(deviceBean);
            // This is called from the UI thread, so runOnUiThread runs the refresh immediately.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commonAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // Any parse or lookup failure, whether from a bad search reply or a bad scan, shows
            // the same invalid-QR message.
            ToastUtil.show(getString(R.string.non_right_qr));
        }
        }});
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same "finded" name that rightClick uses for its search.
        MulticastDispatcher.getInstance("finded", activity).onDestroy();
        activity.unregisterReceiver(streamerStateRecver);
    }

    private BroadcastReceiver streamerStateRecver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing cid reads as -1, and a missing state reads as offline.
                long cid = intent.getLongExtra("streamerCid", -1);
                boolean currentState = intent.getBooleanExtra("online", false);
                if (currentState) {
                    // Motion detection is opened for every online broadcast, before the list
                    // check, even for a cid that is not in the list.
                    MotionDetectUtil.open(cid);
                }
                for (DeviceBean deviceBean : listDevice) {
                    // Rows hold cids as text, so the long is turned back into its decimal string
                    // for the comparison.
                    if (deviceBean.getCid().equals(cid + "")) {
                        // Only a change of state shows a toast and refreshes; a repeated online or
                        // offline broadcast for the same device does nothing.
                        if (currentState && !deviceBean.isOnline()) {
                            ToastUtil.show(getString(R.string.zs_device) + "(" + cid + ") " + getString(R.string.have_online));
                            deviceBean.setOnline(true);
                            commonAdapter.notifyDataSetChanged();
                        } else if (!currentState && deviceBean.isOnline()) {
                            ToastUtil.show(getString(R.string.zs_device) + "(" + cid + ") " + getString(R.string.have_offline));
                            deviceBean.setOnline(false);
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };
}

/*
 * Shows the smart-home devices and scenes behind the gateway stored in SpUtil, inside a
 * pull-to-refresh layout. init registers the fragment as a device subscriber and starts
 * loadDevices, and pull-to-refresh and each subscription message run loadDevices again.
 * loadDevices first runs check, then connects through SmartManager. On success it refills
 * deviceInfoList and lets loadDataFinish build types via getTypes and push types and scenes into
 * the two home views. The top bar's right button is shown after a successful load and opens
 * DeviceAddActivity once check passes.
 */
package com.daltelin.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.BindLayout;
import butterknife.BindView;

import com.eltezo.zllctl.DeviceInfo;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.global.NpcCommon;
import com.landalia.utils.SpUtil;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.activity.DeviceAddActivity;
import com.obbetia.lib.smart.bean.ConnectedParams;
import com.obbetia.lib.smart.enums.EnumDeviceTypes;
import com.obbetia.lib.smart.listener.ConnectedListener;
import com.obbetia.lib.smart.listener.SubscribeListener;
import com.obbetia.lib.smart.receiver.SubscribeCollectors;
import com.obbetia.lib.smart.utils.DevicesUtil;
import com.obbetia.lib.smart.utils.ToastUtil;
import com.obbetia.lib.smart.widget.HomeDevicesView;
import com.obbetia.lib.smart.widget.HomeSceneView;
import com.obbetia.zxphone.R;
import com.daltelin.base.BaseSwipeFragment;
import com.daltelin.utils.NetUtil;
import com.daltelin.view.CustomSwipeToRefresh;

import java.util.ArrayList;
import java.util.List;

import yph.library.utils.TipLayoutUtil;

@BindLayout(R.layout.fragment_expand_device)
public class FragmentExpandDevice extends BaseSwipeFragment implements SubscribeListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * init registers the subscriber under this key and onDestroy removes it under the same key, so
     * both calls must use this value.
     */
    private static final String TAG = "FragmentExpandDevice";

    @BindView(R.id.refreshLayout)
    CustomSwipeToRefresh refreshLayout;

    @BindView(R.id.homeDevicesView)
    HomeDevicesView homeDevicesView;

    @BindView(R.id.homeSceneView)
    HomeSceneView homeSceneView;

    /**
     * Devices from the last successful connect; cleared and refilled only when the callback
     * receives a non-null list.
     */
    private List<DeviceInfo> deviceInfoList=new ArrayList<>();
    /**
     * Distinct device categories shown by homeDevicesView, built by getTypes without duplicates;
     * emptied only together with deviceInfoList, so a failed connect leaves the previous types on
     * screen.
     */
    private ArrayList<EnumDeviceTypes> types = new ArrayList<>();

    @Override
    protected boolean attachSwipe() {
        return false;
    }

    @Override
    protected void init() {
        refreshLayout.setOnRefreshListener(this);

        // Subscribing before the first load means later device messages reach onMessage, which
        // reloads.
        SubscribeCollectors.getInstance().addDeviceSubscribeListener(TAG,this);

        loadDevices();

    }

    /**
     * Gate for any gateway action: a stored gateway name and an available network, with the
     * gateway tested first. It stops the refresh spinner before testing, so a failed check never
     * leaves it spinning, and on failure shows both a toast and a tip over rootView.
     */
    private boolean check() {
        refreshLayout.setRefreshing(false);
        if (SpUtil.getI().getGatewayName() == null) {
            ToastUtil.showToast("未检测到网关,请先添加终端");
            TipLayoutUtil.show(rootView, R.drawable.error_common, "未检测到网关", "请添加终端后再刷新数据");
            return false;
        }else if (! NetUtil.isNetworkAvailable(activity )){
            ToastUtil.showToast(activity.getString(R.string.connect_fail));
            TipLayoutUtil.showNoNet(rootView);
            return false ;
        }
        return true;
    }

    private void loadDevices() {
        if (check()) {
            // The spinner is turned back on because check has just turned it off; loadDataFinish
            // or loadDataFail turns it off again.
            refreshLayout.setRefreshing(true);
            // Name and password are read from SpUtil on every load, so a gateway stored elsewhere
            // is used on the next refresh.
            ConnectedParams params = new ConnectedParams(SpUtil.getI().getGatewayName(), SpUtil.getI().getGatewayPsw());
            SmartManager.getInstance().connectSmart(params, new ConnectedListener() {
                @Override
                public void connectedSuccess(final ArrayList<DeviceInfo> smartList) {
                    // Arrives on the connection thread: the lists are refilled on the UI thread,
                    // where they are read and shown.
                    activity.runOnUiThread(new Runnable() { @Override public void run() {
                    // With a null list the old devices and types stay, and loadDataFinish still
                    // redraws from them.
                    if (smartList != null) {
                        deviceInfoList.clear();
                        types.clear();
                        deviceInfoList.addAll(smartList);
                    }
                    // loadDataFinish posts again to the UI thread, so the redraw runs after this
                    // runnable returns.
                    loadDataFinish();
                    }});
                }
                @Override
                public void connectedFail(String msg) {
                    // loadDataFail posts its view work to the UI thread itself.
                    loadDataFail();
                }
            });
        }
    }

    private void loadDataFail() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                // Hiding the right button keeps the add action off the bar until a later load
                // succeeds.
                topBar.setRightVisable(false);
                ToastUtil.showToast("连接网关失败,请检查网关连接人数是否超过限制!");
            }
        });
    }

    private void loadDataFinish() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                topBar.setRightVisable(true);
                // getTypes must run before updateDatas because it fills types, and it may swap the
                // content for the empty tip.
                getTypes();
                homeDevicesView.updateDatas(types);
                homeSceneView.updateDatas(SmartManager.getInstance().getAllSenceInfo());
            }
        });
    }

    @Override
    public void rightClick(View view) {
        if (check()){
            Intent intent = new Intent(activity, DeviceAddActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Example: one camera contact and three devices, two of different categories and one for which
     * DevicesUtil returns null, give types = camera, then the two categories in device order. With
     * no contacts and no devices it shows the empty tip and returns early, leaving types
     * unchanged.
     */
    private void getTypes() {
        List<Contact> contactLists = DataManager.findContactByActiveUser(activity, NpcCommon.mThreeNum);
        if (contactLists.isEmpty() && deviceInfoList.isEmpty()) {
            TipLayoutUtil.show(rootView, R.drawable.error_empty, "暂无数据", "终端网关未联网或者未添加设备");
            return;
        }
        TipLayoutUtil.hide(rootView);
        if (!contactLists.isEmpty() && !types.contains(EnumDeviceTypes.TYPE_CAMERA)) {
            types.add(EnumDeviceTypes.TYPE_CAMERA);
        }
        if (!deviceInfoList.isEmpty()) {
            for (DeviceInfo deviceInfo : deviceInfoList) {
                EnumDeviceTypes deviceType = DevicesUtil.getTypeByDeviceInfo(deviceInfo);
                if (deviceType != null && !types.contains(deviceType)) {
                    types.add(deviceType);
                }
            }
        }
    }

    @Override
    public void onMessage(int[] messageTypes) {
        // messageTypes is not inspected, so every message reloads; the reload is posted because
        // check and loadDevices touch views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadDevices();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadDevices();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops messages from reaching this fragment's views once it is destroyed.
        SubscribeCollectors.getInstance().deleteDeviceSubscribeListener(TAG);
    }

}

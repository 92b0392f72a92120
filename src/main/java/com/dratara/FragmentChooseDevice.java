/*
 * Lists the stored devices so the user can mark some of them, then sends the chosen programs to
 * each marked device. init loads the Devices table into listDevice and one false flag per row into
 * listChoosed, and tapping a row flips its flag and colour. The send button collects the flagged
 * devices and resolves the program's templates against the Template_My table. It then broadcasts
 * the file-server start intent and sends one Programs object to each selected device's IP and
 * port. The Programs argument is read once in init, and the multicast dispatcher named "finded" is
 * shut down when the view is destroyed.
 */
package com.dratara;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindLayout;
import butterknife.BindView;
import butterknife.OnClick;

import com.dratara.edit.TabsFragmentAdapter;
import com.obbetia.zxphone.R;
import com.daltelin.base.BaseSwipeFragment;
import com.daltelin.bean.DeviceBean;
import com.daltelin.bean.Programs;
import com.daltelin.bean.Templates;
import com.daltelin.utils.BanClickFast;
import com.daltelin.utils.CommonAdapter;
import com.daltelin.utils.DBServices;
import com.daltelin.utils.MulticastDispatcher;
import com.daltelin.utils.NetUtil;
import com.daltelin.utils.SocketUtil;
import com.daltelin.utils.ToastUtil;
import com.daltelin.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

@BindLayout(R.layout.fragment_choose_device)
public class FragmentChooseDevice extends BaseSwipeFragment {


    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.fab)
    public FloatingActionButton fab;


    /**
     * Index i is the selection flag for listDevice index i: fillData reads it for the row colour,
     * toggleSelection flips it, and sendClick reads it to pick devices.
     */
    List<Boolean> listChoosed = new ArrayList<>();//列表中选中状态

    CommonAdapter commonAdapter;

    DBServices<DeviceBean> dbServices;

    List<DeviceBean> listDevice = new ArrayList<>();//终端列表

    /**
     * Taken from the fragment's bundle object in init; only its template list is used, as the set
     * of icons to look up at send time.
     */
    Programs programs;

    @OnClick(R.id.fab)
    void sendClick(View view) {

        // Does nothing unless BanClickFast.isClickFast returns false and NetUtil.isWifi returns
        // true, so a rapid repeat tap or a non-Wi-Fi connection sends nothing and shows no
        // message.
        if (!BanClickFast.isClickFast()&&NetUtil.isWifi(activity)) {
            List<DeviceBean> selectedDevices = new ArrayList<>();
            for (int ii = 0; ii < listChoosed.size(); ii++) {
                boolean isSelected = listChoosed.get(ii);
                if (isSelected)
                    selectedDevices.add(listDevice.get(ii));
            }

            if (selectedDevices.isEmpty()) {
                ToastUtil.show("请至少选择一个终端");
            } else {
                //获取对应于发送列表中节目模版
                List<Templates> templatesList = new ArrayList<>();
                // Templates are matched to stored Template_My records by icon path, not by
                // identity, and the result follows database order. If two requested templates
                // share an icon, the stored record is added twice, and a stored record with no
                // match is left out.
                List<Templates> templatesListTemAll = new DBServices<Templates>(activity, "Template_My").getAllObj();
                for (Templates templatesTemp : templatesListTemAll) {
                    for (Templates templates : programs.getTemplatesList()) {
                        if (templatesTemp.getIcon().equals(templates.getIcon()))
                            templatesList.add(templatesTemp);
                    }
                }

                // Each matched template's inner list goes through makeSendList before the server
                // start and the sends below.
                for (Templates temp : templatesList) {
                    TabsFragmentAdapter.makeSendList(temp.getTemplateList());
                }

                startServer();
                // One Programs object is built, and the same instance is handed to every device
                // send.
                Programs programsTemp = new Programs(templatesList);
                for (DeviceBean obj : selectedDevices) {
                    SocketUtil.send(obj.getIp(), obj.getPort(), programsTemp, this);
                }
            }

        }
    }

    private void startServer() {
        activity.sendBroadcast(new Intent("be.ppareit.swiftp.ACTION_START_FTPSERVER"));//开启文件服务器
    }

    @Override
    protected boolean attachSwipe() {
        return true;
    }

    @Override
    protected void init() {
        dbServices = new DBServices<>(activity, "Devices");
        programs = (Programs) getBundleObj();
        // The adapter holds the listDevice reference itself, so refreshData's in-place clear and
        // addAll plus notifyDataSetChanged are enough to redraw.
        commonAdapter = new CommonAdapter<DeviceBean>(activity, listDevice, R.layout.item_my_device) {
            @Override
            protected void fillData(ViewHolder holder, final int position) {
                final View itemRoot = holder.getView(R.id.item_ll_root);

                final DeviceBean deviceBean = listDevice.get(position);
                // A recycled row may still show another row's colour.
                itemRoot.setBackgroundColor(listChoosed.get(position) ? Color.RED : Color.WHITE);

                // The listener captures this bind's position and row view; toggleSelection
                // recolours the row directly, so no rebind is needed after a tap.
                itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelection(itemRoot, position);
                    }
                });

                ((TextView) holder.getView(R.id.name)).setText(deviceBean.getName());
                ((TextView) holder.getView(R.id.ip)).setText(deviceBean.getIp() + ":" + deviceBean.getPort());
            }
        };


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {


            }
        });
        listView.setAdapter(commonAdapter);

        refreshData();
    }

    /**
     * 监听列表项 选中/取消
     *
     * @param itemRoot
     * @param position
     */
    private void toggleSelection(View itemRoot, int position) {
        if (listChoosed.get(position)) {//如果已被选中
            itemRoot.setBackgroundColor(Color.WHITE);//颜色置为白色并设置对应项被选中为false
            listChoosed.set(position, false);
        } else {
            itemRoot.setBackgroundColor(Color.RED);
            listChoosed.set(position, true);
        }
    }

    /**
     * 刷新列表中终端记录
     */
    private synchronized void refreshData() {
        // Both lists are rebuilt on the UI thread, where the adapter reads them, and cleared first
        // so no old flag stays on a position that now holds a different device.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listDevice.clear();
                listChoosed.clear();
                listDevice.addAll(dbServices.getAllObj());
                do {
                    listChoosed.add(false);//默认均不被选中
                } while (listChoosed.size() <= listDevice.size());

                commonAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the shared dispatcher instance keyed "finded" when this view goes away.
        MulticastDispatcher.getInstance("finded", activity).onDestroy();
    }

}

/*
 * Creates a scene, or edits one passed in the "toScene" extra, while keeping two parallel lists:
 * sceneDatas holds each entry's action fields and deviceInfos holds the matching device. In edit
 * mode, initDataAfterFindView posts WHAT_LOAD and loadData fetches the scene's details through
 * ControllerScene. loadDataFinish then fills both lists and the AddSceneView. Devices returned
 * from another screen arrive in onActivityResult and are appended to both lists. The done button
 * checks the name and the list, and saveData sends each entry with addDeviceToSence on a worker
 * thread; WHAT_SAVE_FINISH then closes the screen.
 */
package com.obbetia.lib.smart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.SenceDetail;
import com.eltezo.zllctl.SenceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.base.BaseActivity;
import com.obbetia.lib.smart.bean.SceneData;
import com.obbetia.lib.smart.controller.ControllerScene;
import com.obbetia.lib.smart.enums.EnumControllerTypes;
import com.obbetia.lib.smart.listener.TDataListener;
import com.obbetia.lib.smart.utils.DevicesUtil;
import com.obbetia.lib.smart.utils.ToastUtil;
import com.obbetia.lib.smart.widget.AddSceneView;

import java.util.ArrayList;

/**
 * 添加编辑场景
 */
public class SceneAddActivity extends BaseActivity {

    /**
     * This value must differ from WHAT_LOAD and WHAT_LOAD_FINISH, since all three share the switch
     * in toHandleMessage.
     */
    private static final int WHAT_SAVE_FINISH = 0x0b;
    private AddSceneView addSceneView;
    /**
     * Entry i of deviceInfos and entry i of sceneDatas describe the same scene member, and
     * removeData depends on that alignment.
     */
    private ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();
    private ArrayList<SceneData> sceneDatas = new ArrayList<>();
    private SenceInfo senceInfo;
    private ControllerScene controllerScene;
    private SenceDetail senceDetail;
    private LinearLayout linBefore;

    @Override
    protected void toHandleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_LOAD:
                loadData();
                break;
            case WHAT_LOAD_FINISH:
                loadDataFinish();
                break;
            case WHAT_SAVE_FINISH:
                saveDataFinish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A null extra means a new scene. In that case nothing is loaded and the controllerScene
        // field stays unset.
        senceInfo = (SenceInfo) getIntent().getSerializableExtra("toScene");
        initToolbar(R.layout.activity_add_scene, R.drawable.selector_back, -1, -1, R.string.lab_done, R.string.lab_add_scene);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void findViewAfterViewCreate() {
        linBefore = (LinearLayout) findViewById(R.id.before);
        addSceneView = (AddSceneView) findViewById(R.id.add_scene_view);
        addSceneView.setActivity(this);

    }

    @Override
    protected void initDataAfterFindView() {

        // The editor is shown at once. In add mode no request follows, so the "before" layout is
        // never shown here.
        showBeforeOrAfter(false);
        if (senceInfo != null) {
            controllerScene = SmartManager.getInstance().getController(EnumControllerTypes.TYPE_SCENE, ControllerScene.class);
            addSceneView.setEdtText(senceInfo.getSenceName());
            mHandler.sendEmptyMessage(WHAT_LOAD);
        }
    }

    private void loadData() {

        showBeforeOrAfter(true);
        // Only the first SenceDetail is used. A null or empty result leaves senceDetail null, and
        // WHAT_LOAD_FINISH is posted in both cases.
        controllerScene.getSenceDetails(senceInfo, new TDataListener<SenceDetail>() {
            @Override
            public void onSuccess(ArrayList<SenceDetail> data) {
                if (data != null && data.size() > 0)
                    senceDetail = data.get(0);
                mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
            }

            @Override
            public void onFail(String fail) {
                System.out.println("onFail = " + fail);
                mHandler.sendEmptyMessage(WHAT_LOAD_FINISH);
            }
        });

    }

    private void loadDataFinish() {
        showBeforeOrAfter(false);
        // With no details, both lists stay empty and the view keeps only the name set in
        // initDataAfterFindView.
        if (senceDetail != null) {
            ArrayList<SenceDetail.SenceDevice> senceDevices = senceDetail.getSenceDevices();
            if (senceDevices != null && senceDevices.size() > 0) {
                for (int i = 0; i < senceDevices.size(); i++) {
                    SenceDetail.SenceDevice senceDevice = senceDevices.get(i);

                    // Each scene device is copied into a SceneData so that saving sends the same
                    // fields back. One the manager no longer lists is left out of both lists, which
                    // removeData keeps aligned by position.
                    SceneData sd = new SceneData();
                    sd.setUid(senceDevice.getuId());
                    sd.setData1(senceDevice.getData1());
                    sd.setData2(senceDevice.getData2());
                    sd.setData3(senceDevice.getData3());
                    sd.setData4(senceDevice.getData4());
                    sd.setDeviceId(senceDevice.getDeviceId());
                    sd.setIRID(senceDevice.getIRID());
                    sd.setDelaytime(senceDevice.getDelaytime());

                    DeviceInfo di = DevicesUtil.getDeviceInfoByUid(senceDevice.getuId(), SmartManager.getInstance().getAllDevices());
                    if (di != null) {
                        sceneDatas.add(sd);
                        deviceInfos.add(di);
                    }
                }

                // The view receives both lists once, after the loop, so its rows match the kept
                // entries in order.
                addSceneView.addSceneDataAndDevices(sceneDatas, deviceInfos);


            }

        }

    }


    @Override
    public void leftIconClick(View v) {
        finish();
    }

    @Override
    public void rightTextClick(View v) {
        String sceneName = addSceneView.getEdtText();
        // The name is checked first and the device list second. For example, a named scene with
        // zero entries gets the second toast, and nothing is saved until both checks pass.
        if (TextUtils.isEmpty(sceneName)) {
            ToastUtil.showToast("场景名称不能为空");
        } else if (sceneDatas.size() == 0) {
            ToastUtil.showToast("至少添加一个设备");
        } else {
            saveData(sceneName);
        }
    }


    private void saveData(final String sceneName) {
        showBeforeOrAfter(true);
        // A controller is fetched again here because the field is assigned only in edit mode and
        // is still null for a new scene.
        final ControllerScene controllerScene = SmartManager.getInstance().getController(EnumControllerTypes.TYPE_SCENE, ControllerScene.class);

        new Thread() {
            @Override
            public void run() {
                // Entries are sent one at a time, keyed by the scene name, with each entry's
                // stored fields. No return value is read, so the finish message follows whatever
                // the calls did.
                for (int i = 0; i < sceneDatas.size(); i++) {
                    SceneData sceneData = sceneDatas.get(i);
                    controllerScene.addDeviceToSence(sceneName, sceneData.getUid(), sceneData.getDeviceId(), sceneData.getData1(), sceneData.getData2(), sceneData.getData3(), sceneData.getData4(), sceneData.getIRID(), sceneData.getDelaytime());
                }
                try {
                    // WHAT_SAVE_FINISH is posted only after a 1100 ms pause following the last
                    // call. An interrupt cuts the pause short, but the message is still sent.
                    Thread.sleep(1100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(WHAT_SAVE_FINISH);
            }
        }.start();
    }

    private void saveDataFinish() {
        showBeforeOrAfter(false);
        // The saved toast and finish follow every save, because the worker thread posts
        // WHAT_SAVE_FINISH in all cases.
        ToastUtil.showToast("保存成功");
        finish();
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked, so any result that carries both extras is
        // used. Entries are appended only when the data list is non-null and the device list is
        // non-empty, first to the view and then to both fields.
        if (data != null) {
            ArrayList<SceneData> sds = (ArrayList<SceneData>) data.getSerializableExtra("toScene");

            ArrayList<DeviceInfo> dis = (ArrayList<DeviceInfo>) data.getSerializableExtra("toSceneDevice");
            if (sds != null && dis != null && dis.size() > 0) {
                addSceneView.addSceneDataAndDevices(sds, dis);
                deviceInfos.addAll(dis);
                sceneDatas.addAll(sds);
            }
        }
    }

    /**
     * position must be within both lists. An out-of-range index makes ArrayList.remove throw on
     * deviceInfos before sceneDatas is touched. Removing the same index from both lists keeps them
     * aligned.
     */
    public void removeData(int position) {
        deviceInfos.remove(position);
        sceneDatas.remove(position);
    }

    /**
     * Only one of the "before" layout and the editor is visible. It is true while details load or
     * a save runs.
     */
    private void showBeforeOrAfter(boolean isBefore) {
        if (isBefore) {
            linBefore.setVisibility(View.VISIBLE);
            addSceneView.setVisibility(View.GONE);
        } else {
            linBefore.setVisibility(View.GONE);
            addSceneView.setVisibility(View.VISIBLE);
        }
    }

}

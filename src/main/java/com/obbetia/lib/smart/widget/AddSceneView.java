/*
 * Edits the device list of a scene inside SceneAddActivity through a name field, a recycler list
 * of devices and an add button that opens SceneAddDevicesActivity for a result. The activity given
 * to setActivity keeps a parallel list that each item tap trims at the same position. In edit
 * mode, entered through setEdtText, a tap also removes the device from the stored scene through
 * ControllerScene.
 */
package com.obbetia.lib.smart.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.activity.SceneAddActivity;
import com.obbetia.lib.smart.activity.SceneAddDevicesActivity;
import com.obbetia.lib.smart.base.BaseActivity;
import com.obbetia.lib.smart.bean.SceneData;
import com.obbetia.lib.smart.controller.ControllerScene;
import com.obbetia.lib.smart.enums.EnumControllerTypes;
import com.obbetia.lib.smart.listener.ItemViewClickListener;
import com.obbetia.lib.smart.utils.ToastUtil;

import java.util.ArrayList;

public class AddSceneView extends LinearLayout {
	private EditText edtSceneName;
	private NormalRecyclerView normalRecyclerView;
	private Button btnAddDevice;
	private TextView txtNoneDevice;
	private SceneAddActivity baseActivity;
	/**
	 * Set only by setEdtText; while false, a tap only changes the lists, with no ControllerScene
	 * call and no one-device minimum.
	 */
	private boolean isEdit = false;
	private String sceneName = "";
	private Context context;

	public AddSceneView(Context context) {
		this(context, null);
	}

	public AddSceneView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AddSceneView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
		initData();
	}

	private void initView() {
		View view = View.inflate(context, R.layout.widget_add_scene, this);
		edtSceneName = (EditText) view.findViewById(R.id.edt_scene_name);
		normalRecyclerView = (NormalRecyclerView) view
				.findViewById(R.id.normal_recyclerview);
		txtNoneDevice = (TextView) view.findViewById(R.id.txt_none_device);
		btnAddDevice = (Button) view.findViewById(R.id.btn_add_device);
	}

	private ArrayList<SceneData> sceneDatas = new ArrayList<>();
	private ArrayList<DeviceInfo> deviceInfos = new ArrayList<>();

	private void initData() {
		normalRecyclerView
				.setItemViewClickListener(new ItemViewClickListener<DeviceInfo>() {

					@Override
					public void onItemViewClick(View view, int position,
							DeviceInfo data) {
						if (isEdit) {
							// A stored scene keeps at least one device: with deviceInfos [d1] the
							// tap is refused, with [d1, d2] it goes ahead.
							if (deviceInfos.size() <= 1) {
								ToastUtil.showToast("至少保留一个设备!");
								return;
							}
							ControllerScene cs = SmartManager.getInstance()
									.getController(
											EnumControllerTypes.TYPE_SCENE,
											ControllerScene.class);
							int result = cs.deleteSceneDevice(sceneName,
									data.getUId());
							System.out.println("result delete = " + result);
						}

						// The same position is removed from the activity's list and from this one,
						// so both must hold the devices in the same order.
						baseActivity.removeData(position);
						deviceInfos.remove(position);
						normalRecyclerView.updateDatas(deviceInfos);
					}
				});

		btnAddDevice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toAddSceneDevice = new Intent(getContext(),
						SceneAddDevicesActivity.class);
				// The current devices go along only when there are some; with an empty list the
				// extra is left out. Request code 1 marks the result that comes back to the
				// activity.
				if (deviceInfos != null && deviceInfos.size() > 0) {
					toAddSceneDevice.putExtra("toSceneDevice", deviceInfos);
				}

				baseActivity.startActivityForResult(toAddSceneDevice, 1);
			}
		});
		if (deviceInfos.size() > 0) {
			txtNoneDevice.setVisibility(View.GONE);
		} else {
			txtNoneDevice.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must be called before any item or button tap, since both use baseActivity; an activity that
	 * is not a SceneAddActivity fails the cast here.
	 */
	public void setActivity(BaseActivity baseActivity) {
		this.baseActivity = (SceneAddActivity) baseActivity;
	}

	/**
	 * Appends to the existing lists instead of replacing them, then refreshes the list and the
	 * no-device hint.
	 */
	public void addSceneDataAndDevices(ArrayList<SceneData> ss,
			ArrayList<DeviceInfo> dis) {
		sceneDatas.addAll(ss);
		deviceInfos.addAll(dis);
		normalRecyclerView.updateDatas(deviceInfos);
		if (deviceInfos.size() > 0) {
			txtNoneDevice.setVisibility(View.GONE);
		} else {
			txtNoneDevice.setVisibility(View.VISIBLE);
		}
	}

	public String getEdtText() {
		return edtSceneName.getText().toString().trim();
	}

	/**
	 * Switches to edit mode: the name becomes the key passed to deleteSceneDevice, so the field is
	 * locked against changes.
	 */
	public void setEdtText(String name) {
		isEdit = true;
		sceneName = name;
		edtSceneName.setText(name);
		edtSceneName.setEnabled(false);
		edtSceneName.setFocusable(false);
	}
}

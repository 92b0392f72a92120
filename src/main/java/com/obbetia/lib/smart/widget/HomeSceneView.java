/*
 * Keeps a home list of scenes picked from the gateway's full scene list and runs a scene once the
 * user confirms. updateDatas stores the full list and filters it through the home names saved in
 * the "SP" preferences. While the view is attached, a change to that preference or a scene message
 * from SubscribeCollectors reruns the filter. Tapping a scene asks for confirmation, then finds
 * the scene again by name in a fresh gateway list and activates it on a background thread.
 */
package com.obbetia.lib.smart.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltezo.zllctl.SenceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.activity.SceneMineActivity;
import com.obbetia.lib.smart.controller.ControllerScene;
import com.obbetia.lib.smart.enums.EnumControllerTypes;
import com.obbetia.lib.smart.listener.ItemViewClickListener;
import com.obbetia.lib.smart.listener.SubscribeListener;
import com.obbetia.lib.smart.receiver.SubscribeCollectors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * HomeScene: the home scenes among the gateway's scenes. While attached it follows the home scene
 * names SceneMineActivity saves and the gateway's scene changes.
 */
public class HomeSceneView extends LinearLayout implements SubscribeListener,
		SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String TAG = "HomeSceneView";

	private NormalRecyclerView normalRecyclerView;
	private TextView txtAllScene;
	/**
	 * The filtered home list: null until the first updateDatas, then always an ArrayList from
	 * homeScenes, which keeps the Serializable cast in the txtAllScene click valid.
	 */
	private List<SenceInfo> senceInfos;
	/**
	 * The last full list passed to updateDatas; while it is null, preference changes and scene
	 * messages are ignored, so refreshes start only after a first updateDatas call.
	 */
	private List<SenceInfo> gatewaySenceInfos;
	private Context context;
	private AlertDialog startDialog;

	public HomeSceneView(Context context) {
		this(context, null);
	}

	public HomeSceneView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeSceneView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
		initData();
	}

	private void initView() {
		View view = View.inflate(context, R.layout.widget_home_scene, this);
		normalRecyclerView = (NormalRecyclerView) view
				.findViewById(R.id.normal_recyclerview);
		txtAllScene = (TextView) view.findViewById(R.id.txt_all_scene);

	}

	private void initData() {
		normalRecyclerView
				.setItemViewClickListener(new ItemViewClickListener<SenceInfo>() {

					@Override
					public void onItemViewClick(View view, int position,
							SenceInfo data) {
						showDialog(data);
					}
				});

		txtAllScene.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toMine=new Intent(getContext(),SceneMineActivity.class);
				toMine.putExtra("senceInfos", (Serializable)senceInfos);
				getContext().startActivity(toMine);
			}
		});
	}

	/**
	 * Shows the home scenes among the gateway's scenes given. The home list is also kept here for
	 * the all-scenes screen opened from txtAllScene.
	 */
	public void updateDatas(List<SenceInfo> senceInfos) {
		this.gatewaySenceInfos = senceInfos;
		this.senceInfos = homeScenes(senceInfos);
		normalRecyclerView.updateDatas(this.senceInfos);
	}

	/**
	 * The scenes named in the saved home list ("A#B#C", in that order; "empty": none), or all of
	 * them while no home list is saved.
	 */
	private ArrayList<SenceInfo> homeScenes(List<SenceInfo> all) {
		ArrayList<SenceInfo> home = new ArrayList<SenceInfo>();
		String saved = prefs().getString(SceneMineActivity.SP_HOME_SCENE, null);
		// A null list gives no scenes even when no names are saved; the "empty" marker also gives
		// none.
		if (all == null || "empty".equals(saved)) {
			return home;
		}
		if (saved == null) {
			home.addAll(all);
			return home;
		}
		// The order follows the saved names: with saved "B#A" and scenes A, B, C the result is [B,
		// A]. A saved name with no matching scene is skipped, and the break keeps only the first
		// scene carrying a repeated name.
		for (String name : saved.split("#")) {
			for (SenceInfo senceInfo : all) {
				if (name.equals(senceInfo.getSenceName())) {
					home.add(senceInfo);
					break;
				}
			}
		}
		return home;
	}

	private SharedPreferences prefs() {
		// Opens the "SP" file on each call; Android returns the same SharedPreferences instance
		// for a name within a process, so the registration on attach and the removal on detach act
		// on the same object.
		return getContext().getSharedPreferences("SP", Context.MODE_PRIVATE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		prefs().registerOnSharedPreferenceChangeListener(this);
		// Registered under TAG, the same key passed on detach to remove it.
		SubscribeCollectors.getInstance().addSceneSubscribeListener(TAG, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		prefs().unregisterOnSharedPreferenceChangeListener(this);
		SubscribeCollectors.getInstance().deleteSceneSubscribeListener(TAG);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Refilters the last gateway list when the saved home names change, without asking the
		// gateway again.
		if (SceneMineActivity.SP_HOME_SCENE.equals(key) && gatewaySenceInfos != null) {
			updateDatas(gatewaySenceInfos);
		}
	}

	/**
	 * A scene was added to or deleted from the gateway: the scenes are shown again.
	 */
	@Override
	public void onMessage(int[] datas) {
		// The message contents are not read. post runs the refresh on the view's UI thread, and
		// the refresh fetches a new full list from SmartManager instead of reusing the stored one.
		post(new Runnable() {
			@Override
			public void run() {
				if (gatewaySenceInfos != null) {
					updateDatas(SmartManager.getInstance().getAllSenceInfo());
				}
			}
		});
	}

	private void showDialog(final SenceInfo data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		startDialog = builder.create();
		View view = View.inflate(getContext(), R.layout.dialog_device_add_notice, null);

		// title
		TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
		txtTitle.setText("启动提示");

		// message
		TextView txtMsg = (TextView) view.findViewById(R.id.txt_msg);

		// button
		TextView txtCancle = (TextView) view.findViewById(R.id.txt_cancle);

		txtMsg.setText("是否开启 " + data.getSenceName() + " 场景");
		txtMsg.setGravity(Gravity.CENTER);

		txtCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startDialog.dismiss();
			}
		});

		TextView txtOk = (TextView) view.findViewById(R.id.txt_ok);
		txtOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread() {
					public void run() {
						// The scene is looked up again by name in a fresh gateway list and its
						// current id is used; with no list, an empty list or no name match,
						// nothing runs.
						ArrayList<SenceInfo> senceInfos = SmartManager
								.getInstance().getAllSenceInfo();
						if (senceInfos != null && senceInfos.size() > 0) {
							for (SenceInfo senceInfo : senceInfos) {
								if (data.getSenceName().equals(
										senceInfo.getSenceName())) {
									ControllerScene controllerScene = SmartManager
											.getInstance().getController(
													EnumControllerTypes.TYPE_SCENE,
													ControllerScene.class);
									controllerScene
											.controlSetSence(senceInfo
													.getSenceId());
									break;
								}
							}
						}
					}

				}.start();
				// Closes the dialog at once, without waiting for the background lookup.
				startDialog.dismiss();
			}
		});

		startDialog.setView(view);
		startDialog.show();
	}
}

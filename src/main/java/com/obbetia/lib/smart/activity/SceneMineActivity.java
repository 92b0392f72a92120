/*
 * Manages which scenes appear on the home screen, using two lists: home scenes passed in by the
 * caller and all other scenes loaded from SmartManager. Loading runs through the handler.
 * WHAT_LOAD on start, resume or any scene subscription message refills the full list and shows a
 * placeholder. WHAT_LOAD_FINISH, 500 ms later, removes home scene names from the full list and
 * shows both views. Tapping items moves a scene from one list to the other. The toolbar's right
 * text toggles edit mode, and leaving it saves the home scene names to preferences.
 */
package com.obbetia.lib.smart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltezo.zllctl.SenceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.base.BaseActivity;
import com.obbetia.lib.smart.listener.ItemUpdateListener;
import com.obbetia.lib.smart.listener.SubscribeListener;
import com.obbetia.lib.smart.receiver.SubscribeCollectors;
import com.obbetia.lib.smart.widget.AllSceneView;
import com.obbetia.lib.smart.widget.MineHomeSceneView;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景管理首页
 */
public class SceneMineActivity extends BaseActivity implements SubscribeListener{

	/**
	 * Key of the saved home scene names in the "SP" preferences.
	 */
	public static final String SP_HOME_SCENE = "homeScene";

	/**
	 * After loadDataFinish, allSenceInfos holds only scenes whose names are not in homeSceneInfos;
	 * the item listeners keep that split by moving a scene rather than copying it.
	 */
	private List<SenceInfo> allSenceInfos = new ArrayList<SenceInfo>();
	private List<SenceInfo> homeSceneInfos = new ArrayList<SenceInfo>();

	private MineHomeSceneView mineHomeSceneView;
	private AllSceneView allSceneView;

	private LinearLayout linBefore;
	private TextView txtAddScene;

	@Override
	protected void toHandleMessage(Message msg) {
		switch (msg.what) {
		case WHAT_LOAD:
			loadData();
			break;
		case WHAT_LOAD_FINISH:
			loadDataFinish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Replaces the empty default with the caller's list, or with a new empty one if the extra is
		// absent.
		homeSceneInfos = (List<SenceInfo>) getIntent().getSerializableExtra("senceInfos");
		if (homeSceneInfos == null) homeSceneInfos = new ArrayList<SenceInfo>();
		initToolbar(R.layout.activity_mine_scene, R.drawable.selector_back, -1, -1, R.string.lab_manager,
				R.string.lab_mine_scene);
		super.onCreate(savedInstanceState);
		// Registered under the local class name; onDestroy deletes by the same key, so the
		// listener lives as long as the activity.
		SubscribeCollectors.getInstance().addSceneSubscribeListener(this.getLocalClassName(), this);
		
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SubscribeCollectors.getInstance().deleteSceneSubscribeListener(this.getLocalClassName());
	}

	@Override
	protected void findViewAfterViewCreate() {
		mineHomeSceneView = (MineHomeSceneView) findViewById(R.id.mineHomeSceneView);
		allSceneView = (AllSceneView) findViewById(R.id.allSceneView);
		linBefore = (LinearLayout) findViewById(R.id.before);
		txtAddScene = (TextView) findViewById(R.id.txt_add_scene);
	}

	@Override
	protected void initDataAfterFindView() {
		// onResume also sends WHAT_LOAD, so a first start can load twice; each load clears and
		// refills allSenceInfos when SmartManager returns a list.
		mHandler.sendEmptyMessage(WHAT_LOAD);
		mineHomeSceneView.setItemUpdateListener(new ItemUpdateListener() {
			@Override
			public void itemAdd(int position) {
			}

			@Override
			public void itemRemove(int position) {
				// Moves the scene at position from home to the end of the full list; position must
				// index homeSceneInfos.
				SenceInfo senceInfo = homeSceneInfos.get(position);
				allSenceInfos.add(senceInfo);
				homeSceneInfos.remove(position);
				updateData();
			}
		});
		allSceneView.setItemUpdateListener(new ItemUpdateListener() {
			@Override
			public void itemAdd(int position) {
				// Moves the scene at position from the full list to the end of the home list.
				SenceInfo senceInfo = allSenceInfos.get(position);
				homeSceneInfos.add(senceInfo);
				allSenceInfos.remove(position);
				updateData();
			}

			@Override
			public void itemRemove(int position) {
			}
		});
		txtAddScene.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toAddScene = new Intent(SceneMineActivity.this, SceneAddActivity.class);
				startActivity(toAddScene);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("sceneMina resume....");
		mHandler.sendEmptyMessage(WHAT_LOAD);
	}

	/*
	 * 加载数据
	 */
	private void loadData() {
		showBeforeOrAfter(true);
		ArrayList<SenceInfo> senceInfos = SmartManager.getInstance().getAllSenceInfo();
		// A null result keeps the previous allSenceInfos unchanged.
		if (senceInfos != null) {
			allSenceInfos.clear();
			allSenceInfos.addAll(senceInfos);
		}
		// The placeholder stays up until this delayed message runs loadDataFinish.
		mHandler.sendEmptyMessageDelayed(WHAT_LOAD_FINISH, 500);
	};

	/*
	 * 数据处理
	 */
	private void loadDataFinish() {
		showBeforeOrAfter(false);
		// Removal is by name, and every match is removed, duplicates included; i-- re-checks the
		// index the next entry shifted into. Example: all [A, B, A] with home [A] becomes [B].
		if (homeSceneInfos != null && homeSceneInfos.size() > 0) {
			for (SenceInfo homeSceneInfo : homeSceneInfos) {
				if (allSenceInfos != null) {
					for (int i = 0; i < allSenceInfos.size(); i++) {
						String cn = allSenceInfos.get(i).getSenceName();
						if (cn.equals(homeSceneInfo.getSenceName())) {
							allSenceInfos.remove(i);
							i--;
						}
					}
				}
			}
		}
		allSceneView.updateDatas(allSenceInfos);
		mineHomeSceneView.updateDatas(homeSceneInfos);
	}

	/*
	 * 交互操作后的数据刷新..
	 */
	private void updateData() {
		allSceneView.updateDatas(allSenceInfos);
		mineHomeSceneView.updateDatas(homeSceneInfos);
	}

	@Override
	public void leftIconClick(View v) {
		finish();
	}

	@Override
	public void rightTextClick(View v) {
		// The first tap switches both views to show type 1 and changes the label; the next tap
		// restores type 0 and saves the home scene names.
		if (myToolBar.getRightText().equals("管理")) {
			myToolBar.setRightText("确定");
			allSceneView.setShowType(1, allSenceInfos);
			mineHomeSceneView.setShowType(1, homeSceneInfos);
		} else {
			myToolBar.setRightText("管理");
			allSceneView.setShowType(0, allSenceInfos);
			mineHomeSceneView.setShowType(0, homeSceneInfos);
			if (homeSceneInfos != null && homeSceneInfos.size() > 0) {
				String sceneNames = "";
				// Joins names with '#' and no trailing separator: [A, B, C] gives "A#B#C", and a
				// single scene gives "A".
				for (int i = 0; i < homeSceneInfos.size(); i++) {
					if (i != (homeSceneInfos.size() - 1)) {
						sceneNames += (homeSceneInfos.get(i).getSenceName() + "#");
					} else {
						sceneNames += homeSceneInfos.get(i).getSenceName();
					}
				}
				saveScene(sceneNames);
			} else {
				// The marker "empty" is stored when there are no home scenes.
				saveScene("empty");
			}
		}
	}

	/**
	 * Stores the home scene names ("A#B#C" or "empty") in the "SP" preferences under
	 * SP_HOME_SCENE, where the home scene view reads them.
	 */
	private void saveScene(String sceneNames) {
		// commit() writes synchronously and returns only after the value is stored.
		getSharedPreferences("SP", MODE_PRIVATE).edit().putString(SP_HOME_SCENE, sceneNames).commit();
	}

	/**
	 * true shows the placeholder layout and hides the full list; false does the reverse. The home
	 * view is not touched.
	 */
	private void showBeforeOrAfter(boolean before) {
		if (before) {
			linBefore.setVisibility(View.VISIBLE);
			allSceneView.setVisibility(View.GONE);
		} else {
			linBefore.setVisibility(View.GONE);
			allSceneView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onMessage(int[] datas) {
		mHandler.sendEmptyMessage(WHAT_LOAD);
	}
}

/*
 * Shows a list of scenes whose tap behaviour depends on the show type. Type 0 opens a dialog to
 * run, edit or delete the tapped scene; any other type reports the tapped position to the
 * ItemUpdateListener. setShowType also passes the type on to the list's SceneAllAdapter, and
 * pull-to-refresh is wired through setOnRefreshListener.
 */
package com.obbetia.lib.smart.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltezo.zllctl.SenceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.activity.SceneAddActivity;
import com.obbetia.lib.smart.adapter.SceneAllAdapter;
import com.obbetia.lib.smart.controller.ControllerScene;
import com.obbetia.lib.smart.enums.EnumControllerTypes;
import com.obbetia.lib.smart.listener.ItemUpdateListener;
import com.obbetia.lib.smart.listener.ItemViewClickListener;

import java.util.List;

public class AllSceneView extends LinearLayout {
	private static final String TAG = "HomeSceneView";

	private NormalRecyclerView normalRecyclerView;
	private List<SenceInfo> senceInfos;
	/**
	 * The dialog last built by showDialog; its buttons dismiss through this field.
	 */
	private AlertDialog dialog;
	private Context context;
	/**
	 * 0 is the default, so taps open the scene dialog until setShowType sets another type.
	 */
	private int type = 0;
	private ItemUpdateListener itemUpdateListener;
	private SceneAllAdapter sceneAllAdapter;

	public AllSceneView(Context context) {
		this(context, null);
	}

	public AllSceneView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AllSceneView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
		initData();
	}

	private void initView() {
		View view = View.inflate(context, R.layout.widget_all_scene, this);
		normalRecyclerView = (NormalRecyclerView) view
				.findViewById(R.id.normal_recyclerview);

	}

	private void initData() {
		normalRecyclerView
				.setItemViewClickListener(new ItemViewClickListener<SenceInfo>() {

					@Override
					public void onItemViewClick(View view, int position,
							SenceInfo data) {
						if (type == 0) {
							showDialog(data);
						} else {
							// Without a listener, taps in a non-zero type do nothing.
							if (itemUpdateListener != null) {
								itemUpdateListener.itemAdd(position);
							}
						}

					}
				});
		// The cast assumes the inflated NormalRecyclerView holds a SceneAllAdapter; any other
		// adapter fails here, during construction.
		sceneAllAdapter = (SceneAllAdapter) normalRecyclerView.getAdapter();
	}

	/**
	 * The type reaches the adapter before the data is handed over, so the adapter has it when the
	 * list refreshes.
	 */
	public void setShowType(int type, List<SenceInfo> senceInfos) {
		this.type = type;
		sceneAllAdapter.setShowType(type);
		this.senceInfos = senceInfos;
		normalRecyclerView.updateDatas(senceInfos);
	}

	public void updateDatas(List<SenceInfo> senceInfos) {
		this.senceInfos = senceInfos;
		normalRecyclerView.updateDatas(senceInfos);
	}

	public void setItemUpdateListener(ItemUpdateListener itemUpdateListener) {
		this.itemUpdateListener = itemUpdateListener;
	}

	private void showDialog(final SenceInfo senceInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		dialog = builder.create();
		View view = View.inflate(getContext(), R.layout.dialog_delete_edit,
				null);

		TextView txtUse = (TextView) view.findViewById(R.id.txt_use);
		TextView txtEdit = (TextView) view.findViewById(R.id.txt_edit);
		TextView txtDelete = (TextView) view.findViewById(R.id.txt_delete);

		txtUse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Running the scene goes through the controller on a new thread, and the dialog
				// closes at once without waiting for it.
				new Thread() {
					public void run() {
						ControllerScene controllerScene = SmartManager.getInstance().getController(EnumControllerTypes.TYPE_SCENE,
							ControllerScene.class);
							controllerScene.controlSetSence(senceInfo.getSenceId());
					}
				}.start();
				dialog.dismiss();
			}
		});
		txtEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent toAddScene = new Intent(context, SceneAddActivity.class);
				// Editing hands the whole SenceInfo to SceneAddActivity as the "toScene" extra.
				toAddScene.putExtra("toScene", senceInfo);
				context.startActivity(toAddScene);
			}
		});
		txtDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Deletion is called directly on the click's thread, unlike running the scene.
				ControllerScene controllerScene = SmartManager.getInstance()
						.getController(EnumControllerTypes.TYPE_SCENE,
								ControllerScene.class);
				controllerScene.deleteScene(senceInfo);
			}
		});

		dialog.setView(view);
		dialog.show();
	}

	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
		// Passes the listener to the recycler view for its pull-to-refresh gesture.
		normalRecyclerView.setOnRefreshListener(onRefreshListener);

	}
}

/*
 * Shows a list of scenes inside a NormalRecyclerView and decides what a tap on a row does. In mode
 * 0 a tap opens a confirmation dialog, and confirming asks the scene controller from SmartManager
 * to apply that scene's id on a new thread. In any other mode a tap only passes the row position
 * to the registered ItemUpdateListener. The constructor wires the click handler and takes the
 * adapter, so setShowType and updateDatas can be called any time after construction.
 */
package com.obbetia.lib.smart.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltezo.zllctl.SenceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.adapter.SceneMineHomeAdapter;
import com.obbetia.lib.smart.controller.ControllerScene;
import com.obbetia.lib.smart.enums.EnumControllerTypes;
import com.obbetia.lib.smart.listener.ItemUpdateListener;
import com.obbetia.lib.smart.listener.ItemViewClickListener;

import java.util.List;

public class MineHomeSceneView extends LinearLayout {

    private static final String TAG="HomeSceneView";
    private NormalRecyclerView normalRecyclerView;
    private Context context;
    private SceneMineHomeAdapter sceneMineHomeAdapter;
    private List<SenceInfo> senceInfos;
    /**
     * Display mode: 0, the default, applies a scene on tap, and any other value turns taps into
     * remove requests. setShowType also forwards the value to the adapter.
     */
    private int type=0;
    private ItemUpdateListener itemUpdateListener;
    private TextView txtAllScene;

    public MineHomeSceneView(Context context) {
        this(context, null);
    }

    public MineHomeSceneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineHomeSceneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflation must come first, since initData looks up the recycler that initView creates.
        initView();
        initData();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.widget_mine_home_scene, this);

        normalRecyclerView = (NormalRecyclerView) view.findViewById(R.id.normal_recyclerview);
        txtAllScene = (TextView) view.findViewById(R.id.txt_all_scene);

    }

    private void initData() {

        normalRecyclerView.setItemViewClickListener(new ItemViewClickListener<SenceInfo>() {
            @Override
            public void onItemViewClick(View v, int position, SenceInfo data) {
                if (type==0){
                    showDialog(data);
                }else {
                    if (itemUpdateListener !=null){
                        // Only the position is reported; this view leaves senceInfos unchanged, so
                        // the listener owns the removal and must push the new list back through
                        // updateDatas.
                        itemUpdateListener.itemRemove(position);
                    }
                }
            }
        });
        // Reads the adapter the recycler built from its adapterPosition attribute; the cast
        // assumes it is a SceneMineHomeAdapter.
        sceneMineHomeAdapter = (SceneMineHomeAdapter) normalRecyclerView.getAdapter();
    }

    /**
     * The adapter receives the mode before the new list, so both are in place when the list is
     * handed over.
     */
    public void setShowType(int type,List<SenceInfo> senceInfos){
        this.type=type;
        sceneMineHomeAdapter.setShowType(type);
        this.senceInfos=senceInfos;
        normalRecyclerView.updateDatas(senceInfos);

    }

    public void updateDatas(List<SenceInfo> senceInfos){
        this.senceInfos=senceInfos;
        normalRecyclerView.updateDatas(senceInfos);
    }

    public void setItemUpdateListener(ItemUpdateListener itemUpdateListener) {
        this.itemUpdateListener = itemUpdateListener;
    }

    private void showDialog(final SenceInfo data){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle("温馨提示:");
        builder.setMessage("使用此场景?");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加积极按钮
            public void onClick(final DialogInterface dialog, int which) {
                // The controller call runs on a separate thread so it does not block the UI
                // thread; its outcome is not reported back here.
                new Thread(){
                    @Override
                    public void run() {
                        ControllerScene controllerScene = SmartManager.getInstance().getController(EnumControllerTypes.TYPE_SCENE,ControllerScene.class);
                        controllerScene.controlSetSence(data.getSenceId());
                    }
                }.start();

                // Closes the dialog at once, without waiting for the scene command to finish.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

}

/*
 * Wraps a RecyclerView inside a SwipeRefreshLayout and configures both from XML attributes: list
 * or grid layout, orientation, span count, item spacing style and which adapter AdapterFactory
 * should build. The constructor inflates the views, reads the attributes, then applies them once,
 * so the layout manager and decorations are set up only during construction. Only the adapter can
 * be swapped later, through setAdapterPosition. getAdapter, updateDatas and
 * setItemViewClickListener all work on that adapter. Pull to refresh stays off until a listener is
 * supplied.
 */
package com.obbetia.lib.smart.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.adapter.AdapterFactory;
import com.obbetia.lib.smart.adapter.DividerGridItemDecoration;
import com.obbetia.lib.smart.adapter.GridSpacingItemDecoration;
import com.obbetia.lib.smart.base.BaseRecyclerAdapter;
import com.obbetia.lib.smart.listener.ItemViewClickListener;

import java.util.List;

public class NormalRecyclerView extends LinearLayout {
    private String type = "linear";
    private int orientation = RecyclerView.VERTICAL;
    private int spanCount = 1;
    private Context context;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GridLayoutManager gridLayoutManager;

    public NormalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // The order is fixed: initAttrs overwrites the defaults that initData then reads, and
        // initData needs the views that initView finds.
        initView();
        initAttrs(attrs);
        initData();
    }

    public NormalRecyclerView(Context context) {
        this(context, null);
    }

    public NormalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private int spacing = 0;
    /**
     * Decoration selector for initGridSpacingItemDecoration; the default 1 adds nothing.
     */
    private int spaceType = 1;
    /**
     * -1 means no adapter is created during construction; only an explicit attribute or
     * setAdapterPosition builds one.
     */
    private int adapterPosition = -1;

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.normal_recyclerView);
        // Only attributes actually present in XML are visited, so absent ones keep the field
        // defaults rather than the fallback values passed to the getters.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.normal_recyclerView_type) {
                type = typedArray.getString(attr);
            } else if (attr == R.styleable.normal_recyclerView_myorientation) {
                orientation = typedArray.getInt(attr, RecyclerView.VERTICAL);
            } else if (attr == R.styleable.normal_recyclerView_sCount) {
                spanCount = typedArray.getInt(attr, 1);
            } else if (attr == R.styleable.normal_recyclerView_spacing) {
                // getDimension converts to pixels and the cast truncates: at density 1.5, 8dp
                // gives 12.0 and 8.5dp gives 12.75, stored as 12.
                spacing = (int) typedArray.getDimension(attr, 0);
            } else if (attr == R.styleable.normal_recyclerView_spaceType) {
                spaceType = typedArray.getInt(attr, 1);
            } else if (attr == R.styleable.normal_recyclerView_adapterPosition) {
                adapterPosition = typedArray.getInt(attr, 0);
            }
        }
        typedArray.recycle();
    }


    private GridSpacingItemDecoration spacingDecoration;
    private DividerGridItemDecoration dividerDecoration;
    private LinearLayoutManager linearLayoutManager;

    private void initView() {
        View view = View.inflate(context, R.layout.widget_normal_recy, this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recy_normal);
    }


    private void initData() {
        // Pull to refresh is off by default; setOnRefreshListener turns it on.
        swipeRefreshLayout.setEnabled(false);
        initGridSpacingItemDecoration();

        // Only the grid branch adds dividerDecoration, so spaceType 10 does nothing on a linear list.
        if ("grid".equals(type)) {
            gridLayoutManager = new GridLayoutManager(context, spanCount);
            if (spacingDecoration != null) {
                recyclerView.addItemDecoration(spacingDecoration);
            }
            if (dividerDecoration != null) {
                recyclerView.addItemDecoration(dividerDecoration);
            }
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            // The orientation attribute is used only on this linear path; the grid manager keeps
            // its default orientation.
            linearLayoutManager = new LinearLayoutManager(context, orientation, false);
            if (spacingDecoration != null) {
                recyclerView.addItemDecoration(spacingDecoration);
            }
            recyclerView.setLayoutManager(linearLayoutManager);
        }

        if(adapterPosition!=-1){
            adapter = AdapterFactory.getAdapter(context, adapterPosition);
            recyclerView.setAdapter(adapter);
        }
    }

    private void initGridSpacingItemDecoration() {
        // Values other than 0, 2 to 5 and 10, including the default 1, leave both decorations
        // null, so no decoration is added. The spanCount passed here is the attribute value even
        // on a linear list.
        switch (spaceType) {
            case 0:
                spacingDecoration = new GridSpacingItemDecoration(spanCount, spacing, GridSpacingItemDecoration.SpaceType.ALL);
                break;
            case 1:

                break;
            case 2:
                spacingDecoration = new GridSpacingItemDecoration(spanCount, spacing, GridSpacingItemDecoration.SpaceType.WIDTH);
                break;
            case 3:
                spacingDecoration = new GridSpacingItemDecoration(spanCount, spacing, GridSpacingItemDecoration.SpaceType.EDGA);
                break;
            case 4:
                spacingDecoration = new GridSpacingItemDecoration(spanCount, spacing, GridSpacingItemDecoration.SpaceType.RIGHT_BOTTOM);
                break;
            case 5:
                spacingDecoration = new GridSpacingItemDecoration(spanCount, spacing, GridSpacingItemDecoration.SpaceType.HEIGHT);
                break;
            case 10:
                dividerDecoration = new DividerGridItemDecoration(context);
                break;
        }
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
        // Rebuilds the adapter from the factory and installs it on the RecyclerView, replacing any
        // earlier one.
        adapter = AdapterFactory.getAdapter(context, this.adapterPosition);
        recyclerView.setAdapter(adapter);
    }

    public BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    /**
     * 设置更新刷新
     *
     * @param onRefreshListener
     */
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        // A null listener is ignored and does not switch refresh back off once it has been
        // enabled.
        if (onRefreshListener != null) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        }
    }

    public void setRefreshFalse() {
        // Stops the refresh spinner; callers invoke this when the work started by the refresh
        // listener finishes.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 更新数据
     *
     * @param datas
     */
    public void updateDatas(List datas) {
        // Needs an adapter, so adapterPosition must have been set in XML or through
        // setAdapterPosition first.
        adapter.updateDatas(datas);
    }


    private BaseRecyclerAdapter adapter;
    private float startX;
    private float startY;

    public void setItemViewClickListener(ItemViewClickListener itemViewClickListener) {
        // Attaches to the adapter present now, so it must be called after an adapter exists.
        adapter.setItemViewClickListener(itemViewClickListener);
    }
}

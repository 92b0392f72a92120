/*
 * Generic RecyclerView adapter: every row is inflated from the one layoutId into a
 * BaseRecyclerViewHolder, and onBindViewHolder hands that holder, the item at the position and the
 * position itself to the subclass's convert. The list is held by reference and swapped through
 * updateDatas, which redraws all rows. itemViewClickListener is only stored here, for subclasses
 * to read.
 */
package com.obbetia.lib.smart.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbetia.lib.smart.listener.ItemViewClickListener;

import java.util.List;

/**
 * 通用 RecyclerView 适配器：每项用 layoutId 填充，由子类在 convert 中绑定数据
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    protected Context mContext;
    protected int layoutId;
    protected List<T> mDatas;
    protected ItemViewClickListener<T> itemViewClickListener;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.mDatas = datas;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout's own width and height params are resolved against it.
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new BaseRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // When mDatas is null, getItemCount returns 0, so RecyclerView never asks to bind and this
        // get is not reached.
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void convert(BaseRecyclerViewHolder holder, T t, int position);

    /**
     * 更换数据并刷新，datas 可为 null
     */
    public void updateDatas(List<T> datas) {
        this.mDatas = datas;
        // notifyDataSetChanged rebinds every visible row; with a null list the count drops to 0
        // and the list shows empty.
        notifyDataSetChanged();
    }

    public void setItemViewClickListener(ItemViewClickListener<T> itemViewClickListener) {
        this.itemViewClickListener = itemViewClickListener;
    }
}

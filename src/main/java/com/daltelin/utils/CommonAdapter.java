/*
 * Base adapter for list rows: getView gets a row from ViewHolder, inflating layoutId only when no
 * recycled row is passed in, then lets the subclass's fillData write the item at that position
 * into it.
 */
package com.daltelin.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's own list: each row is inflated from layoutId once and filled by
 * fillData through its ViewHolder.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private Activity activity;
    protected List<T> list;
    protected int layoutId;

    public CommonAdapter(Activity activity, List<T> list, int layoutId) {
        this.activity = activity;
        this.list = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(activity, convertView, parent, layoutId);
        fillData(holder, position);
        return holder.getConvertView();
    }

    /**
     * Runs for recycled rows too, so it must set every view it touches or values from an earlier
     * position remain.
     */
    protected abstract void fillData(ViewHolder holder, int position);
}

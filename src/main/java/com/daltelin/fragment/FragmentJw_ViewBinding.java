/*
 * Inflates fragment_jw and binds its network status text, local device count text, local device
 * bar and list view to FragmentJw's fields in the constructor, then sets those fields back to null
 * in unbind.
 */
package com.daltelin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landalia.R;
import com.daltelin.view.MyListView;

/**
 * The layout and two ids come from com.landalia.R, while two ids come from com.obbetia.zxphone.R.
 * Every id must exist in the inflated layout, or findRequiredViewAsType throws.
 */
public class FragmentJw_ViewBinding implements Unbinder {
  private FragmentJw target;

  private View source;

  @UiThread
  public FragmentJw_ViewBinding(FragmentJw target, LayoutInflater inflater, ViewGroup container, int layoutID) {
    this.target = target;

    View view = inflater.inflate(R.layout.fragment_jw, container, false);
    source = view;
    // The field net_work_status_bar is bound to id net_status_bar_info_top; the message string
    // names the field, not the id.
    target.net_work_status_bar = Utils.findRequiredViewAsType(view, R.id.net_status_bar_info_top, "field 'net_work_status_bar'", TextView.class);
    target.text_local_device_count = Utils.findRequiredViewAsType(view, com.obbetia.zxphone.R.id.text_local_device_count, "field 'text_local_device_count'", TextView.class);
    target.local_device_bar_top = Utils.findRequiredViewAsType(view, com.obbetia.zxphone.R.id.local_device_bar_top, "field 'local_device_bar_top'", RelativeLayout.class);
    target.mListView = Utils.findRequiredViewAsType(view, R.id.list, "field 'mListView'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentJw target = this.target;
    // Guards against a repeated unbind: target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.net_work_status_bar = null;
    target.text_local_device_count = null;
    target.local_device_bar_top = null;
    // source is left set, so getLayout still returns the inflated root after unbind.
    target.mListView = null;
  }

  @Override
  public Object getLayout() {
    return source;
  }
}

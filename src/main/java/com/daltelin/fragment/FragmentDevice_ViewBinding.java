/*
 * ButterKnife finds this binding for FragmentDevice through its (target, inflater, container,
 * layout id) constructor. It inflates the root, binds listView, and keeps the root for getLayout
 * even after unbind.
 */
package com.daltelin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbetia.zxphone.R;

/**
 * Inflates fragment_my_device and binds its device list. getLayout returns that root.
 */
public class FragmentDevice_ViewBinding implements Unbinder {
  private FragmentDevice target;

  private View source;

  @UiThread
  public FragmentDevice_ViewBinding(FragmentDevice target, LayoutInflater inflater, ViewGroup container, int layoutID) {
    this.target = target;

    // The root is not attached to container, and the layoutID argument is not read.
    View view = inflater.inflate(R.layout.fragment_my_device, container, false);
    source = view;
    // Throws IllegalStateException when the layout has no listView or that view is not a ListView.
    target.listView = Utils.findRequiredViewAsType(view, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentDevice target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }

  @Override
  public Object getLayout() {
    return source;
  }
}

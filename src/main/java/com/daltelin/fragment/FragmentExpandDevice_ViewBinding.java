/*
 * Inflates fragment_expand_device, binds the fragment's refresh layout, device view and scene view
 * fields in the constructor, and sets them back to null in unbind.
 */
package com.daltelin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbetia.lib.smart.widget.HomeDevicesView;
import com.obbetia.lib.smart.widget.HomeSceneView;
import com.obbetia.zxphone.R;
import com.daltelin.view.CustomSwipeToRefresh;

/**
 * Inflates fragment_expand_device itself and binds its three views. getLayout returns that root.
 * With attachToRoot false, the container only supplies layout params and the view is not added to
 * it.
 */
public class FragmentExpandDevice_ViewBinding implements Unbinder {
  private FragmentExpandDevice target;

  private View source;

  @UiThread
  public FragmentExpandDevice_ViewBinding(FragmentExpandDevice target, LayoutInflater inflater, ViewGroup container, int layoutID) {
    this.target = target;

    View view = inflater.inflate(R.layout.fragment_expand_device, container, false);
    source = view;
    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.refreshLayout = Utils.findRequiredViewAsType(view, R.id.refreshLayout, "field 'refreshLayout'", CustomSwipeToRefresh.class);
    target.homeDevicesView = Utils.findRequiredViewAsType(view, R.id.homeDevicesView, "field 'homeDevicesView'", HomeDevicesView.class);
    target.homeSceneView = Utils.findRequiredViewAsType(view, R.id.homeSceneView, "field 'homeSceneView'", HomeSceneView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentExpandDevice target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fragment's fields are cleared; source still holds the root, so getLayout keeps
    // returning it after unbind.
    target.refreshLayout = null;
    target.homeDevicesView = null;
    target.homeSceneView = null;
  }

  @Override
  public Object getLayout() {
    return source;
  }
}

/*
 * ButterKnife builds this binding with the fragment as target. The constructor inflates the
 * layout, fills the target's fields and gives each click row a debouncing listener that forwards
 * the tapped view to target.click. unbind nulls those fields and removes the listeners, and
 * getLayout hands BaseSwipeFragment the inflated root.
 */
package com.daltelin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbetia.zxphone.R;

import yph.library.TextArrowItemLayout;

/**
 * Inflates fragment_my_device_detail, binds the name, online and sleep rows, and sends clicks on
 * the switch-camera, sleep, motion-detect and volume rows to click.
 */
public class FragmentDeviceDetail_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private FragmentDeviceDetail target;

  /**
   * unbind does not clear this, so getLayout returns the root both before and after unbinding.
   */
  private View source;

  /**
   * The click views are kept only so unbind can remove their listeners.
   */
  private View viewSwitchCamera;

  private View viewSleep;

  private View viewMoveDetect;

  private View viewVolume;

  @UiThread
  public FragmentDeviceDetail_ViewBinding(final FragmentDeviceDetail target, LayoutInflater inflater, ViewGroup container, int layoutID) {
    this.target = target;

    // attachToRoot is false, so container only supplies layout params and the fragment returns the
    // root to be added; layoutID is not read.
    View view = inflater.inflate(R.layout.fragment_my_device_detail, container, false);
    source = view;
    target.deviceName = Utils.findRequiredViewAsType(view, R.id.deviceName, "field 'deviceName'", TextArrowItemLayout.class);
    target.deviceOnline = Utils.findRequiredViewAsType(view, R.id.deviceOnline, "field 'deviceOnline'", TextArrowItemLayout.class);

    viewSwitchCamera = Utils.findRequiredView(view, R.id.deviceSwitchCamera, "method 'click'");
    // The debounce flag is static, so when two rows are tapped in the same main-looper pass only
    // the first reaches click.
    viewSwitchCamera.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });

    // deviceSleep is both a field and a click target, so it is fetched once.
    viewSleep = Utils.findRequiredView(view, R.id.deviceSleep, "field 'deviceSleep' and method 'click'");
    // The result is dropped; the call only throws the descriptive wrong-type error before the
    // plain cast below.
    Utils.castView(viewSleep, R.id.deviceSleep, "field 'deviceSleep'", TextArrowItemLayout.class);
    target.deviceSleep = (TextArrowItemLayout) viewSleep;
    viewSleep.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });

    viewMoveDetect = Utils.findRequiredView(view, R.id.deviceMoveDetect, "method 'click'");
    viewMoveDetect.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });

    viewVolume = Utils.findRequiredView(view, R.id.deviceVolume, "method 'click'");
    viewVolume.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentDeviceDetail target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
    target.deviceOnline = null;
    target.deviceSleep = null;

    // Removing the listeners drops the views' references to the captured target.
    viewSwitchCamera.setOnClickListener(null);
    viewSwitchCamera = null;
    viewSleep.setOnClickListener(null);
    viewSleep = null;
    viewMoveDetect.setOnClickListener(null);
    viewMoveDetect = null;
    viewVolume.setOnClickListener(null);
    viewVolume = null;
  }

  @Override
  public Object getLayout() {
    return source;
  }
}

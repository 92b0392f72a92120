/*
 * Wires the motion detect fragment to its layout. The constructor inflates fragment_motion_detect
 * without attaching it to the container, looks up each required view by id and stores it in the
 * fragment's fields. It also hooks the start time, end time and sensitivity rows to onViewClicked.
 * The three clickable views are kept so unbind can detach their listeners. unbind clears each
 * field it set and works only once, and getLayout returns the inflated root.
 */
package com.daltelin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbetia.zxphone.R;

public class FragmentDeviceDetailMotionDetect_ViewBinding implements Unbinder {
  private FragmentDeviceDetailMotionDetect target;

  private View source;

  private View view2131756029;

  private View view2131756031;

  private View view2131756033;

  @UiThread
  public FragmentDeviceDetailMotionDetect_ViewBinding(
      final FragmentDeviceDetailMotionDetect target, LayoutInflater inflater, ViewGroup container,
      int layoutResID) {
    this.target = target;

    // The layoutResID argument is not used; this binding always inflates the same layout.
    source = inflater.inflate(R.layout.fragment_motion_detect, container, false);
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.enableToggle = Utils.findRequiredViewAsType(source, R.id.enableToggle, "field 'enableToggle'", ToggleButton.class);
    target.startTimeValueTv = Utils.findRequiredViewAsType(source, R.id.timing_start_value, "field 'startTimeValueTv'", TextView.class);
    target.endTimeValueTv = Utils.findRequiredViewAsType(source, R.id.timing_end_value, "field 'endTimeValueTv'", TextView.class);
    target.sensitivityValueTv = Utils.findRequiredViewAsType(source, R.id.sensitivityValue, "field 'sensitivityValueTv'", TextView.class);
    target.sunCheck = Utils.findRequiredViewAsType(source, R.id.sun_check, "field 'sunCheck'", CheckBox.class);
    target.monCheck = Utils.findRequiredViewAsType(source, R.id.mon_check, "field 'monCheck'", CheckBox.class);
    target.tueCheck = Utils.findRequiredViewAsType(source, R.id.tue_check, "field 'tueCheck'", CheckBox.class);
    target.wedCheck = Utils.findRequiredViewAsType(source, R.id.wed_check, "field 'wedCheck'", CheckBox.class);
    target.thuCheck = Utils.findRequiredViewAsType(source, R.id.thu_check, "field 'thuCheck'", CheckBox.class);
    target.friCheck = Utils.findRequiredViewAsType(source, R.id.fri_check, "field 'friCheck'", CheckBox.class);
    target.satCheck = Utils.findRequiredViewAsType(source, R.id.sat_check, "field 'satCheck'", CheckBox.class);
    view2131756029 = Utils.findRequiredView(source, R.id.click_start_time, "method 'onViewClicked'");
    // The debouncing listener drops clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap opens one dialog.
    view2131756029.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three rows call the same method, which tells them apart by view id.
        target.onViewClicked(p0);
      }
    });
    view2131756031 = Utils.findRequiredView(source, R.id.click_end_time, "method 'onViewClicked'");
    view2131756031.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view2131756033 = Utils.findRequiredView(source, R.id.click_sensit, "method 'onViewClicked'");
    view2131756033.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentDeviceDetailMotionDetect target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enableToggle = null;
    target.startTimeValueTv = null;
    target.endTimeValueTv = null;
    target.sensitivityValueTv = null;
    target.sunCheck = null;
    target.monCheck = null;
    target.tueCheck = null;
    target.wedCheck = null;
    target.thuCheck = null;
    target.friCheck = null;
    target.satCheck = null;

    // Removing the listeners stops the stored views from calling into the fragment after unbind.
    view2131756029.setOnClickListener(null);
    view2131756029 = null;
    view2131756031.setOnClickListener(null);
    view2131756031 = null;
    view2131756033.setOnClickListener(null);
    view2131756033 = null;
  }

  @Override
  public Object getLayout() {
    // The root view from the constructor's inflate; unbind does not clear it.
    return source;
  }
}

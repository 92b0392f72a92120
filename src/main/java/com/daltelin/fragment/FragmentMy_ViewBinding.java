/*
 * Inflates fragment_my and binds headImg, phoneNum and name to FragmentMy's fields. It wires six
 * clickable views: headImg, name and set call click, while about, offline and update call click1.
 * Each clickable view is kept in a field of this class so unbind can detach its listener. phoneNum
 * is bound but gets no listener.
 */
package com.daltelin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbetia.zxphone.R;

public class FragmentMy_ViewBinding implements Unbinder {
  private FragmentMy target;

  private View source;

  /**
   * Each of these six fields holds a clickable view so unbind can remove its listener.
   */
  private View view2131756042;

  private View view2131755372;

  private View view2131756043;

  private View view2131756044;

  private View view2131756045;

  private View view2131755611;

  @UiThread
  public FragmentMy_ViewBinding(final FragmentMy target, LayoutInflater inflater, ViewGroup container, int layoutID) {
    this.target = target;

    View view = inflater.inflate(R.layout.fragment_my, container, false);
    source = view;
    // headImg is both a field and a click source, so it is looked up once, type-checked by
    // castView, then cast and assigned.
    View view2131756042 = Utils.findRequiredView(view, R.id.headImg, "field 'headImg' and method 'click'");
    this.view2131756042 = view2131756042;
    Utils.castView(view2131756042, R.id.headImg, "field 'headImg'", ImageView.class);
    target.headImg = (ImageView) view2131756042;
    // ButterKnife's debouncing listener drops clicks arriving in quick succession, so a double tap
    // does not open two dialogs.
    view2131756042.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });

    target.phoneNum = Utils.findRequiredViewAsType(view, R.id.phoneNum, "field 'phoneNum'", TextView.class);

    View view2131755372 = Utils.findRequiredView(view, R.id.name, "field 'name' and method 'click'");
    this.view2131755372 = view2131755372;
    Utils.castView(view2131755372, R.id.name, "field 'name'", TextView.class);
    target.name = (TextView) view2131755372;
    view2131755372.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });

    // set, about, offline and update have no field on the fragment; they are kept here only for
    // their listeners.
    View view2131756043 = Utils.findRequiredView(view, R.id.set, "method 'click'");
    this.view2131756043 = view2131756043;
    view2131756043.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });

    // about, offline and update share click1, which tells them apart by view id.
    View view2131756044 = Utils.findRequiredView(view, R.id.about, "method 'click1'");
    this.view2131756044 = view2131756044;
    view2131756044.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click1(p0);
      }
    });

    View view2131756045 = Utils.findRequiredView(view, R.id.offline, "method 'click1'");
    this.view2131756045 = view2131756045;
    view2131756045.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click1(p0);
      }
    });

    View view2131755611 = Utils.findRequiredView(view, R.id.update, "method 'click1'");
    this.view2131755611 = view2131755611;
    view2131755611.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click1(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentMy target = this.target;
    // A second unbind throws, since target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImg = null;
    target.phoneNum = null;
    target.name = null;

    // Each listener is removed so the views stop calling into the fragment, then the reference is
    // dropped.
    this.view2131756042.setOnClickListener(null);
    this.view2131756042 = null;
    this.view2131755372.setOnClickListener(null);
    this.view2131755372 = null;
    this.view2131756043.setOnClickListener(null);
    this.view2131756043 = null;
    this.view2131756044.setOnClickListener(null);
    this.view2131756044 = null;
    this.view2131756045.setOnClickListener(null);
    this.view2131756045 = null;
    this.view2131755611.setOnClickListener(null);
    this.view2131755611 = null;
  }

  @Override
  public Object getLayout() {
    // source is not cleared by unbind, so this still returns the root afterwards.
    return source;
  }
}

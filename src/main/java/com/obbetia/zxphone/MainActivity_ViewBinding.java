/*
 * Binds MainActivity's bottom tab view after the base binding and clears it again in unbind; the
 * constructor always passes R.layout.activity_main upward and does not use its layoutId argument.
 */
package com.obbetia.zxphone;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.daltelin.base.BaseActivity_ViewBinding;

import me.majiajie.pagerbottomtabstrip.PageBottomTabLayout;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source, int layoutId) {
    super(target, source, R.layout.activity_main);

    this.target = target;

    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", PageBottomTabLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab = null;

    super.unbind();
  }

  @Override
  public Object getLayout() {
    // Always throws IllegalStateException.
    throw new IllegalStateException("sorry,you can't call this way");
  }
}

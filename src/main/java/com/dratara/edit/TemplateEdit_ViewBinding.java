/*
 * Binds TemplateEdit's view. The constructor inflates fragment_template_edit without attaching it,
 * keeps the root for getLayout, and sets frameLayoutContent, failing if that id is missing. unbind
 * clears the field and the target.
 */
package com.dratara.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbetia.zxphone.R;

public class TemplateEdit_ViewBinding implements Unbinder {
  private TemplateEdit target;
  private View source;

  @UiThread
  public TemplateEdit_ViewBinding(TemplateEdit target, LayoutInflater inflater, ViewGroup container, int layoutId) {
    this.target = target;

    View view;
    view = inflater.inflate(R.layout.fragment_template_edit, container, false);
    this.source = view;
    target.frameLayoutContent = Utils.findRequiredViewAsType(view, R.id.frameLayoutContent, "field 'frameLayoutContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateEdit target = this.target;
    // A null target marks bindings already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayoutContent = null;
  }

  @Override
  public Object getLayout() {
    return source;
  }
}

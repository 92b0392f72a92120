/*
 * Binds PreviewTempFragment to the same fragment_template_edit layout the editor uses. The
 * constructor inflates it unattached, keeps the root for getLayout, and sets frameLayoutContent,
 * failing if the id is absent. unbind nulls the field and the target.
 */
package com.dratara.preview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbetia.zxphone.R;

public class PreviewTempFragment_ViewBinding implements Unbinder {
  private PreviewTempFragment target;
  private View source;

  @UiThread
  public PreviewTempFragment_ViewBinding(PreviewTempFragment target, LayoutInflater inflater, ViewGroup container, int layoutId) {
    this.target = target;

    View view;
    view = inflater.inflate(R.layout.fragment_template_edit, container, false);
    this.source = view;
    target.frameLayoutContent = Utils.findRequiredViewAsType(view, R.id.frameLayoutContent, "field 'frameLayoutContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewTempFragment target = this.target;
    // A null target marks an already-cleared binding, so a second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayoutContent = null;
  }

  @Override
  public Object getLayout() {
    return source;
  }
}

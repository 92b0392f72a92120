/*
 * Binds PreviewActivity's view: the base binding sets the content layout and binds topBar, then
 * this binding fills vp; unbind clears vp before the base's fields.
 */
package com.dratara.preview;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.obbetia.zxphone.R;
import com.daltelin.base.BaseActivity_ViewBinding;

/**
 * Sets activity_preview as the content view (through the base binding, which also binds topBar)
 * and binds the page pager.
 */
public class PreviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PreviewActivity target;

  @UiThread
  public PreviewActivity_ViewBinding(PreviewActivity target, View source, int sourceId) {
    super(target, source, R.layout.activity_preview);

    this.target = target;

    // Throws if vp is missing or not a ViewPager.
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;

    super.unbind();
  }

  /**
   * There is no separate layout object here; asking for one always throws IllegalStateException.
   */
  public Object getLayout(){
    throw new IllegalStateException("sorry,you can't call this way");
  }
}

package com.dratara.edit;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.obbetia.zxphone.R;
import com.daltelin.base.BaseActivity_ViewBinding;

/**
 * Sets activity_edit as the content view (through the base binding, which also binds topBar) and
 * binds the bottom panel host and the page pager.
 */
public class EditActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EditActivity target;

  @UiThread
  public EditActivity_ViewBinding(EditActivity target, View source, int sourceId) {
    super(target, source, R.layout.activity_edit);

    this.target = target;

    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    EditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;
    target.vp = null;

    super.unbind();
  }

  public Object getLayout(){
    throw new IllegalStateException("sorry,you can't call this way");
  }
}

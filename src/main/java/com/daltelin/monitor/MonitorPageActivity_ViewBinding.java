/*
 * Binds MonitorPageActivity's status text and icon by id from the source view, on top of the base
 * class binding, and clears both in unbind. The target is nulled first, so a second unbind throws
 * IllegalStateException. getLayout always throws.
 */
package com.daltelin.monitor;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.obbetia.zxphone.R;
import com.daltelin.base.BaseActivity_ViewBinding;

public class MonitorPageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MonitorPageActivity target;

  @UiThread
  public MonitorPageActivity_ViewBinding(MonitorPageActivity target, View source, int sourceId) {
    super(target, source, R.layout.sky_moitor_page);

    this.target = target;

    target.vmStatus = Utils.findRequiredViewAsType(source, R.id.id_videomonitor_status, "field 'vmStatus'", TextView.class);
    target.videoMonitor = Utils.findRequiredViewAsType(source, R.id.id_videomonitor, "field 'videoMonitor'", ImageView.class);
  }

  @Override
  public void unbind() {
    MonitorPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vmStatus = null;
    target.videoMonitor = null;

    super.unbind();
  }

  public Object getLayout(){
    throw new IllegalStateException("sorry,you can't call this way");
  }
}

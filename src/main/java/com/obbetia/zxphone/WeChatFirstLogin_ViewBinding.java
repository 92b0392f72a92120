/*
 * Connects WeChatFirstLogin's four fields to views in activity_wechat_first_edit and sends clicks
 * on the request-code and login views to its click method through DebouncingOnClickListener. The
 * two clickable views are kept in their own fields so unbind can remove their listeners after
 * clearing the activity's fields. The layout id passed up is fixed, and the layoutId argument is
 * not used.
 */
package com.obbetia.zxphone;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltelin.base.BaseActivity_ViewBinding;

public class WeChatFirstLogin_ViewBinding extends BaseActivity_ViewBinding {
  private WeChatFirstLogin target;

  private View reqCodeView;

  private View loginView;

  @UiThread
  public WeChatFirstLogin_ViewBinding(WeChatFirstLogin target, View source, int layoutId) {
    super(target, source, R.layout.activity_wechat_first_edit);

    this.target = target;

    target.mLoginNum = Utils.findRequiredViewAsType(source, R.id.phoneNum, "field 'mLoginNum'", EditText.class);
    View view;
    // One lookup serves both the field and the listener, and the description names both for the
    // error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.req_code, "field 'mLoginReq' and method 'click'");
    target.mLoginReq = Utils.castView(view, R.id.req_code, "field 'mLoginReq'", TextView.class);
    reqCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login, "field 'mLogin' and method 'click'");
    target.mLogin = Utils.castView(view, R.id.login, "field 'mLogin'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WeChatFirstLogin target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginNum = null;
    target.mLoginReq = null;
    target.code = null;
    target.mLogin = null;

    // Removing the listeners drops their references to the activity.
    reqCodeView.setOnClickListener(null);
    reqCodeView = null;
    loginView.setOnClickListener(null);
    loginView = null;

    super.unbind();
  }

  @Override
  public Object getLayout() {
    // Always throws IllegalStateException.
    throw new IllegalStateException("sorry,you can't call this way");
  }
}

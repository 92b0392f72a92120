/*
 * ButterKnife-style binding for LoginActivity. The constructor finds the required views in source,
 * assigns reqCode, phoneNum and code onto the activity, and gives req_code, wxLogin and login a
 * DebouncingOnClickListener that forwards to target.click. The three clickable views are kept so
 * unbind can clear their listeners. unbind may run only once; a second call throws.
 */
package com.obbetia.zxphone;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltelin.base.BaseActivity_ViewBinding;

/**
 * Binds the phone and code fields and routes clicks on wxLogin, login and req_code to click().
 */
public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  private View wxLoginView;

  private View loginView;

  private View reqCodeView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source, int layoutId) {
    // The layoutId argument is ignored; R.layout.activity_login is always passed to the base
    // binding.
    super(target, source, R.layout.activity_login);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, with the description naming the field and
    // method in the message.
    view = Utils.findRequiredView(source, R.id.req_code, "field 'reqCode' and method 'click'");
    target.reqCode = Utils.castView(view, R.id.req_code, "field 'reqCode'", TextView.class);
    reqCodeView = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks until its reset runs on the
    // next frame, so a fast double tap calls click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.phoneNum = Utils.findRequiredViewAsType(source, R.id.phoneNum, "field 'phoneNum'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.wxLogin, "method 'click'");
    wxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "method 'click'");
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
    LoginActivity target = this.target;
    // target doubles as the bound flag: it is null after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reqCode = null;
    target.phoneNum = null;
    target.code = null;

    reqCodeView.setOnClickListener(null);
    reqCodeView = null;
    wxLoginView.setOnClickListener(null);
    wxLoginView = null;
    loginView.setOnClickListener(null);
    loginView = null;

    // The base unbind runs last, after this class has released its own references.
    super.unbind();
  }

  @Override
  public Object getLayout() {
    // getLayout always throws for this binding.
    throw new IllegalStateException("sorry,you can't call this way");
  }
}

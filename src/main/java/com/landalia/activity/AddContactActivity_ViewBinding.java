package com.landalia.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltelin.base.BaseActivity_ViewBinding;
import com.landalia.R;

/**
 * Binds the three fields and routes the save button to click().
 */
public class AddContactActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddContactActivity target;

  private View saveView;

  @UiThread
  public AddContactActivity_ViewBinding(final AddContactActivity target, View source, int layoutId) {
    super(target, source, R.layout.activity_add_contact);

    this.target = target;

    target.contactId = Utils.findRequiredViewAsType(source, R.id.contact_id, "field 'contactId'", EditText.class);
    target.contactName = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contactName'", EditText.class);
    target.contactPwd = Utils.findRequiredViewAsType(source, R.id.contact_pwd, "field 'contactPwd'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.contact_save, "field 'save' and method 'click'");
    target.save = Utils.castView(view, R.id.contact_save, "field 'save'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddContactActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactId = null;
    target.contactName = null;
    target.contactPwd = null;
    target.save = null;

    saveView.setOnClickListener(null);
    saveView = null;

    super.unbind();
  }

  @Override
  public Object getLayout() {
    throw new IllegalStateException("sorry,you can't call this way");
  }
}

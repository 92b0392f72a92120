/*
 * Builds the view of FragmentTemplateTypeDetail: the constructor inflates the layout, fills the
 * target's rg, newTemplateGv and send fields and routes clicks on send to its send method;
 * getLayout returns that root and unbind clears fields and listener.
 */
package com.dratara;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbetia.zxphone.R;

/**
 * Inflates fragment_template_type_detail, binds the tab group, the program grid and the send
 * button, and sends a click of the button to send.
 */
public class FragmentTemplateTypeDetail_ViewBinding implements Unbinder {
  private FragmentTemplateTypeDetail target;

  private View source;

  private View viewSend;

  @UiThread
  public FragmentTemplateTypeDetail_ViewBinding(final FragmentTemplateTypeDetail target, LayoutInflater inflater, ViewGroup container, int layoutID) {
    this.target = target;

    View view = inflater.inflate(R.layout.fragment_template_type_detail, container, false);
    source = view;
    target.rg = Utils.findRequiredViewAsType(view, R.id.rg, "field 'rg'", RadioGroup.class);
    // The grid field is filled from the id myTemplatetrecycler, so renaming either side needs the
    // other changed too.
    target.newTemplateGv = Utils.findRequiredViewAsType(view, R.id.myTemplatetrecycler, "field 'newTemplateGv'", RecyclerView.class);
    View viewSend = Utils.findRequiredView(view, R.id.send, "field 'send' and method 'send'");
    this.viewSend = viewSend;
    // castView checks the view is a TextView before the plain cast below, so a wrong type fails
    // with the field named.
    Utils.castView(viewSend, R.id.send, "field 'send'", TextView.class);
    target.send = (TextView) viewSend;
    viewSend.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentTemplateTypeDetail target = this.target;
    // unbind may run once; the second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rg = null;
    target.newTemplateGv = null;
    // All three fields are nulled before the listener is dropped, so the fragment must not use
    // them after unbind.
    target.send = null;

    this.viewSend.setOnClickListener(null);
    this.viewSend = null;
  }

  @Override
  public Object getLayout() {
    return source;
  }
}

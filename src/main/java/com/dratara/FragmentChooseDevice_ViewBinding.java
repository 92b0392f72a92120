/*
 * Builds the view of FragmentChooseDevice: the constructor inflates the layout, fills the target's
 * listView and fab fields and hooks the fab's click to sendClick; getLayout hands back that root,
 * and unbind clears the fields and listener.
 */
package com.dratara;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbetia.zxphone.R;

/**
 * Inflates fragment_choose_device, binds the terminal list and the send button, and sends a click
 * of the button to sendClick.
 */
public class FragmentChooseDevice_ViewBinding implements Unbinder {
  private FragmentChooseDevice target;

  private View source;

  private View viewFab;

  @UiThread
  public FragmentChooseDevice_ViewBinding(final FragmentChooseDevice target, LayoutInflater inflater, ViewGroup container, int layoutID) {
    this.target = target;

    View view = inflater.inflate(R.layout.fragment_choose_device, container, false);
    source = view;
    // findRequiredViewAsType throws when the id is missing or of another type, naming the field in
    // the message.
    target.listView = Utils.findRequiredViewAsType(view, R.id.listView, "field 'listView'", ListView.class);
    View viewFab = Utils.findRequiredView(view, R.id.fab, "field 'fab' and method 'sendClick'");
    this.viewFab = viewFab;
    Utils.castView(viewFab, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.fab = (FloatingActionButton) viewFab;
    // The debouncing listener ignores further clicks until the main thread resets it, so a double
    // tap calls sendClick once.
    viewFab.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentChooseDevice target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.fab = null;

    // Removing the listener stops the view from keeping a reference to the fragment.
    this.viewFab.setOnClickListener(null);
    this.viewFab = null;
  }

  @Override
  public Object getLayout() {
    return source;
  }
}

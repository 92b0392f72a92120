package com.daltelin.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbetia.zxphone.R;

import yph.library.TopBar;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;


    /**
     * Finds views for {@link BaseActivity}.
     *
     * @param target The target class that will be inject.
     * @param source Any view that is an ancestor of the target view.
     * @param layoutId LayoutID the layout to be injected.
     */
    @UiThread
    public BaseActivity_ViewBinding(BaseActivity target, View source, int layoutId) {
        this.target = target;

        // The content view must be set before topBar is looked up in it; findRequiredViewAsType
        // throws if R.id.topBar is absent.
        target.setContentView(layoutId);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BaseActivity target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.topBar = null;
    }

    @Override
    public Object getLayout() {
        // Activity bindings set the content view themselves, so there is no layout to return.
        throw new IllegalStateException("sorry,you can't call this way");
    }
}

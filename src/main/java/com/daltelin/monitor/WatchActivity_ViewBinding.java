/*
 * Binds WatchActivity through the base binding, always passing the watch layout whatever layoutId
 * it gets; getLayout always throws.
 */
package com.daltelin.monitor;

import android.support.annotation.UiThread;
import android.view.View;

import com.obbetia.zxphone.R;
import com.daltelin.base.BaseActivity_ViewBinding;


public class WatchActivity_ViewBinding extends BaseActivity_ViewBinding {

    @UiThread
    public WatchActivity_ViewBinding(WatchActivity target, View source, int layoutId) {
        super(target, source, R.layout.activity_watch);
    }

    @Override
    public void unbind() {
        super.unbind();
    }

    @Override
    public Object getLayout() {
        throw new IllegalStateException("sorry,you can't call this way");
    }
}

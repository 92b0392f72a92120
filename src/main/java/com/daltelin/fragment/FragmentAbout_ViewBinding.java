package com.daltelin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.obbetia.zxphone.R;

public class FragmentAbout_ViewBinding implements Unbinder {
    private View source;


    /**
     * Finds views for {@link FragmentAbout}.
     *
     * @param target    The target class that will be inject.
     * @param inflater  Current Fragment layout inflater.
     * @param container The view of container.
     * @param layoutId  LayoutID this layout to be injected.
     */
    @UiThread
    public FragmentAbout_ViewBinding(FragmentAbout target, LayoutInflater inflater, ViewGroup container, int layoutId) {

        // attachToRoot is false, so the fragment returns this view itself and the container only
        // supplies layout params. The layout is always R.layout.fragment_about.
        this.source = inflater.inflate(R.layout.fragment_about, container, false);

    }

    @CallSuper
    @Override
    public void unbind() {

    }

    /**
     * Returns the inflated root. unbind has nothing to clear because no views are bound.
     */
    @Override
    public Object getLayout() {
        return source;
    }

}

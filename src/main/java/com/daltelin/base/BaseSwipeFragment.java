package com.daltelin.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obbetia.zxphone.R;
import com.daltelin.utils.CommonAdapter;

import yph.library.TopBar;

/**
 * Base page: builds the fragment's <Class>_ViewBinding, takes the inflated root from it, hooks
 * the page's own top bar (id topBar, if the layout has one) to leftClick and rightClick, then
 * runs the subclass init. Pages whose attachSwipe returns true can be closed by dragging them to
 * the right.
 */
public abstract class BaseSwipeFragment extends Fragment implements TopBar.topbarClickListener {
    protected BaseActivity activity;
    protected View rootView;
    protected TopBar topBar;
    protected CommonAdapter commonAdapter;
    private Unbinder unbinder;

    protected abstract void init();

    /**
     * @return true for pages pushed over the screen that a drag to the right closes
     */
    protected abstract boolean attachSwipe();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, inflater, container);
        rootView = (View) unbinder.getLayout();
        // Pages cover what lies under them (pushed pages sit over android.R.id.content), so they
        // are drawn opaque and take the touches.
        if (rootView.getBackground() == null) {
            rootView.setBackgroundColor(Color.WHITE);
        }
        rootView.setClickable(true);
        topBar = (TopBar) rootView.findViewById(R.id.topBar);
        if (topBar != null) {
            topBar.setOnTopbarClickListener(this);
        }
        init();
        if (attachSwipe()) {
            SwipeBackLayout swipeBackLayout = new SwipeBackLayout(activity);
            swipeBackLayout.attach(rootView, new Runnable() {
                @Override
                public void run() {
                    leftClick();
                }
            });
            return swipeBackLayout;
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * The argument "obj" that BaseActivity.addFragment puts, or null when none was given.
     */
    public Object getBundleObj() {
        Bundle bundle = getArguments();
        return bundle == null ? null : bundle.getSerializable("obj");
    }

    /**
     * Closes the page: pops it when it was pushed, otherwise leaves the screen.
     */
    @Override
    public void leftClick() {
        activity.onBackPressed();
    }

    @Override
    public void rightClick(View view) {

    }
}

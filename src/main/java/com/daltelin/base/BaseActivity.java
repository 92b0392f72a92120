/*
 * Base for the app's fragment-hosting activities. onCreate binds views with ButterKnife, runs the
 * subclass's init, and then makes this activity the top bar's click listener; the left button
 * finishes the activity. addFragment pushes a fragment over the whole content area with slide
 * animations and a back-stack entry, and passes an optional Serializable under the key "obj".
 */
package com.daltelin.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.login.presenter.ChangeUserPresenter;
import com.obbetia.zxphone.R;
import com.daltelin.utils.BanClickFast;

import java.io.Serializable;

import yph.library.TopBar;

public abstract class BaseActivity extends FragmentActivity implements TopBar.topbarClickListener {
    public FragmentManager fragmentManager = getSupportFragmentManager();
    @BindView(R.id.topBar)
    public TopBar topBar;
    protected Activity activity;//自己new的presenter不要忘了  presenter.onDestroy()
    public ChangeUserPresenter changeUserPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before bind and init so that subclasses can already use activity inside init.
        activity = this;
        ButterKnife.bind(this);
        init();
        if (topBar != null) {
            topBar.setOnTopbarClickListener(this);
        }
    }

    protected abstract void init();

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick(View view) {

    }

    public <T extends Serializable> void addFragment(Fragment fragment, T t) {
        // Taps that BanClickFast reports as too quick are dropped, and nothing is added.
        if (BanClickFast.isClickFast())
            return;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.addToBackStack(null);
        if (t != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("obj", t);
            fragment.setArguments(bundle);
        }
        ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_right, R.anim.slide_in_from_right, R.anim.slide_out_to_right);
        // Added rather than replaced over android.R.id.content, so the fragment lies over the
        // current screen until Back pops it.
        ft.add(android.R.id.content, fragment);
        ft.commitAllowingStateLoss();
    }
}

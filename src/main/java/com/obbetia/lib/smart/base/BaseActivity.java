/*
 * Base for activities. onCreate stores the context and then calls the subclass's
 * findViewAfterViewCreate and initDataAfterFindView, in that order. Messages sent to mHandler are
 * passed to toHandleMessage. initToolbar sets the layout and wires the toolbar, using this
 * activity as its click listener, with empty default handlers. Back closes an open start-side
 * drawer before leaving. Permission helpers check grants, and on a granted request code 1 they
 * call doYourNeedDo.
 */
package com.obbetia.lib.smart.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.listener.MyToolBarClickListener;
import com.obbetia.lib.smart.utils.ToastUtil;
import com.obbetia.lib.smart.widget.MyToolBar;

public abstract class BaseActivity extends FragmentActivity implements MyToolBarClickListener {
    /**
     * Runtime class name, so each subclass logs under its own name.
     */
    protected String TAG = this.getClass().getName();

    protected Context mContext;

    protected MyToolBar myToolBar;
    protected DrawerLayout drawer;

    protected static final int WHAT_LOAD = 1;
    protected static final int WHAT_LOAD_FINISH = 2;
    protected static final int WHAT_REFRESH = 3;
    protected static final int DEFAULT_LOADING_TIME = 2000;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * messages are delivered on that thread.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            toHandleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // onCreate sets no layout, so findViewAfterViewCreate must call setContentView or
        // initToolbar before it looks up views; data setup runs afterwards and can rely on those
        // views.
        findViewAfterViewCreate();
        initDataAfterFindView();
    }

    protected abstract void findViewAfterViewCreate();

    protected abstract void initDataAfterFindView();

    protected abstract void toHandleMessage(Message msg);

    /**
     * Pass -1 for any part that is not wanted; the icon or text is then hidden with GONE. Example:
     * initToolbar(layout, icon, -1, -1, -1, title) shows the left icon and the title and hides the
     * other three. The layout must contain a view with id mytoolbar, or the next call fails on
     * null.
     */
    protected void initToolbar(int layoutId, int menuIconRes, int moreIconRes, int leftText, int rightText, int tittleText) {
        setContentView(layoutId);
        myToolBar = (MyToolBar) findViewById(R.id.mytoolbar);
        myToolBar.setMyToolbarClickListener(this);
        if (menuIconRes != -1) {
            myToolBar.setLeftIcon(menuIconRes);
        } else {
            myToolBar.getLeftIconRoot().setVisibility(View.GONE);
        }
        if (moreIconRes != -1) {
            myToolBar.setRightIcon(moreIconRes);
        } else {
            myToolBar.getRightIconRoot().setVisibility(View.GONE);
        }
        if (leftText != -1) {
            myToolBar.setLeftText(leftText);
        } else {
            myToolBar.getLeftTextRoot().setVisibility(View.GONE);
        }
        if (rightText != -1) {
            myToolBar.setRightText(rightText);
        } else {
            myToolBar.getRightTextRoot().setVisibility(View.GONE);
        }
        // There is no else branch here: with -1 the title keeps whatever text the layout gives it.
        if (tittleText != -1) {
            myToolBar.setTitleText(tittleText);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // drawer is never set here; a subclass assigns it to get close-on-back. With no drawer, or
        // with the drawer closed, the default back action runs.
        if (drawer != null)
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                super.onBackPressed();
            }
        else
            super.onBackPressed();
    }

    /**
     * Empty defaults, so subclasses override only the toolbar clicks they handle.
     */
    @Override
    public void leftTextClick(View v) {

    }

    @Override
    public void leftIconClick(View v) {

    }

    @Override
    public void rightTextClick(View v) {

    }

    @Override
    public void rightIconClick(View v) {

    }

    /**
     * 判断权限集合
     *
     * @param permissions
     * @return true-表示权限列表中的所有权限都已开启；false-表示权限列表中有未开启的权限
     */
    public boolean hasPermission(String... permissions) {
        // With no permissions passed, the loop is skipped and true is returned.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and only its first result is checked; other codes do
        // nothing beyond super.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToast("现在您拥有了权限");
                    doYourNeedDo();
                } else {
                    ToastUtil.showToast("您拒绝授权,会导致应用无法正常使用，可以在系统设置中重新开启权限");
                }
                return;
        }
    }

    /**
     * Hook run after request code 1 is granted; empty unless a subclass overrides it.
     */
    protected void doYourNeedDo() {

    }
}

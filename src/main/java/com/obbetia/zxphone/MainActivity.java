/*
 * Hosts the three-tab main screen, prompts for notification permission, and starts MainService
 * once an active account exists. If AccountPersist has no active account, AccountsUtil.addJwLogin
 * runs first and the service starts only on success; otherwise it starts at once. The activity
 * also acts as IChangeView for ChangeUserPresenter: activity results go to the presenter, and its
 * toast messages are matched against success strings to refresh FragmentMy. onDestroy broadcasts a
 * request to stop an FTP server.
 */
package com.obbetia.zxphone;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import butterknife.BindLayout;
import butterknife.BindView;

import com.example.login.presenter.ChangeUserPresenter;
import com.example.login.view.IChangeView;
import com.landalia.global.AccountPersist;
import com.landalia.global.MainService;
import com.landalia.utils.AccountsUtil;
import com.landalia.utils.NotifyUtil;
import com.landalia.utils.SpUtil;
import com.daltelin.base.BaseActivity;
import com.daltelin.fragment.FragmentDevice;
import com.daltelin.fragment.FragmentExpandDevice;
import com.daltelin.fragment.FragmentMy;
import com.daltelin.utils.ToastUtil;

import me.majiajie.pagerbottomtabstrip.PageBottomTabLayout;

import yph.library.utils.DialogUtil;

@BindLayout(R.layout.activity_main)
public class MainActivity extends BaseActivity implements IChangeView {
    @BindView(R.id.tab)
    PageBottomTabLayout tab;//首页导航栏
    /**
     * Kept in a field because toast refreshes this same instance, which is shown in the third tab.
     */
    FragmentMy fragmentMy = new FragmentMy();

    @Override
    protected void init() {
        // onActivityResult passes every result to this presenter, so it is created first in init.
        changeUserPresenter = new ChangeUserPresenter(this);
        // Each item pairs a gray icon and a teal icon with a title, and the fragments array
        // follows the same order: index 0 is FragmentDevice, 1 is FragmentExpandDevice and 2 is
        // fragmentMy, all placed in R.id.main_fragment.
        tab.custom()
                .addItem(R.drawable.ic_restore_gray_24dp, R.drawable.ic_restore_teal_24dp, getString(R.string.monitor))
                .addItem(R.drawable.ic_favorite_gray_24dp, R.drawable.ic_favorite_teal_24dp, getString(R.string.other_device))
                .addItem(R.drawable.ic_account_gray_24dp, R.drawable.ic_account_teal_24dp, getString(R.string.my))
                .build()
                .setupFragments(new Fragment[]{
                        new FragmentDevice(),
                        new FragmentExpandDevice(),
                        fragmentMy
                }, R.id.main_fragment);

        // When notifications are disabled, shows an explanatory dialog, and only the positive
        // button acts on it.
        if (!NotifyUtil.isNotificationEnabled(this)) {
            DialogUtil.showDialog(this, "通知栏消息权限被禁用，这将导致设备通知、提示等功能不能正常使用，请点击确定前往应用权限管理页面中打开。", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Intent localIntent = new Intent();
                        // NEW_TASK together with the package URI opens this app's details page in
                        // the system settings.
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(localIntent);
                    }
                }
            });
        }

/*
        如果手机登录active角色为null，则等待添加过程完成后，启动MainService
*/
        if (AccountPersist.getInstance().getActiveAccountInfo(this) == null) {
            // The failure toast is posted through runOnUiThread, so it shows on the main thread
            // whichever thread calls onResult.
            new AccountsUtil().addJwLogin(this, SpUtil.getI().getPhoneNum(), new AccountsUtil.JwResult() {
                @Override
                public void onResult(boolean isSucces, final int code) {
                    if (isSucces) {
                        //如果添加结果成功，则
                        startService(new Intent(MainActivity.this, MainService.class));
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show("连接IPCamera服务器失败\n       (错误代码：" + code + ")");
                            }
                        });
                    }
                }
            });
        } else {
            startService(new Intent(MainActivity.this, MainService.class));
        }
    }

    private void stopServer() {
        // Sends only an action string; whatever receiver listens for it stops the FTP server.
        activity.sendBroadcast(new Intent("be.ppareit.swiftp.ACTION_STOP_FTPSERVER"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopServer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result goes to the presenter before super, regardless of requestCode.
        changeUserPresenter.saveHeadPic(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void toast(String msg) {
        ToastUtil.show(msg);

        // Matches the exact success text: a head update reloads the head in fragmentMy, a name
        // update reloads the name, and any other message is only shown.
        if (msg.equals(getString(R.string.update_userhead_success))) {
            fragmentMy.setUserHead();
        } else if (msg.equals(getString(R.string.update_username_success))) {
            fragmentMy.setUserName();
        }

    }
}

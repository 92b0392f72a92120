/*
 * Shows the online state of one terminal, whose id arrives as the "CID" intent extra. It also
 * offers a button that opens WatchActivity for the same id. On init, if the static login flag is
 * unset, it logs in through the MyViewerHelper singleton and connects to the terminal only after a
 * successful result; otherwise it connects at once. Presence broadcasts sent by
 * MyViewerHelper.onStreamerPresenceState switch the icon and status text, and a broadcast carrying
 * needFinish closes the page. The login listener stays registered only while the result is pending
 * and is removed in onDestroy.
 */
package com.daltelin.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindLayout;
import butterknife.BindView;

import com.taltavik.rvs.viewer.Viewer;
import com.obbetia.zxphone.R;
import com.daltelin.base.BaseActivity;
import com.daltelin.utils.ToastUtil;

import yph.library.utils.DialogUtil;

@BindLayout(R.layout.sky_moitor_page)
public class MonitorPageActivity extends BaseActivity {
    /**
     * Parsed with Long.valueOf before connecting, so a missing or non-numeric extra throws
     * NumberFormatException.
     */
    String cid;
    /** Set while this page waits for the login result; onDestroy takes it off the helper. */
    private MyViewerHelper.LoginListener loginListener;
    @BindView(R.id.id_videomonitor_status)
    public TextView vmStatus;
    @BindView(R.id.id_videomonitor)
    ImageView videoMonitor;

    @Override
    protected void init() {
        cid = getIntent().getStringExtra("CID");
        findViewById(R.id.activity_main_e_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MonitorPageActivity.this, WatchActivity.class).putExtra("CID", cid));
            }
        });
        // hasLogin becomes true as soon as login() starts, before any result arrives, and stays
        // true until logout.
        if (!ViewerInitHelper.hasLogin) {
            loadMonitorSo();
        } else {
            Viewer.getViewer().connectStreamer(Long.valueOf(cid), "1", "1");
        }
        // The action string matches the one MyViewerHelper broadcasts for presence changes.
        // onDestroy unregisters this receiver.
        registerReceiver(streamerStateRecver, new IntentFilter("com.taltavik.ex.viewer.streamer.online"));
    }

    private BroadcastReceiver streamerStateRecver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // -1 when the extra is absent; the value is used only in the toast text.
                long streamerCid = intent.getLongExtra("streamerCid",
                        -1);
                // 终端在线状态
                boolean online = intent.getBooleanExtra("online", false);
                // 连接超时结束
                boolean needFinish = intent.getBooleanExtra("needFinish",
                        false);
                // needFinish defaults to false, so a broadcast without it is handled as a presence
                // update.
                if (needFinish) {
                    // connect fail
                    ToastUtil.show("连接超时，终端可能没网或已被关机");
                    finish();
                } else {
                    // The state changes only when the current status text shows the opposite
                    // state. This way repeated broadcasts of the same state do not repeat the icon
                    // change or the toast.
                    if (online && vmStatus.getText().toString().equals("已离线")) {
                        videoMonitor.setImageResource(com.landalia.R.drawable.videomonitor);
                        vmStatus.setText("已在线");
                        ToastUtil.show("终端(" + streamerCid + ") 已在线");
                    } else if (!online && vmStatus.getText().toString().equals("已在线")) {
                        videoMonitor.setImageResource(com.landalia.R.drawable.videomonitor_outline);
                        vmStatus.setText("已离线");
                        ToastUtil.show("终端(" + streamerCid + ") 已离线,暂不能监控");
                    }
                }
            }
        }
    };

    private BroadcastReceiver sessionStateRecver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                intent.getLongExtra("streamerCid",
                        -1);
                intent
                        .getBooleanExtra("session", false);
            }
        }
    };

    private void loadMonitorSo() {
        // The progress dialog stays up until onLoginResult dismisses it.
        DialogUtil.showProgressDialog(this, "正在加载...");
        final MyViewerHelper myViewerHelper = MyViewerHelper.getInstance(this);
        // The listener is also kept in the field, so onDestroy can tell whether the helper still
        // holds it.
        myViewerHelper.setLoginListener(loginListener = new MyViewerHelper.LoginListener() {
            @Override
            public void onLoginResult(boolean success) {
                DialogUtil.dismiss();
                // The listener is detached on the first result, so later login-state changes from
                // the helper, such as a disconnect, no longer reach this page.
                myViewerHelper.setLoginListener(null);
                loginListener = null;
                if (success) {
                    Viewer.getViewer().connectStreamer(Long.valueOf(cid), "1", "1");
                } else {
                    ToastUtil.show(getString(R.string.connect_fail));
                }
            }
        });
        myViewerHelper.login();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init.
        unregisterReceiver(streamerStateRecver);
        // The helper is a process-wide singleton. A listener left on it would keep this destroyed
        // activity referenced and would later call into it.
        if (loginListener != null) {
            MyViewerHelper.getInstance(this).setLoginListener(null);
        }
    }
}

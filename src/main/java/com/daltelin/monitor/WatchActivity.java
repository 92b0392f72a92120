/*
 * Plays the live stream of one streamer, identified by the numeric CID string in the launching
 * intent, in a GLMediaView. It adds controls for orientation, sound, two-way talk, recording and
 * snapshots, and a newest-first list of the saved .mp4 and .jpg files. startGLMediaView creates
 * and connects the media view, and stopGLMediaView removes it; they follow onStart and onStop and
 * the streamer's online broadcasts. connectView starts the link and a 15-second timer, and its
 * link callbacks drive the waiting and failure dialogs. saveVideo stops a recording and renames it
 * with its length, and each successful recording or snapshot refreshes the list.
 */
package com.daltelin.monitor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindLayout;

import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.ui.GLMediaView;
import com.obbetia.zxphone.R;
import com.daltelin.base.BaseActivity;
import com.daltelin.utils.DateUtils;
import com.daltelin.utils.FileUtils;
import com.daltelin.utils.MoveBg;
import com.daltelin.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import yph.library.utils.ScreenUtil;

@BindLayout(R.layout.activity_watch)
public class WatchActivity extends BaseActivity implements View.OnClickListener {

    private static final int DEFAULT_CAMERA_INDEX = 0;
    private static final int COMMAND_ID = 2000;
    /**
     * Error text from linkFailed that gets a toast instead of the failure dialog.
     */
    private static final String TIME_UP_ERROR = "TIME_UP";

    private RelativeLayout containView;
    private GLMediaView mGLMediaView;
    private TextView offlineTip;
    /**
     * Connection timer from connectView, null until the first connect; it is cancelled on link
     * success or failure, on an offline broadcast and at destroy.
     */
    Timer timer;
    private ProgressDialog mWaitingDialog;
    private Dialog mLinkFailDlg;
    private Handler mHandler = new Handler();
    private Dialog mExitDialog;
    /**
     * Portrait height of the media view: screen width squared over screen height, which gives the
     * view the screen's aspect ratio turned sideways.
     */
    int GLMediaViewHeight;
    private CheckBox talkBtn, soundBtn, recordBtn, directionBtn;
    private RelativeLayout controlLayout;
    private Button takePicBtn;
    private String mCaptureImgPath;
    private String mRecordVideoPath;
    /**
     * Wall-clock millis when the current recording started; saveVideo subtracts it from the stop
     * time to get the duration.
     */
    private long startTime;
    /**
     * Path of the current recording without its .mp4 extension, kept so saveVideo can rename the
     * file with the duration appended.
     */
    private String path;
    private ListView listView;
    private MonitorListAdapter adapter;
    private List<Monitor> monitorList = new ArrayList<>();
    private String mLocalIconPath;

    private long mCid;
    /**
     * Set only by the link callbacks; the exit dialog saves an icon snapshot only while it is
     * true.
     */
    boolean linkSucces;

    @Override
    protected void init() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // All three folders are made up front: recordings and snapshots go to the first two, and
        // the exit snapshot goes to the icon folder.
        mRecordVideoPath = FileUtils.mkdirsOnSDCard("ObbetiaZx/recordVideo").getAbsolutePath();
        mCaptureImgPath = FileUtils.mkdirsOnSDCard("ObbetiaZx/capture").getAbsolutePath();
        mLocalIconPath = FileUtils.mkdirsOnSDCard("ObbetiaZx/icon").getAbsolutePath();

        offlineTip = (TextView) findViewById(R.id.offlineTip);

        // The back view asks before leaving, just as the hardware back key does.
        findViewById(com.landalia.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDlg();
            }
        });

        float h = ScreenUtil.getScreenHeight(this);
        float w = ScreenUtil.getScreenWidth(this);
        // On a 1080 x 1920 portrait screen this is 1080 * 1080 / 1920 = 607.5, truncated to 607, a
        // 16:9 strip across the full width.
        GLMediaViewHeight = (int) (w * w / h);

        listView = (ListView) findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.emptyView));
        // The adapter shares monitorList, so refreshMonitorList only has to refill that list and
        // notify.
        listView.setAdapter(adapter = new MonitorListAdapter(this, monitorList));
        refreshMonitorList();

        // initControls must run before startGLMediaView, which needs the containView found there.
        initControls();

        // The waiting dialog must exist before startGLMediaView, because connectView sets its
        // message right away.
        mWaitingDialog = new ProgressDialog(this);
        mWaitingDialog.setIndeterminate(true);
        mWaitingDialog.setCancelable(true);

        // Long.valueOf throws if the CID extra is missing or is not a decimal number, so the
        // caller must supply it.
        mCid = Long.valueOf(getIntent().getStringExtra("CID"));

        // onStart calls startGLMediaView again, and its guards keep that call from adding a second
        // view.
        startGLMediaView();

        // Both receivers are unregistered in onDestroy.
        registerReceiver(streamerStateRecver, new IntentFilter("com.taltavik.ex.viewer.streamer.online"));
        registerReceiver(sessionStateRecver, new IntentFilter("com.taltavik.ex.viewer.streamer.session"));
    }

    /**
     * Refills the list from both folders, then sorts with the arguments swapped so the newest
     * getDateTime comes first, with videos and images mixed by time.
     */
    private void refreshMonitorList() {
        monitorList.clear();
        FileUtils.getFileList(monitorList, mRecordVideoPath, ".mp4");
        FileUtils.getFileList(monitorList, mCaptureImgPath, ".jpg");
        Collections.sort(monitorList, new Comparator<Monitor>() {
            @Override
            public int compare(Monitor monitor1, Monitor monitor2) {
                return monitor2.getDateTime().compareTo(monitor1.getDateTime());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void initControls() {
        directionBtn = (CheckBox) findViewById(R.id.directionBtn);
        // Checked means landscape, and getLayoutParams(false) makes the view fill the parent;
        // unchecked restores portrait with the GLMediaViewHeight strip.
        directionBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mGLMediaView != null) {
                    mGLMediaView.setLayoutParams(getLayoutParams(!isChecked));
                }
                if (isChecked) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        containView = (RelativeLayout) findViewById(R.id.surface_contain);
        controlLayout = (RelativeLayout) findViewById(R.id.controlLayout);
        soundBtn = (CheckBox) findViewById(R.id.soundBtn);
        soundBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mGLMediaView.soundOn();
                } else {
                    mGLMediaView.soundOff();
                }
            }
        });

        talkBtn = (CheckBox) findViewById(R.id.talkBtn);
        // Starting talk turns sound off and locks its button; stopping talk unlocks that button
        // but leaves sound off.
        talkBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!mGLMediaView.isSendRevAudio()) {
                        mGLMediaView.startSendRevAudio();
                        soundBtn.setChecked(false);
                        soundBtn.setClickable(false);
                    }
                } else {
                    if (mGLMediaView.isSendRevAudio()) {
                        mGLMediaView.stopSendRevAudio();
                        soundBtn.setClickable(true);
                    }
                }
            }
        });

        recordBtn = (CheckBox) findViewById(R.id.recordBtn);
        recordBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!mGLMediaView.isRecordingVideo()) {
                        // Without an SD card no recording starts, though the box still shows
                        // checked.
                        if (FileUtils.hasSDCard()) {
                            path = mRecordVideoPath + "/" + DateUtils.getTime();
                            mGLMediaView.startRecordVideo(path + ".mp4");
                            startTime = System.currentTimeMillis();
                        }
                    }
                } else {
                    // Also runs when the streamer goes offline and at pause, which uncheck this
                    // button.
                    saveVideo();
                }

            }
        });

        takePicBtn = (Button) findViewById(R.id.takePicBtn);
        takePicBtn.setOnClickListener(this);
    }

    /**
     * Acts only while a recording runs, so a second call does nothing, for example when onPause
     * unchecks recordBtn right after calling this.
     */
    private void saveVideo() {
        if (mGLMediaView != null && mGLMediaView.isRecordingVideo()) {
            boolean ret = mGLMediaView.stopRecordVideo();
            if (ret) {
                ToastUtil.show("视频保存成功");
                // the duration is formatted as a time of day in GMT, whatever the default time zone
                SimpleDateFormat durationFormat = new SimpleDateFormat("_HHmmss");
                durationFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                String duration = durationFormat.format(System.currentTimeMillis() - startTime);
                File nfile = new File(path + ".mp4");
                File nfile2 = new File(path + duration + ".mp4");
                // A 5 min 7 s recording becomes "<time>_000507.mp4". The "HH" field wraps, so 24
                // hours or more restarts at 00. The rename result is not checked.
                nfile.renameTo(nfile2);
                refreshMonitorList();
            } else {
                ToastUtil.show("视频录制失败");
            }
        }
    }

    /**
     * The dialog is built once and then reshown; the back key is consumed, so only the exit
     * button, which finishes the activity, closes it.
     */
    private void showLinkFailDlg() {
        if (mLinkFailDlg != null) {
            mLinkFailDlg.show();
            return;
        }
        mLinkFailDlg = new AlertDialog.Builder(WatchActivity.this)
                .setTitle("连接失败")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        WatchActivity.this.finish();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (KeyEvent.KEYCODE_BACK == keyCode) {
                            return true;
                        }
                        return false;
                    }
                })
                .create();
        mLinkFailDlg.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Unchecking runs the direction listener, which restores portrait layout params on any
        // view that is still present.
        directionBtn.setChecked(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // onStop removed the old view, so each start brings a fresh, newly connected one.
        startGLMediaView();
    }


    @Override
    protected void onStop() {
        super.onStop();
        stopGLMediaView();
    }

    private void stopGLMediaView() {
        // Removes the media view only when it is the extra child beyond the layout's other two.
        if (containView != null && containView.getChildCount() > 2) {
            // Talk and sound end with the view, so their buttons are cleared while it is still here.
            talkBtn.setChecked(false);
            soundBtn.setChecked(false);
            containView.removeView(mGLMediaView);
            mGLMediaView = null;
        }
    }

    private void startGLMediaView() {
        // A view is added only when containView holds just its other two children and none is
        // tracked, so repeated calls from init, onStart and online broadcasts add one view at
        // most.
        if (containView != null && containView.getChildCount() == 2 && mGLMediaView == null) {
            mGLMediaView = new GLMediaView(this);
            mGLMediaView.setVideoRenderType(GLMediaView.VideoRenderType.FIT_XY);
            // Each new view starts muted; soundBtn was cleared when the previous view was removed.
            mGLMediaView.soundOff();
            // Follows the current orientation: portrait gets the GLMediaViewHeight strip and
            // landscape fills the parent.
            RelativeLayout.LayoutParams layoutParams = getLayoutParams(ScreenUtil.isScreenV(this));
            // Index 0 puts it first among the children, so the other two are drawn over it.
            containView.addView(mGLMediaView, 0, layoutParams);
            connectView();
        }
    }

    private RelativeLayout.LayoutParams getLayoutParams(boolean isScreenV) {
        RelativeLayout.LayoutParams layoutParams;
        if (isScreenV) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    GLMediaViewHeight);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return layoutParams;


    }

    /**
     * Broadcasts marked needFinish, or meant for another streamer, are ignored; a missing
     * streamerCid reads as -1 and matches no real CID.
     */
    private BroadcastReceiver streamerStateRecver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                boolean finished = intent.getBooleanExtra("needFinish", false);
                if (!finished) {
                    boolean online = intent.getBooleanExtra("online", false);
                    long cid = intent.getLongExtra("streamerCid", -1);
                    if (mCid == cid) {
                        if (online) {
                            startGLMediaView();
                            offlineTip.setVisibility(View.GONE);
                            if (controlLayout.getVisibility() == View.GONE) {
                                ToastUtil.show("终端(" + cid + ") 已在线");
                                // MoveBg gets the layout's height as the start offset and 0 as the
                                // end here, the reverse of the offline case.
                                MoveBg.moveView(500, controlLayout, 0, 0, controlLayout.getHeight(), 0);
                                controlLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // The buttons are cleared before the view is removed because their
                            // listeners call into mGLMediaView; unchecking recordBtn also saves
                            // any recording in progress.
                            talkBtn.setChecked(false);
                            soundBtn.setChecked(false);
                            recordBtn.setChecked(false);
                            stopGLMediaView();
                            offlineTip.setVisibility(View.VISIBLE);
                            mWaitingDialog.dismiss();
                            timer.cancel();
                            if (controlLayout.getVisibility() == View.VISIBLE) {
                                ToastUtil.show("终端(" + cid + ") 已离线,暂不能监控");
                                MoveBg.moveView(500, controlLayout, 0, 0, 0, controlLayout.getHeight());
                                controlLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    };

    private BroadcastReceiver sessionStateRecver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                intent.getLongExtra("streamerCid", -1);
                intent.getBooleanExtra("session", false);
            }
        }
    };

    /**
     * Asks the Viewer to connect, then binds the new view to the same CID and camera 0; the link
     * callbacks below drive the waiting dialog.
     */
    private void connectView() {
        Viewer.getViewer().connectStreamer(mCid, "1", "1");
        // linkSucces and linkFailed cancel this timer; a new link cancels the one before.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // One run, 15 * 1000 = 15000 ms after scheduling.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }, 15 * 1000);

        mWaitingDialog.setMessage("正在连接，请稍候");
        mGLMediaView.bindCid(mCid, DEFAULT_CAMERA_INDEX);

        mGLMediaView.setOnLinkCameraStatusListener(new GLMediaView.LinkCameraStatusListener() {
            @Override
            public void startToLink() {
                mWaitingDialog.show();
                // Reset on each attempt, so a success from an earlier link cannot trigger the exit
                // snapshot.
                linkSucces = false;
            }

            @Override
            public void linkSucces() {
                timer.cancel();
                mWaitingDialog.dismiss();
                linkSucces = true;
            }

            @Override
            public void linkFailed(String errorMsg) {
                timer.cancel();
                if (TIME_UP_ERROR.equals(errorMsg)) {
                    // UI work is posted through mHandler, which was created with the activity on
                    // its main thread, so it runs there whatever thread calls this.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(WatchActivity.this, "You are not our developer, only can watch for two minutes. Join us, please!", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWaitingDialog.dismiss();
                            showLinkFailDlg();
                        }
                    });
                }
            }
        });
    }

    private void showExitDlg() {
        if (mExitDialog != null) {
            mExitDialog.show();
            return;
        }
        mExitDialog = new AlertDialog.Builder(WatchActivity.this)
                .setTitle("退出并关闭视频？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // After a successful link the current frame is saved as the CID plus .jpg
                        // in the icon folder, for example 12345.jpg; any exception is printed and
                        // the activity still finishes.
                        try {
                            if (linkSucces) {
                                mGLMediaView.takeCapture(mLocalIconPath + "/" + mCid + ".jpg");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WatchActivity.this.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        mExitDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // saveVideo stops and renames the recording first; unchecking recordBtn afterwards finds
        // nothing recording, so the listener's call does nothing.
        saveVideo();
        recordBtn.setChecked(false);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of finishing at once.
        showExitDlg();
    }

    @Override
    protected void onDestroy() {
        // Errors from unregistering or cancelling are swallowed so that super.onDestroy still
        // runs.
        try {
            unregisterReceiver(streamerStateRecver);
            unregisterReceiver(sessionStateRecver);
            timer.cancel();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePicBtn:
                takeCapture();
                break;
        }
    }

    private void takeCapture() {
        // Nothing happens without an SD card; a false result or any exception shows the failure
        // toast, and only success refreshes the list.
        if (FileUtils.hasSDCard()) {
            try {
                boolean ret = mGLMediaView.takeCapture(mCaptureImgPath + "/" + DateUtils.getTime() + ".jpg");
                if (ret) {
                    ToastUtil.show("截图保存成功");
                    refreshMonitorList();
                } else {
                    ToastUtil.show("截图失败");
                }
            } catch (Exception e) {
                ToastUtil.show("截图失败");
            }
        }
    }

}

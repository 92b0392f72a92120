/*
 * Controls one light: on/off, brightness, colour temperature and colour picked by touching a
 * colour image, with each command sent through ControllerLight or SmartManager. Opened with
 * "extra_scene" set, it also records the chosen values in a SceneData and returns it to the caller
 * through the save action, instead of acting only as a live remote. State updates from
 * SubscribeCollectors arrive in onMessage and are posted through mHandler to doOnMessage, which
 * updates the on/off display. The listener and the broadcast receiver are registered in onCreate
 * and removed in onDestroy.
 */
package com.obbetia.lib.smart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.base.BaseActivity;
import com.obbetia.lib.smart.bean.SceneData;
import com.obbetia.lib.smart.controller.ControllerLight;
import com.obbetia.lib.smart.enums.EnumControllerTypes;
import com.obbetia.lib.smart.listener.SubscribeListener;
import com.obbetia.lib.smart.receiver.SubscribeCollectors;
import com.obbetia.lib.smart.utils.DensityUtil;
import com.obbetia.lib.smart.utils.NetWorkUtil;
import com.obbetia.lib.smart.utils.ToastUtil;

public class ControlLightActivity extends BaseActivity implements SubscribeListener {
    private ImageView imgDevice, imgPoint, imgBgLight;
    private TextView txtState;
    private DeviceInfo deviceInfo;
    private SeekBar seekWarm, seekLevel;
    private DeviceStateChangeReceiver deviceStateChangeReceiver;


    /**
     * Message id used to move subscription updates onto the handler in toHandleMessage.
     */
    private static final int WHAT_STATE_CHANGE = 0x000b;
    /**
     * Mirrors the on/off state shown on screen. Brightness and colour temperature changes are only
     * sent while it is true.
     */
    boolean isLighting;
    boolean isSetScene;
    ControllerLight controllerLight;
    SceneData sceneData;
    int pointWidth;

    @Override
    protected void toHandleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_STATE_CHANGE:
                doOnMessage((int[]) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The device must be present in scene mode, since SceneData is built from its uid and
        // device id right away.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("toControl");
        isSetScene = getIntent().getBooleanExtra("extra_scene", false);
        if (isSetScene) {
            sceneData = new SceneData();
            sceneData.setUid(deviceInfo.getUId());
            sceneData.setDeviceId(deviceInfo.getDeviceId());

        }
        initToolbar(R.layout.activity_control_light, R.drawable.selector_back, -1, -1, R.string.lab_save, -1);
        super.onCreate(savedInstanceState);
        deviceStateChangeReceiver = new DeviceStateChangeReceiver();
        mContext.registerReceiver(deviceStateChangeReceiver, new IntentFilter("com.action.state.data.change"));
        // Keyed by the local class name, the same key onDestroy uses to remove it.
        SubscribeCollectors.getInstance().addStateChangeSubscribeListener(getLocalClassName(), this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(deviceStateChangeReceiver);
        SubscribeCollectors.getInstance().deleteStateChangeSubscribeListener(getLocalClassName());

    }

    @Override
    protected void findViewAfterViewCreate() {
        imgPoint = (ImageView) findViewById(R.id.img_light_point);
        imgBgLight = (ImageView) findViewById(R.id.img_bg_light);
        txtState = (TextView) findViewById(R.id.txt_msg);
        imgDevice = (ImageView) findViewById(R.id.img_deivce);
        seekWarm = (SeekBar) findViewById(R.id.sb_warm);
        seekLevel = (SeekBar) findViewById(R.id.sb_light_level);
    }

    @Override
    protected void initDataAfterFindView() {
        if (isSetScene) {
            myToolBar.setRightText("完成");
        } else {
            myToolBar.setRightText("");
            // Save stays hidden outside scene mode, as onBack uses sceneData, which is null there.
            myToolBar.getRightTextRoot().setVisibility(View.GONE);
        }
        if (deviceInfo != null)
            myToolBar.setTitleText(deviceInfo.getDeviceName());
        controllerLight = SmartManager.getInstance().getController(EnumControllerTypes.TYPE_LIGHT,ControllerLight.class);
        initToggle();
        initTouch();
        initSeek();

    }

    private void initSeek() {
        seekLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

                // Brightness is checked for a network connection before sending; the
                // colour-temperature bar below is not.
                if (!NetWorkUtil.getNetWorkIsConnected(mContext)) {
                    ToastUtil.showToast("网络异常");
                    return;
                }
                if (isLighting) {

                    new Thread() {
                        public void run() {
                            if (isSetScene) {
                                // Progress 0–100 is scaled to 0–255 for the scene, e.g. 50 * 255 /
                                // 100 = 127.
                                sceneData.setData2((byte) (seekBar.getProgress() * 255 / 100));
                            }

                            // The command runs on a new thread so the UI thread is not blocked by
                            // the Serial call.
                            controllerLight.controlLightLevel(deviceInfo, seekBar.getProgress());

                        }

                    }.start();

                }


            }
        });
        seekWarm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

                if (isLighting) {

                    new Thread() {
                        public void run() {
                            if (isSetScene) {
                                // This writes the same data2 slot as brightness (and as
                                // changeColor), so the saved scene holds whichever value was set
                                // last.
                                sceneData.setData2((byte) (seekBar.getProgress() * 255 / 100));
                            }

                            controllerLight.controlLightColorTemperature(deviceInfo, seekBar.getProgress());
                        }

                    }.start();

                }
            }
        });

    }

    private void initToggle() {
        // A device state of 1 starts the screen as on; any other value starts it as off.
        if (deviceInfo.getDeviceState() == 1) {
            isLighting = true;
            setImage(isLighting);

        } else {
            isLighting = false;
            setImage(isLighting);

        }
        imgDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetWorkUtil.getNetWorkIsConnected(mContext)) {
                    ToastUtil.showToast("网络异常");
                    return;
                }
                if (isLighting) {//关
                    isLighting = false;
                    setImage(isLighting);
                    if (isSetScene) {
                        sceneData.setData1((byte) 0);
                    }
                    // The local DeviceInfo is updated before the command, so it matches the screen
                    // when it is returned as a scene result. The command runs on the UI thread,
                    // unlike the seek-bar commands.
                    deviceInfo.setDeviceState((byte) 0);
                    SmartManager.getInstance().setDeviceState(deviceInfo, 0);

                } else {//开
                    isLighting = true;
                    setImage(isLighting);
                    if (isSetScene) {
                        sceneData.setData1((byte) 1);
                    }
                    deviceInfo.setDeviceState((byte) 1);
                    SmartManager.getInstance().setDeviceState(deviceInfo, 1);

                }
            }
        });
    }

    private void initTouch() {
        // Size of the position marker. It is also part of the clamp margin below.
        pointWidth = DensityUtil.dip2px(this, 5);
        imgBgLight.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pointWidth, pointWidth);

                int x = (int) event.getX();
                int y = (int) event.getY();
                if (y < 0) y = 0;
                // Touch coordinates are clamped to 0 through size - pointWidth - 20. This keeps
                // the marker inside the image and the sampled pixel inside the bitmap; e.g. width
                // 300 and pointWidth 10 give a maximum x of 270.
                if (y >= v.getHeight() - pointWidth - 20) y = v.getHeight() - pointWidth - 20;
                if (x < 0) x = 0;
                if (x >= v.getWidth() - pointWidth - 20) x = v.getWidth() - pointWidth - 20;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layoutParams.topMargin = y;
                        layoutParams.leftMargin = x;
                        imgPoint.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        imgBgLight.setDrawingCacheEnabled(true);
                        Bitmap bitmap = imgBgLight.getDrawingCache();
                        if (bitmap != null) {
                            // The colour is read at the clamped point of the drawing cache, so it
                            // is the rendered pixel at the marker's position.
                            changeColor(bitmap.getPixel(x, y));
                        }

                        // 把这张图像销毁掉
                        imgBgLight.setDrawingCacheEnabled(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        layoutParams.topMargin = y;
                        layoutParams.leftMargin = x;
                        imgPoint.setLayoutParams(layoutParams);
                        break;

                }
                // Returning true consumes the DOWN event, so this view keeps receiving MOVE and UP
                // for the same gesture.
                return true;
            }

        });
    }

    private void changeColor(final int color) {
        if (isSetScene) {
            Log.e("ZM", "color value = " + color);

            float hsv[] = new float[3];
            Color.colorToHSV(color, hsv);
            // Hue 0–360 maps to 0–255 and saturation 0–1 to 0–254. For example, hue 180 gives 127;
            // saturation 1.0 gives 254, which the byte cast stores as -2 while keeping the bit
            // pattern.
            byte h = (byte) ((hsv[0] / 360) * 255);
            byte s = (byte) ((hsv[1]) * 254);
            Log.e("ZM", "hue value = " + h);
            Log.e("ZM", "sat value = " + s);
            // In a scene, data2 is overwritten with a fixed 55 whenever a colour is picked,
            // replacing any brightness or temperature value set before.
            sceneData.setData2((byte) 55);
            sceneData.setData3(h);
            sceneData.setData4(s);

        }

        // The same conversion is repeated on a background thread before the hue and saturation
        // command is sent.
        new Thread() {
            public void run() {
                float hsv[] = new float[3];
                Color.colorToHSV(color, hsv);
                byte h = (byte) ((hsv[0] / 360) * 255);
                byte s = (byte) ((hsv[1]) * 254);
                controllerLight.controlLightHueSat(deviceInfo, h, s);
            }
        }.start();
    }

    @Override
    public void rightTextClick(View view) {
        onBack();

    }

    @Override
    public void leftIconClick(View view) {
        // Closes without setting a result, so the caller receives no scene data.
        this.finish();

    }


    /**
     * Reached only from the save action, which is visible only in scene mode where sceneData
     * exists. The final on/off state is written to data1, and result code 1 returns the scene data
     * with the device.
     */
    private void onBack() {
        if (isLighting) {
            sceneData.setData1((byte) 1);
        } else {
            sceneData.setData1((byte) 0);
        }
        Intent resultIntent = new Intent();
        resultIntent.putExtra("toScene", sceneData);
        resultIntent.putExtra("toSceneDevice", deviceInfo);
        this.setResult(1, resultIntent);
        this.finish();
    }


    private void setImage(boolean isLighting) {
        if (isLighting) {
            txtState.setText("状态：打开");
            imgDevice.setImageDrawable(getResources().getDrawable(R.drawable.icon_devices_light_on));
        } else {
            txtState.setText("状态：关闭");
            imgDevice.setImageDrawable(getResources().getDrawable(R.drawable.icon_devices_light_off));

        }
    }

    /**
     * Registered in onCreate for the state-change action and unregistered in onDestroy; state
     * updates are handled through onMessage.
     */
    private class DeviceStateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


        }
    }

    @Override
    public void onMessage(int[] data) {
        // Forwards the subscription data through mHandler, so the screen is updated in
        // toHandleMessage rather than inside this callback.
        Message msg = Message.obtain();
        msg.what = WHAT_STATE_CHANGE;
        msg.obj = data;

        mHandler.sendMessage(msg);

    }

    private void doOnMessage(int[] data) {
        // Only a 3-element array for this light is used: data[1] must equal the device uid, and
        // data[2] carries the state. For example, {any, uid, 1} switches the display on.
        if (data != null && data.length == 3&& deviceInfo.getUId() == data[1]) {
            int dstate = data[2];
            // 0 off 1 on other:invalid
            if (dstate != -1) {
                // Only 0 and 1 change the display; other values leave it as it is.
                if (dstate == 0) {
                    isLighting = false;
                    setImage(isLighting);
                } else if (dstate == 1) {
                    isLighting = true;
                    setImage(isLighting);
                }
            }

        }

    }

}

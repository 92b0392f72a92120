/*
 * Lets the user step through the candidate IR code groups of one TV brand, send test keys with
 * each group, and save the group that works. The group list and the command data are the static
 * lists that IrTvBrandActivity loaded. The brand position stored in the ETDevice picks a group
 * entry; work() parses that entry to mCodeIndex, takes the matching command data, and asks ParseTV
 * for the bytes of the current mKey before SmartManager transmits them to mDeviceInfo. Up, next
 * and the held auto button change the position, the other buttons only change mKey, and the done
 * action stores the name, code index and position in the database.
 */
package com.obbetia.lib.smart.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltezo.ir.etclass.ParseTV;
import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.bean.ETDevice;
import com.eltezo.zllctl.bean.ETGlobal;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.base.BaseActivity;
import com.obbetia.lib.smart.db.DbManager;
import com.obbetia.lib.smart.db.table.IrTvData;
import com.obbetia.lib.smart.utils.ToastUtil;

import java.util.List;

public class IrSetpKnowTvActivity extends BaseActivity implements View.OnClickListener {

  /**
   * What of the message that refreshes the position counter; the auto thread posts it rather than
   * setting txtTitle itself, since Android views may only be changed on the UI thread.
   */
  private static final int MSG_UPDATE_COUNT = 1;

  /**
   * References to the static lists of IrTvBrandActivity, taken in onCreate; smatchGroupList holds,
   * for each brand position, the index into cmdDataList as a decimal string.
   */
  private List<String> cmdDataList;
  private List<String> smatchGroupList;
  private String typeName = "";

  private ETDevice mDevice;
  /**
   * Parsed group entry, used both to pick the cmdDataList entry and as the first argument of
   * ParseTV.search.
   */
  private int mCodeIndex;
  /**
   * Key code that the next work() call sends; each button sets it just before calling work().
   */
  private int mKey;
  /**
   * Current brand position, from 0 to mIndexCount - 1; volatile because the auto thread and the UI
   * thread both read and change it.
   */
  private volatile int mPos;

  /**
   * Number of groups, the figure shown after the slash in the title.
   */
  protected int mIndexCount;

  /**
   * Command data entry for mCodeIndex, filled by work() and read by getCmd.
   */
  private String mCmdData;
  /**
   * True while the auto button is held; an ACTION_UP on that button or on the scroll view clears
   * it, and the loop ends at its next check.
   */
  private volatile boolean mIsRun = false;
  /** Counts the auto runs started; a run that a later press replaced ends when it wakes. */
  private volatile int mRunCount;

  private TextView txtTitle;

  private AlertDialog dialog;

  private DeviceInfo mDeviceInfo;

  @Override protected void toHandleMessage(Message msg) {
    switch (msg.what) {
      case MSG_UPDATE_COUNT:
        try {
          // Shows the position 1-based over the total, e.g. mPos 0 with 12 groups gives "1/12".
          txtTitle.setText(Integer.valueOf(mPos + 1).toString() + "/" + mIndexCount);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    typeName = getIntent().getStringExtra("type");
    mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
    // The "deviceInfo" extra is required, since toString() is called on it here.
    System.out.println("mDeviceInfo = " + mDeviceInfo.toString());
    // IrTvBrandActivity must have loaded both lists before this screen opens; a null group list
    // makes size() throw two lines below.
    cmdDataList = IrTvBrandActivity.mCmdDataList;
    smatchGroupList = IrTvBrandActivity.mSmatchGroupList;
    mIndexCount = smatchGroupList.size();

    initToolbar(R.layout.activity_step_know_tv, R.drawable.selector_back, -1, -1,
        R.string.lab_done, R.string.lab_smart);
    super.onCreate(savedInstanceState);
  }

  @Override protected void findViewAfterViewCreate() {

    txtTitle = (TextView) findViewById(R.id.txt_title);

    // Sets the counter before any press, so the screen opens showing the first group.
    txtTitle.setText(Integer.valueOf(mPos + 1).toString() + "/" + mIndexCount);

    ScrollView scrollAll = (ScrollView) findViewById(R.id.scroll_all);
    scrollAll.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_UP:
            // Lifting a finger anywhere on the scroll view also stops an auto run; returning false
            // leaves the touch to the scroll view, so scrolling still works.
            mIsRun = false;
            break;
        }
        return false;
      }
    });

    TextView up = (TextView) findViewById(R.id.text_layout_bottom_up);
    up.setOnClickListener(this);
    TextView auto = (TextView) findViewById(R.id.text_layout_bottom_auto);
    // Returns true so this view keeps the gesture and receives the ACTION_UP that stops the run.
    auto.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            // This guard means a press starts a new thread only when no run is active. A run
            // released but still in its pause ends when it wakes, as a new one has started.
            if (!mIsRun) {
              mIsRun = true;
              final int run = ++mRunCount;
              // While held, step through the code groups and send a test key for each
              new Thread(new Runnable() {
                @Override public void run() {
                  while (mIsRun && run == mRunCount) {
                    try {
                      // Each cycle sends code 8201, the same code the volume-up button sends.
                      mKey = 8201;
                      mDevice.SetBrandPos(mPos);
                      mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
                      work();
                      // Wraps to the first group after the last, so with 3 groups the order is 0,
                      // 1, 2, 0, ... until release.
                      if (mPos < mIndexCount - 1) {
                        mPos++;
                      } else {
                        mPos = 0;
                      }
                      // Each group is tried for about 800 ms; an exception from any step, this
                      // sleep included, is dropped and the loop goes on.
                      Thread.sleep(800);
                    } catch (Exception e) {
                    }
                  }
                }
              }).start();
            }
            break;
          case MotionEvent.ACTION_UP:
            mIsRun = false;
            break;
        }
        return true;
      }
    });
    TextView next = (TextView) findViewById(R.id.text_layout_bottom_next);
    next.setOnClickListener(this);

    TextView power = (TextView) findViewById(R.id.text_fragment_step_know_tv_power);
    power.setOnClickListener(this);
    TextView btn1 = (TextView) findViewById(R.id.text_fragment_step_know_tv_1);
    btn1.setOnClickListener(this);
    TextView btn2 = (TextView) findViewById(R.id.text_fragment_step_know_tv_2);
    btn2.setOnClickListener(this);
    TextView btn3 = (TextView) findViewById(R.id.text_fragment_step_know_tv_3);
    btn3.setOnClickListener(this);
    TextView mute = (TextView) findViewById(R.id.text_fragment_step_know_tv_mute);
    mute.setOnClickListener(this);
    TextView btn4 = (TextView) findViewById(R.id.text_fragment_step_know_tv_4);
    btn4.setOnClickListener(this);
    TextView btn5 = (TextView) findViewById(R.id.text_fragment_step_know_tv_5);
    btn5.setOnClickListener(this);
    TextView btn6 = (TextView) findViewById(R.id.text_fragment_step_know_tv_6);
    btn6.setOnClickListener(this);
    TextView menu = (TextView) findViewById(R.id.text_fragment_step_know_tv_menu);
    menu.setOnClickListener(this);
    TextView btn7 = (TextView) findViewById(R.id.text_fragment_step_know_tv_7);
    btn7.setOnClickListener(this);
    TextView btn8 = (TextView) findViewById(R.id.text_fragment_step_know_tv_8);
    btn8.setOnClickListener(this);
    TextView btn9 = (TextView) findViewById(R.id.text_fragment_step_know_tv_9);
    btn9.setOnClickListener(this);
    TextView ok = (TextView) findViewById(R.id.text_fragment_step_know_tv_ok);
    ok.setOnClickListener(this);
    TextView select = (TextView) findViewById(R.id.text_fragment_step_know_tv_select);
    select.setOnClickListener(this);
    TextView btn0 = (TextView) findViewById(R.id.text_fragment_step_know_tv_0);
    btn0.setOnClickListener(this);
    TextView av = (TextView) findViewById(R.id.text_fragment_step_know_tv_av);
    av.setOnClickListener(this);
    TextView back = (TextView) findViewById(R.id.text_fragment_step_know_tv_back);
    back.setOnClickListener(this);
    TextView volAdd = (TextView) findViewById(R.id.text_fragment_step_know_tv_vol_add);
    volAdd.setOnClickListener(this);
    TextView chAdd = (TextView) findViewById(R.id.text_fragment_step_know_tv_ch_add);
    chAdd.setOnClickListener(this);
    TextView volSub = (TextView) findViewById(R.id.text_fragment_step_know_tv_vol_sub);
    volSub.setOnClickListener(this);
    TextView chSub = (TextView) findViewById(R.id.text_fragment_step_know_tv_ch_sub);
    chSub.setOnClickListener(this);
    TextView keyUp = (TextView) findViewById(R.id.text_fragment_step_know_tv_up);
    keyUp.setOnClickListener(this);
    TextView keyLeft = (TextView) findViewById(R.id.text_fragment_step_know_tv_left);
    keyLeft.setOnClickListener(this);
    TextView keyRight = (TextView) findViewById(R.id.text_fragment_step_know_tv_right);
    keyRight.setOnClickListener(this);
    TextView keyDown = (TextView) findViewById(R.id.text_fragment_step_know_tv_down);
    keyDown.setOnClickListener(this);
  }

  /**
   * Prepares the ETDevice as a known TV at position 0 and takes the code index of the first group;
   * the group list must not be empty, as get(0) throws on an empty list.
   */
  private void initDatas() {
    mPos = 0;
    mDevice = new ETDevice();
    mDevice.SetDeviceType(ETGlobal.ETDEVICE_TYPE_TV);
    mDevice.SetDeviceState(ETDevice.ETDEVICE_STATE_KNOWN);
    mDevice.SetDeviceRes(6);
    mDevice.SetBrandPos(mPos);
    mCodeIndex = Integer.parseInt(smatchGroupList.get(mPos));
  }

  @Override protected void initDataAfterFindView() {
    initDatas();
  }

  @Override public void leftIconClick(View view) {
    finish();
  }

  @Override public void rightTextClick(View view) {
    showDialog();
  }

  /**
   * Up and next move the position, then resend code 8201 with the new group; every other button
   * keeps the position and sends its own code through work().
   */
  @Override public void onClick(View v) {
    int i = v.getId();
    if (i == R.id.text_layout_bottom_up) {
      try {
        // Stays at 0 rather than wrapping, unlike the auto run, so pressing up at position 0
        // resends the same group.
        if (mPos > 0) {
          mPos--;
        }
        mDevice.SetBrandPos(mPos);
        mKey = 8201;
        work();
        mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (i == R.id.text_layout_bottom_next) {
      try {
        // Stops at the last group: with 12 groups, mPos 11 stays 11 and the same group is sent
        // again.
        if (mPos < mIndexCount - 1) {
          mPos++;
        }
        mDevice.SetBrandPos(mPos);
        mKey = 8201;
        work();
        mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
      } catch (Exception e) {
        e.printStackTrace();
      }

    } else if (i == R.id.text_fragment_step_know_tv_power) {
      mKey = 8203;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_1) {
      mKey = 8207;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_2) {
      mKey = 8209;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_3) {
      mKey = 8211;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_mute) {
      mKey = 8205;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_4) {
      mKey = 8213;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_5) {
      mKey = 8215;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_6) {
      mKey = 8217;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_menu) {
      mKey = 8197;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_7) {
      mKey = 8219;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_8) {
      mKey = 8221;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_9) {
      mKey = 8223;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_ok) {
      mKey = 8233;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_select) {
      mKey = 8225;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_0) {
      mKey = 8227;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_av) {
      mKey = 8229;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_back) {
      mKey = 8231;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_vol_add) {
      mKey = 8201;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_ch_add) {
      mKey = 8195;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_vol_sub) {
      mKey = 8193;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_ch_sub) {
      mKey = 8199;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_up) {
      mKey = 8235;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_left) {
      mKey = 8237;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_right) {
      mKey = 8239;
      work();
    } else if (i == R.id.text_fragment_step_know_tv_down) {
      mKey = 8241;
      work();
    }
  }

  /**
   * Maps the brand position to a group entry, and that entry to command data. For example, if
   * smatchGroupList.get(2) is "57", cmdDataList.get(57) is used. A non-numeric entry or an
   * out-of-range index throws, and the exception is caught and logged here, so nothing is sent.
   */
  private void work() {
    try {
      int pos = mDevice.GetBrandPos();
      // work() keeps mCodeIndex so showDialog can save it. initDatas sets it for the first
      // group and every position change in this class calls work(), so it matches the current
      // position.
      mCodeIndex = Integer.parseInt(smatchGroupList.get(pos));
      mCmdData = cmdDataList.get(mCodeIndex);
      byte[] key = getCmd(mKey);
      if (key == null) {
        System.out.println("key == null");
      } else {
        SmartManager.getInstance().transmit(mDeviceInfo, key);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns null when ParseTV.search throws, after logging it, and work() then prints and sends
   * nothing. It reads mCodeIndex and mCmdData, so work() must set both first.
   */
  private byte[] getCmd(int irkey) {
    byte[] data = null;
    try {
      data = ParseTV.search(mCodeIndex, mCmdData, irkey);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return data;
  }

  /**
   * Builds a new save dialog on each done press; the field keeps the latest one so its listeners
   * can dismiss it.
   */
  private void showDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    dialog = builder.create();
    View view = View.inflate(this, R.layout.dialog_save, null);
    final EditText edtName = (EditText) view.findViewById(R.id.edt_tv_name);
    Button btnCancle = (Button) view.findViewById(R.id.btn_cancle);
    Button btnSave = (Button) view.findViewById(R.id.btn_save);
    btnCancle.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
      }
    });
    btnSave.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String name = edtName.getText().toString().trim();
        // The name is trimmed first, so empty or spaces-only input only shows a toast and leaves
        // the dialog open.
        if (TextUtils.isEmpty(name)) {
          ToastUtil.showToast("请输入名称!");
        } else {
          IrTvData tvData = new IrTvData();
          tvData.setName(name);
          // Saves the code index and brand position as they are when Save is pressed, so the group
          // last sent by work() is the one stored.
          tvData.setCodeIndex(mCodeIndex);
          tvData.setIndex(mDevice.GetBrandPos());
          DbManager.saveOrUpdate(tvData);
          dialog.dismiss();
          // Closes the screen once the entry is saved.
          finish();
        }
      }
    });
    dialog.setView(view);
    dialog.show();
  }
}

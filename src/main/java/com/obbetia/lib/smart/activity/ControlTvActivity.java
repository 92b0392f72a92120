/*
 * Acts as an infrared TV remote whose code set can be stepped through while buttons are tested.
 * onCreate takes the target DeviceInfo and the saved IrTvData from the intent, and the shared code
 * lists from IrTvBrandActivity. initDatas then seeds an ETDevice with the saved brand position.
 * Each button click sets mKey to a fixed key code and calls work. work maps the brand position
 * through smatchGroupList to an index into cmdDataList, builds the key bytes with ParseTV.search
 * and sends them to the device through SmartManager.transmit. mPos, mCodeIndex and mCmdData are
 * shared state that work reads and rewrites on every press.
 */
package com.obbetia.lib.smart.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.eltezo.ir.etclass.ParseTV;
import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.bean.ETDevice;
import com.eltezo.zllctl.bean.ETGlobal;
import com.obbetia.lib.smart.R;
import com.obbetia.lib.smart.SmartManager;
import com.obbetia.lib.smart.base.BaseActivity;
import com.obbetia.lib.smart.db.table.IrTvData;

import java.util.List;

public class ControlTvActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent after a step button changes the brand position.
     */
    private static final int MSG_UPDATE_COUNT = 1;
    /**
     * Saved remote that supplies the title, the starting brand position and the first code index.
     */
    private IrTvData irTvData;
    /**
     * Holds the current brand position; work reads it back with GetBrandPos and does not use mPos.
     */
    private ETDevice mDevice;
    /**
     * Key code of the last pressed button, which work passes to getCmd.
     */
    private int mKey;
    /**
     * Brand position, which the step buttons keep between 0 and mIndexCount - 1.
     */
    private int mPos;
    private String mCmdData;
    /**
     * Same list object as IrTvBrandActivity's static field at onCreate time; it is indexed by the
     * parsed entries of smatchGroupList.
     */
    private List<String> cmdDataList;
    /**
     * Each entry is a decimal string that work parses into an index of cmdDataList; the list size
     * bounds the brand position.
     */
    private List<String> smatchGroupList;
    /**
     * Starts as the saved code index, and work overwrites it from smatchGroupList on every
     * keypress.
     */
    private int mCodeIndex;
    /**
     * Fixed at onCreate from smatchGroupList.size(); later changes to that list do not update it.
     */
    protected int mIndexCount;
    private DeviceInfo mDeviceInfo;

    @Override
    protected void toHandleMessage(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mDeviceInfo=(DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        irTvData=(IrTvData) getIntent().getSerializableExtra("tv");
        // toString throws if the "deviceInfo" extra is absent, so the activity cannot start
        // without it.
        System.out.println("mDeviceInfo = "+mDeviceInfo.toString());
        // These static lists must be filled before this activity starts; a null smatchGroupList
        // fails at size().
        cmdDataList = IrTvBrandActivity.mCmdDataList;
        smatchGroupList = IrTvBrandActivity.mSmatchGroupList;
        mIndexCount = smatchGroupList.size();
        initToolbar(R.layout.activity_control_tv,R.drawable.selector_back,-1,
                -1,
                -1,R.string.lab_smart);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViewAfterViewCreate() {
        // Every button shares this activity as its click listener, so onClick tells them apart by
        // view id alone.
        TextView textViewPower = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_power);
        textViewPower.setOnClickListener(this);
        TextView textView1 = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_1);
        textView1.setOnClickListener(this);
        TextView textView2 = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_2);
        textView2.setOnClickListener(this);
        TextView textView3 = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_3);
        textView3.setOnClickListener(this);
        TextView textViewMute = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_mute);
        textViewMute.setOnClickListener(this);
        TextView textView4 = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_4);
        textView4.setOnClickListener(this);
        TextView textView5 = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_5);
        textView5.setOnClickListener(this);
        TextView textView6 = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_6);
        textView6.setOnClickListener(this);
        TextView textViewMenu = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_menu);
        textViewMenu.setOnClickListener(this);
        TextView textView7 = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_7);
        textView7.setOnClickListener(this);
        TextView textView8 = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_8);
        textView8.setOnClickListener(this);
        TextView textView9 = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_9);
        textView9.setOnClickListener(this);
        TextView textViewOk = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_ok);
        textViewOk.setOnClickListener(this);
        TextView textViewSelect = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_select);
        textViewSelect.setOnClickListener(this);
        TextView textView0 = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_0);
        textView0.setOnClickListener(this);
        TextView textViewAV = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_av);
        textViewAV.setOnClickListener(this);
        TextView textViewBack = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_back);
        textViewBack.setOnClickListener(this);


        TextView textViewVolAdd = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_vol_add);
        textViewVolAdd.setOnClickListener(this);
        TextView textViewChAdd = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_ch_add);
        textViewChAdd.setOnClickListener(this);
        TextView textViewVolSub = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_vol_sub);
        textViewVolSub.setOnClickListener(this);
        TextView textViewChSub = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_ch_sub);
        textViewChSub.setOnClickListener(this);


        TextView textViewTVUp = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_up);
        textViewTVUp.setOnClickListener(this);
        TextView textViewTVLeft = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_left);
        textViewTVLeft.setOnClickListener(this);
        TextView textViewTVRight = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_right);
        textViewTVRight.setOnClickListener(this);
        TextView textViewTVDown = (TextView) this.findViewById(R.id.text_fragment_step_know_tv_down);
        textViewTVDown.setOnClickListener(this);
    }

    @Override
    protected void initDataAfterFindView() {
        initDatas();
        myToolBar.setTitleText(irTvData.getName());

    }

        /**
         * Device type, state and resource value are fixed; only the brand position varies, seeded
         * from the saved index so the first keypress uses the saved code set.
         */
        private void initDatas() {
            mPos = irTvData.getIndex();
            mCodeIndex = irTvData.getCodeIndex();
            mDevice = new ETDevice();
            mDevice.SetDeviceType(ETGlobal.ETDEVICE_TYPE_TV);
            mDevice.SetDeviceState(ETDevice.ETDEVICE_STATE_KNOWN);
            mDevice.SetDeviceRes(6);
            mDevice.SetBrandPos(mPos);
        }

    @Override
        public void onClick(View v) {
            int i = v.getId();
            // The two step buttons move the brand position by one, clamp at the ends, then resend
            // key 8201 so the new code set can be tried at once. Example: with mIndexCount 5 and
            // mPos 4, "next" leaves mPos at 4 and resends on position 4.
            if (i == R.id.text_layout_bottom_up) {
                try {
                    if (mPos > 0) {
                        mPos--;
                    }
                    // SetBrandPos runs even when mPos did not move, so a press at either end still
                    // transmits.
                    mDevice.SetBrandPos(mPos);
                    mKey = 8201;
                    work();
                    mHandler.sendEmptyMessage(MSG_UPDATE_COUNT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (i == R.id.text_layout_bottom_next) {
                try {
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
            }
            else if (i == R.id.text_fragment_step_know_tv_power) {
                // Each remaining branch only sets mKey and calls work; the brand position is
                // untouched, and the code goes unchanged to ParseTV.search.
                mKey = 8203;
                work();
            }
            else if (i == R.id.text_fragment_step_know_tv_mute) {
                mKey = 8205;
                work();
            } else if (i == R.id.text_fragment_step_know_tv_menu) {
                mKey = 8197;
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
            } else if (i == R.id.text_fragment_step_know_tv_4) {
                mKey = 8213;
                work();
            } else if (i == R.id.text_fragment_step_know_tv_5) {
                mKey = 8215;
                work();
            } else if (i == R.id.text_fragment_step_know_tv_6) {
                mKey = 8217;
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
            }  else if (i == R.id.text_fragment_step_know_tv_0) {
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
            } else if (i == R.id.text_fragment_step_know_tv_ok) {
                mKey = 8233;
                work();
            } else if (i == R.id.text_fragment_step_know_tv_select) {
                mKey = 8225;
                work();
            }else if (i == R.id.text_fragment_step_know_tv_up) {
                mKey = 8235;
                work();
            }   else if (i == R.id.text_fragment_step_know_tv_left) {
                mKey = 8237;
                work();
            }    else if (i == R.id.text_fragment_step_know_tv_right) {
                mKey = 8239;
                work();
            }     else if (i == R.id.text_fragment_step_know_tv_down) {
                mKey = 8241;
                work();
            }
        }

    private void work() {
                // Any exception, such as a non-numeric group entry or an out-of-range index, ends
                // the keypress with nothing sent; it is logged.
                try {
                    // Example: brand position 2 with smatchGroupList ["0","4","9"] gives
                    // mCodeIndex 9 and mCmdData = cmdDataList.get(9), which ParseTV.search then
                    // searches for mKey.
                    int pos = mDevice.GetBrandPos();
                    mCodeIndex = Integer.parseInt(smatchGroupList.get(pos));
                    mCmdData = cmdDataList.get(mCodeIndex);
                    byte[] key = getCmd(mKey);
                    // A null key, whether returned by ParseTV.search or left by an exception in
                    // getCmd, is logged, and nothing is transmitted.
                    if (key == null) {
                        System.out.println("key == null");
                    } else {
                        SmartManager.getInstance().transmit(mDeviceInfo,key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

    private byte[] getCmd(int irkey) {
        // Stays null when ParseTV.search throws; the exception is printed and swallowed, so work
        // sees only the null.
        byte[] data = null;
        try {
            data = ParseTV.search(mCodeIndex, mCmdData, irkey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    @Override
    public void leftIconClick(View view) {
        finish();
    }
}

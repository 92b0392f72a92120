/*
 * Edits one motion-detect schedule for the device whose CID arrives in the bundle as a numeric
 * string. initData loads the alarm record info for each camera of that streamer and shows the
 * first schedule of camera 0 through showValue. The time pickers, the sensitivity dialog and the
 * day checkboxes then edit values held in fragment fields: totalStartSecs, totalEndSecs,
 * mSensitivityValue and dayValue. The right title action calls saveSetting, which builds one
 * schedule from those fields, puts it into camera 0's record and pushes it with
 * setStreamerAlarmRecordInfo.
 */
package com.daltelin.fragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindLayout;
import butterknife.BindView;
import butterknife.OnClick;

import com.taltavik.rvs.viewer.StreamerInfoMgr;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.ScheduleSetting;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.obbetia.zxphone.R;
import com.daltelin.base.BaseSwipeFragment;

import java.util.Calendar;

@BindLayout(R.layout.fragment_motion_detect)
public class FragmentDeviceDetailMotionDetect extends BaseSwipeFragment {


    @BindView(R.id.enableToggle)
    ToggleButton enableToggle;
    @BindView(R.id.timing_start_value)
    TextView startTimeValueTv;
    @BindView(R.id.timing_end_value)
    TextView endTimeValueTv;
    @BindView(R.id.sensitivityValue)
    TextView sensitivityValueTv;
    @BindView(R.id.sun_check)
    CheckBox sunCheck;
    @BindView(R.id.mon_check)
    CheckBox monCheck;
    @BindView(R.id.tue_check)
    CheckBox tueCheck;
    @BindView(R.id.wed_check)
    CheckBox wedCheck;
    @BindView(R.id.thu_check)
    CheckBox thuCheck;
    @BindView(R.id.fri_check)
    CheckBox friCheck;
    @BindView(R.id.sat_check)
    CheckBox satCheck;

    RvsAlarmRecordInfo[] rvsAlarmRecordInfo;// 录像信息
    /**
     * Schedule sensitivity from 1 to 3, as setIntervalValue produces it; 3 is saved if no schedule
     * was loaded and the dialog is never confirmed.
     */
    int mSensitivityValue = 3;


    /** 数据中心管理对象 */
    private StreamerInfoMgr mStreamerMgr;

    /** 设备信息 */
    private StreamerInfo mStreamerInfo;

    private long mCid;
    String[] items_video = null;
    /**
     * Seconds since midnight for the schedule window, filled by showValue or the time pickers;
     * both stay 0, meaning 00:00, if neither runs.
     */
    int totalStartSecs = 0;
    int totalEndSecs = 0;

    @Override
    protected boolean attachSwipe() {
        return true;
    }

    @Override
    protected void init() {
        // Throws unless the bundle object is a String of decimal digits; FragmentDeviceDetail
        // checks this before opening the screen.
        mCid = Long.valueOf((String) getBundleObj());
        // Loaded before initData because showValue indexes this array for the sensitivity label.
        items_video = this.getResources().getStringArray(R.array.video_quality);
        initData();
    }

    private void initData() {
        mStreamerMgr = Viewer.getViewer().getStreamerInfoMgr();
        mStreamerInfo = mStreamerMgr.getStreamerInfo(mCid);

        int camCount = 0;
        // An unknown streamer leaves camCount at 0, so no records are fetched and the views keep
        // their layout defaults.
        if (mStreamerInfo != null)
            camCount = mStreamerInfo.getCamCount();

        rvsAlarmRecordInfo = new RvsAlarmRecordInfo[camCount];
        for (int i = 0; i < camCount; i++) {
            rvsAlarmRecordInfo[i] = mStreamerMgr.getStreamerAlarmRecordInfo(mCid, i);
        }

        // 显示数据
        if (rvsAlarmRecordInfo.length > 0) {
            // Only camera 0 is displayed, and only its first schedule, even when the streamer has
            // more cameras or schedules.
            RvsAlarmRecordInfo info = rvsAlarmRecordInfo[0];

            // 取第一个排程配置进行显示
            ScheduleSetting[] scheduleSettings = info.getScheduleSettings();
            if (scheduleSettings != null && scheduleSettings.length > 0) {
                ScheduleSetting scheduleSetting = scheduleSettings[0];
                boolean enable = scheduleSetting.isEnable();
                int startSceond = scheduleSetting.getStartSecond();
                int endSecond = scheduleSetting.getEndSecond();
                int weekFlag = scheduleSetting.getWeekFlag();
                int intervalValue = scheduleSetting.getIntervalValue();

                showValue(enable, startSceond, endSecond, weekFlag, intervalValue);
            }
        }

    }

    /**
     * Bitmask of enabled days, Monday 0x01 through Sunday 0x40; showValue and checkContent read it
     * for display, and saveSetting rebuilds it from the checkboxes.
     */
    int dayValue;

    private void showValue(boolean enable, int startSceond, int endSecond, int weekFlag, int intervalValue) {
        // 星期一到星期天
        if (weekFlag != 0) {
            // A zero mask skips checkContent, so every checkbox keeps the state the layout gave it
            // instead of being cleared.
            dayValue = weekFlag;
            checkContent();
        }

        // 开关Toggle
        enableToggle.setChecked(enable);
        // 开始时间
        int startHour = startSceond / 3600;
        // Example: 30600 seconds gives 30600 / 3600 = 8 hours and (30600 % 3600) / 60 = 30
        // minutes, shown as 08:30; leftover seconds are dropped.
        int startMin = (startSceond % 3600) / 60;
        // 结束时间
        int endHour = endSecond / 3600;
        int endMin = (endSecond % 3600) / 60;
        // 保存时间
        totalStartSecs = startSceond;
        totalEndSecs = endSecond;
        // 显示开始时间
        startTimeValueTv.setText(String.format("%02d:%02d", startHour, startMin));
        // 显示结束时间
        endTimeValueTv.setText(String.format("%02d:%02d", endHour, endMin));
        // 设置灵敏度数值
        dialog_value = intervalValue - 1;
        // intervalValue is expected to start at 1, so 3 becomes list index 2; it must stay within
        // the length of video_quality or the label lookup below fails.
        mSensitivityValue = intervalValue;
        sensitivityValueTv.setText(items_video[dialog_value]);
    }

    @OnClick({R.id.click_start_time, R.id.click_end_time, R.id.click_sensit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.click_start_time:
                startDialog();
                break;
            case R.id.click_end_time:
                endDialog();
                break;
            case R.id.click_sensit:
                openDialog(sensitivityValueTv, dialog_value);
                break;
        }
    }

    /**
     * The picker opens at the current clock time, not at the loaded start time.
     */
    private void startDialog() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Written without zero padding, so 8:05 shows as 8:5, unlike the %02d form from
                // showValue. Stored seconds come from hours and minutes, e.g. 18:30 gives 18*3600
                // + 30*60 = 66600.
                startTimeValueTv.setText(hourOfDay + ":" + minute);
                // 储存时间
                totalStartSecs = (hourOfDay * 60 * 60) + (minute * 60);
            }
        };

        TimePickerDialog dialog = new TimePickerDialog(activity, listener, hour, minute, true);
        dialog.show();
    }

    private void endDialog() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Same label format and seconds conversion as the start picker, stored into
                // totalEndSecs.
                endTimeValueTv.setText(hourOfDay + ":" + minute);
                // 储存时间
                totalEndSecs = (hourOfDay * 60 * 60) + (minute * 60);
            }
        };

        TimePickerDialog dialog = new TimePickerDialog(activity, listener, hour, minute, true);
        dialog.show();
    }

    /**
     * The 0-based selected row of the sensitivity list. showValue sets it from the loaded value,
     * and the dialog overwrites it on each tap.
     */
    private int dialog_value = 0;


    private void openDialog(final TextView textView, int postion) {
        AlertDialog video_select = new AlertDialog.Builder(activity).setSingleChoiceItems(items_video, postion, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Set as soon as a row is tapped, so the choice is preselected next time even if
                // the dialog was cancelled; only OK updates the label and the value to save.
                dialog_value = whichButton;

            }
        }).setPositiveButton(be.ppareit.swiftp.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                textView.setText(items_video[dialog_value]);
                setIntervalValue(dialog_value);
            }
        }).setNegativeButton(be.ppareit.swiftp.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).create();
        video_select.show();
    }

    /** 设置当前录像数据,通过Dialog显示的数值从0开始，与服务器数值不一致需进行相对应的修改 */
    public void setIntervalValue(int dialog_value) {
        // Maps index 0 to 1 and 1 to 2; any other index, for example 2, gives 3.
        if (dialog_value == 0) {
            mSensitivityValue = 1;
        } else if (dialog_value == 1) {
            mSensitivityValue = 2;
        } else {
            mSensitivityValue = 3;
        }
    }

    /**
     * This hook is the only path that calls saveSetting; until then edits stay in fragment fields
     * and are sent nowhere.
     */
    @Override
    public void rightClick(View v) {
        saveSetting();
    }

    /**
     * Adds rather than ORs, so dayValue must be reset first; saveSetting zeroes it before its
     * seven calls, keeping each bit added once.
     */
    void setCheck(CheckBox checkBox, int value) {
        if (checkBox.isChecked()) {
            dayValue += value;
        }
    }


    /**
     * 检查一周内的启用天数
     */
    void checkContent() {
        // Only unchecks: a day whose bit is set keeps whatever checked state the layout gave it.
        if ((dayValue & 0x01) == 0) {
            monCheck.setChecked(false);
        }

        if ((dayValue & 0x02) == 0) {
            tueCheck.setChecked(false);
        }

        if ((dayValue & 0x04) == 0) {
            wedCheck.setChecked(false);
        }

        if ((dayValue & 0x08) == 0) {
            thuCheck.setChecked(false);
        }

        if ((dayValue & 0x10) == 0) {
            friCheck.setChecked(false);
        }

        if ((dayValue & 0x20) == 0) {
            satCheck.setChecked(false);
        }

        if ((dayValue & 0x40) == 0) {
            sunCheck.setChecked(false);
        }
    }

    private void saveSetting() {
        // Example: Monday, Wednesday and Sunday checked give 0x01 + 0x04 + 0x40 = 0x45.
        dayValue = 0;
        setCheck(monCheck, 0x01);
        setCheck(tueCheck, 0x02);
        setCheck(wedCheck, 0x04);
        setCheck(thuCheck, 0x08);
        setCheck(friCheck, 0x10);
        setCheck(satCheck, 0x20);
        setCheck(sunCheck, 0x40);

        // 更新录像信息
        RvsAlarmRecordInfo alarmRdInfo = null;
        // Edits go into camera 0's loaded record so its other fields are sent along; when no
        // camera records exist a fresh record is sent.
        if (rvsAlarmRecordInfo != null && rvsAlarmRecordInfo.length > 0) {
            alarmRdInfo = rvsAlarmRecordInfo[0];
        } else {// 设备无录像信息，创建对象并赋值
            alarmRdInfo = new RvsAlarmRecordInfo();
        }

        if (alarmRdInfo != null) {
            // 设置灵敏度、排程
            ScheduleSetting[] scheduleSettings = new ScheduleSetting[1];

            // 排程配置信息
            ScheduleSetting createScheduleSetting = new ScheduleSetting();
            // 配置信息的开启状态
            createScheduleSetting.setEnable(enableToggle.isChecked());
            // 配置信息的启用时间段
            createScheduleSetting.setStartSecond(totalStartSecs);
            // Stored as picked, like the start: saving 18:00 writes 64800, which showValue reads
            // back as 18:00.
            createScheduleSetting.setEndSecond(totalEndSecs);
            // 配置信息的启用天数
            createScheduleSetting.setWeekFlag(dayValue);
            // 配置信息的动体侦测灵敏度值
            createScheduleSetting.setIntervalValue(mSensitivityValue);

            // The record's whole schedule array is replaced by this one entry, so any further
            // schedules it held are dropped on save.
            scheduleSettings[0] = createScheduleSetting;
            alarmRdInfo.setScheduleSettings(scheduleSettings);
        }
        // 调用设置接口
        boolean result = mStreamerMgr.setStreamerAlarmRecordInfo(mCid, alarmRdInfo);

        // On success leftClick is called; on failure only a long toast shows and the edited values
        // remain for another try.
        if (result) {
            leftClick();
        } else
            Toast.makeText(activity, R.string.save_fail, Toast.LENGTH_LONG).show();
    }

}

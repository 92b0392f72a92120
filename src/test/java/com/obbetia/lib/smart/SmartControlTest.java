/*
 * Robolectric tests that drive switches, a colour light, IR TV setup and remote, and scenes from
 * the main screen's second tab, then check both the screens and what the Gateway from
 * Serial.gateway() recorded: device states, light settings, IR frames and scenes. Flows start with
 * mainScreen, which opens the tab and waits until it shows devices and scenes with no connect
 * running; helpers then tap rows by their visible text and build the activity just started from
 * its own intent. Gateway replies arrive on other threads, so waitFor pumps the main looper and
 * sleeps until a condition holds, while idle runs posted work for 100 ms of looper time. Results
 * from a finished child screen are handed to its parent by hand through giveResult.
 */
package com.obbetia.lib.smart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltelin.fragment.FragmentExpandDevice;
import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.Gateway;
import com.eltezo.zllctl.Serial;
import com.landalia.utils.SpUtil;
import com.lidroid.xutils.DbUtils;
import com.obbetia.lib.smart.activity.ControlLightActivity;
import com.obbetia.lib.smart.activity.ControlTvActivity;
import com.obbetia.lib.smart.activity.SceneMineActivity;
import com.obbetia.lib.smart.bean.SceneData;
import com.obbetia.lib.smart.controller.ControllerConnected;
import com.obbetia.lib.smart.controller.ControllerScene;
import com.obbetia.lib.smart.db.DbManager;
import com.obbetia.lib.smart.db.table.IrTvData;
import com.obbetia.lib.smart.enums.EnumControllerTypes;
import com.obbetia.zxphone.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Switches, lights, the IR remote and scenes, run from the "other device" tab against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmartControlTest {
    /**
     * The tests both act on this gateway (switchDevice, addNearby) and read what it recorded
     * (device states, lightSettings, IR frames, scenes).
     */
    private final Gateway gateway = Serial.gateway();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by mainScreen; tab(), tileList and the scene helpers read it, so they need mainScreen to
     * have run first.
     */
    private MainActivity main;

    /**
     * Resets the gateway and restores the stored gateway name and password before each test, so
     * every test starts from the same gateway state.
     */
    @Before
    public void setUp() {
        gateway.reset();
        SpUtil.getI().setGatewayName("ZXGW0001");
        SpUtil.getI().setGatewayPsw("888888");
    }

    // ---- flows ----

    @Test
    public void switchShowsItsStateSwitchesThroughTheGatewayAndFollowsReports() throws Exception {
        // The switch starts off with the closed picture; tapping it must change the gateway's
        // device state to 1 before the text and picture switch to open.
        Activity sw = control("开关/插座", "智能插座");
        ImageView picture = (ImageView) sw.findViewById(R.id.img_switch_state);
        assertEquals("状态：关闭", text(sw.findViewById(R.id.txt_msg)));
        assertEquals(R.drawable.bg_devices_switch_close, shadowOf(picture.getDrawable()).getCreatedFromResId());
        picture.performClick();
        waitFor(() -> gatewayDevice("智能插座").getDeviceState() == 1);
        assertEquals("状态：打开", text(sw.findViewById(R.id.txt_msg)));
        assertEquals(R.drawable.bg_devices_switch_open, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // A change made on the gateway side must reach the open screen, so the text goes back to
        // closed without any tap.
        gateway.switchDevice(gatewayDevice("智能插座").getUId(), 0);
        waitFor(() -> "状态：关闭".equals(text(sw.findViewById(R.id.txt_msg))));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lightSwitchesAndSetsBrightnessColourTemperatureAndColour() throws Exception {
        Activity light = control("彩灯", "彩灯");
        int uid = gatewayDevice("彩灯").getUId();
        assertEquals("状态：打开", text(light.findViewById(R.id.txt_msg)));
        assertFalse(light.findViewById(R.id.txt_toolbar_right_root).isShown()); // no save outside scene mode
        // 40 % brightness reaches the gateway as 40 * 255 / 100 = 102 in setting 0; 60 % warmth
        // below gives 60 * 255 / 100 = 153 in setting 3.
        release(light, R.id.sb_light_level, 40);
        waitFor(() -> gateway.lightSettings(uid)[0] == 102);
        release(light, R.id.sb_warm, 60);
        waitFor(() -> gateway.lightSettings(uid)[3] == 153);
        // the left of the colour circle is green: hue about 120 of 360 (85 of 255), full saturation
        View colours = light.findViewById(R.id.img_bg_light);
        touch(colours, colours.getWidth() / 4, colours.getHeight() / 2);
        // The hue may be off by up to 3 from 85 because of where the touch lands; saturation must
        // be exactly 254.
        waitFor(() -> Math.abs(gateway.lightSettings(uid)[1] - 85) <= 3 && gateway.lightSettings(uid)[2] == 254);
        // The device picture toggles the light off; the gateway state must read 0 before the text
        // changes.
        light.findViewById(R.id.img_deivce).performClick();
        waitFor(() -> gatewayDevice("彩灯").getDeviceState() == 0);
        assertEquals("状态：关闭", text(light.findViewById(R.id.txt_msg)));
    }

    @Test
    public void irSetupFindsTheCodeGroupWithTestKeysAndSavesTheTv() throws Exception {
        Activity steps = irSteps();
        // "1/4" in the title means the steps start at the first of four code groups.
        assertEquals("1/4", text(steps.findViewById(R.id.txt_title)));
        // each step sends volume+ (the 5th key) in the group's code: "NEC:0E0E:00", "NEC:0E0E:40", ...
        View auto = steps.findViewById(R.id.text_layout_bottom_auto);
        // Holding the auto button steps through groups while it stays down; it is held until two
        // frames have gone out, then released.
        touch(auto, MotionEvent.ACTION_DOWN);
        waitFor(() -> gateway.getIrFrames().size() >= 2);
        touch(auto, MotionEvent.ACTION_UP);
        Thread.sleep(900); // the run ends after its pause
        // Volume+ is key 5, command 0x04 in group 0; group 1 adds 0x40, giving 0x44, so the two
        // frames show two different groups.
        assertEquals(Arrays.asList(0x04, 0x44), commands(gateway.getIrFrames()));
        // back stops at the first group, next goes to the second: five more test keys
        for (int i = 0; i < 4; i++) steps.findViewById(R.id.text_layout_bottom_up).performClick();
        steps.findViewById(R.id.text_layout_bottom_next).performClick();
        // Two frames from the auto run plus five test keys for the second group make 7 frames in
        // all.
        waitFor(() -> "2/4".equals(text(steps.findViewById(R.id.txt_title))) && gateway.getIrFrames().size() == 7);

        steps.findViewById(R.id.txt_toolbar_right_root).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.edt_tv_name)).setText("  ");
        save.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入名称!", ShadowToast.getTextOfLatestToast());
        assertTrue(DbManager.findAll(IrTvData.class).isEmpty());
        ((EditText) save.findViewById(R.id.edt_tv_name)).setText("客厅电视");
        save.findViewById(R.id.btn_save).performClick();
        // Saving closes the steps; the TV is stored with index and code index 1, the second group
        // it was on.
        assertTrue(steps.isFinishing());
        List<IrTvData> tvs = DbManager.findAll(IrTvData.class);
        assertEquals(1, tvs.size());
        assertEquals("客厅电视", tvs.get(0).getName());
        assertEquals(1, tvs.get(0).getIndex());
        assertEquals(1, tvs.get(0).getCodeIndex());
    }

    @Test
    public void irAutoRunPressedAgainInItsPauseStepsAsOneRun() throws Exception {
        // Releasing the auto button leaves a pause before the run ends; pressing again inside that
        // pause must continue the same run, not start a new one from group 0.
        View auto = irSteps().findViewById(R.id.text_layout_bottom_auto);
        touch(auto, MotionEvent.ACTION_DOWN);
        waitFor(() -> gateway.getIrFrames().size() == 1);
        touch(auto, MotionEvent.ACTION_UP);
        touch(auto, MotionEvent.ACTION_DOWN); // while the released run pauses
        Thread.sleep(1200);
        touch(auto, MotionEvent.ACTION_UP);
        Thread.sleep(900);
        // groups 0, 1 and 2, one every 800 ms after the first ("NEC:0E0E:00", "NEC:0E0E:40", "NEC:01FE:00")
        assertEquals(Arrays.asList(0x04, 0x44, 0x04), commands(gateway.getIrFrames()));
    }

    @Test
    public void savedTvsOpenTheRemoteWhoseKeysSendAndDeleteAfterConfirm() throws Exception {
        // A TV stored directly in the database with code index and index 2, so the remote must use
        // group 2's codes.
        IrTvData tv = new IrTvData();
        tv.setName("卧室电视");
        tv.setCodeIndex(2);
        tv.setIndex(2);
        DbManager.saveOrUpdate(tv);
        Activity saved = control("红外遥控器", "红外遥控器");
        tap(saved, "卧室电视");
        Activity remote = open(saved);
        assertEquals(ControlTvActivity.class, remote.getClass());
        List<View> keys = new ArrayList<>();
        collect(remote.getWindow().getDecorView(), "text_fragment_step_know_tv_", keys);
        // The 25 key views are found by their id prefix in the laid-out remote; each click must
        // send exactly one frame.
        assertEquals(25, keys.size());
        for (View key : keys) key.performClick();
        waitFor(() -> gateway.getIrFrames().size() == 25);
        // group 2 of the brand ("NEC:01FE:00"): the 25 keys send commands 0..24 to address 01FE
        List<Integer> sent = commands(gateway.getIrFrames());
        // Frames may come back out of click order, so the commands are sorted before being
        // compared with 0 to 24.
        sent.sort(null);
        for (int i = 0; i < 25; i++) assertEquals(i, (int) sent.get(i));
        // Byte 2 of the frame is the first address byte, 0x01 of address 01FE.
        assertEquals(0x01, gateway.getIrFrames().get(0)[2] & 0xff);

        // A long press asks for confirmation with the TV's name; only after OK is the row removed
        // from the database and the list.
        find(saved, "卧室电视").performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否删除:卧室电视", text(confirm.findViewById(R.id.txt_msg)));
        confirm.findViewById(R.id.txt_ok).performClick();
        idle();
        assertTrue(DbManager.findAll(IrTvData.class).isEmpty());
        assertEquals(null, find(saved, "卧室电视"));
    }

    @Test
    public void aDatabaseHandleInUseStaysOpenWhenATvIsSaved() throws Exception {
        // The handle from MyApplication is taken before the save and must still read the saved row
        // afterwards, so saving through DbManager leaves it open.
        DbUtils inUse = com.obbetia.lib.smart.base.MyApplication.getDbUtils();
        IrTvData tv = new IrTvData();
        tv.setName("客厅电视");
        DbManager.saveOrUpdate(tv);
        assertEquals("客厅电视", inUse.findAll(IrTvData.class).get(0).getName());
    }

    @Test
    public void homeStripStartsAScene_AllScenesMovesThemBetweenHomeAndAll() throws Exception {
        main = mainScreen();
        // Tapping a scene on the home strip asks first; after OK the scene runs and turns the
        // colour light off on the gateway.
        tap(tab(), "离家模式");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否开启 离家模式 场景", text(ask.findViewById(R.id.txt_msg)));
        ask.findViewById(R.id.txt_ok).performClick();
        waitFor(() -> gatewayDevice("彩灯").getDeviceState() == 0);

        tap(tab(), "全部场景");
        Activity mine = open(main);
        waitFor(() -> find(mine, "离家模式") != null);
        // The toolbar's right button switches the all-scenes list into a choosing mode and shows
        // 确定; tapping a scene there toggles it in or out of the home set, and pressing the button
        // again saves it.
        mine.findViewById(R.id.txt_toolbar_right_root).performClick();
        assertEquals("确定", text(mine.findViewById(R.id.txt_toolbar_right)));
        tap(mine, "离家模式");
        mine.findViewById(R.id.txt_toolbar_right_root).performClick();
        // Taking 离家模式 out leaves only 回家模式 both in the saved preference and on the tab's strip.
        assertEquals("回家模式", homeSaved());
        assertEquals(Arrays.asList("回家模式"), homeStrip());
        // the row in all scenes offers use, edit and delete; delete removes it from the gateway
        tap(mine, "离家模式");
        Dialog row = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("使用", "编辑", "删除"), Arrays.asList(text(row.findViewById(R.id.txt_use)),
                text(row.findViewById(R.id.txt_edit)), text(row.findViewById(R.id.txt_delete))));
        row.findViewById(R.id.txt_delete).performClick();
        assertEquals(1, gateway.getScenes().size());
        waitFor(() -> find(mine, "离家模式") == null && find(mine, "回家模式") != null);
    }

    @Test
    public void addSceneTakesALightSetInSceneModeAndStoresItOnTheGateway() throws Exception {
        // Saving checks the name first and then that a device was added, each with its own toast.
        Activity add = sceneAdd();
        add.findViewById(R.id.txt_toolbar_right_root).performClick();
        assertEquals("场景名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edt_scene_name)).setText("观影模式");
        add.findViewById(R.id.txt_toolbar_right_root).performClick();
        assertEquals("至少添加一个设备", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.btn_add_device).performClick();
        // The intent is peeked rather than taken, so open() can still consume it while giveResult
        // later reuses it as the request.
        Intent toDevices = shadowOf(add).peekNextStartedActivity();
        Activity devices = open(add);
        assertEquals(Arrays.asList("智能插座", "彩灯"), texts(devices, R.id.txt_devices_name));
        tap(devices, "彩灯");
        Intent toLight = shadowOf(devices).peekNextStartedActivity();
        Activity light = open(devices);
        // Opened from a scene, the light screen shows 完成 on its toolbar instead of hiding it, and
        // pressing it returns the settings as a result.
        assertEquals("完成", text(light.findViewById(R.id.txt_toolbar_right)));
        release(light, R.id.sb_light_level, 40);
        idle();
        light.findViewById(R.id.txt_toolbar_right_root).performClick();
        giveResult(devices, toLight, light);
        // Once the light is chosen it disappears from the device list, and after returning, the
        // add screen lists it.
        assertEquals(Arrays.asList("智能插座"), texts(devices, R.id.txt_devices_name));
        devices.findViewById(R.id.img_toolbar_left_root).performClick();
        giveResult(add, toDevices, devices);
        assertEquals(Arrays.asList("彩灯"), texts(add, R.id.txt_devices_name));
        add.findViewById(R.id.txt_toolbar_right_root).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.isFinishing());
        Gateway.Scene scene = scene("观影模式");
        assertEquals(1, scene.members.size());
        assertEquals(gatewayDevice("彩灯").getUId(), scene.members.get(0).uid);
        // The member keeps data1 1 and brightness 102 in data2, read unsigned through & 0xff.
        assertEquals(1, scene.members.get(0).data1);
        // 40 % brightness is kept as the controller sends it: 40 * 255 / 100
        assertEquals(102, scene.members.get(0).data2 & 0xff);
    }

    // ---- rules, branches and error paths ----

    @Test
    public void lightInSceneModeKeepsTheColourTemperatureAsTheLightGetsIt() throws Exception {
        main = mainScreen();
        DeviceInfo colour = gatewayDevice("彩灯");
        // The light screen is built directly in scene mode with the gateway's colour light as its
        // device, bypassing the device list.
        Activity light = Robolectric.buildActivity(ControlLightActivity.class, new Intent(app, ControlLightActivity.class)
                .putExtra("toControl", colour).putExtra("extra_scene", true)).setup().get();
        release(light, R.id.sb_warm, 60);
        waitFor(() -> gateway.lightSettings(colour.getUId())[3] == 153);
        light.findViewById(R.id.txt_toolbar_right_root).performClick();
        // The result is read from the finished screen's result intent, where the scene settings
        // sit under "toScene".
        SceneData data = (SceneData) shadowOf(light).getResultIntent().getSerializableExtra("toScene");
        assertEquals(153, data.getData2() & 0xff); // 60 * 255 / 100, as the light is sent
    }

    @Test
    public void allScenesOpenedWithoutTheHomeListMovesAScene() throws Exception {
        main = mainScreen();
        // Built from an intent without extras, the list starts with no home scenes, so toggling
        // 离家模式 adds it and saving stores just that name.
        Activity mine = Robolectric.buildActivity(SceneMineActivity.class, new Intent(app, SceneMineActivity.class)).setup().get();
        waitFor(() -> find(mine, "离家模式") != null);
        mine.findViewById(R.id.txt_toolbar_right_root).performClick();
        tap(mine, "离家模式");
        mine.findViewById(R.id.txt_toolbar_right_root).performClick();
        assertEquals("离家模式", homeSaved());
    }

    @Test
    public void editingASceneWithADeviceTheAppDoesNotListDeletesAndSavesTheRightOnes() throws Exception {
        main = mainScreen();
        // A device the app lists under no name joins; the wait below ends only after 4.5 s with no
        // connect running and the app holding one device fewer than the gateway.
        gateway.addNearby("未知设备", (short) 0x0002, (short) 0); // joins the gateway; the app lists no device of that name
        SmartManager.getInstance().permitJoin();
        long end = System.currentTimeMillis() + 4500;
        waitFor(() -> System.currentTimeMillis() > end && !connecting()
                && SmartManager.getInstance().getAllDevices().size() == gateway.getDevices().size() - 1);
        ControllerScene scenes = SmartManager.getInstance().getController(EnumControllerTypes.TYPE_SCENE, ControllerScene.class);
        List<Integer> uids = new ArrayList<>();
        // All three devices are added to 睡眠模式 on the gateway, their uids kept in that order for
        // the final check.
        for (String name : new String[]{"未知设备", "智能插座", "彩灯"}) {
            uids.add(gatewayDevice(name).getUId());
            scenes.addDeviceToSence("睡眠模式", gatewayDevice(name).getUId(), (short) 0x0002, (byte) 0, (byte) 0, (byte) 0, (byte) 0, 0, (byte) 0);
        }
        Activity edit = editSleepScene();
        // The edit screen lists only devices the app knows, yet after deleting 彩灯 and saving, the
        // unlisted device stays a member: the first two uids remain, in order.
        assertEquals(Arrays.asList("智能插座", "彩灯"), texts(edit, R.id.txt_devices_name));
        ((View) find(edit, "彩灯").getParent()).findViewById(R.id.img_delete).performClick();
        edit.findViewById(R.id.txt_toolbar_right_root).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Integer> members = new ArrayList<>();
        for (Gateway.Member m : scene("睡眠模式").members) members.add(m.uid);
        assertEquals(uids.subList(0, 2), members);
    }

    @Test
    public void withoutNetworkTheSwitchAndTheLightSayNetworkErrorAndSendNothing() throws Exception {
        Activity sw = control("开关/插座", "智能插座");
        Activity light = open(tileList("彩灯"), "彩灯");
        // A null active network stands for no connection; both controls must answer with the 网络异常
        // toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sw.findViewById(R.id.img_switch_state).performClick();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // The toast record is cleared so the second assertion can only pass on a toast from the
        // light.
        ShadowToast.reset();
        release(light, R.id.sb_light_level, 10);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        idle();
        // Nothing reaches the gateway: the switch stays 0 and brightness keeps its value of 255.
        assertEquals("状态：关闭", text(sw.findViewById(R.id.txt_msg)));
        assertEquals(0, gatewayDevice("智能插座").getDeviceState());
        assertEquals(255, gateway.lightSettings(gatewayDevice("彩灯").getUId())[0]);
    }

    @Test
    public void editingASceneShowsItsOwnDeviceAmongTwoOfOneTypeAndKeepsTheLastOne() throws Exception {
        main = mainScreen();
        // A second socket joins, so two devices share one type; the wait covers the join and the
        // tab's reload that follows the new device count.
        gateway.addNearby("卧室插座", (short) 0x0002, (short) 0);
        SmartManager.getInstance().permitJoin();
        // the devices near the gateway join; the tab reloads on the new device count: wait for its end
        long end = System.currentTimeMillis() + 4500;
        waitFor(() -> System.currentTimeMillis() > end && !connecting()
                && SmartManager.getInstance().getAllDevices().size() == gateway.getDevices().size());
        ControllerScene scenes = SmartManager.getInstance().getController(EnumControllerTypes.TYPE_SCENE, ControllerScene.class);
        scenes.addDeviceToSence("睡眠模式", gatewayDevice("卧室插座").getUId(), (short) 0x0002, (byte) 0, (byte) 0, (byte) 0, (byte) 0, 0, (byte) 0);
        Activity edit = editSleepScene();
        // The edit screen shows the scene's own socket, not the other one of that type.
        assertEquals(Arrays.asList("卧室插座"), texts(edit, R.id.txt_devices_name));
        ((View) find(edit, "卧室插座").getParent()).findViewById(R.id.img_delete).performClick();
        // Deleting the only device is refused with a toast and the gateway scene keeps its one
        // member.
        assertEquals("至少保留一个设备!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, scene("睡眠模式").members.size());
    }

    @Test
    public void homeSceneNamesAreSavedInTheirOrderOrAsEmptyAndTheStripFollows() throws Exception {
        main = mainScreen();
        // The strip starts with both scenes in this order.
        assertEquals(Arrays.asList("回家模式", "离家模式"), homeStrip());
        tap(tab(), "全部场景");
        Activity mine = open(main);
        waitFor(() -> find(mine, "离家模式") != null);
        mine.findViewById(R.id.txt_toolbar_right_root).performClick();
        tap(mine, "回家模式");
        tap(mine, "离家模式");
        mine.findViewById(R.id.txt_toolbar_right_root).performClick();
        // With both scenes taken out the preference holds the literal "empty" and the strip is
        // empty.
        assertEquals("empty", homeSaved());
        assertEquals(Arrays.asList(), homeStrip());
        mine.findViewById(R.id.txt_toolbar_right_root).performClick();
        tap(mine, "离家模式");
        tap(mine, "回家模式");
        mine.findViewById(R.id.txt_toolbar_right_root).performClick();
        // Re-adding in the order tapped stores the names joined by '#', and the strip shows them
        // in that same order.
        assertEquals("离家模式#回家模式", homeSaved());
        assertEquals(Arrays.asList("离家模式", "回家模式"), homeStrip());
    }

    // ---- helpers ----

    private MainActivity mainScreen() throws Exception {
        // The second child of the tab strip opens the device tab; main is set before the wait
        // because tab() reads it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(com.obbetia.zxphone.R.id.tab)).getChildAt(1).performClick();
        idle();
        main = activity;
        // Ready means the 门磁 tile and the 回家模式 scene are shown and no gateway connect is in
        // progress.
        waitFor(() -> find(tab(), "门磁") != null && find(tab(), "回家模式") != null && !connecting());
        return activity;
    }

    private boolean connecting() {
        // Asks ControllerConnected, obtained for the app and SmartManager's serial, whether a
        // connect is running.
        return ControllerConnected.getInstance(app, SmartManager.getInstance().getSerial()).getIsConnecting();
    }

    private View tab() {
        // Returns the view of the first FragmentExpandDevice found; fails if the tab was never
        // opened.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentExpandDevice) return f.getView();
        }
        throw new AssertionError("no expand tab");
    }

    /** Taps the type's tile on the connected tab and opens the device list. */
    private Activity tileList(String tile) throws Exception {
        View label = find(tab(), tile);
        ((View) label.getParent()).findViewById(R.id.img_devices).performClick();
        return open(main);
    }

    /** From the main screen: add, IR, TV, the brand 创维: the code group steps. */
    private Activity irSteps() throws Exception {
        // Goes add, IR, TV, then the brand row, each step building the screen just started.
        main = mainScreen();
        tap(tab(), "添加");
        Activity add = open(main);
        add.findViewById(R.id.img_ir_add).performClick();
        Activity kinds = open(add);
        tap(kinds, "电视");
        Activity brands = open(kinds);
        tap(brands, "创维");
        return open(brands);
    }

    /** From the main screen: the type's tile, then the device's row. */
    private Activity control(String tile, String device) throws Exception {
        main = mainScreen();
        return open(tileList(tile), device);
    }

    private Activity open(Activity list, String row) throws Exception {
        // The search is limited to the list's recycler view so the same text elsewhere on screen
        // is not tapped.
        tap(list.findViewById(R.id.normal_recyclerview), row);
        return open(list);
    }

    /** Opens the edit screen of 睡眠模式, once the gateway's scenes are read again, and waits for its devices. */
    private Activity editSleepScene() throws Exception {
        // The gateway's scenes are read again and awaited until three are known, so the scene
        // added in the test is included.
        SmartManager.getInstance().getSerial().getSences();
        waitFor(() -> SmartManager.getInstance().getAllSenceInfo().size() == 3);
        // The home set is fixed to 回家模式 before the list opens, so it starts from a known home set.
        app.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putString(SceneMineActivity.SP_HOME_SCENE, "回家模式").commit();
        tap(tab(), "全部场景");
        Activity mine = open(main);
        tap(mine, "睡眠模式");
        // Tapping a scene outside choosing mode opens the row dialog, whose edit entry starts the
        // edit screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_edit).performClick();
        Activity edit = open(mine);
        waitFor(() -> !texts(edit, R.id.txt_devices_name).isEmpty());
        return edit;
    }

    private Activity sceneAdd() throws Exception {
        main = mainScreen();
        tap(tab(), "全部场景");
        Activity mine = open(main);
        // The add-scene button starts the add screen, which open builds from that intent.
        mine.findViewById(R.id.txt_add_scene).performClick();
        return open(mine);
    }

    /** Builds the activity the given one started last. */
    private static Activity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's component name, so any started activity can be built;
        // the intent is consumed.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void giveResult(Activity parent, Intent started, Activity child) {
        // Robolectric does not pass a finished child's result back by itself; the child must be
        // finishing, then its code and data are delivered to the parent for the original request.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Releases the bar at that value, as a finger does. */
    private static void release(Activity activity, int id, int progress) {
        SeekBar bar = (SeekBar) activity.findViewById(id);
        // The listener's stop-tracking callback is called after setting the value, because the
        // controls act when the bar is let go, not while it moves.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static void touch(View view, float x, float y) {
        // A down and an up 50 ms apart at the same point, in the view's own coordinates, make a
        // tap at that spot.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void touch(View view, int action) {
        // A single event at point (1, 1), so a press and its release can be sent separately to
        // hold a button down.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** The command byte of each IR frame (frame: 0x30, code index, address, command, ~command). */
    private static List<Integer> commands(List<byte[]> frames) {
        List<Integer> list = new ArrayList<>();
        // With address 01FE in bytes 2 and 3 the command is byte 4; & 0xff reads it unsigned, so
        // 0x84 becomes 132, not -124.
        for (byte[] f : frames) list.add(f[4] & 0xff);
        return list;
    }

    private DeviceInfo gatewayDevice(String name) {
        // Looked up on the gateway by name; a missing device fails the test at once.
        for (DeviceInfo d : gateway.getDevices()) if (name.equals(d.getDeviceName())) return d;
        throw new AssertionError("no device " + name);
    }

    private Gateway.Scene scene(String name) {
        // Returns null when the gateway holds no scene of that name.
        for (Gateway.Scene s : gateway.getScenes()) if (s.name.equals(name)) return s;
        return null;
    }

    private String homeSaved() {
        // Reads the home-scene entry from the "SP" preferences; null if nothing was ever saved.
        return app.getSharedPreferences("SP", Context.MODE_PRIVATE).getString(SceneMineActivity.SP_HOME_SCENE, null);
    }

    private List<String> homeStrip() {
        return texts(tab().findViewById(com.obbetia.zxphone.R.id.homeSceneView), R.id.txt_scene_name);
    }

    private static List<String> texts(Activity activity, int id) {
        return texts(activity.getWindow().getDecorView(), id);
    }

    private static List<String> texts(View root, int id) {
        // The tree is laid out at a fixed 1080 by 1920 first, so newly bound rows exist before
        // their texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<View> views = new ArrayList<>();
        // The id's resource name serves as a prefix, so views whose id names begin with it match
        // too.
        collect(root, root.getResources().getResourceEntryName(id), views);
        List<String> list = new ArrayList<>();
        for (View v : views) list.add(text(v));
        return list;
    }

    /** Shown views whose id name starts with the prefix, in layout order. */
    private static void collect(View view, String idPrefix, List<View> out) {
        // Invisible and gone views are skipped with their whole subtree, so only what is shown is
        // collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // getId() > 0 skips views without an id, which have no resource name to look up.
        if (view.getId() > 0 && view.getResources().getResourceEntryName(view.getId()).startsWith(idPrefix)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), idPrefix, out);
        }
    }

    private static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        // Depth-first in child order; the first visible TextView with exactly this text is
        // returned, or null.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(text(view))) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the text shows, then clicks it (or what encloses it and listens for clicks). */
    private static void tap(Activity activity, String text) throws Exception {
        tap(activity.getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) throws Exception {
        // Waits until the text shows, then searches again, because the lambda's result is not
        // kept.
        waitFor(() -> find(root, text) != null);
        click(find(root, text));
    }

    /** Clicks the view, or the nearest enclosing one that listens for clicks. */
    private static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // Rows often put the click listener on an enclosing layout rather than on the label, which
        // is why the climb above is needed.
        view.performClick();
        // Idling after the click lets posted navigation, dialogs and toasts happen before the
        // caller looks.
        idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Runs what is due on the main looper, layout passes included. */
    private static void idle() {
        // Advances the looper clock 100 ms, so work posted with a delay shorter than that runs
        // too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper (its clock too) until the condition holds; replies come from other threads. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds with an AssertionError; each round advances the looper 20 ms
        // and sleeps 20 ms so replies from other threads can arrive.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}

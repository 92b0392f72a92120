/*
 * Runs the app's smart-device screens end to end under Robolectric. Each test builds activities by
 * hand from the intents they start, clicks views it finds by their text, and feeds the gateway
 * object from Serial.gateway() with device reports and lock events. It then polls the UI, toasts
 * and posted notifications until the expected state appears. The helpers share one pattern: find a
 * view by its exact text, climb to the row or tile that holds it, and read its visible texts in
 * layout order. Results that arrive on other threads or later looper tasks are checked through
 * waitFor, which idles the main looper and sleeps until a condition holds or 15 s pass.
 */
package com.obbetia.lib.smart;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltelin.fragment.FragmentExpandDevice;
import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.Gateway;
import com.eltezo.zllctl.Serial;
import com.landalia.activity.AddContactActivity;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.landalia.utils.SpUtil;
import com.obbetia.lib.smart.activity.DeviceAddActivity;
import com.obbetia.lib.smart.activity.DevicesDetailActivity;
import com.obbetia.lib.smart.activity.DoorLockDetailActivity;
import com.obbetia.lib.smart.activity.IrSelectElectricActivity;
import com.obbetia.lib.smart.activity.RecordCoActivity;
import com.obbetia.lib.smart.activity.RecordDoorActivity;
import com.obbetia.lib.smart.activity.RecordHumanActivity;
import com.obbetia.lib.smart.activity.RecordThActivity;
import com.obbetia.lib.smart.adapter.DevicesDetailAdapter;
import com.obbetia.lib.smart.adapter.DevicesDetailStateAdapter;
import com.obbetia.lib.smart.base.BaseRecyclerViewHolder;
import com.obbetia.lib.smart.controller.ControllerConnected;
import com.obbetia.lib.smart.enums.EnumDeviceTypes;
import com.obbetia.lib.smart.net.ApiManager;
import com.obbetia.lib.smart.net.RecordApi;
import com.obbetia.lib.smart.receiver.SubscribeCollectors;
import com.obbetia.lib.smart.service.DaemonService;
import com.obbetia.lib.smart.service.PushService;
import com.obbetia.lib.smart.utils.DevicesUtil;
import com.obbetia.zxphone.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "other device" tab and the smart-home device screens against the gateway and records stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SmartDevicesTest {
    /**
     * Tests both drive this object (report, lockEvent, setOnline, pressRemoteKey) and read its
     * device list through device and gatewayDevice, so names used in assertions must match that
     * list.
     */
    private final Gateway gateway = Serial.gateway();
    /**
     * The Robolectric application context, used for system services, the contact database and
     * intents that build screens directly.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test, so each starts from a reset gateway with a name and password
        // stored; tests that need no gateway or a wrong password overwrite these values
        // afterwards.
        gateway.reset();
        SpUtil.getI().setGatewayName("ZXGW0001");
        SpUtil.getI().setGatewayPsw("888888");
    }

    // ---- flows ----

    @Test
    public void connectShowsOneTilePerDeviceTypeAndCameraFirst() throws Exception {
        // The contact's activeUser, the active account's three_number and NpcCommon.mThreeNum are
        // all set to the same value before the main screen opens.
        Account account = new Account();
        account.three_number = "0810001";
        AccountPersist.getInstance().setActiveAccount(app, account);
        NpcCommon.mThreeNum = "0810001";
        Contact camera = new Contact();
        camera.activeUser = "0810001";
        camera.contactId = "2233445";
        camera.contactName = "门口";
        camera.contactPassword = "123";
        DataManager.insertContact(app, camera);
        // With one camera contact inserted the tab is awaited at 11 tiles, one more than the 10
        // the other tests wait for.
        MainActivity main = connectedMainScreen(11);
        // The whole list is compared, so both the tile order (camera first) and the absence of any
        // extra tile are checked.
        assertEquals(Arrays.asList("摄像头", "开关/插座", "彩灯", "温湿度传感器", "门磁", "人体传感器", "一氧化碳传感器",
                "红外遥控器", "大门锁", "气体传感器", "烟雾传感器"), tiles(main));
    }

    @Test
    public void pullToRefreshReconnectsAndDropsARemovedType() throws Exception {
        MainActivity main = connectedMainScreen(10);
        // The device is removed through the manager's serial, and the pull-to-refresh below is
        // what makes the tab rebuild its tiles; 10 tiles minus the smoke type gives the 9 awaited.
        SmartManager.getInstance().getSerial().deleteDevice(device("烟雾传感器"));
        // onRefresh is called on the fragment directly, the same entry a swipe gesture reaches.
        expandTab(main).onRefresh();
        waitFor(() -> tiles(main).size() == 9 && !tiles(main).contains("烟雾传感器"));
    }

    @Test
    public void deviceListShowsRowsAndFollowsTheDoorOpening() throws Exception {
        MainActivity main = connectedMainScreen(10);
        Activity list = openList(main, "门磁");
        assertEquals("门磁", ((TextView) list.findViewById(R.id.txt_toolbar_title)).getText().toString());
        View row = row(list, "门磁传感器");
        // texts lists only visible, non-empty texts, so this also proves that no other state text
        // is shown in the door row.
        assertEquals(Arrays.asList("门磁传感器", "关门", "防拆:正常", "电量:正常", "记录"), texts(row));
        gateway.report(device("门磁传感器").getUId(), 1, 1280, 128);
        // row is called anew on every poll, so the check holds for whichever item view the list
        // shows the device in after the report.
        waitFor(() -> texts(row(list, "门磁传感器")).contains("开门"));

        Activity th = openList(main, "温湿度传感器");
        // This test reports nothing to the temperature sensor; the readings checked come from the
        // gateway's state after setUp.
        waitFor(() -> texts(row(th, "温湿度传感器")).containsAll(Arrays.asList("温度:23.5°", "湿度:45.2%")));
    }

    @Test
    public void longPressDeletesTheDeviceAndTheEmptyListCloses() throws Exception {
        MainActivity main = connectedMainScreen(10);
        Activity list = openList(main, "门磁");
        row(list, "门磁传感器").performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation text joins a fixed prefix with the device name.
        assertEquals("是否删除:门磁传感器", text(dialog.findViewById(R.id.txt_msg)));
        dialog.findViewById(R.id.txt_ok).performClick();
        // The toast is awaited because the deletion completes after the click returns.
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The door list held one device, so removing it empties the list and the screen finishes.
        assertTrue(list.isFinishing());
        // gatewayDevice is used rather than device, since device would throw once the entry is
        // gone.
        assertNull(gatewayDevice("门磁传感器"));
        // the gateway's new device count makes the tab reload: the door tile leaves
        settle();
        assertFalse(tiles(main).contains("门磁"));
    }

    @Test
    public void addPairsANewDoorSensorAndRenamesIt() throws Exception {
        MainActivity main = connectedMainScreen(10);
        findText(expandTab(main).getView(), "添加").performClick();
        // Robolectric records started intents instead of launching them, so each screen is built
        // by hand from the intent to keep its extras.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceAddActivity.class.getName(), open.getComponent().getClassName());
        DeviceAddActivity add = Robolectric.buildActivity(DeviceAddActivity.class, open).setup().get();
        idle();
        View doorKind = findText(add.getWindow().getDecorView(), "门磁");
        ImageView icon = (ImageView) ((View) doorKind.getParent()).findViewById(R.id.img_device_type);
        // getCreatedFromResId proves which drawable the icon was inflated from, not just that an
        // icon exists.
        assertEquals(R.drawable.icon_device_type_door, shadowOf(icon.getDrawable()).getCreatedFromResId());
        ((View) doorKind.getParent()).performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // The pairing notice must be confirmed before pairing starts; the naming dialog then
        // replaces it as the latest dialog.
        assertEquals("点击确定按钮后,3秒~25秒内请用插针轻按设备的小孔", text(notice.findViewById(R.id.txt_msg)));
        notice.findViewById(R.id.txt_ok).performClick();
        // Polls until the latest dialog is the one with a name field, which shows once the gateway
        // reports the paired device.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edt_device_name) != null);
        AlertDialog found = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) found.findViewById(R.id.edt_device_name);
        // The name field is prefilled with the device's default name.
        assertEquals("门磁传感器", name.getText().toString());
        name.setText("");
        found.findViewById(R.id.txt_ok).performClick();
        assertEquals("名称不能为空!", ShadowToast.getTextOfLatestToast());
        // 前门门磁传感器一号 has 9 characters, over the 7 that the toast states; 前门门磁 below has 4 and is
        // accepted.
        name.setText("前门门磁传感器一号");
        found.findViewById(R.id.txt_ok).performClick();
        assertEquals("名称长度最多7位!", ShadowToast.getTextOfLatestToast());
        name.setText("前门门磁");
        found.findViewById(R.id.txt_ok).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The rename reaches the gateway after the click, so its device list is polled for the new
        // name.
        waitFor(() -> gatewayDevice("前门门磁") != null);
        settle(); // the rename's notice reloads the tab, whose connect empties the device list for a moment

        // The remaining add buttons are checked after settling: one only shows a toast, the other
        // two start the IR and camera screens.
        add.findViewById(R.id.img_code_add).performClick();
        assertEquals("后期推出", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.img_ir_add).performClick();
        assertEquals(IrSelectElectricActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        add.findViewById(R.id.img_camera_add).performClick();
        assertEquals(AddContactActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        settle();
    }

    @Test
    public void doorRecordsComeFromTheRecordsApiGroupedByDay() throws Exception {
        int uid = device("门磁传感器").getUId();
        // These two reports happen before any screen opens, so the records screen must get them
        // from the records API rather than from live state.
        gateway.report(uid, 1, 1280, 128);
        gateway.report(uid, 0, 1280, 128);
        Activity list = openList(connectedMainScreen(10), "门磁");
        row(list, "门磁传感器").findViewById(R.id.txt_record).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(RecordDoorActivity.class.getName(), open.getComponent().getClassName());
        Activity records = Robolectric.buildActivity(RecordDoorActivity.class, open).setup().get();
        // The day header uses this yyyy-MM-dd form of the device clock's date.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        waitFor(() -> listTexts(records).containsAll(Arrays.asList(today, "状态", "打开", "关门")));
        gateway.report(uid, 17, 1280, 128);
        // Calls the swipe listener directly; after one more report the open entries counted under
        // the list rise from 1 to 2.
        refreshListener(records).onRefresh();
        waitFor(() -> count(listTexts(records), "打开") == 2);
    }

    @Test
    public void doorLockShowsRecordsAndOpensRemotelyWithTheKeypad() throws Exception {
        int uid = device("门锁").getUId();
        gateway.lockEvent(uid, new byte[]{0x00, 0x20, 0x02, 0x02, 0x05, 0x00});
        gateway.lockEvent(uid, new byte[]{0x04, 0x00, 0x04});
        // With remote control refused, the first press of the control button only shows the
        // not-controllable toast.
        gateway.setLockRemoteAllowed(false);
        Activity list = openList(connectedMainScreen(10), "大门锁");
        row(list, "门锁").performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        DoorLockDetailActivity lock = Robolectric.buildActivity(DoorLockDetailActivity.class, open).setup().get();
        assertTrue(texts(lock.getWindow().getDecorView()).containsAll(Arrays.asList("门锁", "电量:正常", "防拆:正常")));
        // Opening the lock screen loads its records list; the alarm tab below replaces it with the
        // alarm records.
        waitFor(() -> listTexts(lock).containsAll(Arrays.asList("5", "指纹开门")));
        lock.findViewById(R.id.txt_door_alarm_record).performClick();
        waitFor(() -> listTexts(lock).containsAll(Arrays.asList("门锁报警", "拆锁")));

        lock.findViewById(R.id.fbtn_control).performClick();
        assertEquals("门锁不可控!", ShadowToast.getTextOfLatestToast());
        gateway.pressRemoteKey(uid);
        // The button works only after SmartManager.isAvailControl turns true, which follows the
        // remote key press on the gateway.
        waitFor(() -> SmartManager.isAvailControl);
        lock.findViewById(R.id.fbtn_control).performClick();
        Dialog keypad = ShadowDialog.getLatestDialog();
        for (int key : new int[]{R.id.pay_keyboard_one, R.id.pay_keyboard_two, R.id.pay_keyboard_three, R.id.pay_keyboard_sure}) {
            keypad.findViewById(key).performClick();
        }
        // Three digits then confirm is refused by the six-digit rule.
        assertEquals("远程开锁密码只支持6位!", ShadowToast.getTextOfLatestToast());
        // The three digits entered before the refused confirm stay on the keypad, so these three
        // more make the six needed; the key id spelled sex is the six key.
        for (int key : new int[]{R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_sex, R.id.pay_keyboard_sure}) {
            keypad.findViewById(key).performClick();
        }
        waitFor(() -> "开锁指令发送成功!".equals(text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_msg))));
        // The send is confirmed by a dialog first, then by two gateway records of the queried kind
        // and a notification.
        waitFor(() -> gateway.getRecords(uid, "8").size() == 2 && notified("远程开锁"));
    }

    @Test
    public void gatewayAlarmsPostNotificationsAndUpdateTheLockScreen() throws Exception {
        connectedMainScreen(10);
        int lockUid = device("门锁").getUId();
        DeviceInfo lockInfo = null;
        // The lock is taken from the manager's device list, matched by UId, and passed as the
        // toDetail extra, so the screen gets the manager's object, not the gateway's.
        for (DeviceInfo d : SmartManager.getInstance().getAllDevices()) {
            if (d.getUId() == lockUid) lockInfo = d;
        }
        Activity lock = Robolectric.buildActivity(DoorLockDetailActivity.class,
                new Intent(app, DoorLockDetailActivity.class).putExtra("toDetail", lockInfo)).setup().get();
        gateway.report(device("门磁传感器").getUId(), 1, 1280, 128);
        gateway.report(device("气体传感器").getUId(), 1, 1280, 128);
        gateway.report(lockUid, 1, 1, 62);
        gateway.lockEvent(lockUid, new byte[]{0x04, 0x00, 0x04});
        gateway.lockEvent(lockUid, new byte[]{0x00, 0x20, 0x03, 0x02, 0x07, 0x00});
        // notified checks the title and, when given, the first content text, so each pair names
        // one posted notification.
        waitFor(() -> notified("门磁传感器", "开门") && notified("气体传感器", "泄露") && notified("门锁", "电量状态:低压")
                && notified("门锁", "防拆异常") && notified("7-刷卡开锁"));
        // The already open lock screen updates in place from the same reports.
        waitFor(() -> texts(lock.getWindow().getDecorView()).containsAll(Arrays.asList("电量:低压", "防拆:异常")));
        // a lock screen opened now starts from the states reported
        Activity again = Robolectric.buildActivity(DoorLockDetailActivity.class, lock.getIntent()).setup().get();
        assertTrue(texts(again.getWindow().getDecorView()).containsAll(Arrays.asList("电量:低压", "防拆:异常")));
    }

    // ---- rules, branches, error paths ----

    @Test
    public void withoutGatewayTheTabShowsTheTipAndRefusesAdding() throws Exception {
        // With no gateway name stored, the tab does not connect and shows its error stub.
        SpUtil.getI().setGatewayName(null);
        MainActivity main = mainScreen();
        assertEquals("未检测到网关,请先添加终端", ShadowToast.getTextOfLatestToast());
        View tab = expandTab(main).getView();
        assertEquals(View.VISIBLE, tab.findViewById(com.obbetia.zxphone.R.id.viewStub).getVisibility());
        assertEquals("未检测到网关", text(tab.findViewById(com.obbetia.zxphone.R.id.error_mainTitle)));
        findText(tab, "添加").performClick();
        // A null next intent proves the add click started no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordAndTimeoutShowTheFailureToast() throws Exception {
        SpUtil.getI().setGatewayPsw("000000");
        MainActivity main = mainScreen();
        // A wrong password gives the same failure toast as an offline gateway below.
        waitFor(() -> "连接网关失败,请检查网关连接人数是否超过限制!".equals(ShadowToast.getTextOfLatestToast()));
        // findText ignores visibility, so isShown is what proves the add button is hidden.
        assertFalse(findText(expandTab(main).getView(), "添加").isShown());

        SpUtil.getI().setGatewayPsw("888888");
        gateway.setOnline(false);
        // Clearing the toast record keeps the first failure toast from satisfying the wait below.
        ShadowToast.reset();
        expandTab(main).onRefresh();
        waitFor(() -> "连接网关失败,请检查网关连接人数是否超过限制!".equals(ShadowToast.getTextOfLatestToast()));
        // tiles returns nothing while the tile container is not shown.
        assertTrue(tiles(main).isEmpty());
    }

    @Test
    public void deleteRefusedByTheGatewayKeepsTheRow() throws Exception {
        Activity list = openList(connectedMainScreen(10), "门磁");
        // Removing the device from the gateway first makes the delete confirmed in the dialog
        // fail, so the screen stays open with its row unchanged.
        SmartManager.getInstance().getSerial().deleteDevice(device("门磁传感器"));
        row(list, "门磁传感器").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_ok).performClick();
        waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list.isFinishing());
        assertTrue(texts(row(list, "门磁传感器")).contains("关门"));
    }

    @Test
    public void sensorWithoutRecordsShowsTheNoneText() throws Exception {
        Activity co = Robolectric.buildActivity(RecordCoActivity.class,
                new Intent(app, RecordCoActivity.class).putExtra("toControl", device("一氧化碳传感器"))).setup().get();
        // The none-record text becomes visible once the load for a device without records has
        // finished.
        waitFor(() -> co.findViewById(R.id.txt_none_record).getVisibility() == View.VISIBLE);
    }

    @Test
    public void recordScreensEndTheirLoadingWhenTheRecordsApiAnswersNoJson() throws Exception {
        // a records API on loopback that answers a page, no JSON (once asked to, records for the temperature series)
        boolean[] temperatureAnswers = {false};
        // Port 0 lets the system choose a free port, read back from getAddress when the base URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Runs on the server's threads and reads temperatureAnswers, a one-element array so the
        // lambda can see the test thread's later change.
        server.createContext("/", x -> {
            String form = new String(x.getRequestBody().readAllBytes(), "UTF-8");
            // With the flag set, a form containing type=1& gets an empty time and value JSON
            // object; any other request still gets an HTML page.
            byte[] body = (temperatureAnswers[0] && form.contains("type=1&") ? "{\"time\":[],\"value\":[]}" : "<html>busy</html>").getBytes("UTF-8");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        // the records API is built on that server instead of the setting smart.api.url, which is read once
        Field api = ApiManager.class.getDeclaredField("recordApi");
        api.setAccessible(true);
        api.set(null, new Retrofit.Builder().baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addConverterFactory(ScalarsConverterFactory.create()).build().create(RecordApi.class));
        try {
            Class<?>[] screens = {RecordDoorActivity.class, RecordCoActivity.class, RecordHumanActivity.class, RecordThActivity.class};
            String[] devices = {"门磁传感器", "一氧化碳传感器", "人体传感器", "温湿度传感器"};
            for (int i = 0; i < screens.length; i++) {
                Activity records = Robolectric.buildActivity(screens[i].asSubclass(Activity.class),
                        new Intent(app, screens[i]).putExtra("toControl", device(devices[i]))).setup().get();
                // The before view going GONE marks that each screen ended its loading even though
                // the body is not JSON.
                waitFor(() -> records.findViewById(R.id.before).getVisibility() == View.GONE);
                // Only the last screen, the temperature and humidity one, is refreshed again so
                // that one series parses and the other does not.
                if (i == 3) { // humidity after a temperature answer
                    temperatureAnswers[0] = true;
                    refreshListener(records).onRefresh();
                    waitFor(() -> records.findViewById(R.id.before).getVisibility() == View.GONE);
                }
            }
        } finally {
            // Runs even when an assertion fails, so no later test reuses an API bound to the
            // stopped server.
            api.set(null, null);
            server.stop(0);
        }
    }

    @Test
    public void pushServiceRestartsTheDaemonOnlyWhenItIsNotRunning() throws Exception {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo daemon = new ActivityManager.RunningServiceInfo();
        daemon.service = new ComponentName(app, DaemonService.class);
        // The shadow ActivityManager reports the daemon as running, which PushService is expected
        // to see on the time tick.
        shadowOf(am).setServices(Collections.singletonList(daemon));
        Robolectric.buildService(PushService.class).create();
        while (shadowOf((Application) app).getNextStartedService() != null) ;
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        long end = System.currentTimeMillis() + 500;
        // A 500 ms wait that keeps idling the main looper, so a tick handled there has had time to
        // run.
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf((Application) app).getNextStartedService());
        // With no running services reported, the next tick must start DaemonService.
        shadowOf(am).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> {
            Intent started = shadowOf((Application) app).getNextStartedService();
            return started != null && DaemonService.class.getName().equals(started.getComponent().getClassName());
        });
    }

    @Test
    public void everyGatewayKindHasItsType() {
        // Matched by index to the first ten devices of the gateway's list, so that list's order is
        // part of this test.
        EnumDeviceTypes[] expected = {EnumDeviceTypes.TYPE_SWITCH, EnumDeviceTypes.TYPE_LIGHT, EnumDeviceTypes.TYPE_TEMPERATURE,
                EnumDeviceTypes.TYPE_DOOR, EnumDeviceTypes.TYPE_HUMAN, EnumDeviceTypes.TYPE_CO, EnumDeviceTypes.TYPE_IR,
                EnumDeviceTypes.TYPE_DOOR_LOCK, EnumDeviceTypes.TYPE_GAS, EnumDeviceTypes.TYPE_SMOKE};
        List<DeviceInfo> devices = gateway.getDevices();
        for (int i = 0; i < expected.length; i++) {
            // The device name is the failure message, so a mismatch names the device.
            assertEquals(devices.get(i).getDeviceName(), expected[i], DevicesUtil.getTypeByDeviceInfo(devices.get(i)));
        }
        DeviceInfo unknownZone = devices.get(3);
        // A zone type that no kind maps to makes the lookup return null instead of a type.
        unknownZone.setZoneType((short) 0x99);
        assertNull(DevicesUtil.getTypeByDeviceInfo(unknownZone));
    }

    @Test
    public void sensorsReadTheAlarmBitWhateverTamperAndBatteryBitsSayAndGasRecordsFollowIt() throws Exception {
        MainActivity main = connectedMainScreen(10);
        Activity doors = openList(main, "门磁");
        gateway.report(device("门磁传感器").getUId(), 5, 1280, 128);
        // One report must drive two texts at once: the door row shows the open state and an
        // abnormal tamper state.
        waitFor(() -> texts(row(doors, "门磁传感器")).containsAll(Arrays.asList("开门", "防拆:异常")));
        Activity humans = openList(main, "人体传感器");
        gateway.report(device("人体传感器").getUId(), 9, 1280, 128);
        // Likewise the human sensor row must show its alarm state together with a low battery
        // state.
        waitFor(() -> texts(row(humans, "人体传感器")).containsAll(Arrays.asList("有人", "电量:低压")));
        gateway.report(device("气体传感器").getUId(), 1, 1280, 128);
        waitFor(() -> notified("气体传感器", "泄露"));
        Activity gas = Robolectric.buildActivity(RecordCoActivity.class,
                new Intent(app, RecordCoActivity.class).putExtra("toControl", device("气体传感器"))).setup().get();
        // The gas alarm reported above must appear both as a notification and as an entry on the
        // gas sensor's records screen.
        waitFor(() -> listTexts(gas).contains("泄露"));
    }

    @Test
    public void lockPacketsOfThreeBytesAndCardNumbersFrom128AreReported() throws Exception {
        connectedMainScreen(10);
        int lockUid = device("门锁").getUId();
        gateway.lockEvent(lockUid, new byte[]{0x04, 0x20, 0x04});
        gateway.lockEvent(lockUid, new byte[]{0x00, 0x20, 0x03, 0x02, (byte) 0x90, 0x01});
        // Both lock packets must end in notifications, the second one titled with its card number.
        waitFor(() -> notified("门锁", "防拆异常") && notified("400-刷卡开锁"));
    }

    @Test
    public void reusedRowsShowOnlyTheirOwnDevice() {
        ViewGroup parent = new FrameLayout(app);
        DevicesDetailAdapter rows = new DevicesDetailAdapter(app, R.layout.adapter_detail_info, null);
        // One holder is bound to several devices in turn, as a recycled row is, to prove each bind
        // clears what the previous device set.
        BaseRecyclerViewHolder row = rows.onCreateViewHolder(parent, 0);
        rows.convert(row, device("红外遥控器"), 0);
        rows.convert(row, device("门磁传感器"), 0);
        // After the IR device then the door sensor, exactly the door sensor's five texts remain
        // visible.
        assertEquals(Arrays.asList("门磁传感器", "关门", "防拆:正常", "电量:正常", "记录"), texts(row.itemView));
        rows.convert(row, device("气体传感器"), 0);
        // The gas row has no open or closed state text, so any left from the door sensor would
        // show here.
        assertEquals(Arrays.asList("气体传感器", "防拆:正常", "电量:正常", "记录"), texts(row.itemView));
        DevicesDetailStateAdapter states = new DevicesDetailStateAdapter(app, R.layout.adapter_detail_info_state, null);
        row = states.onCreateViewHolder(parent, 0);
        states.convert(row, device("温湿度传感器"), 0);
        states.convert(row, device("一氧化碳传感器"), 0);
        // Binding the CO sensor after the temperature sensor leaves only its name and record link
        // visible.
        assertEquals(Arrays.asList("一氧化碳传感器", "记录"), texts(row.itemView));
    }

    @Test
    public void managerGettersBeforeTheServiceIsBoundReturnNothing() {
        // Releasing and re-initialising leaves a manager with no bound service, so all three
        // getters return null.
        SmartManager.getInstance().release(true);
        SmartManager manager = SmartManager.getInstance();
        manager.init(app);
        assertNull(manager.getDevicesByInfo(device("门磁传感器")));
        assertNull(manager.getDeviceInfoById((short) 0x0402));
        assertNull(manager.getSenceDetails());
    }

    @Test
    public void aSubscriberAddedDuringANoticeLeavesTheOthersNotified() throws Exception {
        CountDownLatch entered = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        for (String tag : new String[]{"a", "b"}) {
            // Both listeners block in their callback until go opens, so a notice is still running
            // when c is added.
            SubscribeCollectors.getInstance().addStateChangeSubscribeListener(tag, ids -> {
                entered.countDown();
                try {
                    go.await();
                } catch (InterruptedException e) {
                    return;
                }
                heard.add(tag);
            });
        }
        // The callbacks must run off the test thread: the first blocks on go, which only opens
        // after the test thread adds c below.
        SubscribeCollectors.getInstance().notifiStateChangeSubscribeListener(new int[]{0, 1, 0});
        entered.await();
        SubscribeCollectors.getInstance().addStateChangeSubscribeListener("c", ids -> { });
        go.countDown();
        // heard is synchronized because listeners add to it from another thread; c's empty
        // callback adds nothing, so 2 means both a and b were told.
        waitFor(() -> heard.size() == 2);
    }

    // ---- helpers ----

    private MainActivity mainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the second child of the tab bar shows the tab that holds the expand fragment.
        ViewGroup tab = (ViewGroup) main.findViewById(com.obbetia.zxphone.R.id.tab);
        tab.getChildAt(1).performClick();
        // Runs the fragment and view work the tab switch posted to the main looper.
        idle();
        return main;
    }

    private MainActivity connectedMainScreen(int tileCount) throws Exception {
        MainActivity main = mainScreen();
        // Waiting for the end of connecting as well as the tile count keeps a test from acting
        // while a running connect can still empty or refill the list.
        waitFor(() -> tiles(main).size() == tileCount && !connecting());
        return main;
    }

    private boolean connecting() {
        // True while the controller built for the manager's serial is still connecting.
        return ControllerConnected.getInstance(app, SmartManager.getInstance().getSerial()).getIsConnecting();
    }

    /** Lets the reloads that device changes start (subscribers hear of them after 1 s) run to their end. */
    private void settle() throws Exception {
        // 1200 ms clears the 1 s subscriber delay with some margin before the reload's connect is
        // awaited.
        long end = System.currentTimeMillis() + 1200;
        waitFor(() -> System.currentTimeMillis() > end);
        waitFor(() -> !connecting());
        idle();
    }

    private static FragmentExpandDevice expandTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentExpandDevice) return (FragmentExpandDevice) f;
        }
        // Thrown instead of returning null, so a missing tab fails at once with a clear message.
        throw new AssertionError("no expand tab");
    }

    private static List<String> tiles(MainActivity main) {
        View homeDevices = expandTab(main).getView().findViewById(com.obbetia.zxphone.R.id.homeDevicesView);
        List<String> names = new ArrayList<>();
        // Only views with the tile name id count, and an unshown container yields an empty list
        // rather than stale names.
        if (homeDevices.isShown()) collect(homeDevices, R.id.txt_devices_name, names);
        return names;
    }

    /** Clicks the tile of that type on the connected tab and opens the device list it starts. */
    private Activity openList(MainActivity main, String tile) {
        View label = findText(expandTab(main).getView().findViewById(com.obbetia.zxphone.R.id.homeDevicesView), tile);
        ((View) label.getParent()).findViewById(R.id.img_devices).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DevicesDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(DevicesDetailActivity.class, open).setup().get();
        idle();
        return list;
    }

    /** The row (list item) of the device of that name. */
    private static View row(Activity list, String name) {
        View label = findText(list.findViewById(R.id.recy_normal), name);
        // Climbs from the name label to the row root; the name must be visible in the list, or
        // findText returns null and the climb fails.
        View row = label;
        while (row.getId() != R.id.detail_root) row = (View) row.getParent();
        return row;
    }

    private DeviceInfo device(String name) {
        DeviceInfo d = gatewayDevice(name);
        if (d == null) throw new AssertionError("no device " + name);
        return d;
    }

    private DeviceInfo gatewayDevice(String name) {
        for (DeviceInfo d : gateway.getDevices()) {
            // The first device whose name matches exactly wins; null when none does.
            if (name.equals(d.getDeviceName())) return d;
        }
        return null;
    }

    private boolean notified(String title, String... content) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // String.valueOf turns a missing title or text into "null", so a notification without
            // one never matches; content beyond the first value is ignored.
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    && (content.length == 0 || content[0].equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))) {
                return true;
            }
        }
        return false;
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(Activity activity) throws Exception {
        // mListener is private in SwipeRefreshLayout, so it is read by reflection and called as a
        // swipe would call it, without any gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swiperefreshlayout));
    }

    private static List<String> listTexts(Activity activity) {
        return texts(activity.findViewById(R.id.recy_normal));
    }

    private static int count(List<String> list, String value) {
        int n = 0;
        // Counts exact matches, so texts that only contain the value are not counted.
        for (String s : list) if (s.equals(value)) n++;
        return n;
    }

    /** The texts shown under the view, in layout order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Id 0 means any id, so every visible non-empty text under root is collected.
        collect(root, 0, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        // A view that is not VISIBLE is skipped with all of its children, so texts hidden by a
        // parent never appear.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && (id == 0 || view.getId() == id) && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    private static TextView findText(View view, String text) {
        // Depth-first, the first exact match wins and visibility is not checked, unlike collect.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if it
        // is null.
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        // Runs only tasks already due on the main looper; work on other threads needs the polling
        // in waitFor.
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper until the condition holds (work of the gateway, the server and the app's threads), at most 15 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The condition is checked at least once before the deadline, and right after each
            // idle, so a result posted to the main looper is seen on the same pass.
            idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            // The 20 ms sleep lets other threads progress between polls; an exception from the
            // condition ends the wait at once.
            Thread.sleep(20);
        }
    }
}

/*
 * Robolectric tests that run the main screen and its terminal list end to end: they store devices
 * in the "Devices" table or add them through search and QR scan, then check rows, toasts, stored
 * fields and the commands sent through Viewer. A terminal is started in setUp for every test, and
 * a connected Wi-Fi network is reported to the app. Scans are simulated by drawing a real QR code
 * into the scanner camera's preview frame. Work that the app does on other threads is awaited with
 * waitFor, which idles the main looper between checks. Pages are opened no faster than the app's
 * 800 ms limit allows.
 */
package com.daltelin.fragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltelin.bean.DeviceBean;
import com.daltelin.utils.Constants;
import com.daltelin.utils.DBServices;
import com.daltelin.utils.ExecutorUtil;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.landalia.activity.AddContactActivity;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.landalia.utils.SpUtil;
import com.obbetia.zxphone.MainActivity;
import com.obbetia.zxphone.R;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.ScheduleSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.TerminalServer;
import yph.library.zxing.QRScanFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The monitor tab's terminals, run from the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of the other main-screen tests: the viewer's native libraries load in one only
public class TerminalTest {
    /**
     * Started afresh in each setUp; search and scan tests compare stored devices with its uuid,
     * cid, ip and port.
     */
    private TerminalServer terminal;
    private MainActivity main;
    private ActivityController<MainActivity> mainCtl;
    /**
     * Filled by startMain from the main activity's fragments; the row and menu helpers use it.
     */
    private FragmentDevice devices;

    @Before
    public void setUp() throws Exception {
        terminal = TerminalServer.startDefault();
        // The app reads its picture folder once (Constants); the SD card stays there for every test.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constants.ROOT_PATH));
        // Reports a connected Wi-Fi network as the active one, so the app sees the device as
        // online.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void listShowsTerminalsAndFollowsTheirPresence() throws Exception {
        store("u-list", "31000001");
        // An 8x8 JPEG named after the cid is written into the icon folder, so row 0 must show a
        // bitmap for its icon.
        File icon = new File(Constants.ROOT_PATH + "ObbetiaZx/icon/31000001.jpg");
        icon.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        startMain();
        // A row's name text is the stored name, a newline, then the cid.
        assertEquals("终端 1\n31000001", text(row(0), R.id.tv_name));
        assertNotNull(((BitmapDrawable) ((ImageView) row(0).findViewById(R.id.user_icon)).getDrawable()).getBitmap());
        waitForToast("终端(31000001) 已在线");
        assertEquals("在线", text(row(0), R.id.tv_online_state));

        // Making the terminal unreachable must bring the offline toast and the offline text;
        // reachability is set back before the test ends.
        Viewer.getViewer().setStreamerReachable(31000001L, false);
        waitForToast("终端(31000001) 已离线");
        assertEquals(app().getString(com.landalia.R.string.off_line), text(row(0), R.id.tv_online_state));
        Viewer.getViewer().setStreamerReachable(31000001L, true);
    }

    @Test
    public void searchAddsTheTerminalThatAnswers() throws Exception {
        startMain();
        menu(R.string.search_add);
        // The search answer comes in asynchronously, so the test polls the table until the new
        // terminal appears.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stored().size() == 1;
            }
        });
        DeviceBean d = stored().get(0);
        assertEquals("终端 1", d.getName());
        assertEquals(terminal.getUuid(), d.getId());
        assertEquals(terminal.getCid(), d.getCid());
        // Address and port are compared as one string, so a mismatch shows both.
        assertEquals(terminal.getIp() + ":" + terminal.getPort(), d.getIp() + ":" + d.getPort());
        // The search also leaves a gateway name and password in SpUtil.
        assertEquals("ZXGW0001", SpUtil.getI().getGatewayName());
        assertEquals("888888", SpUtil.getI().getGatewayPsw());
        waitForToast("终端(" + terminal.getCid() + ") 已在线");
        assertEquals(1, devices.listView.getAdapter().getCount());
    }

    @Test
    public void searchAnswerOfAKnownTerminalUpdatesOnlyItsAddressAndAMalformedOneIsRefused() throws Exception {
        // One terminal is stored first, so the searched terminal is second and gets the number 2
        // in its default name.
        store("u-first", "31000002");
        startMain();
        menu(R.string.search_add);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stored().size() == 2;
            }
        });
        assertEquals("终端 2", stored().get(1).getName());
        // After a restart the terminal answers from a new port; the test waits for the stored port
        // to follow, and the count, name and cid stay as they were, so the known uuid is updated
        // rather than added.
        terminal.restart();
        menu(R.string.search_add);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stored().get(1).getPort() == terminal.getPort();
            }
        });
        assertEquals(2, stored().size());
        assertEquals("终端 2", stored().get(1).getName());
        assertEquals(terminal.getCid(), stored().get(1).getCid());

        // A hand-made answer goes to the search group, port and interface named by system
        // properties; its port field holds the word "port" instead of a number, so a refusal toast
        // must appear and nothing may be stored.
        try (MulticastSocket s = new MulticastSocket()) {
            s.setNetworkInterface(NetworkInterface.getByName(System.getProperty("terminal.search.interface")));
            byte[] msg = "(RESPONSE)127.0.0.1_port_u-bad_31000003".getBytes();
            s.send(new DatagramPacket(msg, msg.length, InetAddress.getByName(System.getProperty("terminal.search.group")),
                    Integer.getInteger("terminal.search.port")));
        }
        waitForToast(app().getString(R.string.non_right_qr));
        assertEquals(2, stored().size());
    }

    @Test
    public void anAnswerArrivingAfterTheMainScreenClosesIsNotHandled() throws Exception {
        startMain();
        menu(R.string.search_add);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stored().size() == 1;
            }
        });
        // The main screen is destroyed before a well-formed answer is sent, and the count must
        // stay 1.
        mainCtl.pause().stop().destroy();
        try (MulticastSocket s = new MulticastSocket()) {
            s.setNetworkInterface(NetworkInterface.getByName(System.getProperty("terminal.search.interface")));
            byte[] msg = "(RESPONSE)127.0.0.1_9002_u-late_31000020".getBytes();
            s.send(new DatagramPacket(msg, msg.length, InetAddress.getByName(System.getProperty("terminal.search.group")),
                    Integer.getInteger("terminal.search.port")));
        }
        // Nothing can be polled for here, so the test waits a fixed time and then runs whatever
        // was posted.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, stored().size());
    }

    @Test
    public void qrAddReadsTheTerminalsCode() throws Exception {
        startMain();
        // The text the terminal reports as its info is encoded into the scanned code.
        scan(terminal.info());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stored().size() == 1;
            }
        });
        assertEquals(terminal.getUuid(), stored().get(0).getId());
        assertEquals("终端 1\n" + terminal.getCid(), text(row(0), R.id.tv_name));
    }

    @Test
    public void emptyCodeShowsScanFailAndATerminalWithoutCidDoesNotOpenTheLiveView() throws Exception {
        startMain();
        // An empty code shows the scan failure toast and stores nothing.
        scan("");
        waitForToast(app().getString(R.string.scan_fail));
        assertTrue(stored().isEmpty());

        // A code whose cid field is not a number is still stored, but tapping its icon shows the
        // no-cid toast and starts no activity.
        scan("127.0.0.1_9000_u-nocid_无cid");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stored().size() == 1;
            }
        });
        row(0).findViewById(R.id.user_icon).performClick();
        assertTrue(ShadowToast.showedToast(app().getString(R.string.no_cid)));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void terminalsWithoutACidAreListedConnectNothingAndRefuseCommands() throws Exception {
        // The blank-cid terminal is stored first, so the list must open past it.
        store("u-blank", "");
        store("u-first", "31000013");
        store("u-second", "31000014");
        startMain(); // the list opens past the blank cid, and both numbered terminals connect after the one login
        waitForToast("终端(31000013) 已在线");
        waitForToast("终端(31000014) 已在线");

        // This code has an empty cid field and two more fields after it; it must be stored as the
        // fourth row without a refusal toast.
        scan("127.0.0.1_9002_u-scan__ZXGW0001_888888");
        waitFor(() -> stored().size() == 4);
        assertEquals(4, devices.listView.getAdapter().getCount());
        assertFalse(ShadowToast.showedToast(app().getString(R.string.non_right_qr)));
        row(3).findViewById(R.id.user_icon).performClick();
        assertEquals(app().getString(R.string.no_cid), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        FragmentDeviceDetail detail = openDetail();
        // Each of the three detail buttons must answer a terminal without a cid with the no-cid
        // toast alone.
        for (int id : new int[]{R.id.deviceSleep, R.id.deviceSwitchCamera, R.id.deviceMoveDetect}) {
            ShadowToast.reset();
            tap(detail.getView().findViewById(id));
            assertEquals(app().getString(R.string.no_cid), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(Viewer.getViewer().getCommand().getSentCommands().isEmpty());
        // The detail page is still on top, so none of the taps opened another page.
        top(FragmentDeviceDetail.class);
    }

    @Test
    public void renameStoresAndShowsTheName() throws Exception {
        store("u-rename", "31000004");
        startMain();
        rename("门口");
        assertEquals("门口", stored().get(0).getName());
        assertEquals("门口\n31000004", text(row(0), R.id.tv_name));
    }

    @Test
    public void aTerminalAddedAfterARenameIsNumberedAfterTheDefaultNames() throws Exception {
        store("u-renamed", "31000010");
        startMain();
        rename("客厅");
        menu(R.string.search_add);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stored().size() == 2;
            }
        });
        scan("127.0.0.1_9001_u-third_无cid");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stored().size() == 3;
            }
        });
        assertEquals(Arrays.asList("客厅", "终端 1", "终端 2"), Arrays.asList(
                stored().get(0).getName(), stored().get(1).getName(), stored().get(2).getName()));
    }

    @Test
    public void rowsKeepTheirOnlineStateAcrossAnAdd() throws Exception {
        // The add refreshes the list; row 0 must still show online, and toggling it offline must
        // still bring its toast, so the row is still followed.
        store("u-online", "31000012");
        startMain();
        waitForToast("终端(31000012) 已在线");
        menu(R.string.search_add);
        waitForToast("终端(" + terminal.getCid() + ") 已在线");
        assertEquals("在线", text(row(0), R.id.tv_online_state));
        Viewer.getViewer().setStreamerReachable(31000012L, false);
        waitForToast("终端(31000012) 已离线");
        Viewer.getViewer().setStreamerReachable(31000012L, true);
    }

    @Test
    public void renameRefusesAnEmptyOrOverlongName() throws Exception {
        store("u-rename", "31000005");
        startMain();
        // An empty name and an 11-character name are refused with their own toasts, and the stored
        // name stays unchanged.
        rename("");
        assertEquals(app().getString(R.string.input_non_tip), ShadowToast.getTextOfLatestToast());
        rename("12345678901");
        assertEquals(app().getString(R.string.input_max_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("终端 1", stored().get(0).getName());
    }

    @Test
    public void deleteRemovesTheRowAndTheStoredTerminal() throws Exception {
        store("u-delete", "31000006");
        startMain();
        // A long click on the icon opens the delete confirmation.
        row(0).findViewById(R.id.user_icon).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.delete_contact), shadowOf(dialog).getMessage());
        ok(dialog);
        assertTrue(stored().isEmpty());
        assertEquals(0, devices.listView.getAdapter().getCount());
    }

    @Test
    public void settingsShowTheTerminalAndSendCameraSwitchAndSleep() throws Exception {
        Account user = new Account(); // a camera-cloud user is signed in: cameras are kept as its contacts
        user.three_number = "0810002";
        AccountPersist.getInstance().setActiveAccount(app(), user);
        NpcCommon.mThreeNum = user.three_number;
        // A camera contact is saved through the add-contact screen; it appears later as a
        // switch-camera choice whose command carries its id and password.
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.contact_id)).setText("3300001");
        ((EditText) add.findViewById(R.id.contact_name)).setText("门口摄像头");
        ((EditText) add.findViewById(R.id.contact_pwd)).setText("123456");
        add.findViewById(R.id.contact_save).performClick();
        store("u-detail", "31000007");
        startMain();
        waitForToast("终端(31000007) 已在线");
        FragmentDeviceDetail detail = openDetail();
        assertEquals("终端 1", rightText(detail.deviceName).getText().toString());
        // An online terminal's state text is green.
        assertEquals(Color.GREEN, rightText(detail.deviceOnline).getCurrentTextColor());

        tap(detail.getView().findViewById(R.id.deviceSwitchCamera));
        // The item list is read once and reused for the second dialog, which the test expects to
        // show the same items.
        List<CharSequence> items = Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        // The last item is the terminal itself; picking it sends command 1002 with an empty
        // payload.
        assertEquals("震慑屏   ：终端 1", items.get(items.size() - 1).toString());
        pick(items.indexOf("IP摄像头：门口摄像头"));
        assertSent(1002, "3300001 123456");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        tap(detail.getView().findViewById(R.id.deviceSwitchCamera));
        pick(items.size() - 1);
        assertSent(1002, "");

        // Sleep sends command 1003 with an empty payload.
        tap(detail.deviceSleep);
        assertSent(1003, "");
    }

    @Test
    public void motionDetectionLoadsEditsAndSavesTheSchedule() throws Exception {
        store("u-motion", "31000008");
        startMain();
        waitForToast("终端(31000008) 已在线");
        FragmentDeviceDetail detail = openDetail();
        tap(detail.getView().findViewById(R.id.deviceMoveDetect));
        FragmentDeviceDetailMotionDetect md = top(FragmentDeviceDetailMotionDetect.class);
        // as the list left it when the terminal came online (MotionDetectUtil.open)
        assertTrue(md.enableToggle.isChecked());
        assertEquals("00:00", md.startTimeValueTv.getText().toString());
        assertEquals("23:59", md.endTimeValueTv.getText().toString());
        assertEquals("高", md.sensitivityValueTv.getText().toString());
        assertTrue(md.sunCheck.isChecked() && md.satCheck.isChecked());

        // The start time shows as "8:30", with the hour not padded to two digits.
        pickTime(md, R.id.click_start_time, 8, 30);
        pickTime(md, R.id.click_end_time, 18, 0);
        assertEquals("8:30", md.startTimeValueTv.getText().toString());
        tap(md.getView().findViewById(R.id.click_sensit));
        // Item 2 of the sensitivity dialog, confirmed, shows the low sensitivity.
        pick(2);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("低", md.sensitivityValueTv.getText().toString());
        md.sunCheck.performClick();
        click(md.getView(), app().getString(R.string.save));
        ShadowLooper.idleMainLooper();

        ScheduleSetting s = Viewer.getViewer().getStreamerInfoMgr().getStreamerAlarmRecordInfo(31000008L, 0).getScheduleSettings()[0];
        // 8:30 is 8*3600+30*60 = 30600 seconds and 18:00 is 64800; 0x3F (six low bits set) is the
        // week mask expected once Sunday is unchecked, and 3 is the interval expected for the low
        // sensitivity picked.
        assertEquals(Arrays.<Object>asList(true, 30600, 64800, 0x3F, 3),
                Arrays.<Object>asList(s.isEnable(), s.getStartSecond(), s.getEndSecond(), s.getWeekFlag(), s.getIntervalValue()));
        // A successful save closes the schedule page.
        assertFalse(md.isAdded());

        allowNextPage(); // reopened, the end reads as saved and a save without edits keeps it
        tap(detail.getView().findViewById(R.id.deviceMoveDetect));
        md = top(FragmentDeviceDetailMotionDetect.class);
        assertEquals("18:00", md.endTimeValueTv.getText().toString());
        click(md.getView(), app().getString(R.string.save));
        ShadowLooper.idleMainLooper();
        assertEquals(64800, Viewer.getViewer().getStreamerInfoMgr().getStreamerAlarmRecordInfo(31000008L, 0).getScheduleSettings()[0].getEndSecond());
    }

    @Test
    public void anOfflineTerminalGraysOutAndRefusesCommandsAndSchedules() throws Exception {
        store("u-offline", "31000009");
        startMain();
        waitForToast("终端(31000009) 已在线");
        FragmentDeviceDetail detail = openDetail();
        tap(detail.getView().findViewById(R.id.deviceMoveDetect));
        FragmentDeviceDetailMotionDetect md = top(FragmentDeviceDetailMotionDetect.class);
        // The terminal goes offline while the schedule page is open: the detail state turns gray,
        // a save fails and the page stays open, and sleep reports failure.
        Viewer.getViewer().setStreamerReachable(31000009L, false);
        ShadowLooper.idleMainLooper();
        assertEquals(Color.GRAY, rightText(detail.deviceOnline).getCurrentTextColor());

        click(md.getView(), app().getString(R.string.save));
        assertEquals(app().getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(md.isAdded());
        tap(detail.deviceSleep);
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        Viewer.getViewer().setStreamerReachable(31000009L, true);
    }

    @Test
    public void oneShotSchedulerEndsAfterItsTask() throws Exception {
        // The task records the thread it ran on; that thread must have ended within 5 s after the
        // one run.
        CountDownLatch ran = new CountDownLatch(1);
        Thread[] scheduler = {null};
        ExecutorUtil.runScheduledThreadPool(() -> {
            scheduler[0] = Thread.currentThread();
            ran.countDown();
        }, 1, 0);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        scheduler[0].join(5000);
        assertFalse(scheduler[0].isAlive());
    }

    // ---- the main screen and its monitor tab

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Reads every stored DeviceBean afresh on each call, so tests see what the app has saved so
     * far.
     */
    private static List<DeviceBean> stored() {
        return new DBServices<DeviceBean>(app(), "Devices").getAllObj();
    }

    /**
     * The default name is numbered from the current count, so calls must come in list order; with
     * two terminals stored the next is named 3.
     */
    private static void store(String uuid, String cid) {
        new DBServices<DeviceBean>(app(), "Devices").saveObj(
                new DeviceBean("127.0.0.1", 9000, uuid, "终端 " + (stored().size() + 1), cid, "", ""));
    }

    private void startMain() {
        // setup runs the activity through create, start and resume, and idling lets posted work
        // finish before the list fragment is looked up.
        main = (mainCtl = Robolectric.buildActivity(MainActivity.class).setup()).get();
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentDevice) devices = (FragmentDevice) f;
        }
        assertNotNull(devices);
    }

    private View row(int i) {
        // Builds a fresh row view from the adapter on each call, so it shows the current data
        // rather than a recycled view.
        return devices.listView.getAdapter().getView(i, null, devices.listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the top-right menu and picks the entry. */
    private void menu(int entry) {
        // Clicks the add entry in the top bar, then the wanted entry in the popup window it opens.
        click(devices.getView().findViewById(R.id.topBar), app().getString(R.string.add));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), app().getString(entry));
        ShadowLooper.idleMainLooper();
    }

    /** Shows the scanner's camera a QR code holding text. */
    private void scan(String text) throws Exception {
        // The scanner page is subject to the page limit like any other page.
        allowNextPage();
        menu(R.string.scan_add);
        final QRScanFragment scanner = top(QRScanFragment.class);
        // The scanner keeps its camera in a private field, so it is read by reflection to feed it
        // a frame.
        Field f = QRScanFragment.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Level L keeps the code small, and UTF-8 lets non-ASCII text be encoded.
        ByteMatrix code = Encoder.encode(text, ErrorCorrectionLevel.L,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8")).getMatrix();
        // Each module is drawn scale pixels wide, with at least four modules of white margin on
        // every side; for a 640x480 preview and a 21-module code, scale is 480/29 = 16 and the
        // 336-pixel code starts at x0 = 152, y0 = 72.
        int w = size.width, h = size.height, scale = Math.min(w, h) / (code.getWidth() + 8);
        // An NV21 frame is w*h luminance bytes plus half as many for colour; filling all with 255
        // makes the background white, and only the luminance part is read.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        int x0 = (w - code.getWidth() * scale) / 2, y0 = (h - code.getHeight() * scale) / 2;
        for (int y = 0; y < code.getHeight() * scale; y++) {
            for (int x = 0; x < code.getWidth() * scale; x++) {
                // A dark module sets its pixels' luminance to 0; pixel (x, y) of the code belongs
                // to module (x/scale, y/scale).
                if (code.get(x / scale, y / scale) == 1) frame[(y0 + y) * w + x0 + x] = 0;
            }
        }
        // Only this one frame is delivered, so the scan succeeds only if it decodes; the wait ends
        // once the scanner has removed itself.
        shadowOf(camera).invokePreviewCallback(frame);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !scanner.isAdded();
            }
        });
    }

    private void rename(String name) {
        // The rename dialog's view is the EditText itself.
        row(0).findViewById(R.id.iv_editor).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        ok(dialog);
    }

    private FragmentDeviceDetail openDetail() throws InterruptedException {
        // The detail page is subject to the page limit, and a second wait after it lets the test
        // open a page from the detail page at once.
        allowNextPage();
        row(0).findViewById(R.id.iv_set).performClick();
        FragmentDeviceDetail detail = top(FragmentDeviceDetail.class);
        allowNextPage();
        return detail;
    }

    private void pickTime(FragmentDeviceDetailMotionDetect md, int row, int hour, int minute) {
        tap(md.getView().findViewById(row));
        // The time row opens a TimePickerDialog, which is the latest alert dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateTime(hour, minute);
        ok(picker);
    }

    private <T extends Fragment> T top(Class<T> type) {
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the page on top; a failed check
        // reports its class name.
        Fragment last = fragments.get(fragments.size() - 1);
        assertTrue(last.getClass().getName(), type.isInstance(last));
        return type.cast(last);
    }

    /** Pages open at most once in 800 ms (BanClickFast, real time). */
    private static void allowNextPage() throws InterruptedException {
        // 850 ms leaves a margin over the app's 800 ms limit.
        Thread.sleep(850);
    }

    private static void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    static void tap(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static TextView rightText(View item) {
        return (TextView) item.findViewById(R.id.itemRightText);
    }

    private static void assertSent(int id, String payload) {
        List<Command.SentCommand> sent = Viewer.getViewer().getCommand().getSentCommands();
        // Only the last command sent is checked, compared as "id payload".
        Command.SentCommand last = sent.get(sent.size() - 1);
        assertEquals(id + " " + payload, last.commandId + " " + last.payload);
    }

    /** Clicks the view showing text (or the clickable view around it). */
    static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Depth-first in child order, returning the first TextView whose text matches exactly.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Idles the main looper until the condition holds (work on other threads included), 10 s at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms give about 10 s, plus the time spent idling and checking.
        for (int i = 0; i < 500; i++) {
            // Idling first runs anything other threads have posted to the main looper before the
            // condition is checked.
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}

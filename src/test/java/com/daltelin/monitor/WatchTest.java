/*
 * Drives the terminal live-view screen under Robolectric, and the monitor page that leads to it.
 * Most tests open the main screen, tap the saved terminal's picture in its device list, and build
 * WatchActivity from the intent that tap starts. They then advance the main looper's simulated
 * clock so linking finishes. setUp empties the recordVideo and capture folders and saves one
 * terminal in the Devices table, so every test starts with one device row and no saved files. The
 * viewer singleton's setStreamerReachable is used to report the terminal offline or online again.
 */
package com.daltelin.monitor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltelin.bean.DeviceBean;
import com.daltelin.utils.Constants;
import com.daltelin.utils.DBServices;
import com.obbetia.zxphone.MainActivity;
import com.obbetia.zxphone.R;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.ui.GLMediaView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live view of a terminal (WatchActivity) and MonitorPageActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of the other main-screen tests: the viewer's native libraries load in one only
public class WatchTest {
    /**
     * Terminal id shared by the saved device, the CID intent extra, the online and offline toasts,
     * the thumbnail file name and every setStreamerReachable call.
     */
    private static final long CID = 32000001L;
    /**
     * Assigned only by openWatch, so tests read these after calling it. watchCtl keeps the
     * controller so a test can run pause, stop, restart and resume on the same activity instance.
     */
    private MainActivity main;
    private WatchActivity watch;
    private ActivityController<WatchActivity> watchCtl;

    @Before
    public void setUp() {
        // The app reads its picture folder once (Constants); the SD card stays there for every test.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constants.ROOT_PATH));
        // Set together with the directory above so Environment's state queries report a mounted
        // card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The SD card folder persists between tests, so both folders the recording test counts are
        // emptied first. listFiles returns null for a missing folder, which the loop condition
        // treats as nothing to delete.
        for (String dir : new String[]{"recordVideo", "capture"}) {
            File[] files = new File(Constants.ROOT_PATH + "ObbetiaZx/" + dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        }
        // The only device saved, so it is row 0, which openWatch taps. Its id string is CID.
        new DBServices<DeviceBean>(RuntimeEnvironment.getApplication(), "Devices")
                .saveObj(new DeviceBean("127.0.0.1", 9000, "u-watch", "终端 1", String.valueOf(CID), "", ""));
    }

    @Test
    public void pictureTapLinksTheLiveViewAndItsControlsWork() {
        openWatch();
        // the wait dialog showed while linking; once linked the picture shows
        Dialog wait = ShadowDialog.getLatestDialog();
        // The link dialog must be the latest shown by the time setup returns, and it carries the
        // connecting message.
        assertEquals("正在连接，请稍候", shadowOf((ProgressDialog) wait).getMessage());
        // One simulated second on the main looper lets the link finish, so the dialog is closed
        // and the controls show.
        idle(1);
        assertTrue(watch.linkSucces && !wait.isShowing());
        assertEquals(View.VISIBLE, watch.findViewById(R.id.controlLayout).getVisibility());
        assertTrue(ShadowToast.showedToast("终端(" + CID + ") 已在线"));

        // The first child of surface_contain is the GL view whose sound and talk flags the buttons
        // toggle.
        GLMediaView media = (GLMediaView) ((RelativeLayout) watch.findViewById(R.id.surface_contain)).getChildAt(0);
        tap(R.id.soundBtn);
        assertTrue(media.isSoundOn());
        // Turning talk on also turns sound off and makes the sound button unclickable. The next
        // talk tap undoes both.
        tap(R.id.talkBtn);
        assertTrue(media.isSendRevAudio());
        assertFalse(media.isSoundOn() || watch.findViewById(R.id.soundBtn).isClickable());
        tap(R.id.talkBtn);
        assertFalse(media.isSendRevAudio());
        assertTrue(watch.findViewById(R.id.soundBtn).isClickable());
        // Each direction tap flips the requested orientation, landscape first, then back to
        // portrait.
        tap(R.id.directionBtn);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, watch.getRequestedOrientation());
        tap(R.id.directionBtn);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, watch.getRequestedOrientation());
    }

    @Test
    public void recordingsAndCapturesAreListedOpenedAndDeleted() throws Exception {
        openWatch();
        idle(1);
        tap(R.id.recordBtn);
        // Real time between the two record taps, which is why the recording's row later shows a
        // one-second duration.
        Thread.sleep(1000);
        tap(R.id.recordBtn);
        assertEquals("视频保存成功", ShadowToast.getTextOfLatestToast());
        tap(R.id.takePicBtn);
        assertEquals("截图保存成功", ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) watch.findViewById(R.id.listView);
        // Exactly one video and one capture, because setUp emptied both folders.
        assertEquals(2, list.getAdapter().getCount());
        View video = row(list, ".mp4");
        assertEquals("00:00:01", ((TextView) video.findViewById(R.id.duration)).getText().toString());
        assertTrue(((TextView) video.findViewById(R.id.size)).getText().toString().endsWith("KB"));
        video.findViewById(R.id.open).performClick();
        Intent view = shadowOf(watch).getNextStartedActivity();
        // Action and MIME type joined into one string, so a single assertion reports both on
        // failure.
        assertEquals(Intent.ACTION_VIEW + " video/mp4", view.getAction() + " " + view.getType());
        assertTrue(new File(view.getData().getPath()).length() > 0);

        View capture = row(list, ".jpg");
        // The capture row's title is the file name inside the capture folder.
        File jpg = new File(Constants.ROOT_PATH + "ObbetiaZx/capture", title(capture));
        assertTrue(jpg.exists());
        capture.findViewById(R.id.delete).performClick();
        // Deleting asks first. The file and the row go only after the positive button.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(jpg.exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void backAsksThenSavesTheThumbnailTheListShows() {
        openWatch();
        idle(1);
        watch.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出并关闭视频？", shadowOf(exit).getTitle());
        ok(exit);
        assertTrue(watch.isFinishing());
        // Confirming the exit writes a thumbnail under icon named by the terminal id. The main
        // screen's device row then shows it as a bitmap.
        assertTrue(new File(Constants.ROOT_PATH + "ObbetiaZx/icon/" + CID + ".jpg").exists());
        ListView devices = (ListView) main.findViewById(R.id.listView);
        // getView with a null convertView builds row 0 afresh, so it loads the icon as it is now.
        ImageView icon = (ImageView) devices.getAdapter().getView(0, null, devices).findViewById(R.id.user_icon);
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
    }

    @Test
    public void aTerminalGoingOfflineStopsTheViewAndSaysSo() {
        openWatch();
        idle(1);
        // Recording is running when the terminal drops, so the stop must also save the video, as
        // the second toast checks.
        tap(R.id.recordBtn);
        Viewer.getViewer().setStreamerReachable(CID, false);
        idle(1);
        // Reachability is set back without idling the looper, so the assertions below read the
        // state the offline report left.
        Viewer.getViewer().setStreamerReachable(CID, true);
        assertEquals(View.VISIBLE, watch.findViewById(R.id.offlineTip).getVisibility());
        assertEquals(View.GONE, watch.findViewById(R.id.controlLayout).getVisibility());
        assertTrue(ShadowToast.showedToast("终端(" + CID + ") 已离线,暂不能监控"));
        assertTrue(ShadowToast.showedToast("视频保存成功"));
        assertEquals(2, ((RelativeLayout) watch.findViewById(R.id.surface_contain)).getChildCount());
    }

    @Test
    public void controlsKeepTheirStateThroughARepeatedOnlineAndALeaveAndReturn() {
        openWatch();
        idle(1);
        tap(R.id.recordBtn);
        tap(R.id.soundBtn);
        GLMediaView media = (GLMediaView) ((RelativeLayout) watch.findViewById(R.id.surface_contain)).getChildAt(0);
        // A second online report for an already linked terminal must not restart the stream:
        // recording and sound stay on.
        Viewer.getViewer().setStreamerReachable(CID, true); // the terminal says again it is online
        idle(1);
        assertTrue(media.isRecordingVideo() && media.isSoundOn());
        tap(R.id.talkBtn);
        // Leaving and returning ends the recording, hence the saved toast, and clears all three
        // checkboxes. Sound is clickable again even though talk was on before leaving.
        watchCtl.pause().stop().restart().resume();
        idle(1);
        assertTrue(ShadowToast.showedToast("视频保存成功"));
        for (int id : new int[]{R.id.recordBtn, R.id.talkBtn, R.id.soundBtn}) {
            assertFalse(((CheckBox) watch.findViewById(id)).isChecked());
        }
        assertTrue(watch.findViewById(R.id.soundBtn).isClickable());

        tap(R.id.soundBtn);
        watchCtl.pause().stop();
        // The offline report arrives while the activity is stopped, yet the tip is visible when
        // the screen is read afterwards.
        Viewer.getViewer().setStreamerReachable(CID, false); // goes offline while the screen is away
        idle(1);
        Viewer.getViewer().setStreamerReachable(CID, true);
        assertEquals(View.VISIBLE, watch.findViewById(R.id.offlineTip).getVisibility());
    }

    @Test
    public void monitorPageShowsTheStateAndOpensTheLiveView() {
        // Built straight from an intent with the id extra, without going through the main screen.
        MonitorPageActivity page = Robolectric.buildActivity(MonitorPageActivity.class,
                new Intent().putExtra("CID", String.valueOf(CID))).setup().get();
        idle(1);
        assertEquals("已在线", page.vmStatus.getText().toString());
        // Compares the resource id the drawable was created from. That drawable lives in the
        // com.landalia resources.
        assertEquals(com.landalia.R.drawable.videomonitor, shadowOf(page.videoMonitor.getDrawable()).getCreatedFromResId());
        page.findViewById(R.id.activity_main_e_tv).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WatchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(CID), next.getStringExtra("CID"));
        // assertSame requires the helper's context to be the Application object itself, not the
        // page.
        assertSame(page.getApplication(), MyViewerHelper.getInstance(page).context); // the helper outlives the page
    }

    /** From the main screen: the terminal's picture in the monitor tab opens its live view. */
    private void openWatch() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main screen's posted work before the device row is read.
        ShadowLooper.idleMainLooper();
        ListView devices = (ListView) main.findViewById(R.id.listView);
        // Clicking row 0's picture starts WatchActivity, whose intent is read next.
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.user_icon).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(String.valueOf(CID), intent.getStringExtra("CID"));
        // The watch screen is built from that exact intent, and the controller is kept for
        // lifecycle steps.
        watch = (watchCtl = Robolectric.buildActivity(WatchActivity.class, intent)).setup().get();
    }

    /**
     * Clicks, then drains the main looper so posted UI updates land before the next assertion.
     */
    private void tap(int id) {
        watch.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses the positive button, then drains the looper so its handler's effects are visible.
     */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Advances the looper's simulated clock and runs messages due within it. No real time passes.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The title view's id comes from the com.p2p resources, not the app's R.
     */
    private static String title(View row) {
        return ((TextView) row.findViewById(com.p2p.R.id.title)).getText().toString();
    }

    /**
     * Returns the first row whose title ends with the extension. A missing one throws
     * AssertionError so the test fails with its type.
     */
    private static View row(ListView list, String type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title(row).endsWith(type)) return row;
        }
        throw new AssertionError("no " + type);
    }
}

/*
 * Robolectric tests that drive the main screen, the add-contact screen and the camera menu,
 * checking that cameras are saved for the active user, shown as a tile on the second tab and
 * listed with the current network state. Most tests begin with startMain, which stores a phone
 * number, builds MainActivity and then runs the MainService it asked to start. Helpers click
 * views, start the next activity from the intent just fired and idle the main looper so posted
 * work lands before each assertion. Replies that arrive on other threads are awaited with waitFor,
 * which polls a condition while pumping the looper.
 */
package com.landalia.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltelin.fragment.FragmentExpandDevice;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.global.FList;
import com.landalia.global.MainService;
import com.landalia.global.NpcCommon;
import com.landalia.utils.AccountsUtil;
import com.landalia.utils.ExecutorUtil;
import com.landalia.utils.SpUtil;
import com.obbetia.lib.smart.activity.DeviceAddActivity;
import com.obbetia.lib.smart.controller.ControllerConnected;
import com.obbetia.zxphone.MainActivity;
import com.obbetia.zxphone.R;
import com.torvelix.camera.CameraMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The active user's IP cameras, from the main screen, against the com.p2p.core stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IpCameraTest {
    /**
     * The Robolectric application, used for string resources, system services and shadow lookups
     * such as started services and registered receivers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts with the same gateway name and password stored in the SpUtil singleton,
     * whatever an earlier test left there.
     */
    @Before
    public void freshUser() {
        SpUtil.getI().setGatewayName("ZXGW0001");
        SpUtil.getI().setGatewayPsw("888888");
    }

    /**
     * Follows the whole UI path: the second tab's top-bar right button opens DeviceAddActivity,
     * whose camera button opens AddContactActivity.
     */
    @Test
    public void addCameraFromTheOtherDeviceTab() {
        MainActivity main = startMain("13800000001");
        click(rightButton(otherDeviceTab(main).getView()));
        Activity add = next(main, DeviceAddActivity.class);
        click(add.findViewById(R.id.img_camera_add));
        AddContactActivity contact = (AddContactActivity) next(add, AddContactActivity.class);
        // The ID is typed with surrounding spaces while the stored ID below is "3001234", so
        // saving trims it.
        type(contact, "  3001234 ", "Door", "pw1");
        assertEquals(app.getString(R.string.contact_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(contact.isFinishing());
        // Stored contacts are looked up by NpcCommon.mThreeNum, the user id left in place by
        // startMain for this phone.
        Contact stored = DataManager.findContactByActiveUser(app, NpcCommon.mThreeNum).get(0);
        assertEquals("3001234 Door pw1", stored.contactId + " " + stored.contactName + " " + stored.contactPassword);
        // Saving also puts the new contact into the FList singleton, which the tab and menu read.
        assertTrue(names(FList.getInstance().list()).contains("Door"));
    }

    /**
     * Order matters: the first save runs before any main screen has started, so no account exists
     * and the no-account toast comes before the ID and password checks are reached.
     */
    @Test
    public void addCameraRefusesEmptyIdOrPasswordAndNoAccount() {
        AddContactActivity contact = Robolectric.setupActivity(AddContactActivity.class);
        type(contact, "3001234", "Door", "pw1");
        assertEquals(app.getString(R.string.contact_no_account), ShadowToast.getTextOfLatestToast());
        // Only after a main screen starts for a phone are the ID and password rules checked; a
        // lone space counts as an empty ID.
        startMain("13800000002");
        type(contact, " ", "Door", "pw1");
        assertEquals(app.getString(R.string.contact_id_empty), ShadowToast.getTextOfLatestToast());
        type(contact, "3001234", "Door", "  ");
        assertEquals(app.getString(R.string.contact_password_empty), ShadowToast.getTextOfLatestToast());
        // None of the three refusals closes the screen or stores a contact.
        assertFalse(contact.isFinishing());
        assertTrue(DataManager.findContactByActiveUser(app, NpcCommon.mThreeNum).isEmpty());
    }

    @Test
    public void cameraTileShowsOnceTheUserHasACameraAndOpensCameraMenu() throws Exception {
        MainActivity main = startMain("13800000003");
        FragmentExpandDevice tab = otherDeviceTab(main);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) tab.getView().findViewById(R.id.refreshLayout);
        // The tab refreshes when it first shows; waiting for that refresh to end and for the
        // gateway connect thread lets the later onRefresh actually reload.
        waitFor(() -> !refresh.isRefreshing());
        joinGatewayConnect();
        // With no camera stored for this user the tile search returns null.
        assertNull(tile(main, "摄像头"));
        addCamera("3001234", "Door", "pw1");
        tab.onRefresh(); // pull to refresh
        View camera = waitForTile(main, "摄像头");
        // The tile's label and its clickable image share a parent, so the image is found through
        // the label.
        click(((ViewGroup) camera.getParent()).findViewById(R.id.img_devices));
        next(main, CameraMenu.class);
    }

    @Test
    public void cameraListShowsNamesCountAndFollowsTheNetwork() {
        startMain("13800000004");
        addCamera("3001234", "Door", "pw1");
        addCamera("3005678", "Garden", "pw2");
        CameraMenu menu = Robolectric.setupActivity(CameraMenu.class);
        // The menu posts its count and list updates; idling applies them before reading.
        ShadowLooper.idleMainLooper();
        // Two cameras added above give a count text of "2", and the adapter holds names in the
        // order they were added.
        assertEquals("2", text(menu, R.id.text_local_device_count));
        ListView list = (ListView) menu.findViewById(R.id.list);
        assertEquals("Door", list.getAdapter().getItem(0));
        assertEquals("Garden", list.getAdapter().getItem(1));
        assertEquals(app.getString(R.string.net_connected), text(menu, R.id.net_status_bar_info_top));
        // network(false) broadcasts a connectivity change, and the bar text must follow it while
        // the menu stays open.
        network(false);
        assertEquals(app.getString(R.string.net_disconnected), text(menu, R.id.net_status_bar_info_top));
    }

    @Test
    public void networkBarStartsFromTheCurrentStateAndLetsGoOfTheReceiver() {
        // The network is turned off before the menu exists, so the bar must read the current state
        // at start and not only react to broadcasts.
        network(false);
        ActivityController<CameraMenu> menu = Robolectric.buildActivity(CameraMenu.class).setup();
        assertEquals(app.getString(R.string.net_disconnected), text(menu.get(), R.id.net_status_bar_info_top));
        network(true);
        assertEquals(app.getString(R.string.net_connected), text(menu.get(), R.id.net_status_bar_info_top));
        // Destroying the menu must unregister exactly one receiver, the one it registered for
        // connectivity changes.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        menu.pause().stop().destroy();
        assertEquals(receivers - 1, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void contactsBelongToTheActiveUser() {
        startMain("13800000005");
        String userA = NpcCommon.mThreeNum;
        addCamera("3001234", "Door", "pwA");
        // another user logs in (as LoginActivity does) and the main screen starts for them
        final boolean[] done = {false};
        // The second user is registered the same way the login screen does; the callback's ok flag
        // is polled until true.
        new AccountsUtil().addJwLogin(app, "13800000006", (ok, code) -> done[0] = ok);
        waitFor(() -> done[0]);
        startMain("13800000006");
        assertFalse(userA.equals(NpcCommon.mThreeNum));
        assertTrue(FList.getInstance().list().isEmpty());
        CameraMenu menu = Robolectric.setupActivity(CameraMenu.class);
        assertEquals("0", text(menu, R.id.text_local_device_count));
        // Same camera ID as user A's contact, but user A's password stays "pwA" and user B has a
        // single contact, so contacts are kept per user and not per ID alone.
        addCamera("3001234", "Gate", "pwB");
        assertEquals("pwA", DataManager.findContactByActiveUser(app, userA).get(0).contactPassword);
        assertEquals("Gate", DataManager.findContactByActiveUser(app, NpcCommon.mThreeNum).get(0).contactName);
        assertEquals(1, DataManager.findContactByActiveUser(app, NpcCommon.mThreeNum).size());
    }

    /**
     * submitCachedThreadPool must report true, then one cached task and one scheduled task each
     * count the latch down once.
     */
    @Test
    public void cachedPoolWorksAfterASubmitAndOneShotSchedulerEnds() throws Exception {
        assertTrue(ExecutorUtil.submitCachedThreadPool(() -> 1));
        CountDownLatch ran = new CountDownLatch(2);
        Thread[] scheduler = {null};
        ExecutorUtil.executeCachedThreadPool(ran::countDown);
        ExecutorUtil.runScheduledThreadPool(() -> {
            // The scheduled task records its thread so the test can check afterwards that the
            // thread ends once the single run is done.
            scheduler[0] = Thread.currentThread();
            ran.countDown();
        }, 1, 0);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        scheduler[0].join(5000);
        assertFalse(scheduler[0].isAlive());
    }

    /** The main screen for this phone: the camera-cloud account is ensured, and MainService runs. */
    private MainActivity startMain(String phone) {
        // The phone number is stored before the activity is built, so whatever the activity reads
        // from SpUtil during setup sees this number.
        SpUtil.getI().setPhoneNum(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Intent[] service = {null};
        // Drains every started-service intent, keeping the last one for MainService and ignoring
        // others; the loop repeats because the start may be requested from another thread after
        // setup.
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                if (i.getComponent().getClassName().equals(MainService.class.getName())) service[0] = i;
            }
            return service[0] != null;
        });
        // Robolectric records started services without running them, so the service is built from
        // that intent and given onCreate and onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(MainService.class, service[0]).create().startCommand(0, 1);
        return main;
    }

    private static FragmentExpandDevice otherDeviceTab(MainActivity main) {
        // The second child of the tab strip selects the tab holding FragmentExpandDevice; the
        // first such fragment in the manager is returned.
        click(((ViewGroup) main.findViewById(R.id.tab)).getChildAt(1));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentExpandDevice) return (FragmentExpandDevice) f;
        }
        throw new AssertionError("no other-device tab");
    }

    private static void addCamera(String id, String name, String pwd) {
        type(Robolectric.setupActivity(AddContactActivity.class), id, name, pwd);
    }

    /**
     * Fills the ID, name and password fields of any activity with these ids and presses save;
     * empty or blank strings are passed through as typed.
     */
    private static void type(Activity contact, String id, String name, String pwd) {
        ((EditText) contact.findViewById(R.id.contact_id)).setText(id);
        ((EditText) contact.findViewById(R.id.contact_name)).setText(name);
        ((EditText) contact.findViewById(R.id.contact_pwd)).setText(pwd);
        click(contact.findViewById(R.id.contact_save));
    }

    /** TopBar adds its right button first. */
    private static View rightButton(View page) {
        return ((ViewGroup) page.findViewById(R.id.topBar)).getChildAt(0);
    }

    private void network(boolean up) {
        // Builds a Wi-Fi NetworkInfo that is CONNECTED or DISCONNECTED, makes it the active
        // network, broadcasts CONNECTIVITY_ACTION and idles so receivers run before the caller
        // asserts.
        NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, up);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    private static Activity next(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so each call takes the next start
        // in order; the intent must name the expected class before it is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity started = Robolectric.buildActivity(expected, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return started;
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a view that ignores clicks
        // fails the test here.
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> names(List<Contact> contacts) {
        List<String> names = new ArrayList<>();
        for (Contact c : contacts) names.add(c.getContactName());
        return names;
    }

    /** The device-type tile with this label on the laid-out screen, or null. */
    private static View tile(Activity activity, String label) {
        // The decor view is measured and laid out at a fixed 1080 by 1920 so tiles added since the
        // last pass are in place before the text search.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Only a match carrying the txt_devices_name id counts, so the same label in another view
        // is ignored.
        for (View v : found) if (v.getId() == R.id.txt_devices_name) return v;
        return null;
    }

    private static View waitForTile(Activity activity, String label) {
        // A one-element array carries the found tile out of the lambda, which cannot assign a
        // local variable.
        final View[] tile = {null};
        waitFor(() -> (tile[0] = tile(activity, label)) != null);
        return tile[0];
    }

    /** The gateway login thread ends just after it reports; a refresh meanwhile would be skipped. */
    private static void joinGatewayConnect() throws InterruptedException {
        // Every live thread whose class name begins with ControllerConnected's class name, nested
        // classes included, is joined for at most 5 seconds each.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(ControllerConnected.class.getName())) t.join(5000);
        }
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls for up to 20 seconds: each round pumps the main looper, then sleeps 20 ms so other
        // threads can reply; the final assertTrue evaluates the condition again, so a timeout
        // fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}

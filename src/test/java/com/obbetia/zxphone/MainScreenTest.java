package com.obbetia.zxphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.daltelin.fragment.FragmentAbout;
import com.daltelin.fragment.FragmentDevice;
import com.daltelin.fragment.FragmentExpandDevice;
import com.daltelin.fragment.FragmentMy;
import com.example.api.HttpOneMethods;
import com.example.bean.HttpResult;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.MainService;
import com.landalia.utils.SpUtil;
import com.p2p.core.P2PHandler;
import com.p2p.core.network.NetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Subscriber;
import standin.AccountApiServer;
import yph.library.TextArrowItemLayout;
import yph.library.TopBar;
import yph.library.utils.DialogUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its "my" tab, opened as a login leaves them (account-API stand-in). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    private static final String PHONE = "13812345678";
    private AccountApiServer server;

    @Before
    public void loggedIn() throws Exception {
        server = AccountApiServer.get();
        AccountApiServer.User user = server.signIn(PHONE);
        SpUtil.getI().setPhoneNum(PHONE);
        SpUtil.getI().setUid(user.uid);
        SpUtil.getI().setAk(user.ak);
        SpUtil.getI().setName("张三");
        SpUtil.getI().setHeadUrl(user.headUrl);
    }

    @Test
    public void tabsSwitchTheirPagesInMainFragment() {
        MainActivity main = open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // notifications are on: no notice
        ViewGroup tabs = main.findViewById(R.id.tab);
        String[] titles = {main.getString(R.string.monitor), main.getString(R.string.other_device), main.getString(R.string.my)};
        int[][] icons = {{R.drawable.ic_restore_gray_24dp, R.drawable.ic_restore_teal_24dp},
                {R.drawable.ic_favorite_gray_24dp, R.drawable.ic_favorite_teal_24dp},
                {R.drawable.ic_account_gray_24dp, R.drawable.ic_account_teal_24dp}};
        Class<?>[] pages = {FragmentDevice.class, FragmentExpandDevice.class, FragmentMy.class};
        for (int selected : new int[]{0, 1, 2, 0}) {
            tabs.getChildAt(selected).performClick();
            idle();
            Fragment shown = null;
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
                if (page.getId() == R.id.main_fragment && !page.isHidden()) {
                    assertNull(shown);
                    shown = page;
                }
            }
            assertEquals(pages[selected], shown.getClass());
            assertEquals(main.findViewById(R.id.main_fragment), shown.getView().getParent());
            for (int i = 0; i < 3; i++) {
                ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
                assertEquals(titles[i], ((TextView) tab.getChildAt(1)).getText().toString());
                assertTrue(sameArt(icons[i][i == selected ? 1 : 0], ((ImageView) tab.getChildAt(0)).getDrawable()));
            }
        }
    }

    @Test
    public void notificationsOffShowsNoticeWhoseOkOpensAppDetails() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = open();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(notice).getMessage().toString().startsWith("通知栏消息权限被禁用"));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.obbetia.zxphone", settings.getDataString());
    }

    @Test
    public void cameraAccountIsEnsuredAndMainServiceKeepsItConnected() throws Exception {
        MainActivity main = open();
        Intent started = waitFor(() -> startedMainService(main));
        Account account = AccountPersist.getInstance().getActiveAccountInfo(main);
        assertEquals(PHONE + "@vendor.example", account.email);

        ServiceController<MainService> service = Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
        assertEquals(account.three_number, P2PHandler.getInstance().getConnectedId());
        service.destroy();
        assertNull(P2PHandler.getInstance().getConnectedId());

        MainActivity again = open(); // the account is there now: the service starts at once
        assertEquals(MainService.class.getName(), startedMainService(again).getComponent().getClassName());
    }

    @Test
    public void cameraCloudRefusalShowsItsCodeAndStartsNoService() throws Exception {
        String name = PHONE + "@vendor.example";
        NetManager.getInstance(RuntimeEnvironment.getApplication()).register("1", name, "", "", "other", "other", "", "1");
        MainActivity main = open();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("错误代码：3"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("连接IPCamera服务器失败"));
        assertNull(startedMainService(main));
    }

    @Test
    public void profileShowsMaskedPhoneNameAndRoundHeadFromTheHost() throws Exception {
        uploadHead(picture(96, 96, 0xFF2E7D32, "head.png"));
        MainActivity main = open();
        FragmentMy my = myTab(main);
        assertEquals("138****5678", text(main, R.id.phoneNum));
        assertEquals("张三", text(main, R.id.name));
        ImageView head = main.findViewById(R.id.headImg);
        my.setUserHead();
        assertTrue(sameArt(com.landalia.R.drawable.loading, head.getDrawable())); // placeholder while loading
        Bitmap shown = waitFor(() -> shownPicture(head));
        assertEquals(0xFF2E7D32, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(0, Color.alpha(shown.getPixel(1, 1))); // CircleTransform cut the corners away

        SpUtil.getI().setHeadUrl("head/none.png"); // the host has no such picture: the error art
        my.setUserHead();
        waitFor(() -> sameArt(R.drawable.head, head.getDrawable()));
    }

    @Test
    public void goodNameGoesToServerAndTabShowsIt() throws Exception {
        MainActivity main = open();
        myTab(main);
        String tenCharacters = "一二三四五六七八九十";
        AlertDialog dialog = nameDialog(main, tenCharacters);
        waitFor(() -> main.getString(R.string.update_username_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals(tenCharacters, server.user(PHONE).name);
        assertEquals(tenCharacters, SpUtil.getI().getName());
        assertEquals(tenCharacters, text(main, R.id.name));
    }

    @Test
    public void nameDialogRefusesEmptyAndOverTenCharactersAndAStaleSessionKeepsTheName() throws Exception {
        MainActivity main = open();
        myTab(main);
        String before = server.user(PHONE).name;
        nameDialog(main, "");
        assertEquals(main.getString(R.string.input_non_tip), ShadowToast.getTextOfLatestToast());
        nameDialog(main, "一二三四五六七八九十一");
        assertEquals(main.getString(R.string.input_max_tip), ShadowToast.getTextOfLatestToast());

        server.signIn(PHONE); // signed in elsewhere: the stored ak no longer works
        nameDialog(main, "李四");
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.user(PHONE).name);
        assertEquals("张三", text(main, R.id.name));
    }

    @Test
    public void photoFromCameraIsScaledUploadedAndShown() throws Exception {
        MainActivity main = open();
        myTab(main);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Intent camera = pickHead(main, R.id.takePhoto);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writePng(photo, 480, 480, 0xFF1565C0); // what the camera app writes
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);

        assertHeadUploadedAndShown(main, 120, 0xFF1565C0);
        assertFalse(photo.exists());
    }

    @Test
    public void pictureFromGalleryIsUploadedAndACancelledPickUploadsNothing() throws Exception {
        MainActivity main = open();
        myTab(main);
        Intent gallery = pickHead(main, R.id.takePic);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        File picked = picture(240, 240, 0xFFC62828, "picked.png");
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String headUrl = assertHeadUploadedAndShown(main, 120, 0xFFC62828);

        shadowOf(main).receiveResult(pickHead(main, R.id.takePic), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(headUrl, server.user(PHONE).headUrl);
    }

    @Test
    public void setAndAboutRowsOpenAboutOverTheScreenAndBackClosesIt() throws Exception {
        MainActivity main = open();
        myTab(main);
        for (int row : new int[]{R.id.set, R.id.about}) {
            Thread.sleep(800); // BanClickFast drops a tap within 800 ms (real time) of the last one
            main.findViewById(row).performClick();
            idle();
            Fragment about = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
            assertTrue(about instanceof FragmentAbout);
            assertTrue(about.isVisible());
            ViewGroup bar = about.getView().findViewById(R.id.topBar);
            bar.getChildAt(1).performClick(); // its back arrow
            idle();
            assertNull(main.getSupportFragmentManager().findFragmentById(android.R.id.content));
            assertFalse(main.isFinishing());
        }
    }

    @Test
    public void updateRowReportsNoNewerVersion() {
        MainActivity main = open();
        myTab(main);
        main.findViewById(R.id.update).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAsksThenClearsTheUserOpensLoginAndRevokesWeChat() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("umeng_standin", Context.MODE_PRIVATE).edit().putString("WEIXIN", "{\"openid\":\"o1\"}").commit();
        MainActivity main = open();
        myTab(main);
        main.findViewById(R.id.offline).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exit_sure), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // cancel keeps everything
        idle();
        assertEquals(PHONE, SpUtil.getI().getPhoneNum());
        assertFalse(main.isFinishing());

        main.findViewById(R.id.offline).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(SpUtil.getI().getPhoneNum());
        assertNull(SpUtil.getI().getUid());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(app.getSharedPreferences("umeng_standin", Context.MODE_PRIVATE).contains("WEIXIN"));
    }

    @Test
    public void libraryViewsBuiltInCodeTakeTheirTextsAndAnEightItemMultiChoiceChecksItsLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (TopBar bar : new TopBar[]{new TopBar(activity), new TopBar(activity, null, 0)}) {
            bar.setTitleText("设备");
            bar.setRightText("完成");
            assertEquals("完成", bar.getRightText());
            assertEquals("设备", ((TextView) bar.getChildAt(2)).getText().toString());
        }
        TextArrowItemLayout row = new TextArrowItemLayout(activity);
        row.setItemLeftText("名称");
        row.setItemRightText("终端 1");
        assertEquals("名称", ((TextView) row.findViewById(yph.library.R.id.itemLeftText)).getText().toString());
        assertEquals("终端 1", ((TextView) row.findViewById(yph.library.R.id.itemRightText)).getText().toString());

        boolean[] checked = new boolean[8];
        DialogUtil.showManyChoiceDialog(activity, new String[]{"1", "2", "3", "4", "5", "6", "7", "8"}, null, (d, which, on) -> checked[which] = on);
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
        assertTrue(checked[7]);
    }

    /** The device's media scanner, which Android asks about the camera intent's file Uri; it keeps the file's Uri. */
    public static class MediaScanner extends ContentProvider {
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static FragmentMy myTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(2).performClick();
        idle();
        return main.fragmentMy;
    }

    /** The next started service that is MainService, or null. */
    private static Intent startedMainService(Activity activity) {
        for (Intent started; (started = shadowOf(activity).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(MainService.class.getName())) return started;
        }
        return null;
    }

    /** Opens the name dialog from the tab, types the name and presses OK. */
    private static AlertDialog nameDialog(MainActivity main, String name) {
        idle();
        main.findViewById(R.id.name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    /** Taps the head picture, then the popup's choice; returns the intent started for its result. */
    private static Intent pickHead(MainActivity main, int choice) {
        idle();
        main.findViewById(R.id.headImg).performClick();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(choice).performClick();
        assertFalse(popup.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(choice == R.id.takePhoto ? 2 : 1, started.requestCode);
        return started.intent;
    }

    /** After a pick: the toast, a size x size picture stored on the server, and the tab showing it. */
    private String assertHeadUploadedAndShown(MainActivity main, int size, int color) throws Exception {
        waitFor(() -> main.getString(R.string.update_userhead_success).equals(ShadowToast.getTextOfLatestToast()));
        String headUrl = server.user(PHONE).headUrl;
        assertEquals(headUrl, SpUtil.getI().getHeadUrl());
        Bitmap stored = BitmapFactory.decodeStream(new URL(server.baseUrl() + headUrl).openStream());
        assertEquals(size, stored.getWidth());
        assertEquals(size, stored.getHeight());
        ImageView head = main.findViewById(R.id.headImg);
        waitFor(() -> {
            Bitmap shown = shownPicture(head);
            return shown != null && near(color, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        });
        return headUrl;
    }

    /** Puts a head picture for the user on the server, as an earlier upload left it. */
    private void uploadHead(File picture) throws Exception {
        HttpResult[] reply = new HttpResult[1];
        HttpOneMethods.getInstance().changeHeadPic(new Subscriber<HttpResult>() {
            @Override public void onCompleted() { }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onNext(HttpResult result) { reply[0] = result; }
        }, picture.getPath());
        waitFor(() -> reply[0]);
        SpUtil.getI().setHeadUrl(server.user(PHONE).headUrl);
    }

    /** The picture Glide put into the view, or null while it shows something else. */
    private static Bitmap shownPicture(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            TransitionDrawable fade = (TransitionDrawable) drawable;
            drawable = fade.getDrawable(fade.getNumberOfLayers() - 1).getCurrent(); // Glide's square wrapper unwrapped
        }
        return drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap() : null;
    }

    private static boolean sameArt(int drawableId, Drawable shown) {
        Bitmap art = ((BitmapDrawable) RuntimeEnvironment.getApplication().getDrawable(drawableId)).getBitmap();
        return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().sameAs(art);
    }

    /** Within JPEG's error of the colour. */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    private static File picture(int w, int h, int color, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        writePng(file, w, h, color);
        return file;
    }

    private static void writePng(File file, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the call gives a value or true (requests and picture loads run on other threads). */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; ; i++) {
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            assertTrue("timed out", i < 1000);
            idle();
            Thread.sleep(10);
        }
    }
}

/*
 * Tests the program feature from the main screen under Robolectric: the program list fragment,
 * EditActivity's top-bar menu and popup panels, saving, PreviewActivity's timed page turns, and
 * sending to terminals over a socket and an FTP server. Tests seed the Template_My and Devices
 * tables through DBServices, copying demo programs read from Template_Demo and relabelling them
 * with named. They then navigate by finding views by their text and clicking them. Buttons guarded
 * by BanClickFast are pressed through tap or after unblockClicks, which zeroes its static
 * last-click time. waitFor drains the main looper and polls with real sleeps for background work,
 * while idle only advances simulated looper time.
 */
package com.dratara;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltelin.bean.DbBean;
import com.daltelin.bean.DeviceBean;
import com.daltelin.bean.Programs;
import com.daltelin.bean.Template;
import com.daltelin.bean.TemplateTypeBean;
import com.daltelin.bean.Templates;
import com.daltelin.utils.BanClickFast;
import com.daltelin.utils.BitmapUtil;
import com.daltelin.utils.Constants;
import com.daltelin.utils.DBServices;
import com.daltelin.utils.GridHolderView;
import com.daltelin.utils.PageTransformerUtil;
import com.dratara.edit.EditActivity;
import com.dratara.preview.PreviewActivity;
import com.dratara.view.ColorPickerSeekBar;
import com.dratara.view.DragScaleImageView;
import com.dratara.view.DragScaleTextView;
import com.obbetia.zxphone.MainActivity;
import com.obbetia.zxphone.R;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import be.ppareit.swiftp.FtpServerService;
import standin.TerminalServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Programs: the list, the editor, saving, preview and sending to terminals, from the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // The app reads its picture folder once (Constants); the SD card stays there for every test.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constants.ROOT_PATH));
        // Every test sees a connected Wi-Fi network as the active one.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void programListShowsDemosAndMineAndOpensTheEditor() {
        // Demo 1, renamed, becomes the only saved program. named also overwrites its type and
        // icon.
        db("Template_My").saveObj(named(demos().get(1), "我的促销"));
        FragmentTemplateTypeDetail list = openPrograms();
        RecyclerView rv = list.getView().findViewById(R.id.myTemplatetrecycler);
        // The first tab lists the three demos, and its send button is hidden.
        assertEquals(Arrays.asList("酒店欢迎", "新品促销", "企业宣传"), names(rv));
        assertNotNull(((ImageView) rv.getChildAt(0).findViewById(R.id.previw)).getDrawable());
        assertEquals(View.GONE, list.getView().findViewById(R.id.send).getVisibility());

        rv.getChildAt(0).performClick();
        Templates opened = (Templates) shadowOf(main).getNextStartedActivity().getSerializableExtra("templates");
        assertEquals("酒店欢迎", opened.getName());
        // A demo opened from the list carries -1 as its database id.
        assertEquals(-1, opened.getDbId());

        // rbn2 is the tab of saved programs, and only there is send visible.
        tab(list, R.id.rbn2);
        assertEquals(Arrays.asList("我的促销"), names(rv));
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.send).getVisibility());
        // On a saved program, a long press opens EditActivity with that program.
        rv.getChildAt(0).performLongClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("我的促销", ((Templates) edit.getSerializableExtra("templates")).getName());
    }

    @Test
    public void gridHolderViewShowsTypesAndOpensTheProgramsOfATappedOne() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner's part: one page of types, made and filled by the holder, then a tap.
        GridHolderView holder = new GridHolderView();
        ViewGroup page = (ViewGroup) holder.createView(main);
        // Fills page 0 with two types that share one drawable.
        holder.UpdateUI(main, 0, Arrays.asList(new TemplateTypeBean("酒店", R.drawable.flower), new TemplateTypeBean("促销", R.drawable.flower)));
        ((ViewGroup) main.findViewById(R.id.main_fragment)).addView(page);
        ShadowLooper.idleMainLooper();
        assertTrue(texts(page).containsAll(Arrays.asList("酒店", "促销")));
        // Zeroes the fast-click guard before the item click, since the previous click may be too
        // recent.
        unblockClicks();
        ((android.widget.GridView) page).performItemClick(page.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        FragmentTemplateTypeDetail list = fragment(FragmentTemplateTypeDetail.class);
        // The opened list receives the tapped type's name as its bundle object.
        assertEquals("促销", list.getBundleObj());
        assertEquals(3, ((RecyclerView) list.getView().findViewById(R.id.myTemplatetrecycler)).getAdapter().getItemCount());
    }

    @Test
    public void editorMenuAddsDeletesAndStylesPages() {
        final EditActivity ed = openDemo(0);
        // Demo 0 has two pages, so the title starts at page 1 of 2.
        assertEquals("节目编辑(1/2)", title(ed));
        menu(ed, "添加页");
        assertEquals(3, ed.vp.getAdapter().getCount());
        assertEquals("节目编辑(1/3)", title(ed));
        // Selects the new third page so the next delete removes it.
        ed.vp.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        menu(ed, "删除当前页");
        assertEquals(2, ed.vp.getAdapter().getCount());
        // The first delete leaves one page. The second is refused with a toast because a program
        // keeps at least one page.
        menu(ed, "删除当前页");
        menu(ed, "删除当前页");
        assertEquals(1, ed.vp.getAdapter().getCount());
        assertEquals("页数不能小于1", ShadowToast.getTextOfLatestToast());

        menu(ed, "设置此页切换样式");
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Seventeen transition styles. Picking item 3 stores 3 as this page's transformer, checked
        // at the end.
        assertEquals(17, dialog.getItems().length);
        dialog.clickOnItem(3);
        menu(ed, "设置单页显示时长");
        assertEquals("每页显示时长为10秒，暂时不能更改", ShadowToast.getTextOfLatestToast());

        menu(ed, "背景图片");
        pickAndCrop(ed, picture("bg.png", Color.CYAN));
        // Polls until the current page's frame carries the bgSrcPath tag that the crop result
        // sets.
        waitFor(() -> ed.adapter.getCurrentItem().frameLayoutContent.getTag(R.id.bgSrcPath) != null);
        // Reads the page back from the Templates the adapter builds, to check the stored
        // transformer and that the background file decodes.
        Template page = ed.adapter.getTemplates(10).getTemplateList().get(0);
        assertEquals(3, page.getPageTransformer());
        assertNotNull(BitmapUtil.getBitmapFromFile(page.getBackground(), 100, 100));
    }

    @Test
    public void pictureIsPickedCroppedAnimatedFilteredAndDragged() {
        EditActivity ed = openDemo(2);
        menu(ed, "添加图片");
        FrameLayout content = ed.adapter.getCurrentItem().frameLayoutContent;
        // The added picture is the last child of the page's frame.
        final DragScaleImageView img = (DragScaleImageView) content.getChildAt(content.getChildCount() - 1);
        ShadowLooper.idleMainLooper();
        img.performClick();
        // Asking for a filter before the control has a picture is refused with a toast.
        popupClick(R.id.filter);
        assertEquals("请先给此图片控件添加图片", ShadowToast.getTextOfLatestToast());
        popupClick(R.id.change);
        pickAndCrop(ed, picture("pick.png", Color.RED));
        waitFor(() -> img.getImageViewEntity() != null);
        assertNotNull(BitmapUtil.getBitmapFromFile(img.getImageViewEntity().getSrcPath(), 100, 100));

        img.performClick();
        popupClick(R.id.animation);
        RadioGroup anims = panel(ed).findViewById(R.id.hRg);
        // Thirteen animations in the panel.
        assertEquals(13, anims.getChildCount());
        check(anims, "弹入");
        assertEquals("弹入", img.getAnim());
        check(anims, "弹入"); // again: its timing panel, with directions
        ViewGroup timing = panel(ed);
        check(timing.findViewById(R.id.hRg), "←");
        ((ViewPager) timing.findViewById(R.id.easy_vp)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        List<SeekBar> bars = all(timing, SeekBar.class);
        // On that page, the first bar sets the delay to 2 and the second the animation time to 3.
        // With ← stored as direction 1, the entity holds 1, 2, 3.
        bars.get(0).setProgress(2);
        bars.get(1).setProgress(3);
        Template.AnimEntity anim = img.getImageViewEntity().getAnimBean();
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(anim.getDirection(), anim.getDelayTime(), anim.getAnimTime()));

        popupClick(R.id.filter);
        RadioGroup filters = panel(ed).findViewById(R.id.hRg);
        assertEquals(11, filters.getChildCount());
        ConfigurationInfo gles2 = new ConfigurationInfo(); // a phone with OpenGL ES 2, as GPUImage asks
        gles2.reqGlEsVersion = 0x20000;
        // The device configuration reported to the app now carries that GL ES version.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        try {
            check(filters, "灰度");
            // Reaching here means no native call failed, so the test fails.
            fail();
        } catch (UnsatisfiedLinkError e) { // it draws the filter in an EGL pixel buffer: the host has no EGL library
            // The stack must pass through GPUImage's filtered-bitmap call, so the error comes from
            // drawing the filter and not from some other native load.
            assertTrue(Arrays.toString(e.getStackTrace()).contains("GPUImage.getBitmapWithFilterApplied"));
        }

        // drag the framed picture by its middle, then by its bottom-right corner
        int left = img.getLeft(), top = img.getTop(), w = img.getWidth();
        // A drag that starts in the middle moves the picture: both margins grow by exactly the
        // finger's offset, 40 and 30.
        drag(img, w / 2, img.getHeight() / 2, 40, 30);
        assertEquals(left + 40, ((FrameLayout.LayoutParams) img.getLayoutParams()).leftMargin);
        assertEquals(top + 30, ((FrameLayout.LayoutParams) img.getLayoutParams()).topMargin);
        // A drag that starts 5 px inside the bottom-right corner resizes instead: the width grows
        // by the 50 px moved.
        drag(img, w - 5, img.getHeight() - 5, 50, 0);
        assertEquals(w + 50, img.getLayoutParams().width);

        // The popup's delete uses an id from the com.landalia resources and removes the view from
        // the frame.
        popupClick(com.landalia.R.id.delete);
        assertEquals(-1, content.indexOfChild(img));
    }

    @Test
    public void textGetsItsContentColourSizeAndFont() {
        EditActivity ed = openDemo(2);
        menu(ed, "添加文字");
        FrameLayout content = ed.adapter.getCurrentItem().frameLayoutContent;
        DragScaleTextView text = (DragScaleTextView) content.getChildAt(content.getChildCount() - 1);
        ShadowLooper.idleMainLooper();
        text.performClick();
        popupClick(R.id.content);
        ((EditText) panel(ed).findViewById(R.id.editText)).setText("开业大吉");
        // Confirming writes the text and closes the panel, leaving the bottom linearLayout empty.
        panel(ed).findViewById(R.id.ensure).performClick();
        assertEquals("开业大吉", text.getText().toString());
        assertEquals(0, ((LinearLayout) ed.findViewById(R.id.linearLayout)).getChildCount());

        popupClick(R.id.style);
        ViewPager tabs = panel(ed).findViewById(R.id.easy_vp);
        ShadowLooper.idleMainLooper();
        all(tabs, ColorPickerSeekBar.class).get(0).setProgress(100); // black to red: red
        assertEquals(Color.RED, text.getCurrentTextColor());
        // The size option gives the text a size of 84 px here.
        check(all(tabs, RadioGroup.class).get(0), "4号");
        assertEquals(84f, text.getTextSize(), 0.01);
        // Tab 2 of the style pager holds the fonts, the second RadioGroup found.
        tabs.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        check(all(tabs, RadioGroup.class).get(1), "华文新魏");
        // The view stores the font as its file name.
        assertEquals("hwxw.TTF", text.getTextStyle());
        Template.TextViewEntity saved = text.getTextViewEntity();
        // The entity saved with the program mirrors the view: text, font file and colour.
        assertEquals(Arrays.asList("开业大吉", "hwxw.TTF", Color.RED), Arrays.asList(saved.getText(), saved.getTextStyle(), saved.getTextColor()));
    }

    @Test
    public void savingADemoAsksNameAndIndustryDrawsTheIconAndStoresIt() {
        EditActivity ed = openDemo(0);
        save(ed, "春节酒店");
        ShadowAlertDialog industry = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Seven industries are offered. Item 1 becomes the type checked below.
        assertEquals(7, industry.getItems().length);
        industry.clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("保存节目成功", ShadowToast.getTextOfLatestToast());
        // A successful save finishes the editor.
        assertTrue(ed.isFinishing());
        List<Templates> mine = mine();
        assertEquals(1, mine.size());
        Templates t = mine.get(0);
        // Name from the dialog, type from industry item 1, and both pages of demo 0.
        assertEquals(Arrays.asList("春节酒店", "旅游", 2), Arrays.asList(t.getName(), t.getType(), t.getTemplateList().size()));
        // The icon is drawn to a file under rootPath with an icon_ prefix. The path is the failure
        // message.
        assertTrue(t.getIcon(), t.getIcon().startsWith(com.dratara.Constants.rootPath + "icon_"));
        assertNotNull(BitmapUtil.getBitmapFromFile(t.getIcon(), 100, 100));
        // Saving a demo writes only to Template_My. The demo table still holds three.
        assertEquals(3, demos().size());
    }

    @Test
    public void savedProgramIsUpdatedNotDuplicated() {
        db("Template_My").saveObj(named(demos().get(1), "我的促销"));
        db("Template_My").saveObj(named(demos().get(2), "我的企业"));
        FragmentTemplateTypeDetail list = openPrograms();
        RecyclerView rv = list.getView().findViewById(R.id.myTemplatetrecycler);
        tab(list, R.id.rbn2);
        // Long-pressing the first saved program, 我的促销, opens it for editing.
        rv.getChildAt(0).performLongClick();
        EditActivity ed = Robolectric.buildActivity(EditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        menu(ed, "添加文字");
        save(ed, "促销二");
        assertEquals("保存节目成功", ShadowToast.getTextOfLatestToast());
        List<Templates> mine = mine();
        // Still two entries: the edited program replaced its row instead of adding one.
        assertEquals(2, mine.size());
        // The name changes, and the type set by named is kept.
        assertEquals(Arrays.asList("促销二", "促销"), Arrays.asList(mine.get(0).getName(), mine.get(0).getType()));
        // The added text makes two texts on page 0.
        assertEquals(2, mine.get(0).getTemplateList().get(0).getTextList().size());
        assertEquals("我的企业", mine.get(1).getName());
    }

    @Test
    public void emptyProgramOrEmptyNameIsNotSaved() {
        // Built without an intent, so the editor holds no program.
        EditActivity ed = Robolectric.buildActivity(EditActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        menu(ed, "保存");
        assertEquals("当前为空节目，无需保存", ShadowToast.getTextOfLatestToast());
        // No name dialog is shown at all for an empty program.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        menu(ed, "添加文字");
        // After adding a text the program is not empty, but an empty name is refused. The editor
        // stays open and nothing is stored.
        save(ed, "");
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(ed.isFinishing());
        assertTrue(mine().isEmpty());
    }

    @Test
    public void previewPlaysAnimationsAndTurnsPagesEveryShowTimeWithTheirTransformers() throws Exception {
        EditActivity ed = openDemo(0);
        menu(ed, "预览");
        // Taken before the preview is built, so the elapsed time covers the whole first page.
        long start = SystemClock.uptimeMillis();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(ed).getNextStartedActivity()).setup().get();
        ViewPager vp = preview.findViewById(R.id.vp);
        // instantiateItem returns each page's fragment, so both pages' views can be inspected
        // before page 1 shows.
        FrameLayout page0 = ((Fragment) vp.getAdapter().instantiateItem(vp, 0)).getView().findViewById(R.id.frameLayoutContent);
        FrameLayout page1 = ((Fragment) vp.getAdapter().instantiateItem(vp, 1)).getView().findViewById(R.id.frameLayoutContent);
        // page 0 as it shows: the sun 中心放大, then 欢迎光临 淡入, 2 s each (the host plays them through at once)
        assertEquals(2000, shadowOf(page0.getChildAt(0)).getAnimations().get(0).getDuration());
        assertEquals(1, shadowOf(page0.getChildAt(1)).getAnimations().size());
        // Page 1's picture has no animation until its page is shown.
        assertTrue(shadowOf(page1.getChildAt(0)).getAnimations().isEmpty());
        while (vp.getCurrentItem() == 0 && SystemClock.uptimeMillis() - start < 13000) idle(100);
        assertEquals(1, vp.getCurrentItem());
        // The turn happens no sooner than 10 s, the page show time.
        assertTrue(SystemClock.uptimeMillis() - start >= 10000);
        // ViewPager has no getter for its transformer, so the private field is read. Its class
        // must match transformer style 1.
        Field transformer = ViewPager.class.getDeclaredField("mPageTransformer");
        transformer.setAccessible(true);
        assertEquals(PageTransformerUtil.getPtf(1).getClass(), transformer.get(vp).getClass());
        assertEquals(2000, shadowOf(page1.getChildAt(0)).getAnimations().get(0).getDuration()); // the leaf 移入
        assertTrue(shadowOf(page1.getChildAt(1)).getAnimations().isEmpty()); // 祝您入住愉快: 无动画
        idle(10000);
        assertEquals(1, vp.getCurrentItem()); // the last page stays
    }

    @Test
    public void sendPushesTheSelectedProgramsToTheMarkedTerminals() throws IOException {
        TerminalServer terminal = TerminalServer.getDefault();
        // The one device points at the server's own address and port.
        db("Devices").saveObj(new DeviceBean(terminal.getIp(), terminal.getPort(), "u-send", "终端 1", "32000001", "", ""));
        db("Template_My").saveObj(named(demos().get(0), "我的酒店"));
        // Counts what the server already holds, since its list may keep items from earlier sends.
        int before = terminal.getReceived().size();
        FragmentTemplateTypeDetail list = openPrograms();
        tab(list, R.id.rbn2);
        // Send with nothing selected is refused with a toast.
        tap(list.getView().findViewById(R.id.send));
        assertEquals("请至少选择一个节目", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = list.getView().findViewById(R.id.myTemplatetrecycler);
        // A plain click on a saved program selects it for sending.
        rv.getChildAt(0).performClick();
        assertTrue(rv.getChildAt(0).isSelected());
        tap(list.getView().findViewById(R.id.send));

        FragmentChooseDevice choose = fragment(FragmentChooseDevice.class);
        assertEquals("我的酒店", ((Programs) choose.getBundleObj()).getTemplatesList().get(0).getName());
        ListView devices = choose.getView().findViewById(R.id.listView);
        // Each device row shows its name and ip:port.
        assertEquals(Arrays.asList("终端 1", terminal.getIp() + ":" + terminal.getPort()), texts(devices));
        tap(choose.fab);
        assertEquals("请至少选择一个终端", ShadowToast.getTextOfLatestToast());
        // The clickable part of the row is item_ll_root, and choosing it paints it red.
        View row = devices.getChildAt(0).findViewById(R.id.item_ll_root);
        row.performClick();
        assertEquals(Color.RED, ((ColorDrawable) row.getBackground()).getColor());
        // With a terminal chosen, the send broadcasts the FTP server's start action, the latest
        // broadcast.
        tap(choose.fab);
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        assertEquals("be.ppareit.swiftp.ACTION_START_FTPSERVER", broadcasts.get(broadcasts.size() - 1).getAction());
        waitFor(() -> ShadowToast.showedToast("发送成功") && terminal.getReceived().size() > before); // it reads on its own thread
        List<Object> received = terminal.getReceived();
        // Exactly one new item, the Programs object sent, whose first program is checked.
        assertEquals(before + 1, received.size());
        Templates sent = ((Programs) received.get(before)).getTemplatesList().get(0);
        assertEquals(Arrays.asList("我的酒店", 2), Arrays.asList(sent.getName(), sent.getTemplateList().size()));
        assertEquals("欢迎光临", sent.getTemplateList().get(0).getTextList().get(0).getText());

        // The terminal fetches the pictures from the FTP server that the send started.
        app().getSharedPreferences(FtpServerService.PREFS, 0).edit().putInt("port", 0).commit();
        // Skips other started services until the FtpServerService start intent.
        Intent started = shadowOf(app()).getNextStartedService();
        while (!started.getComponent().getClassName().equals(FtpServerService.class.getName())) {
            started = shadowOf(app()).getNextStartedService();
        }
        ServiceController<FtpServerService> ftp = Robolectric.buildService(FtpServerService.class, started).create().startCommand(0, 1);
        String picture = sent.getTemplateList().get(0).getBackground();
        // The FTP path is the picture's path relative to ROOT_PATH, read with the terminal user.
        // It must match the file byte for byte.
        try (InputStream in = new URL("ftp://terminal:x@127.0.0.1:" + FtpServerService.getServer().getPort()
                + "/" + picture.substring(Constants.ROOT_PATH.length())).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(picture)), in.readAllBytes());
        } finally {
            // Destroyed in finally, so the server stops even when the read or the comparison
            // fails.
            ftp.destroy();
        }
    }

    @Test
    public void leavingTheDeviceChoiceWhileASendConnectsStillReportsIt() throws Exception {
        // A terminal whose queue of new connections is full: the next one waits until it accepts.
        ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        List<Socket> queued = new ArrayList<>();
        try {
            while (true) {
                // Connects with a 300 ms timeout until one attempt times out, which marks the
                // queue as full.
                queued.add(new Socket());
                queued.get(queued.size() - 1).connect(slow.getLocalSocketAddress(), 300);
            }
        } catch (SocketTimeoutException full) {
            // The timed-out socket is removed and closed. The ones left are those the queue holds.
            queued.remove(queued.size() - 1).close();
        }
        db("Devices").saveObj(new DeviceBean("127.0.0.1", slow.getLocalPort(), "u-slow", "终端 1", "32000002", "", ""));
        db("Template_My").saveObj(named(demos().get(0), "我的酒店"));
        FragmentTemplateTypeDetail list = openPrograms();
        tab(list, R.id.rbn2);
        ((RecyclerView) list.getView().findViewById(R.id.myTemplatetrecycler)).getChildAt(0).performClick();
        tap(list.getView().findViewById(R.id.send));
        FragmentChooseDevice choose = fragment(FragmentChooseDevice.class);
        ((ListView) choose.getView().findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.item_ll_root).performClick();
        tap(choose.fab);
        // Backing out removes the device choice while the app's connect still waits in the full
        // queue.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(choose.isAdded());
        // Accepting each queued connection drains the queue, so the app's pending connect can
        // complete.
        for (Socket s : queued) {
            slow.accept().close();
            s.close();
        }
        // The success toast still shows although its fragment is gone.
        waitFor(() -> ShadowToast.showedToast("发送成功"));
        slow.close();
    }

    @Test
    public void chosenTerminalStaysRedOnItsOwnRowOnlyWhenRowsAreRecycled() {
        // Twenty devices so the list scrolls and rows get reused.
        for (int i = 1; i <= 20; i++) db("Devices").saveObj(new DeviceBean("10.0.0." + i, 9000, "u" + i, "终端 " + i, "3200000" + i, "", ""));
        db("Template_My").saveObj(named(demos().get(0), "我的酒店"));
        FragmentTemplateTypeDetail list = openPrograms();
        tab(list, R.id.rbn2);
        ((RecyclerView) list.getView().findViewById(R.id.myTemplatetrecycler)).getChildAt(0).performClick();
        tap(list.getView().findViewById(R.id.send));
        ListView devices = fragment(FragmentChooseDevice.class).getView().findViewById(R.id.listView);
        // Chooses row 0 by clicking its whole child view.
        devices.getChildAt(0).performClick();
        for (int dy : new int[]{300, -300}) { // down, where the first row's view is reused, and back
            devices.scrollListBy(dy);
            idle(100);
            for (int i = 0; i < devices.getChildCount(); i++) {
                // Only the row at position 0 may be red. Every other row, including one built from
                // a reused view, must be white.
                int position = devices.getFirstVisiblePosition() + i;
                assertEquals("row " + position, position == 0 ? Color.RED : Color.WHITE, ((ColorDrawable) devices.getChildAt(i).getBackground()).getColor());
            }
        }
    }

    // ---- helpers ----

    private static Application app() {
        // Application shared by the database helpers, system services and shadows below.
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Untyped access for saving any bean into a table.
     */
    private static DBServices<DbBean> db(String table) {
        return new DBServices<>(app(), table);
    }

    /**
     * Demo programs as stored in Template_Demo.
     */
    private static List<Templates> demos() {
        return new DBServices<Templates>(app(), "Template_Demo").getAllObj();
    }

    /**
     * Programs the user saved, in the order getAllObj returns them.
     */
    private static List<Templates> mine() {
        return new DBServices<Templates>(app(), "Template_My").getAllObj();
    }

    /**
     * Changes and returns the same object. Type and icon are fixed values, so every seeded program
     * is of type 促销.
     */
    private static Templates named(Templates t, String name) {
        t.setName(name);
        t.setType("促销");
        t.setIcon(com.dratara.Constants.rootPath + "demo/icon_sale.png");
        return t;
    }

    /** BanClickFast keeps the time of the last tap in real time (a test's taps come faster than a hand's). */
    private static void unblockClicks() {
        try {
            // The field is static, so setLong takes null as its target.
            Field last = BanClickFast.class.getDeclaredField("mLastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field stops the test at once.
            throw new IllegalStateException(e);
        }
    }

    /** A tap on a button the app guards against fast repeats (BanClickFast, the bindings' debouncing). */
    private static void tap(View v) {
        // Clicks right after zeroing the guard, then drains the looper.
        unblockClicks();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The main screen, then the monitor tab's top-right menu, third item. */
    private FragmentTemplateTypeDetail openPrograms() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        unblockClicks();
        // Finds the add text in the main fragment. A missing view gives null and a
        // NullPointerException here.
        find(main.findViewById(R.id.main_fragment), main.getString(R.string.add)).performClick();
        ShadowLooper.idleMainLooper();
        // Picks the programs item from the popup that the add button opened.
        popupText(app().getString(R.string.title_programs));
        return fragment(FragmentTemplateTypeDetail.class);
    }

    /**
     * The row at index in the first tab, the demos, is clicked and the editor is built from the
     * intent that click started.
     */
    private EditActivity openDemo(int index) {
        FragmentTemplateTypeDetail list = openPrograms();
        ((RecyclerView) list.getView().findViewById(R.id.myTemplatetrecycler)).getChildAt(index).performClick();
        EditActivity ed = Robolectric.buildActivity(EditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return ed;
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first fragment of the type among those the main screen's manager holds, or
        // fails with its name.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void tab(FragmentTemplateTypeDetail list, int id) {
        ((RadioButton) list.getView().findViewById(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> names(RecyclerView rv) {
        // Idles first so the RecyclerView lays out its children. Only rows attached as children
        // are read.
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_programname)).getText().toString());
        }
        return names;
    }

    private static String title(EditActivity ed) {
        // The second non-empty text in the top bar is the title, after the text before it.
        return texts(ed.topBar).get(1);
    }

    private static void menu(Activity activity, String item) {
        // Opens the top bar's menu button, then clicks the named popup item.
        find(activity.findViewById(R.id.topBar), app().getString(R.string.menu)).performClick();
        popupText(item);
    }

    private static void save(EditActivity ed, String name) {
        menu(ed, "保存");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Types the name into the dialog's first EditText before pressing OK.
        all(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void popupText(String text) {
        ((View) find(shadowOf(app()).getLatestPopupWindow().getContentView(), text).getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void popupClick(int id) {
        // Clicks by id inside the latest popup's content.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static ViewGroup panel(EditActivity ed) {
        // Panels open as the first child of the editor's bottom linearLayout.
        return (ViewGroup) ((LinearLayout) ed.findViewById(R.id.linearLayout)).getChildAt(0);
    }

    private static void check(View group, String text) {
        // Clicks the view showing the text, such as a radio option, then drains the looper.
        find(group, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The gallery returns picture, then the real uCrop screen crops it and returns its output. */
    private static void pickAndCrop(EditActivity ed, File picture) {
        // The editor first starts a chooser.
        Intent pick = shadowOf(ed).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        // The chooser returns the file's Uri as if the user picked it.
        shadowOf(ed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(ed).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        final UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // Presses crop repeatedly until uCrop finishes, because the picture loads in the
        // background and an early press may do nothing.
        waitFor(() -> {
            cropper.onOptionsItemSelected(new RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop));
            return cropper.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Hands uCrop's own result intent to the editor as the crop result.
        shadowOf(ed).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    private static File picture(String name, int color) {
        File file = new File(app().getCacheDir(), name);
        // A 120 by 90 picture of one colour, saved as PNG in the cache folder.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    private static void drag(View v, int x, int y, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        // Down, one move with the full offset 10 ms later, and up at the same point, all in view
        // coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void idle(long ms) {
        // Advances the looper's simulated clock by ms. No real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static void waitFor(Callable<Boolean> done) {
        try {
            // Up to 200 tries 50 ms apart, about 10 s of real time, draining the main looper
            // before each check.
            for (int i = 0; i < 200; i++) {
                ShadowLooper.idleMainLooper();
                if (done.call()) return;
                Thread.sleep(50);
            }
        } catch (Exception e) {
            // An exception from the check or an interrupted sleep is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        // Reached only when the check never became true.
        fail("timed out");
    }

    private static View find(View v, String text) {
        for (TextView t : all(v, TextView.class)) {
            // contentEquals compares any CharSequence text, styled or not. Returns the first match
            // in tree order, or null.
            if (text.contentEquals(t.getText())) return t;
        }
        return null;
    }

    private static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        for (TextView t : all(v, TextView.class)) {
            // Empty texts are left out, so indexes count only visible strings.
            if (t.getText().length() > 0) texts.add(t.getText().toString());
        }
        return texts;
    }

    /**
     * Depth-first and pre-order: v itself first if it matches, then each child subtree in index
     * order.
     */
    private static <T> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }
}

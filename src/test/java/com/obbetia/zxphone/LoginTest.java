/*
 * Drives the login screen, the WeChat sign-in and the first-bind screen through their real views
 * against the AccountApiServer, then checks what the server recorded, what SpUtil stored and which
 * activity was started next. Requests run on other threads, so tests alternate idling the main
 * looper with short sleeps through waitFor until a toast, a started intent or a finishing activity
 * appears. Every click goes through click, which first waits out the fast-click guard. The cases
 * cover the code countdown, code login, a returning user, bound and unbound WeChat accounts, local
 * validation, server refusal and outage, the resend limit and an expired session.
 */
package com.obbetia.zxphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.landalia.global.AccountPersist;
import com.landalia.global.NpcCommon;
import com.landalia.utils.SpUtil;
import com.obbetia.zxphone.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AccountApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen and the WeChat sign-in, run against the account-API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AccountApiServer server;

    @Before
    public void signedOut() throws Exception {
        // The server's issued codes and accounts are read back through this handle by the
        // assertions below.
        server = AccountApiServer.get();
    }

    @Test
    public void requestCodeSendsItAndCountsDown() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phoneNum, "13800000001");
        click(login, R.id.req_code);
        // Idling runs the click handler and the countdown's first tick before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView reqCode = login.findViewById(R.id.req_code);
        assertNull(ShadowDialog.getLatestDialog()); // the request asks for no progress dialog
        assertEquals("60s", reqCode.getText().toString()); // the first tick comes at once: 60 whole seconds left
        assertFalse(reqCode.isEnabled());
        // The success toast comes from a request on another thread, so it is awaited rather than
        // asserted at once.
        waitFor(() -> login.getString(R.string.get_vcode_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.smsCode("13800000001"));

        List<String> shown = new ArrayList<>();
        // Each pass advances the main looper by one second of looper time; the loop ends on the
        // pass that re-enables the view, so the last entry is the re-enabled label and the one
        // before it is the final tick.
        while (!reqCode.isEnabled()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shown.add(reqCode.getText().toString());
        }
        assertEquals("1s", shown.get(shown.size() - 2)); // the last tick, 1 s before the end, shows 1s
        assertEquals(login.getString(R.string.get_again), reqCode.getText().toString());
    }

    @Test
    public void loginWithCodeLoadsUserRegistersCameraAccountAndOpensMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phoneNum, "13800000002");
        click(login, R.id.req_code);
        // The code is read back from the server, so the login below succeeds only with the code
        // the server generated.
        waitFor(() -> server.smsCode("13800000002") != null);
        type(login, R.id.code, server.smsCode("13800000002"));
        click(login, R.id.login);

        assertOpensMain(login);
        AccountApiServer.User user = server.user("13800000002");
        assertEquals(user.uid, SpUtil.getI().getUid());
        assertEquals(user.ak, SpUtil.getI().getAk());
        assertEquals("13800000002", SpUtil.getI().getPhoneNum());
        assertNotNull(NpcCommon.mThreeNum);
        assertEquals("13800000002@vendor.example", AccountPersist.getInstance().getActiveAccountInfo(login).email);
    }

    @Test
    public void returningUserGoesStraightToMain() throws Exception {
        // Signing in on the server and storing its uid and ak makes the new LoginActivity find a
        // saved session; the phone number is never stored here, so the final assertion expects the
        // app to fetch it.
        AccountApiServer.User user = server.signIn("13800000003");
        SpUtil.getI().setUid(user.uid);
        SpUtil.getI().setAk(user.ak);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertOpensMain(login);
        assertEquals("13800000003", SpUtil.getI().getPhoneNum());
    }

    @Test
    public void wechatLoginOpensFirstBindWhenUnboundAndMainWhenBound() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The WeChat button starts an activity; that intent is replayed into WXEntryActivity,
        // whose first empty field gets a nickname before consent is clicked.
        click(login, R.id.wxLogin);
        Intent signIn = shadowOf(login).getNextStartedActivity();
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, signIn).setup().get();
        ((EditText) viewWithText(wx.getWindow().getDecorView(), "")).setText("wx-alice");
        viewWithText(wx.getWindow().getDecorView(), "同意授权").performClick();
        // WXEntryActivity's result code and intent are delivered back to the login screen as its
        // activity result.
        shadowOf(login).receiveResult(signIn, shadowOf(wx).getResultCode(), shadowOf(wx).getResultIntent());

        // With no account bound to this openId the app opens WeChatFirstLogin, passing the WeChat
        // profile as extras.
        Intent first = waitForStarted(login);
        assertEquals(WeChatFirstLogin.class.getName(), first.getComponent().getClassName());
        String openId = first.getStringExtra("openId");
        assertNotNull(openId);
        assertNotNull(first.getStringExtra("unionid"));
        assertEquals("wx-alice", first.getStringExtra("nickName"));
        assertNotNull(first.getStringExtra("icon"));

        // Binding the openId to a signed-in phone user on the server makes the second WeChat login
        // skip the bind screen and open MainActivity as that user.
        server.bind(openId, server.signIn("13800000004"));
        click(login, R.id.wxLogin);
        assertOpensMain(login);
        assertEquals(server.user("13800000004").uid, SpUtil.getI().getUid());
    }

    @Test
    public void wechatFirstBindLogsInBindsAndLoginScreenMovesOn() throws Exception {
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        // The login screen is stopped behind the bind screen, so resuming it later shows whether
        // it picks up the session the bind saved.
        loginScreen.pause().stop();
        Intent intent = new Intent(loginScreen.get(), WeChatFirstLogin.class)
                .putExtra("openId", "openid-bob").putExtra("unionid", "unionid-bob")
                .putExtra("nickName", "bob").putExtra("icon", "");
        WeChatFirstLogin bind = Robolectric.buildActivity(WeChatFirstLogin.class, intent).setup().get();
        type(bind, R.id.phoneNum, "13800000005");
        click(bind, R.id.req_code);
        // The toast is awaited by the exact success text the bind screen shows.
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.code, server.smsCode("13800000005"));
        click(bind, R.id.login);

        // The bind screen finishes once login and binding are done; the server must then hold a
        // WeChat user with this phone and the nickname extra.
        waitFor(bind::isFinishing);
        AccountApiServer.User user = server.wechatUser("openid-bob");
        assertEquals("13800000005", user.phone);
        assertEquals("bob", user.name);
        // Restarting and resuming the login screen must lead to MainActivity with the new session.
        loginScreen.restart().resume();
        assertOpensMain(loginScreen.get());
    }

    @Test
    public void wrongInputIsRefusedBeforeAnyRequest() throws Exception {
        // Each input is refused locally and checked against the latest toast; the short number
        // never reaches the server, as the last assertion shows.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.req_code);
        assertToast(login.getString(R.string.phone_cannot_null));
        type(login, R.id.phoneNum, "1380000");
        click(login, R.id.req_code);
        assertToast(login.getString(R.string.please_input_right_phone));
        // A missing code is reported here even though the phone number is also malformed.
        click(login, R.id.login);
        assertToast(login.getString(R.string.vcode_cannot_null));
        type(login, R.id.code, "123456");
        click(login, R.id.login);
        assertToast(login.getString(R.string.please_input_right_phone));
        type(login, R.id.phoneNum, "");
        click(login, R.id.login);
        assertToast(login.getString(R.string.phone_cannot_null));
        assertNull(server.smsCode("1380000"));
    }

    @Test
    public void serverRefusalShowsItsMessageAndNoServerShowsConnectFail() throws Exception {
        // A wrong code gets the server's own message as a toast; with the server stopped, the same
        // click shows connect_fail instead.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phoneNum, "13800000006");
        type(login, R.id.code, "000000");
        click(login, R.id.login);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        server.stop();
        try {
            click(login, R.id.login);
            waitFor(() -> login.getString(R.string.connect_fail).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarting in finally keeps a timed-out wait from leaving the server stopped.
            server.start();
        }
        assertNull(SpUtil.getI().getUid());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void secondCodeWithinAMinuteShowsBusinessLimitAndStaleSessionStaysOnLogin() throws Exception {
        // A second code request for the same number from a new LoginActivity, right after the
        // first, is refused with the business_limit toast.
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(first, R.id.phoneNum, "13800000007");
        click(first, R.id.req_code);
        waitFor(() -> server.smsCode("13800000007") != null);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.phoneNum, "13800000007");
        click(again, R.id.req_code);
        waitFor(() -> again.getString(R.string.business_limit).equals(ShadowToast.getTextOfLatestToast()));

        AccountApiServer.User user = server.signIn("13800000008");
        SpUtil.getI().setUid(user.uid);
        SpUtil.getI().setAk(user.ak);
        server.signIn("13800000008"); // logged in elsewhere: the stored ak is no longer valid
        // The saved ak was replaced on the server, so this screen must show the expired-login
        // toast and start nothing.
        LoginActivity stale = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(stale).getNextStartedActivity());
    }

    /**
     * setText fires the field's text watchers, as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks as a user does, not within 800 ms of the last tap (BanClickFast drops those). */
    private static void click(Activity activity, int id) throws InterruptedException {
        // Pending main-looper work runs first, then a real sleep of 810 ms, 10 ms past the 800 ms
        // guard window.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(810);
        activity.findViewById(id).performClick();
    }

    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void assertOpensMain(Activity login) throws Exception {
        // Requires the next started intent to be MainActivity, then waits until the login screen
        // finishes itself.
        Intent next = waitForStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        waitFor(login::isFinishing);
    }

    private static Intent waitForStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept in a one-slot array captured
        // by the lambda and returned once non-null.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds (requests run on other threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked first, so one already true costs no wait; after 1000 failed
        // checks (at least 10 s of sleeps plus idling) the test fails with "timed out".
        for (int i = 0; !condition.call(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The first view showing the text (or, for "", the first empty EditText). */
    private static View viewWithText(View view, String text) {
        // An empty text matches only an EditText, so TextViews with no label are skipped.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)
                && (!text.isEmpty() || view instanceof EditText)) {
            return view;
        }
        // The search is depth-first in child order; the first match wins, and null means no view
        // in the tree matched.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

/*
 * Runs the phone-number login screen. Each button action and the user fetch go to LoginPresenter,
 * and this class implements ILoginView so the presenter can read the fields, show toasts and start
 * the resend countdown. The WeChat button goes through UmengUtil instead, with activity results
 * forwarded to UMShareAPI. loginAndGetUserSuccess adds an account through AccountsUtil and then
 * hands over to MainActivity.
 */
package com.obbetia.zxphone;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindLayout;
import butterknife.BindView;
import butterknife.OnClick;

import com.example.login.presenter.LoginPresenter;
import com.example.login.view.ILoginView;
import com.landalia.utils.AccountsUtil;
import com.landalia.utils.SpUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.daltelin.base.BaseActivity;
import com.daltelin.utils.BanClickFast;
import com.daltelin.utils.KeyBoardUtil;
import com.daltelin.utils.UmengUtil;

@BindLayout(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements ILoginView {
    /**
     * Created in init with this activity as its view, so it is null before init runs.
     */
    private LoginPresenter presenter;
    private UmengUtil umengUtil;
    /**
     * Kept so onDestroy can cancel a running countdown; null until startCountDown is first called.
     */
    private CountDownTimer countDownTimer;

    @BindView(R.id.req_code)
    TextView reqCode;
    @BindView(R.id.phoneNum)
    EditText phoneNum;
    @BindView(R.id.code)
    EditText code;

    @OnClick({R.id.wxLogin, R.id.login, R.id.req_code})
    void click(View view) {
        // Returns without handling the click when BanClickFast.isClickFast() reports true.
        if (BanClickFast.isClickFast()) {
            return;
        }
        switch (view.getId()) {
            case R.id.wxLogin:
                umengUtil.login(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.login:
                presenter.login();
                break;
            case R.id.req_code:
                presenter.getReq();
                break;
        }
    }

    @Override
    protected void init() {
        presenter = new LoginPresenter(this);
        umengUtil = new UmengUtil(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the user every time the activity returns to the front, not only when it is
        // first created.
        fetchUser();
    }

    private void startMainActivity() {
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        // Finishing removes the login screen, so pressing back in MainActivity does not return
        // here.
        finish();
    }

    public void fetchUser() {
        presenter.getUser();
    }

    @Override
    public void loginAndGetUserSuccess() {
        // The callback starts MainActivity whatever isSucces and code are; MainActivity.init calls
        // addJwLogin again when there is no active account.
        new AccountsUtil().addJwLogin(this, SpUtil.getI().getPhoneNum(), new AccountsUtil.JwResult() {
            @Override
            public void onResult(boolean isSucces, int code) {
                startMainActivity();
            }
        });
    }

    @Override
    public void toast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getPhoneNum() {
        return phoneNum.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return code.getText().toString().trim();
    }

    @Override
    public void startCountDown() {
        KeyBoardUtil.closeKeybord(LoginActivity.this, phoneNum);
        // Counts down 60000 ms in 1000 ms steps and shows whole seconds by integer division, so
        // 59400 ms left shows "59s".
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick keeps the view unpressable until onFinish enables it
                // again.
                reqCode.setEnabled(false);
                reqCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                reqCode.setText(getString(R.string.get_again));
                reqCode.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Cancelling stops onTick and onFinish from touching reqCode after the activity is
            // gone.
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to UMShareAPI so the WeChat login started by umengUtil.login receives its
        // outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

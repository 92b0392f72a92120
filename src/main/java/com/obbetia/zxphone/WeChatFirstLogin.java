/*
 * Completes a first WeChat sign-in by linking the WeChat identity to a phone number. init reads
 * openId, icon, nickName and unionid from the launching intent, and the user then requests a code
 * and logs in with phone and code. A successful login stores ak and uid in SpUtil and immediately
 * calls bindWeChat, which encrypts the WeChat fields with the phone number and sends them to
 * WeChatBind. A bind reply with code 0 finishes the activity.
 */
package com.obbetia.zxphone;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindLayout;
import butterknife.BindView;
import butterknife.OnClick;

import com.example.api.HttpOneMethods;
import com.example.bean.HttpResult;
import com.example.bean.LoginBean;
import com.example.bean.ReqBean;
import com.example.subscribers.HttpResultSubscriber;
import com.example.utils.AESUtil;
import com.landalia.utils.SpUtil;
import com.obbetia.zxphone.bean.WeChatFirstBean;
import com.daltelin.base.BaseActivity;
import com.daltelin.utils.BanClickFast;
import com.daltelin.utils.ToastUtil;
import com.daltelin.utils.ValidUtils;

import java.util.Map;

import yph.library.utils.DialogUtil;

@BindLayout(R.layout.activity_wechat_first_edit)
public class WeChatFirstLogin extends BaseActivity {
    @BindView(R.id.phoneNum)
    EditText mLoginNum;
    @BindView(R.id.req_code)
    TextView mLoginReq;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.login)
    Button mLogin;
    /**
     * These four are filled from intent extras in init; any missing extra stays null.
     */
    String openId = null;
    String headUrl = null;
    String nickName = null;
    String unionid = null;

    @OnClick({R.id.req_code, R.id.login})
    void click(View v) {
        if (BanClickFast.isClickFast()) {
            return;
        }
        switch (v.getId()) {
            case R.id.req_code://请求验证码
                String phoneNum = mLoginNum.getText().toString();
                // An empty number and a number that fails the "86" check each get their own toast
                // and send no request.
                if (phoneNum.isEmpty()) {
                    ToastUtil.show("手机号不能为空");
                } else if (!ValidUtils.validPhoneNumber("86", phoneNum)) {
                    ToastUtil.show("请输入正确的手机号码");
                } else {
                    ReqBean reqBean = new ReqBean(phoneNum, 4);
                    // The bean's string form is what getreq sends as its ciphertext argument.
                    String ciphertext = reqBean.toString();
                    getreq(this, ciphertext);
                }
                break;
            case R.id.login:
                // Unlike the code request, login runs no checks here, and the raw field text goes
                // into LoginBean.
                LoginBean loginBean = new LoginBean(mLoginNum.getText().toString(), code.getText().toString(), 4);
                String login = loginBean.toString();
                login(this, login);
                break;
        }
    }

    @Override
    protected void init() {
        openId = getIntent().getStringExtra("openId");
        headUrl = getIntent().getStringExtra("icon");
        nickName = getIntent().getStringExtra("nickName");
        unionid = getIntent().getStringExtra("unionid");
    }

    private void getreq(Context context, String ciphertext) {
        HttpOneMethods.getInstance().getreq(new HttpResultSubscriber(context, false) {
            @Override
            public void onNext(HttpResult httpResult) {
                super.onNext(httpResult);
                // super.onNext runs for every reply, and only code 0 shows the success toast.
                if (httpResult.getCode() == 0) {
                    ToastUtil.show("获取验证码成功");
                }
            }
        }, ciphertext);
    }


    //   登录获取uid
    private void login(Context context, String ciphertext) {
        HttpOneMethods.getInstance().login(new HttpResultSubscriber(context, false) {
            @Override
            public void onNext(HttpResult httpResult) {
                if (httpResult.getCode() == 0) {
                    // Unchecked cast: data is treated as a string map that holds ak and uid.
                    Map<String, String> data = (Map<String, String>) httpResult.getData();
                    String ak = data.get("ak");
                    String uid = data.get("uid");
                    // Both values are stored before bindWeChat starts its request.
                    SpUtil.getI().setAk(ak);
                    SpUtil.getI().setUid(uid);
                    bindWeChat();
                }
            }
        }, ciphertext);
    }

    private void bindWeChat() {
        String enregister = null;
        try {
            // The bean also carries the phone number now in the field and a fixed "1". If
            // encryption throws, the trace is printed and enregister is still null when it is
            // passed to WeChatBind.
            enregister = AESUtil.getInstance().encrypt(
                    new WeChatFirstBean(openId, headUrl, nickName, unionid, mLoginNum.getText().toString(), "1").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpOneMethods.getInstance().WeChatBind(new HttpResultSubscriber(this, false) {
            @Override
            public void onNext(HttpResult httpResult) {
                super.onNext(httpResult);
                if (httpResult.getCode() == 0) {
                    // Code 0 closes this screen; any other code leaves it open.
                    WeChatFirstLogin.this.finish();
                }
            }
        }, enregister);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog DialogUtil is showing so that it does not outlive the activity.
        DialogUtil.dismiss();
    }

}

/*
 * Checks what the login view holds, then asks LoginModel for a verification code or a login. It
 * answers LoginModel's callbacks by toasting, or by telling the view that login finished. Phone
 * numbers are checked with ValidUtils against the "86" country code. The view must also be a
 * Context, because the constructor casts it.
 */
package com.example.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.example.bean.LoginBean;
import com.example.bean.ReqBean;
import com.example.login.model.ILoginModel;
import com.example.login.model.LoginModel;
import com.example.login.model.OnLoginListener;
import com.example.login.view.ILoginView;
import com.landalia.utils.SpUtil;
import com.obbetia.zxphone.R;
import com.daltelin.utils.ValidUtils;

public class LoginPresenter implements OnLoginListener{

    ILoginView loginView;
    ILoginModel loginModel;
    Context context;

    public LoginPresenter(ILoginView iLoginView) {
        loginView = iLoginView;
        loginModel = new LoginModel();
        context = ((Context)loginView);
    }

    /**
     * 登录
     */
    public void login() {
        String phoneNum = loginView.getPhoneNum();
        String code = loginView.getCode();
        // Checks run in this order, so an empty phone is reported before an empty code, and the
        // number's format is checked only after both are filled. getPhoneNum and getCode must not
        // return null, as isEmpty is called on them.
        if(phoneNum.isEmpty()){
            loginView.toast(context.getString(R.string.phone_cannot_null));
        }else if(code.isEmpty()){
            loginView.toast(context.getString(R.string.vcode_cannot_null));
        }else if(!ValidUtils.validPhoneNumber("86", phoneNum)){
            loginView.toast(context.getString(R.string.please_input_right_phone));
        }else{
            LoginBean loginBean = new LoginBean(phoneNum,code,4);
            // The bean's toString text is what LoginModel passes on as cipherText.
            String cipherText = loginBean.toString();
            loginModel.login(context,cipherText,LoginPresenter.this);
        }
    }

    /**
     * 请求验证码
     */
    public void getReq() {
        String phoneNum = loginView.getPhoneNum();
        if(phoneNum.isEmpty()){
            loginView.toast(context.getString(R.string.phone_cannot_null));
        }else if(!ValidUtils.validPhoneNumber("86", phoneNum)){
            loginView.toast(context.getString(R.string.please_input_right_phone));
        }else{
            ReqBean reqBean = new ReqBean(phoneNum,4);
            String cipherText = reqBean.toString();
            loginModel.getreq(context,cipherText,LoginPresenter.this);
            // The countdown starts as soon as the request is handed off, without waiting for the
            // reply.
            loginView.startCountDown();
        }
    }

    /**
     * 获取用户信息
     */
    public void getUser() {
        // Fetches user data only when a uid is already stored, as after an earlier login.
        if(!TextUtils.isEmpty(SpUtil.getI().getUid())){
            loginModel.getUser((Context)loginView,LoginPresenter.this );
        }
    }


    @Override
    public void onSuccess() {
        loginView.loginAndGetUserSuccess();
    }

    @Override
    public void onCodeSuccess() {
        loginView.toast(context.getString(R.string.get_vcode_success));
    }
}

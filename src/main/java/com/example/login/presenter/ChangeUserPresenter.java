/*
 * Connects a profile-editing view to LoginModel. It saves and uploads a new head picture from an
 * activity result, sends a name change as JSON, and toasts the view when LoginModel reports
 * success through OnUserChangeLisener. The view passed in must also be an Activity, since it is
 * cast to both Context and Activity.
 */
package com.example.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.login.model.ILoginModel;
import com.example.login.model.LoginModel;
import com.example.login.model.OnUserChangeLisener;
import com.example.login.view.IChangeView;
import com.obbetia.zxphone.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import yph.library.utils.PicPhoto;

/**
 * 修改用户信息类，实现本地存储用户信息、调用上传头像接口以及修改用户名接口
 */

public class ChangeUserPresenter implements OnUserChangeLisener{

    private IChangeView iChangeView;
    private ILoginModel loginModel;
    private Context context;


    public ChangeUserPresenter(IChangeView iChangeView) {
        this.iChangeView = iChangeView;
        loginModel = new LoginModel();
        context = ((Context)iChangeView);
    }

    /**
     * Saves the picked or shot image to HEAD_PATH first and then uploads that file, so the upload
     * reads the freshly written picture.
     */
    public void saveHeadPic(int requestCode, int resultCode, Intent data) {
        loginModel.saveHeadPic((Activity) iChangeView,requestCode,resultCode,data);
        // The upload runs on any OK result, whatever its request code.
        if(resultCode == Activity.RESULT_OK){
            loginModel.upHeadPic((Activity) iChangeView,PicPhoto.HEAD_PATH,ChangeUserPresenter.this);
        }
    }

    @Override
    public void changeNameSuccess() {
        iChangeView.toast(context.getString(R.string.update_username_success));
    }

    @Override
    public void upHeadPicSuccess() {
        iChangeView.toast(context.getString(R.string.update_userhead_success));
    }

    public void changeName(String name) {
        // Builds {"realName": name}; LoginModel reads the same key back to store the name once the
        // change succeeds.
        Map<String,Object> cipMap = new HashMap<String,Object>();
        cipMap.put("realName",name);
        JSONObject cipherJson = new JSONObject(cipMap);
        loginModel.changeName((Activity) iChangeView,cipherJson.toString(),ChangeUserPresenter.this);
    }
}

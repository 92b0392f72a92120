/*
 * Turns each login or profile request into a call on HttpOneMethods, using an HttpResultSubscriber
 * subclass that shows no dialog, and handles the reply in onNext. On code 0, reply data is written
 * to SpUtil before the listener is told, so listeners can read the stored values. login chains
 * into getUser, so OnLoginListener.onSuccess follows only a successful login plus a successful
 * user fetch. saveHeadPic works on local files alone and makes no request.
 */
package com.example.login.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.example.api.HttpOneMethods;
import com.example.bean.HttpResult;
import com.example.subscribers.HttpResultSubscriber;
import com.landalia.utils.SpUtil;
import com.obbetia.zxphone.R;
import com.daltelin.utils.BitmapUtil;
import com.daltelin.utils.URIUtil;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import yph.library.utils.PicPhoto;

public class LoginModel implements ILoginModel{

    @Override
    public void getreq(Context context, String cipherText, OnLoginListener onLoginListener) {
        // The subscriber is built with false, so onStart shows no progress dialog.
        HttpOneMethods.getInstance().getreq(new HttpResultSubscriber(context,false){
            @Override
            public void onNext(HttpResult httpResult) {
                // A code of 0 marks success here and in HttpResultSubscriber; only then is
                // onCodeSuccess called.
                if(httpResult.getCode() == 0){
                    onLoginListener.onCodeSuccess();
                }else if(httpResult.getData().toString().contains("BUSINESS_LIMIT_CONTROL")){
                    httpResult.setMsg(context.getString(R.string.business_limit));
                }
                super.onNext(httpResult);
            }
        },cipherText);
    }

    /**
     * 保存头像，activity中调用
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void saveHeadPic(Context context, int requestCode, int resultCode, Intent data) {
        // Gallery pick: the image URI is resolved to a file path, compressed with 120 and 120 as
        // the size arguments, and written to HEAD_PATH. A cancelled pick or null data leaves the
        // old head picture in place.
        if(requestCode == PicPhoto.REQUEST_PIC){    //图库
            if(resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    Uri uri = data.getData();
                    String path = URIUtil.getImageAbsolutePath(context, uri);//获取图片的绝对路径
                    Bitmap bitmap = BitmapUtil.getBitmapFromFile(path, 120, 120);    //压缩bitmap
                    BitmapUtil.saveBitmap(bitmap,PicPhoto.HEAD_PATH);
                }
            }
        }else if(requestCode == PicPhoto.REQUEST_CAMERA){
            // Camera shot: the photo at CAMERA_PATH is compressed the same way into HEAD_PATH, and
            // then the camera file is deleted. Request codes other than these two are ignored.
            if(resultCode == Activity.RESULT_OK) {
                Bitmap bitmap = BitmapUtil.getBitmapFromFile(PicPhoto.CAMERA_PATH,120,120);    //压缩bitmap
                BitmapUtil.saveBitmap(bitmap,PicPhoto.HEAD_PATH);
                File file = new File(PicPhoto.CAMERA_PATH);  //删除拍照图片
                if(file.exists()){
                    file.delete();
                }
            }
        }
    }

    /**
     * 更新用户头像
     * @param context
     * @param path
     * @param onUserChangeLisener
     */
    @Override
    public void upHeadPic(Context context, String path, OnUserChangeLisener onUserChangeLisener) {
        HttpOneMethods.getInstance().changeHeadPic(new HttpResultSubscriber(context,false){
            @Override
            public void onNext(HttpResult httpResult) {
                // super.onNext runs first, so an ak or uid in the reply is stored, and a failure
                // is toasted, before the success branch.
                super.onNext(httpResult);
                if(httpResult.getCode() == 0){
                    // On success the data must be a Map holding a headUrl string; that URL is
                    // saved in SpUtil before upHeadPicSuccess is called.
                    String headUrl = (String) ((Map)httpResult.getData()).get("headUrl");
                    SpUtil.getI().setHeadUrl(headUrl);
                    onUserChangeLisener.upHeadPicSuccess();
                }
            }
        },path);
    }

    /**
     * 更改用户姓名
     * @param context
     * @param cipherText
     * @param onUserChangeLisener
     */
    @Override
    public void changeName(Context context, String cipherText, OnUserChangeLisener onUserChangeLisener) {
        // cipherText is the JSON text built by ChangeUserPresenter, not a bare name.
        HttpOneMethods.getInstance().changeName(new HttpResultSubscriber(context,false){
            @Override
            public void onNext(HttpResult httpResult) {
                super.onNext(httpResult);
                if(httpResult.getCode() == 0){
                    try {
                        // The name saved locally is read back out of the same JSON that was sent.
                        // A parse failure is only printed, and changeNameSuccess still runs.
                        SpUtil.getI().setName(new JSONObject(cipherText).getString("realName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    onUserChangeLisener.changeNameSuccess();
                }
            }
        },cipherText);
    }

    /**
     * 获取用户信息
     * @param context
     * @param onLoginListener
     */
    @Override
    public void getUser(Context context, OnLoginListener onLoginListener) {
        HttpOneMethods.getInstance().getUser(new HttpResultSubscriber(context,false){
            @Override
            public void onNext(HttpResult httpResult) {
                super.onNext(httpResult);
                if(httpResult.getCode() == 0){
                    // The data map's phone, name and headUrl are stored; a missing key passes null
                    // to its setter.
                    Map map = (Map) httpResult.getData();
                    SpUtil.getI().setPhoneNum((String) map.get("phone"));
                    SpUtil.getI().setName((String) map.get("name"));
                    SpUtil.getI().setHeadUrl((String) map.get("headUrl"));
                    onLoginListener.onSuccess();
                }
            }
        });
    }

    /**
     * 登录
     * @param context
     * @param cipherText
     * @param onLoginListener
     */
    @Override
    public void login(Context context, String cipherText, OnLoginListener onLoginListener) {
        HttpOneMethods.getInstance().login(new HttpResultSubscriber(context,false){
            @Override
            public void onNext(HttpResult httpResult) {
                // super.onNext comes first, so an ak or uid returned by login is stored before
                // getUser is requested.
                super.onNext(httpResult);
                if(httpResult.getCode() == 0){
                    // Login success does not call the listener itself; onSuccess fires only when
                    // this user fetch succeeds.
                    getUser(context,onLoginListener);
                }
            }
        },cipherText);
    }
}

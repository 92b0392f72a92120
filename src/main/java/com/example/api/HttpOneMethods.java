/*
 * Builds signed requests to the backend and hands each resulting Observable to a caller's
 * Subscriber. Each request method stamps the current time in milliseconds and puts appkey and time
 * into a map. For account calls it also adds uid and ak, read from SpUtil. It derives sign from
 * that map with SignUtil and passes these values to the matching RetrofitService call. Three
 * methods first encrypt the caller's string with AESUtil and send it as ciphertext. Requests that
 * are sent go through toSubscribe, which sets their threads, and the Retrofit service is borrowed
 * from the HttpMethods singleton.
 */
package com.example.api;

import com.example.utils.AESUtil;
import com.example.utils.SignUtil;
import com.landalia.utils.SpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * HttpOneMethods method = HttpOneMethods.getInstance();
 * method.getreq(subscriber,json);
 *
 */
public class HttpOneMethods {
    /**
     * Taken from the HttpMethods singleton at construction; this class never creates its own
     * service.
     */
    private RetrofitService retrofitService;
    /**
     * Goes into every signature map and is also sent as its own field or part in every request.
     */
    String appkey="1234567890";

    private HttpOneMethods() {
       this.retrofitService=HttpMethods.getInstance().retrofitService;
    }
    /**
     * Created eagerly when the class loads, so HttpMethods.getInstance() must already be usable
     * then; getInstance always returns this one object.
     */
    private static HttpOneMethods httpOneMethods = new HttpOneMethods();

    public static HttpOneMethods getInstance() {
        return httpOneMethods;
    }



    /**
     * 获取验证码
     * @param subscriber
     */
    public void getreq(Subscriber subscriber,String str) {
        // The same millisecond value is sent as the time field and signed as a decimal string, so
        // a time of 1234 enters the map as "1234".
        long time= System.currentTimeMillis();
        Map<String,String> signmap = new HashMap<>();
        signmap.put("appkey",appkey);
        signmap.put("time",time+"");
        // Only appkey and time are signed here; the ciphertext is not part of the signature.
        String sign=SignUtil.getSign(signmap);
        String ciphertext = str;
        try {
            ciphertext = AESUtil.getInstance().encrypt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Observable observable=retrofitService.getreq(appkey,time,sign,ciphertext);
        toSubscribe(observable, subscriber);
    }

    /**
     * 验证码登录
     * @param subscriber
     */
    public void login(Subscriber subscriber,String str) {
        // Same signing and encryption steps as getreq, differing only in the endpoint called.
        long time= System.currentTimeMillis();
        Map<String,String> signmap = new HashMap<>();
        signmap.put("appkey",appkey);
        signmap.put("time",time+"");
        String sign=SignUtil.getSign(signmap);
        String ciphertext = str;
        try {
            ciphertext = AESUtil.getInstance().encrypt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable observable=retrofitService.login(appkey,time,sign,ciphertext);
        toSubscribe(observable, subscriber);
    }

    //更改头像
    public void changeHeadPic(Subscriber subscriber, String path) {
        // uid and ak come from stored session data; a body is built only when both are present.
        String uid = SpUtil.getI().getUid();
        String ak = SpUtil.getI().getAk();
        MultipartBody body = null;
        if(uid !=null && ak!=null) {
            long time = System.currentTimeMillis();
            Map<String, String> signmap = new HashMap<>();
            signmap.put("appkey", appkey);
            signmap.put("time", time + "");
            signmap.put("uid", uid);
            signmap.put("ak", ak);
            File head = new File(path);
            // A missing file ends the call before subscribing, so the subscriber receives no
            // callbacks at all.
            if (!head.exists()){
                return;
            }
            // The whole file becomes the upload part, and its file name becomes the part's
            // filename.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), head);
            if (requestBody != null) {
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                builder.addFormDataPart("file", head.getName(), requestBody);
                builder.addFormDataPart("appkey", appkey);
                builder.addFormDataPart("time", time + "");
                builder.addFormDataPart("ak", ak);
                builder.addFormDataPart("uid", uid);
                // Unlike the form-encoded calls, the signed fields travel as extra multipart parts
                // beside the file; the sign covers appkey, time, uid and ak but not the file.
                builder.addFormDataPart("sign", SignUtil.getSign(signmap));
                body = builder.build();

            }else{

                throw new NullPointerException("RequestBody为空");
            }
        }
        Observable observable=retrofitService.uploadImage(body);
        toSubscribe(observable, subscriber);
    }



    //更改昵称
    public void changeName(Subscriber subscriber, String nickname){


        // Signs appkey, time, ak and uid, then sends the encrypted nickname alongside them.
        String uid = SpUtil.getI().getUid();
        String ak = SpUtil.getI().getAk();
        long time = System.currentTimeMillis();
        Map<String,String> signmap = new HashMap<>();
        signmap.put("appkey",appkey);
        signmap.put("time",time+"");
        signmap.put("ak",ak);
        signmap.put("uid",uid);
        String sign=SignUtil.getSign(signmap);
        String ciphertext = nickname;
        try {
            ciphertext = AESUtil.getInstance().encrypt(nickname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable observable = retrofitService.changeName(appkey,time,sign,ak,uid,ciphertext);
        toSubscribe(observable,subscriber);
    }

        //获取用户信息
        public void getUser(Subscriber subscriber){


        // Same four signed fields as changeName, but no payload is sent.
        String uid = SpUtil.getI().getUid();
        String ak = SpUtil.getI().getAk();
        long time = System.currentTimeMillis();
        Map<String,String> signmap = new HashMap<>();
        signmap.put("appkey",appkey);
        signmap.put("time",time+"");
        signmap.put("ak",ak);
        signmap.put("uid",uid);
        String sign=SignUtil.getSign(signmap);
        Observable observable = retrofitService.getUser(appkey,time,sign,ak,uid);
        toSubscribe(observable,subscriber);
    }

    //微信登录
    public void WeChatLogin(Subscriber subscriber,String str){
        // Only appkey and time are signed; str is passed through unchanged as the ciphertext
        // field.
        long time = System.currentTimeMillis();
        Map<String,String> signmap = new HashMap<>();
        signmap.put("appkey",appkey);
        signmap.put("time",time+"");
        String sign=SignUtil.getSign(signmap);
        Observable observable = retrofitService.wechatLogin(appkey,time,sign,str);
        toSubscribe(observable,subscriber);
    }

    //微信登录绑定手机
    public void WeChatBind(Subscriber subscriber,String str){
        long time = System.currentTimeMillis();
        Map<String,String> signmap = new HashMap<>();
        String uid = SpUtil.getI().getUid();
        String ak = SpUtil.getI().getAk();
        // uid and ak are signed only when both are present, yet they are passed to wechatBind
        // either way, where Retrofit leaves a null field out of the form.
        if(uid !=null && ak!=null) {
            signmap.put("uid", uid);
            signmap.put("ak", ak);
        }
        signmap.put("appkey",appkey);
        signmap.put("time",time+"");
        String sign=SignUtil.getSign(signmap);
        Observable observable = retrofitService.wechatBind(appkey,time,sign,ak,uid,str);
        toSubscribe(observable,subscriber);
    }



    //设置观察者所在线程的管理
    private <T>void toSubscribe(Observable<T> o, Subscriber<T> s){
        // Network work and unsubscription run on the io scheduler, while subscriber callbacks
        // arrive on the Android main thread, so onNext may update the UI directly.
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

}

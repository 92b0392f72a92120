/*
 * Declares the backend endpoints as Retrofit methods, each a POST returning an Observable of
 * HttpResult that performs the request when subscribed. Every method except uploadImage is
 * form-encoded and sends each parameter under its @Field name. The long time value is written as
 * its decimal text. uploadImage instead sends a prebuilt multipart body as is. Paths are relative,
 * so they resolve against the base URL of the Retrofit instance that creates this service.
 */
package com.example.api;

import com.example.bean.HttpResult;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface RetrofitService {


    //获取验证码
    @POST("captcha/send") @FormUrlEncoded
    Observable<HttpResult> getreq(@Field("appkey") String appkey,
                                  @Field("time") long time,
                                  @Field("sign") String sign,
                                  @Field("ciphertext") String ciphertext);

    //验证码登录
    @POST("captcha/validate") @FormUrlEncoded
    Observable<HttpResult> login(@Field("appkey") String appkey,
                                 @Field("time") long time,
                                 @Field("sign") String sign,
                                 @Field("ciphertext") String ciphertext);

    //上传头像
    @POST("user/uploadHeadPic")
    Observable<HttpResult> uploadImage(@Body MultipartBody body);

    //更改昵称
    @FormUrlEncoded
    @POST("user/updateUser")
    Observable<HttpResult> changeName(@Field("appkey") String appkey,
                                      @Field("time") long time,
                                      @Field("sign") String sign,
                                      @Field("ak") String ak,
                                      @Field("uid") String uid,
                                      @Field("ciphertext") String ciphertext);

    //获取用户信息
    @FormUrlEncoded
    @POST("user/getUser")
    Observable<HttpResult> getUser(@Field("appkey") String appkey,
                                   @Field("time") long time,
                                   @Field("sign") String sign,
                                   @Field("ak") String ak,
                                   @Field("uid") String uid);

    //微信登录
    @FormUrlEncoded
    @POST("user/thirdPartyLogin_v2")
    Observable<HttpResult> wechatLogin(@Field("appkey") String appkey,
                                       @Field("time") long time,
                                       @Field("sign") String sign,
                                       @Field("ciphertext") String ciphertext);

    //微信登录绑定手机
    @FormUrlEncoded
    @POST("user/thirdPartyBind_v2")
    Observable<HttpResult> wechatBind(@Field("appkey") String appkey,
                                      @Field("time") long time,
                                      @Field("sign") String sign,
                                      @Field("ak") String ak,
                                      @Field("uid") String uid,
                                      @Field("ciphertext") String ciphertext);
}

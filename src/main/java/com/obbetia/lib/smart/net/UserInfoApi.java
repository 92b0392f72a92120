/*
 * Reads and updates account data through the register scripts, returning raw text from every call.
 */
package com.obbetia.lib.smart.net;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UserInfoApi {

    /**
     * Posts to admin.php but sends service rather than the adminservice field that the other
     * admin.php calls use.
     */
    @FormUrlEncoded
    @POST("register/admin.php")
    Call<String> getUserInfo(@Field("act") String act, @Field("service") String service,@Field("pass")String pass);

    @FormUrlEncoded
    @POST("register/login.php")
    Call<String> updateUserInfoName(@Field("act") String act,@Field("service") String service,
                                    @Field("pass") String pass,
                                    @Field("username") String username);


    /**
     * Multipart instead of form-encoded, so the picture can travel as a file part. The String
     * parts are written as plain text by the scalars converter that ApiManager registers ahead of
     * Gson.
     */
    @Multipart
    @POST("register/login.php")
    Call<String> updateUserInfoPic(@Part("act") String act,@Part("service") String service,@Part("pass") String pass,
                                   @Part MultipartBody.Part pic);
}

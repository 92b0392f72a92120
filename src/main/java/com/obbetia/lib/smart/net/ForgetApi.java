/*
 * Form POSTs for an SMS code and for a password reset, each returning raw text.
 */
package com.obbetia.lib.smart.net;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ForgetApi {
    @FormUrlEncoded
    @POST("register/sendsms.php")
    Call<String> getCheck(@Field("act") String act, @Field("service") String service);

    /**
     * Same script and fields as RegistApi.regist, so the server can tell the two apart only by
     * act.
     */
    @FormUrlEncoded
    @POST("register/login.php")
    Call<String> forget(@Field("act") String act, @Field("service") String service,
                        @Field("pass") String pass, @Field("code") String code);
}

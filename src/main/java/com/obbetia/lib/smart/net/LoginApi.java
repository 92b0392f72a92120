/*
 * One form POST of act, service and pass to register/login.php, the script that most account calls
 * share.
 */
package com.obbetia.lib.smart.net;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginApi {
    @FormUrlEncoded
    @POST("register/login.php")
    Call<String> login(@Field("act") String act, @Field("service") String service,
                       @Field("pass") String pass);

}

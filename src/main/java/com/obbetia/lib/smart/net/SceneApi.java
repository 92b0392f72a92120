/*
 * Two form POSTs to register/gate.php that identify the user by service, pass and homeid, each
 * returning raw text.
 */
package com.obbetia.lib.smart.net;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SceneApi {
    @FormUrlEncoded
    @POST("register/gate.php")
    Call<String> getScene(@Field("act") String act, @Field("service") String service,
                          @Field("pass") String pass, @Field("homeid") String homeid);

    /**
     * Differs from getScene only by the extra sceneid field and by the act value sent.
     */
    @FormUrlEncoded
    @POST("register/gate.php")
    Call<String> saveScene(@Field("act") String act, @Field("service") String service,
                           @Field("pass") String pass, @Field("homeid") String homeid,
                           @Field("sceneid") String sceneid);
}

/*
 * A single form POST to register/admin.php with the same fields as BindApi.deleteHome; the reply
 * comes back as raw text.
 */
package com.obbetia.lib.smart.net;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HouseApi {
    @FormUrlEncoded
    @POST("register/admin.php")
    Call<String> deletehouse(@Field("act") String act, @Field("adminservice") String adminservice,
                                 @Field("pass") String pass, @Field("homeid") String homeid);
}

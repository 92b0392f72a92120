/*
 * Two form POSTs to jpush.php that authenticate with userNo and userPass rather than the service
 * and pass pair used by the register scripts.
 */
package com.obbetia.lib.smart.net;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PushApi {
    @FormUrlEncoded
    @POST("jpush.php")
    Call<String> getAllPushDevice(@Field("userNo") String userNo, @Field("userPass") String userPass);

    /**
     * Shares its path with getAllPushDevice; the extra uid, pushoption, AppSN and AppTAG fields
     * mark this call.
     */
    @FormUrlEncoded
    @POST("jpush.php")
    Call<String> setPushDevice(@Field("userNo") String userNo, @Field("userPass") String userPass,
                               @Field("uid") String uid, @Field("pushoption") String pushoption,
                               @Field("AppSN") String appSn, @Field("AppTAG") String appTag);
}

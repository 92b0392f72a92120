/*
 * One form POST to datahistory.php, authenticated by userNo and userPass; RecordHandler queues it
 * and passes the raw text on.
 */
package com.obbetia.lib.smart.net;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RecordApi {
    @FormUrlEncoded
    @POST("datahistory.php")
    Call<String> getRecord(@Field("userNo") String userNo, @Field("userPass") String userPass,
                           @Field("type") String type, @Field("uid") String uid);
}

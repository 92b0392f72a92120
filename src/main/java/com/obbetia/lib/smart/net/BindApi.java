/*
 * Declares five form-encoded POSTs shared between two server scripts, each returning the raw reply
 * text. Calls to register/login.php identify the user by service and pass, while calls to
 * register/admin.php send adminservice instead. Because several calls share a path, the act field
 * and the extra fields are all that tell the server which operation is meant.
 */
package com.obbetia.lib.smart.net;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 绑定请求网络api
 */
public interface BindApi {

    /**
     * Same script as joinHome and createHome; only act and the extra bindid and bindstr fields set
     * it apart.
     */
    @FormUrlEncoded
    @POST("register/login.php")
    Call<String> bindGate(@Field("act") String act, @Field("service") String service,
                          @Field("pass") String pass, @Field("homeid") String homeid,
                          @Field("bindid") String bindid, @Field("bindstr") String bindstr);

    @FormUrlEncoded
    @POST("register/login.php")
    Call<String> joinHome(@Field("act") String act, @Field("service") String service,
                          @Field("pass") String pass, @Field("homeid") String homeid);

    @FormUrlEncoded
    @POST("register/admin.php")
    Call<String> deleteHome(@Field("act") String act, @Field("adminservice") String adminservice,
                            @Field("pass") String pass, @Field("homeid") String homeid);

    /**
     * Sends memservice and permission alongside the admin credentials and the homeid.
     */
    @FormUrlEncoded
    @POST("register/admin.php")
    Call<String> giveMember(@Field("act") String act, @Field("adminservice") String adminservice,
                            @Field("pass") String pass, @Field("memservice") String memservice,
                            @Field("homeid") String homeid, @Field("permission") String permission);

    @FormUrlEncoded
    @POST("register/login.php")
    Call<String> createHome(@Field("act") String act, @Field("service") String service,
                            @Field("pass") String pass, @Field("homename") String homename);
}

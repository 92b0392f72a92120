/*
 * Hands out Retrofit proxies for the app's HTTP API interfaces, all rooted at one base URL and
 * sharing one OkHttp client. Each accessor builds its proxy on its first call and caches it in a
 * static field, so later calls return the same instance. Every proxy puts the scalars converter
 * ahead of Gson, which lets the String-typed calls carry raw response text. Callers need no set-up
 * order, because the static initialiser prepares the client and the Gson factory before any
 * accessor can run.
 */
package com.obbetia.lib.smart.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiManager {
    /**
     * Every endpoint path in the API interfaces is relative to this base. It must end in a slash,
     * or Retrofit rejects it, so "register/login.php" resolves under the c2 path. The setting
     * smart.api.url replaces it.
     */
    private static final String BASE_URL = System.getProperty("smart.api.url", "https://www.fbeecloud.com/c2/");
    /**
     * Counted in seconds; only the connect timeout uses it, reduced by 2.
     */
    private static final int DEFAULT_TIMEOUT = 10;
    /**
     * One client for every Retrofit instance built below, so all APIs share its connection pool
     * and timeout.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Shared by all accessors, unlike the scalars factory, which each accessor creates anew.
     */
    private static GsonConverterFactory gsonConverterFactory;

    /**
     * Static proxy caches, each null until its accessor is first called and then kept for the life
     * of the process.
     */
    private static LoginApi loginApi;
    private static RegistApi registApi;
    private static BindApi bindApi;
    private static ForgetApi forgetApi;
    private static RecordApi recordApi;
    private static HouseApi houseApi;
    private static SceneApi sceneApi;
    private static PushApi pushApi;
    private static UserInfoApi userInfoApi;

    static {
        // 10 - 2 gives an 8-second connect timeout; read and write timeouts are not set, so
        // OkHttp's defaults apply.
        okHttpClient = new OkHttpClient.Builder().connectTimeout(DEFAULT_TIMEOUT - 2, TimeUnit.SECONDS).build();
        gsonConverterFactory = GsonConverterFactory.create();
    }

    /**
     * Builds a separate Retrofit for this interface on the first call. Retrofit asks converters in
     * the order they were added, so the scalars factory claims every String response and request
     * part, and those are passed as plain text instead of being parsed or quoted as JSON. Gson is
     * reached only for types that the scalars factory does not take.
     */
    public static LoginApi loginApi() {
        if (loginApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(gsonConverterFactory)
                    .build();
            loginApi = retrofit.create(LoginApi.class);
        }
        return loginApi;
    }

    /**
     * Same lazy build as loginApi, for the SMS-code and registration posts.
     */
    public static RegistApi registApi() {
        if (registApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(gsonConverterFactory)
                    .build();
            registApi = retrofit.create(RegistApi.class);
        }
        return registApi;
    }

    /**
     * Same lazy build, for the five home and binding posts in BindApi.
     */
    public static BindApi bindApi() {
        if (bindApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(gsonConverterFactory)
                    .build();
            bindApi = retrofit.create(BindApi.class);
        }
        return bindApi;
    }

    /**
     * Same lazy build, for the SMS-code and password-reset posts.
     */
    public static ForgetApi forgetApi() {
        if (forgetApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(gsonConverterFactory)
                    .build();
            forgetApi = retrofit.create(ForgetApi.class);
        }
        return forgetApi;
    }

    /**
     * Same lazy build; RecordHandler fetches this proxy on every request and gets the cached one
     * after the first.
     */
    public static RecordApi recordApi() {
        if (recordApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(gsonConverterFactory)
                    .build();
            recordApi = retrofit.create(RecordApi.class);
        }
        return recordApi;
    }

    /**
     * Same lazy build, for the single admin.php post in HouseApi.
     */
    public static HouseApi houseApi() {
        if (houseApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(gsonConverterFactory)
                    .build();
            houseApi = retrofit.create(HouseApi.class);
        }
        return houseApi;
    }

    /**
     * Same lazy build, for reading and saving scenes through gate.php.
     */
    public static SceneApi sceneApi() {
        if (sceneApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(gsonConverterFactory)
                    .build();
            sceneApi = retrofit.create(SceneApi.class);
        }
        return sceneApi;
    }

    /**
     * Same lazy build, for the two jpush.php posts.
     */
    public static PushApi pushApi() {
        if (pushApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(gsonConverterFactory)
                    .build();
            pushApi = retrofit.create(PushApi.class);
        }
        return pushApi;
    }

    /**
     * Same lazy build; here the scalars-first order also decides how the String parts of the
     * multipart picture upload are written.
     */
    public static UserInfoApi userInfoApi() {
        if (userInfoApi == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(gsonConverterFactory)
                    .build();
            userInfoApi = retrofit.create(UserInfoApi.class);
        }
        return userInfoApi;
    }
}

/*
 * Fetches record history by posting user credentials, a type and a uid through RecordApi, and
 * reports progress through a MyRequestCallBack. onStart fires on the calling thread before the
 * request is queued, and onSuccess or onFail follows later.
 */
package com.obbetia.lib.smart.handler;

import com.obbetia.lib.smart.listener.MyRequestCallBack;
import com.obbetia.lib.smart.net.ApiManager;
import com.obbetia.lib.smart.net.RecordApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 记录业务逻辑类
 */
public class RecordHandler<T> {

    public void requestRecord(String userNo, String userPass, String type, String uid, final MyRequestCallBack<T> requestCallBack) {
        // The null check runs before onStart, so a missing callback fails at once and nothing is
        // queued.
        if (requestCallBack == null) {
            throw new RuntimeException("MyRequestCallBack can't be null!");
        }
        requestCallBack.onStart();

        try {
            RecordApi recordApi = ApiManager.recordApi();
            Call<String> call = recordApi.getRecord(userNo, userPass, type, uid);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String backData = response.body();
                    if (backData == null) {
                        // Retrofit leaves the body null on a non-2xx status; for example, a 404
                        // with message Not Found is reported as response code=404Not Found, with
                        // no space.
                        requestCallBack.onFail("response code=" + response.code() + response.message());
                    } else {
                        // The cast is unchecked, so the body reaches onSuccess as a String
                        // whatever T is.
                        requestCallBack.onSuccess((T) backData);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    requestCallBack.onFail(t.getMessage());
                }
            });

        } catch (Exception e) {
            // Catches anything thrown while building or queuing the call; getMessage may be null
            // here.
            requestCallBack.onFail(e.getMessage());
        }
    }
}

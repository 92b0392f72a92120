/*
 * RecordHandler calls onStart first, then one of onSuccess or onFail.
 */
package com.obbetia.lib.smart.listener;

/**
 * 网络请求的回调
 */
public interface MyRequestCallBack<T> {
    void onSuccess(T backData);
    void onStart();
    void onFail(String error);
}

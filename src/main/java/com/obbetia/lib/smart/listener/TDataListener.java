/*
 * Delivers a fetched list of items, or an error message on failure.
 */
package com.obbetia.lib.smart.listener;

import java.util.ArrayList;

/**
 * 获取数据的回调
 */
public interface TDataListener<T> {
    void onSuccess(ArrayList<T> dataLists);
    void onFail(String errorMsg);
}

/*
 * Returns brand names with a parallel list of code lists, or a failure message.
 */
package com.obbetia.lib.smart.listener;

import java.util.List;

/**
 * 获取红外品牌的回调
 */
public interface BrandListener {
    void onSuccess(List<String> brandlists, List<List<String>> codeListsLists);

    void onFail(String result);
}

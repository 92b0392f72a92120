/*
 * Result callback for operations that return no data: success, or an error message.
 */
package com.obbetia.lib.smart.listener;

public interface OperationListener {
    void onSuccess();

    void onFail(String errorMsg);
}

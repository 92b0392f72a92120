/*
 * Returns the command strings for one remote model, or a failure message.
 */
package com.obbetia.lib.smart.listener;

import java.util.List;

/**
 *   获取同一型号的红外遥控命令列表的回调
 */
public interface CmdDataListener {
    void onSuccess(List<String> irCmdLists);

    void onFail(String result);
}

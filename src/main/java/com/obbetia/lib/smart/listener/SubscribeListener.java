package com.obbetia.lib.smart.listener;

public interface SubscribeListener {
    /**
     * A state change passes {device type ordinal, uid, state} or {tamper/battery code 101..104, uid, 0};
     * a change of the device or scene list passes null.
     */
    void onMessage(int[] datas);
}

package com.obbetia.lib.smart.listener;

public interface SubscribeListener {
    /**
     * Cluster ids arrive as a raw int array.
     */
    void onMessage(int[] clusterIds);
}

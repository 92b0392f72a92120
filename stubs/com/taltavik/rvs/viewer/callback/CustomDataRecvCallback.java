/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): receiver of custom commands and of the raw custom data they came in.
 */
package com.taltavik.rvs.viewer.callback;

public interface CustomDataRecvCallback extends CustomCommandListener {
    void onReceiveCustomData(long remoteCid, byte[] data);
}

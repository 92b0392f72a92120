/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): listener for a custom command received from a remote peer.
 */
package com.taltavik.rvs.viewer.callback;

public interface CustomCommandListener {
    void onCustomCommandListener(long remoteCid, int commandId, String payload);
}

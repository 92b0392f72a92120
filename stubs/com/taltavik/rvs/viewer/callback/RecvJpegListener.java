/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): listener for a JPEG picture answered by a streamer.
 */
package com.taltavik.rvs.viewer.callback;

public interface RecvJpegListener {
    void onRecvJpeg(long requestId, byte[] jpegData);
}

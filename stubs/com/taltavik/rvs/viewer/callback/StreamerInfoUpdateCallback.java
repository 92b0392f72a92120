/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): callback for updated streamer information.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.StreamerInfoType;

public interface StreamerInfoUpdateCallback {
    void onStreamerInfoUpdate(long streamerCid, StreamerInfoType type);
}

/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): streamer state callbacks (presence, session, configuration).
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

public interface StreamerStateListener {
    void onStreamerPresenceState(long streamerCid, StreamerPresenceState state);

    void onSessionStateChange(long streamerCid, RvsSessionState state);

    void onStreamerConfigState(long streamerCid, StreamerConfigState state);
}

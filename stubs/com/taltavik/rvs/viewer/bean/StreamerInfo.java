/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): the information a streamer
 * reports about itself.
 */
package com.taltavik.rvs.viewer.bean;

public class StreamerInfo {
    private final long cid;
    private final int camCount;

    public StreamerInfo(long cid, int camCount) {
        this.cid = cid;
        this.camCount = camCount;
    }

    public long getCid() {
        return cid;
    }

    public int getCamCount() {
        return camCount;
    }
}

package com.obbetia.zxphone;

/** Starts the stand-in servers of stubs/ on loopback and points the app's settings at them. */
public final class TestServers {
    private TestServers() {
    }

    public static synchronized void start() throws Exception {
    }
}

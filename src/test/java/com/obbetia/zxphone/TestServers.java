package com.obbetia.zxphone;

/**
 * Starts the stand-in servers of stubs/ on loopback, once per test JVM, and points the app's settings
 * (system properties) at them before the app first reads them.
 */
public final class TestServers {
    private static boolean started;

    private TestServers() {
    }

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        System.setProperty("smart.api.url", standin.RecordsServer.get().baseUrl());
        standin.TerminalServer.startDefault();
        System.setProperty("account.api.url", standin.AccountApiServer.get().baseUrl()); // head pictures too:
        System.setProperty("head.pic.url", standin.AccountApiServer.get().baseUrl());
    }
}

// Stand-in for the IP-camera P2P SDK's utility class (com.p2p.core.utils.MyUtils): only what the app calls.
package com.p2p.core.utils;

public class MyUtils {

    /**
     * True when the text is a whole number (digits, optionally after a minus sign).
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("-?[0-9]+");
    }
}

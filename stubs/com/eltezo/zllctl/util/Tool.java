// Stand-in for the Zigbee gateway SDK's byte helper (com.eltezo.zllctl.util.Tool): big-endian
// conversion between an int and its four bytes.
package com.eltezo.zllctl.util;

public class Tool {

    public static int BytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }

    public static byte[] IntToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}

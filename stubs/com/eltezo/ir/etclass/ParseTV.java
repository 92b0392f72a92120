// Stand-in for the IR code library's TV encoder (com.eltezo.ir.etclass.ParseTV): turns a code
// group and a key into the frame the IR blaster sends.
package com.eltezo.ir.etclass;

public class ParseTV {
    /** TV keys run from 0x2001 in steps of 2, 25 keys in all */
    private static final int KEY_FIRST = 0x2001;
    private static final int KEY_COUNT = 25;

    /**
     * @param codeIndex index of the code group in the command list
     * @param cmdData   the code group, "protocol:address:first command" (hex)
     * @param key       TV key (0x2001, 0x2003, ... 0x2031)
     * @return frame: 0x30 (TV), code index, address (2 bytes), command, inverted command
     */
    public static byte[] search(int codeIndex, String cmdData, int key) throws Exception {
        int n = (key - KEY_FIRST) / 2;
        if (key < KEY_FIRST || (key - KEY_FIRST) % 2 != 0 || n >= KEY_COUNT) {
            throw new IllegalArgumentException("no such TV key: " + key);
        }
        String[] parts = cmdData.split(":");
        if (parts.length != 3 || !"NEC".equals(parts[0])) {
            throw new IllegalArgumentException("bad code data: " + cmdData);
        }
        int address = Integer.parseInt(parts[1], 16);
        int command = (Integer.parseInt(parts[2], 16) + n) & 0xff;
        return new byte[]{0x30, (byte) codeIndex, (byte) (address >> 8), (byte) address,
                (byte) command, (byte) ~command};
    }
}

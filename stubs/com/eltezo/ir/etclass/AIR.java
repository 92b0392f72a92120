// Stand-in for the IR code library's air-conditioner state (com.eltezo.ir.etclass.AIR): one byte
// per setting of the remote, and the remote's state.
package com.eltezo.ir.etclass;

public class AIR {
    private byte temp = 26;
    private byte windRate = 1;
    private byte windDir = 1;
    private byte autoWindDir = 1;
    private byte mode = 1;
    private byte power = 0;
    private byte state = 0;

    public byte getTemp() {
        return temp;
    }

    public byte getWindRate() {
        return windRate;
    }

    public byte getWindDir() {
        return windDir;
    }

    public byte getAutoWindDir() {
        return autoWindDir;
    }

    public byte getMode() {
        return mode;
    }

    public byte getPower() {
        return power;
    }

    public byte getState() {
        return state;
    }

    public void setState(int state) {
        this.state = (byte) state;
    }
}

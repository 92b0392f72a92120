/*
 * Wraps an AIR object as an ETDevice, forwarding every getter and SetState to the held mAir
 * instead of the inherited ETDevice fields. A null AIR is accepted here but makes each forwarder
 * throw NullPointerException.
 */
package com.eltezo.zllctl.bean;

import com.eltezo.ir.etclass.AIR;

public class ETAirDevice extends ETDevice {
    private AIR mAir;
    public ETAirDevice(AIR air){
        mAir = air;
    }
    public AIR GetAir(){
        return mAir;
    }
    public byte GetTemp(){
        return mAir.getTemp();
    }
    public byte GetWindRate(){
        return mAir.getWindRate();
    }
    public byte GetWindDir(){
        return mAir.getWindDir();
    }
    public byte GetAutoWindDir(){
        return mAir.getAutoWindDir();
    }
    public byte GetMode(){
        return mAir.getMode();
    }
    public byte GetPower(){
        return mAir.getPower();
    }
    public void SetState(int state){
        mAir.setState(state);
    }
    public byte GetState(){
        return mAir.getState();
    }
}

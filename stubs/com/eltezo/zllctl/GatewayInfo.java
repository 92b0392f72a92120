// Stand-in for the Zigbee gateway SDK's gateway record (com.eltezo.zllctl.GatewayInfo): version,
// serial, account and the counts of what the gateway stores.
package com.eltezo.zllctl;

import java.io.Serializable;

public class GatewayInfo implements Serializable {
    public String ver;
    public String snid;
    public String uname;
    public String passwd;
    public byte DevSum;
    public byte GroupSum;
    public byte TimerSum;
    public byte SceneSum;
    public byte TaskSum;

    public GatewayInfo() {
    }

    @Override
    public String toString() {
        return "GatewayInfo{ver=" + ver + ", snid=" + snid + ", uname=" + uname + ", DevSum=" + DevSum
                + ", SceneSum=" + SceneSum + "}";
    }
}

// Stand-in for the Zigbee gateway SDK's scene record (com.eltezo.zllctl.SenceInfo): id and name of
// one scene stored on the gateway.
package com.eltezo.zllctl;

import java.io.Serializable;

public class SenceInfo implements Serializable {
    private short senceId;
    private String senceName;
    /** name of the scene's icon, when the gateway keeps one */
    private String senceIcon;

    public SenceInfo(String senceId, String senceName, String senceIcon) {
        this.senceId = Short.parseShort(senceId);
        this.senceName = senceName;
        this.senceIcon = senceIcon;
    }

    public short getSenceId() {
        return senceId;
    }

    public String getSenceName() {
        return senceName;
    }

    @Override
    public String toString() {
        return "SenceInfo{senceId=" + senceId + ", senceName='" + senceName + "'}";
    }
}

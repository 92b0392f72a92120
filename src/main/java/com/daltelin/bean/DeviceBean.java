package com.daltelin.bean;

/**
 * A terminal found on the LAN or by QR code (table "Devices"). id is the terminal's uuid; ip and
 * port are where programs are pushed; cid is its camera id for the viewer.
 */
public class DeviceBean extends DbBean {
    private static final long serialVersionUID = 1L;
    private String ip;
    private int port;
    private String id;
    private String name;
    private String cid;
    private String gatewayName;
    private String gatewayPwd;
    /**
     * Viewer password of the terminal's camera; terminals use "1", as the other viewer calls do.
     */
    private String pwd = "1";
    /**
     * Known only while the app runs, from the streamer broadcasts, so it is not stored.
     */
    private transient boolean online;

    public DeviceBean(String ip, int port, String id, String name, String cid, String gatewayName, String gatewayPwd) {
        this.ip = ip;
        this.port = port;
        this.id = id;
        this.name = name;
        this.cid = cid;
        this.gatewayName = gatewayName;
        this.gatewayPwd = gatewayPwd;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCid() {
        return cid;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public String getGatewayPwd() {
        return gatewayPwd;
    }

    public String getPwd() {
        return pwd;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}

/*
 * Gateway username and password, fixed at construction and read back unchanged through the
 * getters; nothing is checked.
 */
package com.obbetia.lib.smart.bean;

/**
 * 连接网关的参数：网关用户名和密码
 */
public class ConnectedParams {
    private String username;
    private String password;

    public ConnectedParams(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}

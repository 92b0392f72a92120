package com.landalia.entity;

/**
 * 摄像头云账号（当前登录的 P2P 账号）
 */
public class Account {
    public String three_number;
    public String phone;
    public String email;
    public String sessionId;
    public String rCode1;
    public String rCode2;
    public String countryCode;
}

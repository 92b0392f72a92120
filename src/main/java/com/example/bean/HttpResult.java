package com.example.bean;

/**
 * Reply of the account API: {code, msg, data}. code 0 is success; data is whatever JSON the
 * call returns (an object arrives as a Map).
 */
public class HttpResult {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }
}

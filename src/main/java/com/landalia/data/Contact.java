package com.landalia.data;

import java.io.Serializable;

/**
 * 摄像头联系人：属于某个账号（activeUser）的一台 IP 摄像头
 */
public class Contact implements Serializable {
    public String activeUser;
    public String contactId;
    public String contactName;
    public String contactPassword;

    public String getContactName() {
        return contactName;
    }
}

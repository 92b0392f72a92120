package com.landalia.global;

public class NpcCommon {
    // 当前登录账号的 contactId（three_number），联系人按它保存
    public static String mThreeNum;
}

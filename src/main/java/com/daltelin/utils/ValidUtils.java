/*
 * Checks phone numbers by country code: "86" requires exactly 11 ASCII digits, while any other
 * code accepts one or more digits of any length.
 */
package com.daltelin.utils;

/**
 * 功能描述：验证的工具类
 */

public class ValidUtils {

    /**
     * 验证手机号
     *
     * @param countryCode
     * @param phoneNumber
     * @return
     */
    public static boolean validPhoneNumber(String countryCode, String phoneNumber) {
        boolean isValid = true;
        // Exact string match, so "+86" takes the other branch. A null argument throws, and an
        // empty number fails both patterns.
        if (countryCode.equals("86")) {
            isValid = phoneNumber.length() == 11 && phoneNumber.matches("[0-9]{1,}");
        } else {
            isValid = phoneNumber.matches("[0-9]{1,}");
        }

        return isValid;
    }
}

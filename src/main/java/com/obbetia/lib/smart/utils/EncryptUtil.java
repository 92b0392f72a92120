/*
 * Encrypts bytes with AES in ECB mode with PKCS5 padding under the fixed KEY. The output is always
 * a whole number of 16-byte blocks: 6 input bytes give 16, and 16 give 32. Any cipher failure is
 * rethrown as IllegalStateException.
 */
package com.obbetia.lib.smart.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 门锁远程开锁密码加密（AES/ECB/PKCS5Padding），门锁用同一密钥解密
 */
public class EncryptUtil {

    private static final byte[] KEY = "ZigbeeDoorLock01".getBytes();

    public static byte[] encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.example.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request payloads for the account API: AES/CBC/PKCS5Padding with the app's key and
 * IV, the result in Base64 (no line breaks). The server decrypts with the same key and IV.
 */
public class AESUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String KEY = "zxphone@aes2017k";
    private static final String IV = "zxphone2017iv000";

    private static AESUtil instance;

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    private AESUtil() {
        keySpec = new SecretKeySpec(KEY.getBytes(UTF_8), "AES");
        ivSpec = new IvParameterSpec(IV.getBytes(UTF_8));
    }

    public static synchronized AESUtil getInstance() {
        if (instance == null) {
            instance = new AESUtil();
        }
        return instance;
    }

    public String encrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(content.getBytes(UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}

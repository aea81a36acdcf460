package com.mitevex.train.sdsf.uitl;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 16-byte key, as Base64.
 */
public class AESUtil {
    /** The key of the apiToken header. */
    private static final String API_KEY = "YOUR_API_KEY_16B";

    public static String aesEncrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /** The apiToken header: the current time in milliseconds, encrypted. */
    public static String startEncrypt() {
        try {
            return aesEncrypt(String.valueOf(System.currentTimeMillis()), API_KEY);
        } catch (Exception e) {
            Logger.e("AESUtil", "startEncrypt: " + e);
            return "";
        }
    }
}

/*
 * Encrypts a string with a fixed AES key in ECB mode with PKCS5 padding and returns the ciphertext
 * as one line of Base64. It returns null on any failure.
 */
package com.pribevo.app.vdns.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the keys sent to the server: AES/ECB/PKCS5Padding with the app's key, as Base64 text.
 */
public class AesUtilForApp {

    /**
     * The UTF-8 bytes of this constant become the AES key, so its byte length must be 16, 24 or
     * 32; any other length makes init throw and aesEncrypt return null.
     */
    private static final String KEY = "VdpbCfeIpgUdy444";

    public static String aesEncrypt(String content) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(utf8), "AES"));
            byte[] encrypted = cipher.doFinal(content.getBytes(utf8));
            // NO_WRAP keeps the Base64 output free of line breaks.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

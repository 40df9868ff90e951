/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding and a fixed key and IV, and
 * carries the ciphertext as single-line Base64. The application encrypts its request token with
 * it.
 */
package com.sysazo.tools.secret;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES form the app and its server share for tokens and sensitive fields: AES/CBC/PKCS5Padding
 * over UTF-8 text, Base64 without line breaks.
 */
public class AESCrypt {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Both strings are 16 ASCII characters, so the key is 16 bytes (AES-128) and the IV matches
     * the 16-byte block that CBC needs.
     */
    private static final byte[] KEY = "sysazo.seller.k1".getBytes(UTF8);
    private static final byte[] IV = "sysazo.seller.iv".getBytes(UTF8);

    public String encrypt(String text) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception {
        byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(bytes, UTF8);
    }

    private Cipher cipher(int mode) throws Exception {
        // Built anew on each call, so no cipher state carries over between calls.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}

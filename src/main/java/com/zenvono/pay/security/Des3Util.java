/*
 * Builds a fresh DESede cipher on each call: cipher prepares the key and mode, encrypt turns UTF-8
 * text into single-line base64, and decrypt reverses both steps.
 */
package com.zenvono.pay.security;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（ECB, PKCS5）加解密，密文为 base64；同一明文总得到同一密文，可用作查询条件。
 * 密钥取 key 的 UTF-8 字节，补零或截断到 24 字节。
 */
public class Des3Util {

    private static Cipher cipher(int mode, String key) throws Exception {
        // Arrays.copyOf pads with zero bytes or truncates, so a 10-byte key gets 14 zero bytes and
        // a 30-byte key loses its last 6.
        byte[] k = Arrays.copyOf(key.getBytes("UTF-8"), 24);
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(k)));
        return c;
    }

    public static String encrypt(String plain, String key) {
        try {
            // PKCS5 pads to whole 8-byte blocks: 5 bytes of plaintext give 8 bytes of ciphertext
            // (12 base64 characters), while 8 bytes give 16 because a full padding block is added.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8"));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String cipherText, String key) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(
                    Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(out, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

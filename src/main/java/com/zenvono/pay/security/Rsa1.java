/*
 * Produces a SHA1withRSA signature of a string's UTF-8 bytes, decoding the PKCS8 key anew on each
 * call.
 */
package com.zenvono.pay.security;

import android.util.Base64;

import com.zenvono.pay.utils.LogUtil;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA 签名（SHA1withRSA），私钥为 base64 的 PKCS8；签名为 base64。
 */
public class Rsa1 {

    /**
     * 私钥不可用时返回 null，服务器会拒绝这样的请求。
     */
    public static String sign(String content, String privateKey) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(key);
            s.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Every exception, including a malformed key or null content, is logged through
            // LogUtil and becomes a null return instead of being thrown.
            LogUtil.e("Rsa1", e);
            return null;
        }
    }
}

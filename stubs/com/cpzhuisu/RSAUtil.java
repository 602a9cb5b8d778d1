// Stand-in for the partner's RSA signing helper: SHA1withRSA over a PKCS#8 key, base64 result.
package com.cpzhuisu;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RSAUtil {
    /** Signature of content with a base64 PKCS#8 private key, base64 encoded without line breaks. */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
            s.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** The caller passes nothing: signs empty content with the key in system property rsa.private.key; "" without a key. */
    public static String sign() {
        String key = System.getProperty("rsa.private.key");
        return key == null ? "" : sign("", key);
    }
}

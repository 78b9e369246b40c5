package com.torbedor.iReader.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA with a public key the server hands over as Base64 text (X.509 encoding). */
public final class RsaUtil {
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";

    private RsaUtil() {
    }

    private static PublicKey toPublicKey(String base64Key) throws Exception {
        byte[] encoded = Base64.decode(base64Key, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /** Encrypts the text's UTF-8 bytes; returns the cipher text as Base64, or null on failure. */
    public static String encryptByPublicKey(String data, String base64Key) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, toPublicKey(base64Key));
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Opens data the server sealed with its private key; null on failure. */
    public static byte[] decryptByPublicKey(byte[] data, String base64Key) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, toPublicKey(base64Key));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

package com.branenex.reader.components;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Reads chapter and price text as the server sends it: Base64 of RSA blocks (PKCS#1 padding, one
 * 128-byte block per 117 bytes of UTF-8 text) made with the server's private key, opened with the
 * public key in assets/rsa_public_key.txt.
 */
public class RsaDecryptor {
    private static final int BLOCK_SIZE = 128;
    private static PublicKey publicKey;

    public static String decryptText(Context context, String content) throws Exception {
        byte[] data = Base64.decode(content, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, getPublicKey(context));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += BLOCK_SIZE) {
            out.write(cipher.doFinal(data, offset, Math.min(BLOCK_SIZE, data.length - offset)));
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    private static synchronized PublicKey getPublicKey(Context context) throws Exception {
        if (publicKey == null) {
            InputStream in = context.getAssets().open("rsa_public_key.txt");
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                text.write(buffer, 0, n);
            }
            in.close();
            byte[] key = Base64.decode(text.toString("UTF-8").trim(), Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
        }
        return publicKey;
    }
}

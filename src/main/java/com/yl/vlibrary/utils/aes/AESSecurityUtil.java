/*
 * Encrypts and decrypts strings with AES in CBC mode. Each call builds a new Cipher from the
 * constant key and IV, so the shared instance holds no per-call state.
 */
package com.yl.vlibrary.utils.aes;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与服务端约定的加解密：AES/CBC/PKCS5Padding，固定密钥与向量，密文为 Base64 文本
 */
public class AESSecurityUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * The key must be 16, 24 or 32 bytes and the IV 16 bytes. Otherwise init throws, and both
     * methods below return "".
     */
    private static final byte[] KEY = "sanmi.obnelio.ky".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "sanmi.obnelio.iv".getBytes(StandardCharsets.UTF_8);
    private static AESSecurityUtil instance;

    public static AESSecurityUtil getInstance() {
        if (instance == null) {
            instance = new AESSecurityUtil();
        }
        return instance;
    }

    private Cipher cipher(int mode) throws Exception {
        // Cipher objects keep state between init and doFinal, so a fresh one per call keeps calls
        // from affecting each other.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    /**
     * 失败时返回空字符串
     */
    public String encrypt(String text) {
        if (text == null) {
            return "";
        }
        try {
            // PKCS5 padding rounds up to the next multiple of 16 bytes. A 5-byte text becomes 16
            // bytes and 24 Base64 characters, and a 16-byte text becomes 32 bytes (44 characters),
            // because full blocks get a whole padding block.
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 密文不合法时返回空字符串
     */
    public String decrypt(String text) {
        // Null and empty input return "" before any cipher work. encrypt, however, turns "" into a
        // non-empty ciphertext.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // DEFAULT decoding also accepts the NO_WRAP output of encrypt. Malformed Base64, a
            // wrong key or bad padding throws here and ends in "".
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

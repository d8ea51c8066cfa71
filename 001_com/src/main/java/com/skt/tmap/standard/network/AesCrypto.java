/*
 * Encrypts request text with AES-128 in CBC mode and returns one Base64 string whose first 16
 * decoded bytes are a fresh random IV. The class keeps no state except one shared SecureRandom, so
 * each call to encrypt stands alone and no call order is needed.
 */
package com.skt.tmap.standard.network;

import org.bouncycastle.util.encoders.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 암호화.
 *
 * <pre>
 * key 는 16바이트(UTF-8) 문자열이며 그대로 AES-128 키가 된다.
 * AES/CBC/PKCS5Padding, 요청마다 SecureRandom 으로 만든 16바이트 IV 를 암호문 앞에 붙인다.
 * 결과 텍스트 = Base64(IV 16바이트 || 암호문), 줄바꿈 없음. 평문은 UTF-8 로 부호화한다.
 * </pre>
 */
public final class AesCrypto {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AesCrypto() {
    }

    public static String encrypt(String text, String key) throws Exception {
        byte[] rawKey = key.getBytes(StandardCharsets.UTF_8);
        // The check counts UTF-8 bytes, not characters: 16 ASCII characters pass, but any
        // character outside ASCII takes two to four bytes and changes the count.
        if (rawKey.length != 16)
            throw new IllegalArgumentException("AES key must be 16 bytes");
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(rawKey, "AES"), new IvParameterSpec(iv));
        // PKCS5 padding always adds 1 to 16 bytes: 5 bytes of text become 16 bytes, an empty text
        // becomes 16, and a 16-byte text becomes 32.
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        // For a 5-byte text, 16 IV bytes plus 16 cipher bytes make 32 bytes, which encode to 44
        // Base64 characters.
        return Base64.toBase64String(out);
    }
}

/*
 * Encrypts request text with SEED in CBC mode with PKCS7 padding and returns Base64 of a random IV
 * followed by the ciphertext. getSeedRoundKey turns the key text into four big-endian ints.
 * getSeedEncrypt takes those ints, unpacks them back into the same 16 bytes and gives them to the
 * BouncyCastle cipher. The ints from getSeedRoundKey are exactly the input getSeedEncrypt expects.
 */
package com.skt.tmap.standard.network;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * SEED-128 (RFC 4269) 요청 암호화.
 *
 * <pre>
 * 블록 암호 자체는 BouncyCastle 의 SEEDEngine 이 수행한다.
 * - getSeedRoundKey(key): 16바이트(UTF-8) 키를 SEEDEngine 에 넘길 128비트 키 4워드(big-endian int)로 만든다.
 *   32개의 라운드 키(RFC 4269 key schedule)는 SEEDEngine 이 init 시점에 이 키로부터 만든다.
 * - getSeedEncrypt(text, key): text 의 UTF-8 바이트를 SEED/CBC/PKCS7 으로 암호화한다.
 *   IV 는 요청마다 SecureRandom 으로 만든 16바이트이며 암호문 앞에 붙인다.
 *   결과 텍스트 = Base64(IV 16바이트 || 암호문), 줄바꿈 없음.
 * </pre>
 */
public final class SeedUtil {
    private static final int BLOCK_SIZE = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private SeedUtil() {
    }

    /**
     * 16바이트 키 문자열을 SEED 키 워드(4 x 32비트, big-endian)로 변환한다.
     */
    public static int[] getSeedRoundKey(String key) {
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        if (raw.length != BLOCK_SIZE)
            throw new IllegalArgumentException("SEED key must be 16 bytes");
        int[] words = new int[BLOCK_SIZE / 4];
        for (int i = 0; i < words.length; i++) {
            // Each byte is masked with 0xff before the shift so that a negative byte does not
            // spread its sign bits into the word; the bytes 0x01 0x02 0x03 0x04 become the word
            // 0x01020304.
            words[i] = ((raw[i * 4] & 0xff) << 24) | ((raw[i * 4 + 1] & 0xff) << 16) | ((raw[i * 4 + 2] & 0xff) << 8) | (raw[i * 4 + 3] & 0xff);
        }
        return words;
    }

    /**
     * text 를 SEED/CBC/PKCS7 으로 암호화해 Base64(IV || 암호문) 텍스트로 반환한다.
     */
    public static String getSeedEncrypt(String text, int[] keyWords) {
        byte[] key = new byte[BLOCK_SIZE];
        for (int i = 0; i < BLOCK_SIZE; i++) {
            // Reverses getSeedRoundKey: byte i comes from word i / 4, shifted right by 24, 16, 8
            // or 0 bits, so byte 5 is word 1 shifted by 16. keyWords needs at least four entries,
            // or this loop throws ArrayIndexOutOfBoundsException.
            key[i] = (byte) (keyWords[i / 4] >>> (24 - 8 * (i % 4)));
        }
        byte[] iv = new byte[BLOCK_SIZE];
        RANDOM.nextBytes(iv);

        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
        cipher.init(true, new ParametersWithIV(new KeyParameter(key), iv));
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        // The first 16 bytes are kept for the IV, and the rest is sized by getOutputSize, which
        // counts the padding; the number of bytes actually written is tracked in len.
        byte[] out = new byte[BLOCK_SIZE + cipher.getOutputSize(plain.length)];
        System.arraycopy(iv, 0, out, 0, BLOCK_SIZE);
        // The padded cipher may hold back the last block until doFinal, so processBytes can return
        // 0; for a 5-byte text, processBytes writes 0 bytes and doFinal writes 16.
        int len = cipher.processBytes(plain, 0, plain.length, out, BLOCK_SIZE);
        try {
            len += cipher.doFinal(out, BLOCK_SIZE + len);
        } catch (InvalidCipherTextException e) {
            // doFinal declares this checked exception, and wrapping it keeps the method free of a
            // throws clause.
            throw new IllegalStateException(e);
        }
        // Only the bytes actually written are encoded, 16 IV bytes plus len: 32 bytes and 44
        // characters for a 5-byte text.
        return Base64.toBase64String(out, 0, BLOCK_SIZE + len);
    }
}

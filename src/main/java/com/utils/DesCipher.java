/*
 * Encrypts and decrypts UTF-8 text with DES using the key string given at construction, and
 * encodes the ciphertext either as URL-safe Base64 or as hex. Every public method builds a fresh
 * Cipher through createCipher, so an instance holds only the key and keeps no cipher state between
 * calls. Text from encrypt must go back through decrypt, and text from encryptToHex through
 * decryptFromHex, because the two pairs use different encodings.
 */
package com.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES对称加密算法
 */
public class DesCipher {
    /**
     * Raw key text. createCipher turns its default-charset bytes into a DESKeySpec, which reads
     * the first 8 bytes and throws if fewer are given.
     */
    String key;

    /**
     * @param key 密钥
     */
    public DesCipher(String key) {
        this.key = key;
    }

    /**
     * 根据密钥加密
     *
     * @param content 加密的内容
     * @return 内容的密文
     * @throws Exception
     */
    public String encrypt(String content) throws Exception {
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
        // 执行加密操作
        byte[] result = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        // URL_SAFE, NO_PADDING and NO_WRAP give a single-line string with '-' and '_' and no '='
        // padding. decrypt must decode with the same flags.
        return Base64.encodeToString(result, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * 根据密钥解密
     *
     * @param content 加密的内容
     * @return 内容的原文
     * @throws Exception
     */
    public String decrypt(String content) throws Exception {
        Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
        // 执行解密操作
        byte[] result = cipher.doFinal(Base64.decode(content, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        return new String(result, StandardCharsets.UTF_8);
    }

    /**
     * 根据密钥加密
     *
     * @param content 加密的内容
     * @return 内容的密文
     * @throws Exception
     */
    public String encryptToHex(String content) throws Exception {
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
        // 执行加密操作
        byte[] result = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        // HexCodec emits lowercase pairs, which hexToBytes accepts because parseInt with radix 16
        // reads either case.
        return HexCodec.toHexString(result);
    }

    /**
     * 根据密钥解密
     *
     * @param content 加密的内容
     * @return 内容的原文
     * @throws Exception
     */
    public String decryptFromHex(String content) throws Exception {
        Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
        // 执行解密操作
        byte[] data = hexToBytes(content);
        byte[] result = cipher.doFinal(data);
        return new String(result, StandardCharsets.UTF_8);
    }


    /**
     * 创建Cipher对象
     *
     * @param decryptMode
     * @return Cipher加密/解密对象
     * @throws Exception
     */
    private Cipher createCipher(int decryptMode) throws Exception {
        // 生成一个可信任的随机数源
        SecureRandom sr = new SecureRandom();
        // 从原始密钥数据创建 DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        // 创建一个密钥工厂，然后用它把 DESKeySpec 转换成
        // 一个 SecretKey 对象
        SecretKeyFactory keyFactory = null;
        keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成加密/解密操作
        Cipher cipher = Cipher.getInstance("DES");
        // 用密钥初始化 Cipher 对象
        cipher.init(decryptMode, securekey, sr);
        return cipher;
    }

    private byte[] hexToBytes(String strHex) {
        if (strHex.length() < 1)
            return null;
        // Each pair of characters becomes one byte, high digit times 16 plus low digit. For
        // example, "a3" gives 10*16+3 = 163, stored as the byte -93. An odd final character is
        // never read.
        byte[] result = new byte[strHex.length() / 2];
        for (int i = 0; i < strHex.length() / 2; i++) {
            int high = Integer.parseInt(strHex.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(strHex.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    /**
     * 字节数组转16进制字符串
     *
     * @param b 字节数组
     * @return
     */
    private String bytesToHex(byte[] b) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result.append(hex.toUpperCase());
        }
        return result.toString();
    }
}

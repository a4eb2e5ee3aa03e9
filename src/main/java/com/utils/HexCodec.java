/*
 * Converts bytes to lowercase hex text, two digits per byte, and hex-encodes a string's bytes.
 */
package com.utils;

public class HexCodec {

    /**
     * 字节数组转十六进制字符串
     *
     * @param bytes
     * @return
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Adding 256 maps a signed byte to 0..255, so -1 prints ff. Values under 16 get a
            // leading zero, so 10 prints 0a.
            int value = (b >= 0) ? b : (b + 256);
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }

    /**
     * 字符串转成十六进制编码字节数组
     *
     * @param str
     * @return
     */
    public static byte[] toHexBytes(String str) {
        byte[] bytes = str.getBytes();
        String temp = HexCodec.toHexString(bytes);
        return temp.getBytes();
    }
}

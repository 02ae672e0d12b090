package com.milero.sdk.util;

/**
 * 字节与十六进制文本的互转
 */
public class ByteUtil {

    public static String ByteToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return DecryptUtil.byte2hex(bytes);
    }

    public static byte[] StringToByte(String text) {
        if (text == null) {
            return null;
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}

/*
 * Provides a reversible string transform and a request signature. encrypt compresses the text into
 * an in-memory zip holding one entry named "0" and hands the bytes to ByteUtil.ByteToString.
 * decrypt runs ByteUtil.StringToByte and then unzips the first entry back into text. signature
 * builds a lowercase MD5 hex digest over fixed JSON fields plus the app key, using byte2hex for
 * the hex form.
 */
package com.milero.sdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public class DecryptUtil {


    /**
     * Prints the encrypted text, the input and the decrypted result for one fixed sample, as a
     * round-trip demonstration.
     */
    public static void main(String[] args) throws Exception {
        String input = "a95913c12f974a42ed581191f4660351";
        String afterEncrypt = DecryptUtil.encrypt(input);
        System.out.println("加密结果:" + afterEncrypt);
        System.out.println("加密原文:" + input);
        System.out.println("解密结果:" + DecryptUtil.decrypt(afterEncrypt));
    }

    public final static String encrypt(String plainText) {
        byte[] tmp = StringToByte(plainText);
        return ByteUtil.ByteToString(tmp);
    }

    public final static String decrypt(String sourcestr) {
        byte[] tmp = ByteUtil.StringToByte(sourcestr);
        return ByteToString(tmp);
    }

    /**
     * Returns null for null input or on an IOException. getBytes uses the platform default
     * charset, which ByteToString mirrors with baos.toString().
     */
    final static byte[] StringToByte(String info) {
        byte[] result = null;
        if (info == null) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        ZipOutputStream zipOut = null;
        try {
            //压缩信息
            baos = new ByteArrayOutputStream();
            zipOut = new ZipOutputStream(baos);
            zipOut.putNextEntry(new ZipEntry("0"));
            zipOut.write(info.getBytes());
            // closeEntry flushes the deflated data and its size descriptor. The array taken right
            // after this does not yet hold the central directory that close() writes in finally.
            // ByteToString does not need that directory, because ZipInputStream reads entries from
            // their local headers.
            zipOut.closeEntry();
            //获得压缩后的字符信息
            result = baos.toByteArray();
        } catch (IOException ioex) {
            result = null;
        } finally {
            try {
                if (zipOut != null)
                    zipOut.close();
                if (baos != null)
                    baos.close();
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }

        }

        return result;
    }

    /**
     * Reads only the first entry: getNextEntry positions the stream, and read returns -1 at that
     * entry's end. Null input or an IOException gives null.
     */
    final static String ByteToString(byte[] array) {
        String result = null;
        if (array == null) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        ByteArrayInputStream bis = null;
        ZipInputStream zipIn = null;
        try {
            //解压
            baos = new ByteArrayOutputStream();
            bis = new ByteArrayInputStream(array);
            zipIn = new ZipInputStream(bis);
            // If the bytes hold no zip entry, getNextEntry returns null and the read loop ends at
            // once, so the result is "".
            zipIn.getNextEntry();
            byte[] buf = new byte[1024];
            int num = -1;
            // Copies in 1024-byte chunks, where num is the count actually read. For example, a
            // 2500-byte entry arrives as 1024, 1024 and 452.
            while ((num = zipIn.read(buf)) != -1) {
                baos.write(buf, 0, num);
            }
            result = baos.toString();
        } catch (IOException ioex) {
            result = null;
        } finally {
            try {
                if (zipIn != null)
                    zipIn.close();
                if (bis != null)
                    bis.close();
                if (baos != null)
                    baos.close();
            } catch (IOException ioex) {
            }
        }
        return result;
    }

    // 把字节数组转换成16进制字符串
    public static String byte2hex(byte[] bytes) {
        StringBuilder sign = new StringBuilder("");
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps negative bytes into the range 0 to 255, so (byte)-1 gives
            // "ff".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            // Single digits are padded, so 0x0a becomes "0a" and every byte takes exactly two
            // lowercase characters.
            if (hex.length() < 2) {
                sign.append(0);
            }
            sign.append(hex);
        }
        return sign.toString();
    }

    // 按固定字段顺序拼接（缺失字段用 "-" 占位）后取 MD5 作为签名
    public static String signature(JSONObject object, String appkey) throws Exception {
        StringBuilder builder = new StringBuilder("");
        builder.append(object.opt("appkey") != null ? object.getString("appkey") : "-");
        builder.append(object.opt("appver") != null ? object.getString("appver") : "-");
        builder.append(object.opt("channel") != null ? object.getString("channel") : "-");
        // Only os is lowercased, so "Android" and "android" produce the same signature.
        builder.append(object.opt("os") != null ? object.getString("os").toLowerCase() : "-");
        builder.append(object.opt("osver") != null ? object.getString("osver") : "-");
        builder.append(object.opt("idfa") != null ? object.getString("idfa") : "-");
        builder.append(object.opt("device") != null ? object.getString("device") : "-");
        builder.append(object.opt("serial") != null ? object.getString("serial") : "-");
        builder.append(object.opt("server") != null ? object.getString("server") : "-");
        builder.append(object.opt("account") != null ? object.getString("account") : "-");
        builder.append(object.opt("uid") != null ? object.getString("uid") : "-");
        builder.append(object.opt("method") != null ? object.getString("method") : "-");
        builder.append(object.opt("sdkver") != null ? object.getString("sdkver") : "-");
        // A missing timestamp appends 0 rather than "-", unlike every other field.
        builder.append(object.opt("timestamp") != null ? object.getLong("timestamp") : 0);
        // The appkey parameter goes into this trailing suffix and is separate from the appkey JSON
        // field read first.
        builder.append(String.format("@%s-analytics-game-hbase", appkey));

        // getBytes uses the default charset, and the 16-byte digest becomes 32 hex characters.
        return DecryptUtil.byte2hex(MessageDigest.getInstance("MD5").digest(builder.toString().getBytes()));
    }


}

/*
 * Provides helpers shared by cipher subclasses: lowercase hex digests of strings, a reversible
 * XOR-chain scrambling wrapped in Base64, Base64 and hex conversions, and key derivation.
 * deriveKey relies on digest2, while the hex and Base64 helpers let subclasses turn cipher bytes
 * into text and back.
 */
package com.valtavik.fast.core.cipher;

import android.text.TextUtils;
import android.util.Base64;

import com.valtavik.fast.utils.LogUtil;

import java.security.MessageDigest;

/**
 * 基类
 */
public abstract class BaseCipher {

    /**
     * Hashes the default-charset bytes and hex-encodes each digest byte as two lowercase digits;
     * empty input or any failure, such as an unknown algorithm name, yields an empty string.
     */
    protected static String digest2(String str, String algorithem) {
        String resultString = "";
        if (TextUtils.isEmpty(str)) {
            return resultString;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithem);
            byte[] digest = md.digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            resultString = sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.logError(CipherFactory.class, algorithem + "加密失败，" + ex.toString());
        }
        return resultString;
    }

    /**
     * Undoes xorEncode by walking backwards, since each encoded byte was c[i] = p[i] ^ c[i-1] and
     * c[i-1] must still be in encoded form. The first byte is XORed with 18, which is the
     * encoder's starting 0x12.
     */
    protected static String xorDecode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        byte[] customRes = Base64.decode(str, Base64.DEFAULT);
        for (int i = customRes.length - 1; i > 0; i--) {
            customRes[i] = (byte) (customRes[i] ^ customRes[i - 1]);
        }
        customRes[0] = (byte) (customRes[0] ^ 18);
        return new String(customRes);
    }

    /**
     * 自定义算法对字符串加密
     */
    protected static String xorEncode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Each byte is XORed with the previous output byte, starting from 0x12, so a lone 0x41
        // becomes 0x53 before Base64.
        byte prev = (byte) 0x12;
        byte[] customRes = str.getBytes();
        int len = customRes.length;
        for (int i = 0; i < len; i++) {
            customRes[i] = (byte) (customRes[i] ^ prev);
            prev = customRes[i];
        }
        return Base64.encodeToString(customRes, Base64.DEFAULT);
    }

    protected byte[] decodeBase64(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return new byte[0];
        }
        return Base64.decode(base64, Base64.DEFAULT);
    }

    protected String encodeBase64(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    // 字节数组转为Hex16进制的字符串
    protected String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(data.length * 2);
        for (byte b : data) {
            String strHex = Integer.toHexString(b & 0xFF);   // 每个字节最多两位十六进制字符
            if (strHex.length() == 1) {
                result.append("0");
            }
            result.append(strHex);
        }
        return result.toString().toUpperCase();
    }

    /**
     * A null key counts as empty. The key is padded with '0' or cut to 16 characters for bit 128,
     * 24 for 192 or 196, and 32 otherwise, and is then replaced by its MD5 hex, keeping the middle
     * 24 or 16 characters. For example, bit 128 with key "abc" hashes "abc" plus thirteen zeros
     * and keeps characters 8 to 23. If hashing fails, the padded string is returned.
     */
    protected String deriveKey(String key, int bit) {
        if (key == null) {
            key = "";
        }
        int maxLength = 32;
        switch (bit) {
            case 192:
            case 196:
                maxLength = 24;
                break;
            case 128:
                maxLength = 16;
                break;
        }
        StringBuilder builder = new StringBuilder(maxLength);
        builder.append(key);
        while (builder.length() < maxLength) {
            builder.append("0");
        }
        if (builder.length() > maxLength) {
            builder.setLength(maxLength);
        }
        String newKey = digest2(builder.toString(), "MD5");
        if (TextUtils.isEmpty(newKey) || newKey.length() != 32) {  // 摘要失败，直接返回补齐后的字符串
            return builder.toString();
        }
        switch (maxLength) {
            case 24:
                newKey = newKey.substring(4, 28);
                break;
            case 16:
                newKey = newKey.substring(8, 24);
                break;
        }
        return newKey;
    }

    // Hex16进制字符串转为字节数组
    protected byte[] hexToBytes(String hexString) {
        // Each pair of characters becomes one byte, and an odd last character is dropped. A
        // non-hex pair throws NumberFormatException.
        if (hexString == null || hexString.length() < 2) {
            return new byte[0];
        }
        hexString = hexString.toLowerCase();
        final byte[] byteArray = new byte[hexString.length() / 2];
        int k = 0;
        for (int i = 0; i < byteArray.length; i++) {
            byteArray[i] = (byte) (Integer.parseInt(hexString.substring(k, k + 2), 16) & 0xff);
            k += 2;
        }
        return byteArray;
    }
}

/*
 * Builds request signatures for HTTP calls. getSignGet and getSignPost join the method, the host
 * and path, the sorted parameters, a fixed key, a server-adjusted Unix time in seconds and eight
 * random characters into one canonical string. That string is hashed with SHA-256, the hex result
 * is hashed with MD5, and the MD5 hex text is Base64-encoded. The returned value carries the
 * signature, the time, the random text and the canonical string, separated by '#'.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class EncryptUtil {
    /**
     * Writes two lowercase hex digits per byte, padding single digits, so 0x0A becomes "0a" and
     * the output is twice the input length.
     */
    private static String byte2Hex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                //得到一位的進行補0操作
                stringBuffer.append("0");
            }
            stringBuffer.append(temp);
        }
        return stringBuffer.toString();
    }

    /**
     * Hex-encodes the MD5 of the string's bytes in the platform default charset. Returns null if
     * MD5 is unavailable. Here the input is always hex text, so the charset does not change the
     * result.
     */
    private static String getMD5(String s) {
        String dest = null;
        String mimetype = "md5";
        try {
            byte[] input = s.getBytes();
            MessageDigest alg = MessageDigest.getInstance(mimetype);
            alg.reset();
            alg.update(input);
            byte[] diggest = alg.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aDiggest : diggest) {
                String hex = Integer.toHexString(0xFF & aDiggest);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                hexString.append(hex);
            }
            dest = hexString.toString();
        } catch (NoSuchAlgorithmException ignored) {
        }
        return dest;
    }

    /**
     * Hashes the UTF-8 bytes with SHA-256 and returns lowercase hex, or "" if the algorithm or
     * charset is unavailable.
     */
    private static String getSHA256StrJava(String str) {
        MessageDigest messageDigest;
        String encodeStr = "";
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes("UTF-8"));
            encodeStr = byte2Hex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return encodeStr;
    }

    /**
     * url must contain "://", otherwise split(...)[1] throws ArrayIndexOutOfBoundsException.
     */
    public static String getSignGet(Context context, String url) {
        long timeDiff;
        long difference = new SharedPreferencesUtil("TimeCache", context).getLong("time_difference", 0);
        String asString = ACache.get(context).getAsString("time_difference");
        // The cache entry only decides the source. When it is empty the offset is fetched from
        // EncryptTimeUtil; otherwise the number stored under the same key in the "TimeCache"
        // preferences is used.
        if (TextUtils.isEmpty(asString)) {
            timeDiff = EncryptTimeUtil.INSTANCE.getServiceTimeDiff(context);
        } else {
            timeDiff = difference;
        }
        StringBuilder requestStr = new StringBuilder();
        requestStr.append("GET");
        // Keeps the text between "://" and the first "?", that is the host and path without the
        // scheme or query.
        requestStr.append(url.split("://")[1].split("\\?")[0]);
        requestStr.append(getSortGetParams(url));
        requestStr.append("YOUR_API_SIGN_KEY");
        // Shifts local time onto server time: a local 1000 s with an offset of 5 gives "995".
        String time = "" + (System.currentTimeMillis() / 1000 - timeDiff);
        requestStr.append(time);
        String randomStr = getStringRandom(8);
        requestStr.append(randomStr);

        // Computes SHA-256 hex, then MD5 hex of that hex, then Base64 of the MD5 hex's bytes.
        String base64Encode2String = EncodeUtils.base64Encode2String(getMD5(getSHA256StrJava(requestStr.toString())).getBytes());
        // The time and random string are sent alongside the signature, giving the form
        // signature#995#aB3x9Qk1#GET..., so the same canonical string can be rebuilt from them.
        String formatStr = base64Encode2String + "#" + time + "#" + randomStr + "#" + requestStr.toString();
        return formatStr;
    }

    /**
     * Same steps as getSignGet, but with method "POST" and parameters taken from postParams; the
     * query part of url is dropped.
     */
    public static String getSignPost(Context context, String url, Map<String, String> postParams) {
        long timeDiff;
        long difference = new SharedPreferencesUtil("TimeCache", context).getLong("time_difference", 0);
        String asString = ACache.get(context).getAsString("time_difference");
        if (TextUtils.isEmpty(asString)) {
            timeDiff = EncryptTimeUtil.INSTANCE.getServiceTimeDiff(context);
        } else {
            timeDiff = difference;
        }
        StringBuffer requestStr = new StringBuffer();
        requestStr.append("POST");
        requestStr.append(url.split("://")[1].split("\\?")[0]);
        requestStr.append(getSortPostParams(postParams));
        requestStr.append("YOUR_API_SIGN_KEY");
        String time = "" + (System.currentTimeMillis() / 1000 - timeDiff);
        requestStr.append(time);
        String randomStr = getStringRandom(8);
        requestStr.append(randomStr);

        String base64Encode2String = EncodeUtils.base64Encode2String(getMD5(getSHA256StrJava(requestStr.toString())).getBytes());
        String formatStr = base64Encode2String + "#" + time + "#" + randomStr + "#" + requestStr.toString();
        return formatStr;
    }

    /**
     * Takes one value per distinct key, the first one Uri finds, and skips keys or values
     * containing "[]". It then sorts the "key=value" strings in natural String order, so uppercase
     * sorts before lowercase, and joins them with backticks. "?b=2&a=1" gives "a=1`b=2", and no
     * query gives "".
     */
    private static String getSortGetParams(String url) {
        List<String> list = new ArrayList<>();
        Uri uri = Uri.parse(url);
        Set<String> strings = uri.getQueryParameterNames();
        for (String key : strings) {
            String value = uri.getQueryParameter(key);
            if (key != null && value != null) {
                if (!list.contains(key + "=" + value)
                        && !key.contains("[]")
                        && !value.contains("[]"))
                    list.add(key + "=" + value);
            }
        }

        String[] strings1 = list.toArray(new String[list.size()]);

        Arrays.sort(strings1);

        StringBuffer params = new StringBuffer();

        for (int i = 0; i < strings1.length; i++) {
            if (i == strings1.length - 1) {
                params.append(strings1[i]);
            } else {
                params.append(strings1[i] + "`");
            }
        }
        return params.toString();
    }

    /**
     * A null or empty map gives "". A null key or value becomes the text "null". An exception
     * while iterating stops collection, and the pairs already gathered are still sorted and joined
     * with backticks.
     */
    private static String getSortPostParams(Map<String, String> map) {

        if (map != null && map.size() > 0) {
            List<String> list = new ArrayList<>();

            if (map != null) {

                try {
                    Set<Map.Entry<String, String>> entries = map.entrySet();
                    for (Map.Entry<String, String> stringStringEntry : entries) {
                        String key = "" + stringStringEntry.getKey();
                        String value = "" + stringStringEntry.getValue();
                        if (!list.contains(key + "=" + value)
                                && !key.contains("[]")
                                && !value.contains("[]"))
                            list.add(key + "=" + value);
                    }
                } catch (Exception ingored) {
                }

            }

            String[] strings1 = list.toArray(new String[list.size()]);

            Arrays.sort(strings1);

            StringBuffer params = new StringBuffer();

            for (int i = 0; i < strings1.length; i++) {
                if (i == strings1.length - 1) {
                    params.append(strings1[i]);
                } else {
                    params.append(strings1[i] + "`");
                }
            }

            return params.toString();
        }
        return "";
    }

    /**
     * For each character, a coin flip picks either a letter, upper or lower case with equal
     * chance, or a digit 0-9. SecureRandom supplies the randomness.
     */
    private static String getStringRandom(int length) {

        String val = "";
        Random random = new SecureRandom();

        for (int i = 0; i < length; i++) {
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;

                val += (char) (choice + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }

}

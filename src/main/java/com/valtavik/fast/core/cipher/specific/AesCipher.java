/*
 * Encrypts and decrypts text with AES/ECB/PKCS5Padding. The string methods convert between text
 * and bytes, the byte methods build a key through getSecretKeySpec and run the cipher, and
 * options.output picks hex, Base64 or raw text. Every key build stores the key used in mKey, so
 * getFinalKey reports only the most recent call. Failures are swallowed, and the string methods
 * then return their input.
 */
package com.valtavik.fast.core.cipher.specific;

import android.text.TextUtils;

import com.valtavik.fast.core.cipher.Cipher;
import com.valtavik.fast.core.cipher.CipherFactory;
import com.valtavik.fast.utils.LogUtil;

import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密，默认使用ECB模式
 */
public class AesCipher extends Cipher {

    // 默认使用ECB模式
    private static final String CIPHER_MODE = "AES/ECB/PKCS5Padding";

    /**
     * Holds the key from the last getSecretKeySpec call, and stays empty until a cipher call runs.
     */
    private String mKey = "";

    /**
     * Parses the input in the form named by options.output and decodes the plain bytes with
     * options.encoding. On empty input, a null result or any exception, including a wrong key or
     * bad padding, the original string comes back.
     */
    private String decrypt(String key, String str, CipherFactory.Options options) {
        try {
            if (!TextUtils.isEmpty(str)) {
                byte[] inBytes;
                switch (options.output) {
                    case HEX:
                        inBytes = hexToBytes(str);
                        break;
                    case BASE64:
                        inBytes = decodeBase64(str);
                        break;
                    default:
                        inBytes = str.getBytes();
                        break;
                }
                byte[] decryptBytes = decrypt(key, inBytes, options);
                if (decryptBytes != null) {
                    return new String(decryptBytes, options.encoding);
                }
            }
        } catch (Exception e) {
            // padding bytes错误也会引起异常
            e.printStackTrace();
        }
        return str;
    }

    private String encrypt(String key, String str, CipherFactory.Options options) {
        try {
            if (!TextUtils.isEmpty(str)) {
                // If encryption fails, str keeps its plaintext and is returned unchanged.
                byte[] encryptBytes = encrypt(key, str.getBytes(options.encoding), options);
                if (encryptBytes != null) {
                    switch (options.output) {
                        case HEX:
                            str = bytesToHex(encryptBytes);
                            break;
                        case BASE64:
                            str = encodeBase64(encryptBytes);
                            break;
                        default:
                            str = new String(encryptBytes, options.encoding);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private SecretKeySpec getSecretKeySpec(String key, CipherFactory.Options options) {
        try {
            // Without isEncryptKey, the caller's key must already encode to 16, 24 or 32 bytes, or
            // cipher init fails.
            if (options.isEncryptKey) {
                key = deriveKey(key, options.bit);
            }
            mKey = key;
            byte[] keyBytes = key.getBytes(options.encoding);
            return new SecretKeySpec(keyBytes, "AES");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(AesCipher.class, "Failed to generate key，" + e.toString());
        }
        return null;
    }

    @Override
    public String decryptString(String key, String decryptStr) {
        // Applies the inherited defaultOptions.
        return decrypt(key, decryptStr, defaultOptions);
    }

    @Override
    public String encryptString(String key, String decryptStr) {
        return encrypt(key, decryptStr, defaultOptions);
    }

    @Override
    public String getFinalKey() {
        return mKey;
    }

    @Override
    public String decryptString(String key, String decryptStr, CipherFactory.Options options) {
        return decrypt(key, decryptStr, options);
    }

    @Override
    public String encryptString(String key, String decryptStr, CipherFactory.Options options) {
        return encrypt(key, decryptStr, options);
    }

    /**
     * Null data comes back as null. Each call creates a new Cipher and key spec, which also
     * updates mKey, and a null spec makes init throw, so the method returns null.
     */
    private byte[] decrypt(String key, byte[] data, CipherFactory.Options options) {
        if (data != null) {
            try {
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(CIPHER_MODE);
                cipher.init(javax.crypto.Cipher.DECRYPT_MODE, getSecretKeySpec(key, options));
                return cipher.doFinal(data);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return data;
    }

    /**
     * Padding rounds the output up to whole 16-byte blocks, so 5 bytes give 16 and 16 bytes give
     * 32.
     */
    private byte[] encrypt(String key, byte[] data, CipherFactory.Options options) {
        if (data != null) {
            try {
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(CIPHER_MODE);
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, getSecretKeySpec(key, options));
                return cipher.doFinal(data);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return data;
    }
}

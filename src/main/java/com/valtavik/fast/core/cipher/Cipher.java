package com.valtavik.fast.core.cipher;

/**
 * 对称加密解密的基类，未传 Options 时使用 defaultOptions
 */
public abstract class Cipher extends BaseCipher {

    protected CipherFactory.Options defaultOptions = new CipherFactory.Options();

    public abstract String decryptString(String key, String decryptStr);

    public abstract String encryptString(String key, String decryptStr);

    public abstract String decryptString(String key, String decryptStr, CipherFactory.Options options);

    public abstract String encryptString(String key, String decryptStr, CipherFactory.Options options);

    /**
     * 最近一次加密解密实际使用的密钥（派生后的）
     */
    public abstract String getFinalKey();
}

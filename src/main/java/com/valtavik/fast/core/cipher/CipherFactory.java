package com.valtavik.fast.core.cipher;

/**
 * 加密解密的选项
 */
public class CipherFactory {

    /**
     * 密文的输出格式
     */
    public enum Output {
        HEX,
        BASE64,
        /**
         * 不转换，直接按 encoding 转为字符串
         */
        NONE
    }

    public static class Options {
        // 密文输出格式，默认16进制
        public Output output = Output.HEX;
        // 明文和密钥的字符编码
        public String encoding = "UTF-8";
        // 是否对密钥做摘要派生（补齐后取MD5）
        public boolean isEncryptKey = false;
        // 密钥位数：128、196（24字节）、256
        public int bit = 128;

        public Options() {
        }

        public Options(Output output, String encoding, boolean isEncryptKey, int bit) {
            this.output = output;
            this.encoding = encoding;
            this.isEncryptKey = isEncryptKey;
            this.bit = bit;
        }
    }
}

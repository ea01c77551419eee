package com.lanvavio.android.house591.im.emoji;

/**
 * 表情面板的一格：一般表情的 code 是 Unicode 碼位（插入輸入框時用 Character.toChars 轉成字元），
 * type 為 "DEL" 的一格是刪除鍵。
 */
public class EmoJi {

    public static final String TYPE_EMOJI = "EMOJI";
    public static final String TYPE_DEL = "DEL";

    private int code;
    private String type;

    public EmoJi(int code, String type) {
        this.code = code;
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }
}

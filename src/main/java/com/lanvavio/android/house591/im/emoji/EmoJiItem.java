package com.lanvavio.android.house591.im.emoji;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天表情面板的資料：七頁（item1…item7），每頁 20 個 Unicode 表情加一個刪除鍵（3 行 × 7 格）。
 * emoJiArray 是碼位 → 表情圖片資源的對照，EmoJiTextView 用它把表情字元換成圖片；本程式不帶
 * 表情圖片，對照表是空的，表情字元由系統的表情字型顯示。
 */
public class EmoJiItem {

    private static final int PAGE_SIZE = 20;

    /** 各頁表情的碼位：笑臉、手勢、動物、食物、物品、符號、天氣與交通 */
    private static final int[] CODES = {
            // 笑臉
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60C, 0x1F60D, 0x1F60E, 0x1F60F, 0x1F610, 0x1F612, 0x1F613, 0x1F614, 0x1F616, 0x1F618,
            0x1F61A, 0x1F61C, 0x1F61D, 0x1F61E, 0x1F620, 0x1F621, 0x1F622, 0x1F623, 0x1F624, 0x1F625,
            0x1F628, 0x1F629, 0x1F62A, 0x1F62B, 0x1F62D, 0x1F630, 0x1F631, 0x1F632, 0x1F633, 0x1F635,
            // 手勢與人物
            0x1F44D, 0x1F44E, 0x1F44C, 0x1F44A, 0x1F44B, 0x1F44F, 0x1F450, 0x1F64F, 0x1F4AA, 0x1F446,
            0x1F447, 0x1F448, 0x1F449, 0x1F645, 0x1F646, 0x1F647, 0x1F64B, 0x1F64C, 0x1F466, 0x1F467,
            // 動物與自然
            0x1F436, 0x1F431, 0x1F42D, 0x1F439, 0x1F430, 0x1F43B, 0x1F43C, 0x1F428, 0x1F42F, 0x1F437,
            0x1F438, 0x1F435, 0x1F414, 0x1F427, 0x1F426, 0x1F41F, 0x1F339, 0x1F337, 0x1F33B, 0x1F340,
            // 食物
            0x1F34E, 0x1F34A, 0x1F34C, 0x1F349, 0x1F347, 0x1F353, 0x1F352, 0x1F351, 0x1F354, 0x1F355,
            0x1F35C, 0x1F35D, 0x1F363, 0x1F370, 0x1F366, 0x1F36B, 0x1F37A, 0x1F377, 0x1F375, 0x1F382,
            // 物品與地點
            0x1F3E0, 0x1F3E1, 0x1F3E2, 0x1F3EB, 0x1F3E6, 0x1F697, 0x1F68C, 0x1F687, 0x1F6B2, 0x1F4F1,
            0x1F4BB, 0x1F4F7, 0x1F4A1, 0x1F511, 0x1F4B0, 0x1F4E6, 0x1F381, 0x1F388, 0x1F389, 0x1F4DD,
            // 符號
            0x1F496, 0x1F494, 0x1F495, 0x1F497, 0x1F49B, 0x1F49A, 0x1F499, 0x1F49C, 0x1F4AF, 0x1F4A4,
            0x1F525, 0x1F4A2, 0x1F4A6, 0x1F31F, 0x1F308, 0x1F319, 0x1F4A5, 0x1F6AB, 0x1F197, 0x1F192,
            // 天氣與交通
            0x1F300, 0x1F301, 0x1F302, 0x1F303, 0x1F304, 0x1F305, 0x1F306, 0x1F307, 0x1F309, 0x1F30A,
            0x1F30B, 0x1F30C, 0x1F311, 0x1F315, 0x1F31B, 0x1F320, 0x1F680, 0x1F684, 0x1F695, 0x1F6A2,
    };

    public static final EmoJiItem instance = new EmoJiItem();

    private final List<List<EmoJi>> pages = new ArrayList<List<EmoJi>>();
    private final SparseIntArray emoJiArray = new SparseIntArray();

    private EmoJiItem() {
        for (int start = 0; start < CODES.length; start += PAGE_SIZE) {
            List<EmoJi> page = new ArrayList<EmoJi>();
            for (int i = start; i < Math.min(start + PAGE_SIZE, CODES.length); i++) {
                page.add(new EmoJi(CODES[i], EmoJi.TYPE_EMOJI));
            }
            page.add(new EmoJi(0, EmoJi.TYPE_DEL));
            pages.add(page);
        }
    }

    public static EmoJiItem getInstance() {
        return instance;
    }

    public SparseIntArray getEmoJiArray() {
        return emoJiArray;
    }

    public List<EmoJi> getItem1() {
        return pages.get(0);
    }

    public List<EmoJi> getItem2() {
        return pages.get(1);
    }

    public List<EmoJi> getItem3() {
        return pages.get(2);
    }

    public List<EmoJi> getItem4() {
        return pages.get(3);
    }

    public List<EmoJi> getItem5() {
        return pages.get(4);
    }

    public List<EmoJi> getItem6() {
        return pages.get(5);
    }

    public List<EmoJi> getItem7() {
        return pages.get(6);
    }
}

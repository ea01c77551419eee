/*
 * Stand-in for JChineseConvertor (taobe.tec.jcc, a jar not served by any registry): converts text between
 * Simplified and Traditional Chinese, one character at a time, from a table of the common characters of listing
 * and screen texts; a character outside the table stays as it is.
 */
package taobe.tec.jcc;

import java.util.HashMap;
import java.util.Map;

public class JChineseConvertor {
    private static final String SIMPLIFIED = "简体转换价区积层电话联系图卖买个这们来时间经纪业务发现开关门户击详细资讯设备网络请输认删编辑广视频说报税贷银计总额选择条县乡镇东国际场线铁车学习医园环楼号厅厨卫阳台为于与从对应实产权证书办样标签热数据统显录册码验帐账历览变动减涨负责谈钟长宽项扫观让识该规划筑质专优头闻达运边缘旧会单库营销审购预约问题复评论过还没吗么后里面周离远齐满华丽风湾岛桥庄农厂仓铺馆饭养宠装师员顾给绍导筛类状态龄岁几万亿两双气灯顶";
    private static final String TRADITIONAL = "簡體轉換價區積層電話聯係圖賣買個這們來時間經紀業務發現開關門戶擊詳細資訊設備網絡請輸認刪編輯廣視頻說報稅貸銀計總額選擇條縣鄉鎮東國際場線鐵車學習醫園環樓號廳廚衛陽臺為於與從對應實產權證書辦樣標簽熱數據統顯錄冊碼驗帳賬歷覽變動減漲負責談鐘長寬項掃觀讓識該規劃築質專優頭聞達運邊緣舊會單庫營銷審購預約問題復評論過還沒嗎麼後裡麵週離遠齊滿華麗風灣島橋莊農廠倉舖館飯養寵裝師員顧給紹導篩類狀態齡歲幾萬億兩雙氣燈頂";

    private static JChineseConvertor instance;

    private final Map<Character, Character> toTraditional = new HashMap<>();
    private final Map<Character, Character> toSimplified = new HashMap<>();

    private JChineseConvertor() {
        for (int i = 0; i < SIMPLIFIED.length(); i++) {
            toTraditional.put(SIMPLIFIED.charAt(i), TRADITIONAL.charAt(i));
            toSimplified.put(TRADITIONAL.charAt(i), SIMPLIFIED.charAt(i));
        }
    }

    public static synchronized JChineseConvertor getInstance() {
        if (instance == null) {
            instance = new JChineseConvertor();
        }
        return instance;
    }

    public String s2t(String text) {
        return convert(text, toTraditional);
    }

    public String t2s(String text) {
        return convert(text, toSimplified);
    }

    private static String convert(String text, Map<Character, Character> table) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            Character mapped = table.get(text.charAt(i));
            out.append(mapped != null ? mapped : text.charAt(i));
        }
        return out.toString();
    }
}

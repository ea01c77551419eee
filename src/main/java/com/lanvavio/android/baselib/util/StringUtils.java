/*
 * Static helpers with no instance state: number formatting, escaping, input checks, lookups
 * between Taiwan city ids, city names and map coordinates, and conversion of ints to Chinese
 * numerals. The id and name lookups share one table of 22 cities, so getCityNamegByID,
 * getLatlngByID, isTaiWanCity and isTaiWanCityName agree on the same pairs, and the top-city
 * checks use a nine-entry subset of it. numberToChinese splits a number into four-digit sections
 * and formats each one through sectionTrans with the nums, pos_units and weight_units tables. No
 * method keeps state between calls, so they can be called in any order.
 */
package com.lanvavio.android.baselib.util;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.text.CharacterIterator;
import java.text.DecimalFormat;
import java.text.StringCharacterIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Used with matches(), so the whole string must be digits; zero digits also match, so
     * isNumber("") is true.
     */
    private static Pattern FIND_PATTERN = Pattern.compile("[0-9]*");
    /**
     * Full-width and CJK punctuation that isChinese rejects before its Unicode block test,
     * although most of these characters sit in blocks it would otherwise accept; a repeated entry
     * changes nothing.
     */
    private static char[] ChineseParam = {
            '」',
            '，',
            '。',
            '？',
            '…',
            '：',
            '～',
            '【',
            '＃',
            '、',
            '％',
            '＊',
            '＆',
            '＄',
            '（',
            '‘',
            '’',
            '\u201c',
            '\u201d',
            '『',
            '〔',
            '｛',
            '【',
            '￥',
            '￡',
            '‖',
            '〖',
            '《',
            '「',
            '》',
            '〗',
            '】',
            '｝',
            '〕',
            '』',
            '\u201d',
            '）',
            '！',
            '；',
            '—'
    };

    /**
     * Digit glyphs indexed by digit value; index 0 is also the 零 that sectionTrans and
     * numberToChinese insert for skipped zeros.
     */
    private static String[] nums = {"零", "一", "二", "三", "四", "五",
            "六", "七", "八", "九"};
    /**
     * Place units within a four-digit section, indexed by digit position from the right: ones,
     * tens, hundreds, thousands.
     */
    private static String[] pos_units = {"", "十", "百",
            "千"};
    /**
     * Section units indexed by section number from the right; three entries are enough because a
     * positive int has at most three four-digit sections (2,147,483,647 splits into 21, 4748,
     * 3647).
     */
    private static String[] weight_units = {"", "萬", "億"};

    //加千分位逗號
    public static String addComma(String num) {
        // The pattern has no fraction digits, so the value is grouped by thousands and rounded to
        // a whole number with the default half-even rounding, e.g. "1234.5" becomes "1,234".
        DecimalFormat df = new DecimalFormat(",###");
        try {
            // Text that does not parse as a double, and null, end up in the catch, and the input
            // is returned unchanged.
            double one = Double.parseDouble(num);
            num = df.format(one);
        } catch (Exception e) {
        }

        return num;
    }


    //每三位加逗號，並去掉最後一個逗號
    public static String addCommaFloat(String num) {
        try {
            // A null input throws here and is returned as null; an empty string passes through the
            // steps and comes back empty.
            StringBuilder sb1 = new StringBuilder(num);
            String temp = sb1.reverse().toString(); //先将字符串颠倒顺序
            // Only the exact string "0" leaves early; "00" or "0.0" go through the grouping.
            if (temp.equals("0")) {
                return temp;
            }
            String tempNum = "";
            for (int i = 0; i < temp.length(); i++) {
                // Walks the reversed text in blocks of three and stops at the first block that
                // would run past the end. When the length is a multiple of three, the last pass
                // appends an empty tail and leaves a trailing comma, which the next check removes.
                if (i * 3 + 3 > temp.length()) {
                    tempNum = tempNum + temp.substring(i * 3, temp.length());
                    break;
                }
                tempNum = tempNum + temp.substring(i * 3, i * 3 + 3) + ",";
            }
            if (tempNum.endsWith(",")) {
                tempNum = tempNum.substring(0, tempNum.length() - 1);
            }
            //整數部分重新分組
            StringBuilder tt = new StringBuilder(tempNum);
            String g = tt.reverse().toString();
            // Drops the commas from the re-reversed text and regroups only the integer part in
            // threes, keeping any sign and fraction as given. For "1234567" this gives "1,234,567".
            String plain = g.replace(",", "");
            int dot = plain.indexOf('.');
            String intPart = dot < 0 ? plain : plain.substring(0, dot);
            String commaNum = intPart.replaceAll("(?<=\\d)(?=(\\d{3})+$)", ",")
                    + plain.substring(intPart.length());
            return commaNum;

        } catch (Exception e) {
        }

        return num;
    }


    public static String addSlashes(String s) {
        if (s == null) {
            return "";
        }
        // Sized for the worst case, where each character becomes two.
        StringBuffer sb = new StringBuffer(s.length() * 2);
        StringCharacterIterator sci = new StringCharacterIterator(s);
        for (char c = sci.current(); c != CharacterIterator.DONE; c = sci.next()) {
            if (c == '"') {
                sb.append("\\\"");
            } else if (c == '\'') {
                // A single quote is doubled instead of getting a backslash, so "it's" becomes
                // "it''s". Carriage returns and other characters are copied as they are.
                sb.append("''");
            } else if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '{') {
                sb.append("\\{");
            } else if (c == '}') {
                sb.append("\\}");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 每四个字符加个空格
     */
    public static String addblankinmiddle(String num) {
        try {
            // A null input throws and is returned as null. The number of spaces comes out as
            // (length - 1) / 4, so no space is added after a final full group of four.
            int length = num.length();
            int count = 0;

            // Strings of up to four characters are returned unchanged, including the empty string.
            if (length <= 4) {

            } else {
                if (length % 4 > 0) {
                    count = length / 4;
                } else {
                    count = num.length() / 4 - 1;
                }
            }
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    // Each earlier pass inserted one space, so the next split moves one character
                    // further per pass: 4, then 9, then 14.
                    int index = (i + 1) * 4 + i;
                    // After i inserts the string is length + i long, so this end index always
                    // takes the whole remaining tail. For "123456789": "1234 56789", then "1234
                    // 5678 9".
                    num = num.substring(0, index) + " " + num.substring(index, i + length);
                }
            }
        } catch (Exception e) {
        }

        return num;
    }

    public static boolean checkNameChese(String fullName) {
        boolean flag = true;
        // An empty name passes because the loop never runs; a null name throws a
        // NullPointerException, which is not caught.
        char[] nameChar = fullName.toCharArray();
        for (int i = 0; i < fullName.length(); i++) {
            if (!isChinese(nameChar[i])) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    public static String getCityNamegByID(String city) {
        String r;
        // A switch on a null String throws NullPointerException.
        switch (city) {
            case "1":
                r = "台北市";
                break;
            case "3":
                r = "新北市";
                break;
            case "2":
                r = "基隆市";
                break;
            case "8":
                r = "台中市";
                break;
            case "4":
                r = "新竹市";
                break;
            case "12":
                r = "嘉義市";
                break;
            case "15":
                r = "台南市";
                break;
            case "17":
                r = "高雄市";
                break;
            case "5":
                r = "新竹縣";
                break;
            case "7":
                r = "苗栗縣";
                break;
            case "10":
                r = "彰化縣";
                break;
            case "21":
                r = "宜蘭縣";
                break;
            case "13":
                r = "嘉義縣";
                break;
            case "14":
                r = "雲林縣";
                break;
            case "11":
                r = "南投縣";
                break;
            case "19":
                r = "屏東縣";
                break;
            case "22":
                r = "台東縣";
                break;
            case "23":
                r = "花蓮縣";
                break;
            case "24":
                r = "澎湖縣";
                break;
            case "25":
                r = "金門縣";
                break;
            case "26":
                r = "連江縣";
                break;
            case "6":
                r = "桃園市";
                break;
            // The default label falls through into case "0", so any unknown id also yields 全台灣.
            default:
            case "0":
                r = "全台灣";
                break;
        }
        return r;
    }

    //新北市各區
    public static String getSectionNameById(String id) {
        String area = "";
        // Only ids 20, 21 and 26 through 52 are mapped; any other id returns the empty string, and
        // null throws.
        switch (id) {
            case "20":
                area = "萬里區";
                break;
            case "21":
                area = "金山區";
                break;
            case "26":
                area = "板橋區";
                break;
            case "27":
                area = "汐止區";
                break;
            case "28":
                area = "深坑區";
                break;
            case "29":
                area = "石碇區";
                break;
            case "30":
                area = "瑞芳區";
                break;
            case "31":
                area = "平溪區";
                break;
            case "32":
                area = "雙溪區";
                break;
            case "33":
                area = "貢寮區";
                break;
            case "34":
                area = "新店區";
                break;
            case "35":
                area = "坪林區";
                break;
            case "36":
                area = "烏來區";
                break;
            case "37":
                area = "永和區";
                break;
            case "38":
                area = "中和區";
                break;
            case "39":
                area = "土城區";
                break;
            case "40":
                area = "三峽區";
                break;
            case "41":
                area = "樹林區";
                break;
            case "42":
                area = "鶯歌區";
                break;
            case "43":
                area = "三重區";
                break;
            case "44":
                area = "新莊區";
                break;
            case "45":
                area = "泰山區";
                break;
            case "46":
                area = "林口區";
                break;
            case "47":
                area = "蘆洲區";
                break;
            case "48":
                area = "五股區";
                break;
            case "49":
                area = "八里區";
                break;
            case "50":
                area = "淡水區";
                break;
            case "51":
                area = "三芝區";
                break;
            case "52":
                area = "石門區";
                break;
            default:
                break;
        }
        return area;
    }

    public static String getLatlngByID(String cityid) {
        String r;
        // Maps a city name back to the id used by getCityNamegByID, and all 22 pairs match that
        // method. The default falls into 台北市, so 全台灣 and any unknown name give "1" rather than
        // "0".
        switch (cityid) {
            default:
            case "台北市":
                r = "1";
                break;
            case "新北市":
                r = "3";
                break;
            case "基隆市":
                r = "2";
                break;
            case "台中市":
                r = "8";
                break;
            case "新竹市":
                r = "4";
                break;
            case "嘉義市":
                r = "12";
                break;
            case "台南市":
                r = "15";
                break;
            case "高雄市":
                r = "17";
                break;
            case "新竹縣":
                r = "5";
                break;
            case "苗栗縣":
                r = "7";
                break;
            case "宜蘭縣":
                r = "21";
                break;
            case "嘉義縣":
                r = "13";
                break;
            case "雲林縣":
                r = "14";
                break;
            case "南投縣":
                r = "11";
                break;
            case "屏東縣":
                r = "19";
                break;
            case "台東縣":
                r = "22";
                break;
            case "花蓮縣":
                r = "23";
                break;
            case "澎湖縣":
                r = "24";
                break;
            case "金門縣":
                r = "25";
                break;
            case "連江縣":
                r = "26";
                break;
            case "桃園市":
                r = "6";
                break;
            case "彰化縣":
                r = "10";
                break;
        }
        return r;
    }

    public static LatLng getLatlngByName(String cityid) {
        LatLng r = new LatLng(25.0329694, 121.5654177);
        // Unknown names fall back to the 台北市 coordinates. The trailing numbers are the matching
        // city ids.
        switch (cityid) {
            default:
            case "台北市":
                r = new LatLng(25.0329694, 121.5654177);
                break;
            case "新北市":
                r = new LatLng(25.0169826, 121.4627868);
                break;
            case "基隆市":
                r = new LatLng(25.1276033, 121.7391833);
                break;
            case "台中市":
                r = new LatLng(24.1477358, 120.6736482);//8
                break;
            case "新竹市":
                r = new LatLng(24.8138287, 120.9674798);//4
                break;
            case "嘉義市":
                r = new LatLng(23.4754488, 120.447285);//12
                break;
            case "台南市":
                r = new LatLng(22.9997281, 120.2270277);//15
                break;
            case "高雄市":
                r = new LatLng(22.6272784, 120.3014353);//17
                break;
            case "新竹縣":
                r = new LatLng(24.8387226, 121.0177246);//5
                break;
            case "苗栗縣":
                r = new LatLng(24.758055, 121.122894);//7
                break;
            case "宜蘭縣":
                r = new LatLng(24.6929472, 121.7195459);//21
                break;
            case "嘉義縣":
                r = new LatLng(23.4588948, 120.5739579);//13
                break;
            case "雲林縣":
                r = new LatLng(23.7558523, 120.3896651);//14
                break;
            case "南投縣":
                r = new LatLng(23.8387601, 120.9876321);//11
                break;
            case "屏東縣":
                r = new LatLng(22.5495057, 120.6199895);//19
                break;
            case "台東縣":
                r = new LatLng(22.9846118, 120.9876321);//22
                break;
            case "花蓮縣":
                r = new LatLng(23.7568986, 121.3541631);//23
                break;
            case "澎湖縣":
                r = new LatLng(23.5654787, 119.6151426);//24
                break;
            case "金門縣":
                r = new LatLng(24.451968, 118.357883);//25
                break;
            case "連江縣":
                r = new LatLng(26.1605, 119.9517);//26
                break;
            case "桃園市":
                r = new LatLng(24.9936281, 121.3009798);//6
                break;
            case "彰化縣":
                r = new LatLng(23.9929743, 120.4818446);//10
                break;
        }
        return r;
    }

    public static boolean isChinese(char a) {
        // Checked first so that listed punctuation such as '，' returns false even though its block
        // is accepted below.
        for (char aChineseParam : ChineseParam) {
            if (aChineseParam == a) {
                return false;
            }
        }
        // Besides ideographs, this accepts any character in the general punctuation, CJK symbols
        // and half/full-width blocks that is not in ChineseParam, so '中' and '〈' pass and 'A'
        // fails.
        if (Character.UnicodeBlock.of(a) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || Character.UnicodeBlock.of(a) == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || Character.UnicodeBlock.of(a) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || Character.UnicodeBlock.of(a) == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || Character.UnicodeBlock.of(a) == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || Character.UnicodeBlock.of(a) == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {

            return true;
        }
        return false;
    }

    public static boolean isEmail(String email) {
        String str = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    public static boolean isEmpty(String input) {
        // Null or zero length counts as empty right away; unlike TextUtils.isEmpty used further
        // down, this method also accepts blank text.
        if (input == null || "".equals(input))
            return true;

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Only space, tab, CR and LF count as blank, so text holding a form feed or a
            // non-breaking space is not empty.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    public static boolean isIdCardFilter(String idCard) {
        boolean success = false;
        try {
            // Exactly one ASCII letter followed by nine digits, e.g. "A123456789"; lowercase
            // letters are accepted.
            String str = "^[a-zA-Z][0-9]{9}$";
            Pattern p = Pattern.compile(str);
            // A null argument throws here and is caught, so the method returns false.
            Matcher m = p.matcher(idCard);
            if (m.matches()) {
                success = true;
            }
            return success;
        } catch (Exception e) {
            return success;
        }

    }

    public static boolean isNumber(String str) {
        boolean isn = false;
        // A null string throws NullPointerException. Signs, decimal points and spaces make the
        // check fail, so "-1" and "1.5" return false.
        Matcher isNum = FIND_PATTERN.matcher(str);
        if (isNum.matches()) {
            isn = true;
        } else {
            isn = false;
        }
        return isn;
    }

    public static boolean isTaiWanCity(String cityid) {
        // The 22 ids accepted below are exactly the ids getCityNamegByID maps to a specific city;
        // "0" and null return false.
        if (TextUtils.isEmpty(cityid)) {
            return false;
        } else {
            if (cityid.equals("1") || cityid.equals("3") || cityid.equals("8") || cityid.equals("7") || cityid.equals("15")
                    || cityid.equals("17") || cityid.equals("6") || cityid.equals("14") || cityid.equals("11") || cityid.equals("4")
                    || cityid.equals("5") || cityid.equals("2") || cityid.equals("21") || cityid.equals("10") || cityid.equals("12")
                    || cityid.equals("13") || cityid.equals("19") || cityid.equals("22") || cityid.equals("23") || cityid.equals("24")
                    || cityid.equals("25") || cityid.equals("26")) {
                return true;
            } else {
                return false;
            }
        }
    }

    //主要城市 1 台北  3 新北  8 台中  15 台南  17 高雄  6 桃園  4 新竹市  5 新竹縣  2 基隆
    public static boolean isTaiWanTopCity(String cityid) {
        if (TextUtils.isEmpty(cityid)) {
            return false;
        } else {
            if (cityid.equals("1") || cityid.equals("3") || cityid.equals("8") || cityid.equals("15")
                    || cityid.equals("17") || cityid.equals("6") || cityid.equals("4") || cityid.equals("5")
                    || cityid.equals("2")) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isTaiWanSevenCity(String cityid) {
        if (TextUtils.isEmpty(cityid)) {
            return false;
        } else {
            // Accepts the same ids as isTaiWanTopCity except "2", eight ids in all.
            if (cityid.equals("1") || cityid.equals("3") || cityid.equals("8") || cityid.equals("15")
                    || cityid.equals("17") || cityid.equals("6") || cityid.equals("4") || cityid.equals("5")) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isTaiWanCityName(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return false;
        } else {
            // The 22 names accepted are exactly those with their own case in getLatlngByID; 全台灣
            // returns false.
            if (cityName.equals("台北市") || cityName.equals("新北市") || cityName.equals("台中市") || cityName.equals("彰化縣")
                    || cityName.equals("桃園市") || cityName.equals("高雄市") || cityName.equals("新竹市") || cityName.equals("宜蘭縣")
                    || cityName.equals("苗栗縣") || cityName.equals("台南市") || cityName.equals("新竹縣") || cityName.equals("基隆市")
                    || cityName.equals("雲林縣") || cityName.equals("南投縣") || cityName.equals("嘉義市") || cityName.equals("嘉義縣")
                    || cityName.equals("屏東縣") || cityName.equals("台東縣") || cityName.equals("花蓮縣") || cityName.equals("澎湖縣")
                    || cityName.equals("金門縣") || cityName.equals("連江縣")) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isTaiWanTopCityName(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return false;
        } else {
            // These nine names are the names of the nine ids accepted by isTaiWanTopCity.
            if (cityName.equals("台北市") || cityName.equals("新北市") || cityName.equals("台中市") || cityName.equals("桃園市")
                    || cityName.equals("高雄市") || cityName.equals("新竹市") || cityName.equals("台南市") || cityName.equals("新竹縣")
                    || cityName.equals("基隆市")) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static String numberToChinese(int num) {
        // Handled here because the loop below emits nothing for zero; a negative number skips the
        // loop and returns the empty string.
        if (num == 0) {
            return "零";
        }

        String number = "";
        int sectionNumber = 0;
        boolean needZero = false;
        while (num > 0) {
            // Takes the lowest four digits; each later pass moves one section up, and
            // weight_units[sectionNumber] gives its unit.
            int section = num % 10000;
            // Written before the higher section is prepended, so the 零 lands between that section
            // and the lower text. For 10005: "五", then "零五", then "一萬零五".
            if (needZero) {
                number = nums[0] + number;
            }

            String sectionChinese = sectionTrans(section);
            if (section != 0) {
                sectionChinese = sectionChinese + weight_units[sectionNumber];
            }
            number = sectionChinese + number;
            // A nonzero section under 1000 has a leading zero inside its four digits, so the next
            // higher section needs a 零 before it. An all-zero section sets nothing and adds no
            // text or unit.
            needZero = section < 1000 && section > 0;
            num = num / 10000;
            sectionNumber++;
        }
        // Drops the leading 一 from short results: 10 turns "一十" into "十", 15 turns "一十五" into
        // "十五", and 100000 turns "一十萬" into "十萬".
        if ((number.length() == 2 || number.length() == 3) && number.contains("一十")) {
            number = number.substring(1, number.length());
        }

        // Handles longer results that start with 一十, e.g. 150000 "一十五萬" becomes "十五萬", while 110
        // stays "一百一十" because 一十 is not at the start.
        if (number.indexOf("一十") == 0) {
            number = number.replaceFirst("一十", "十");
        }
        return number;
    }

    private static String sectionTrans(int section) {
        StringBuilder chinese = new StringBuilder();
        int pos = 0;
        // Starts true so trailing zeros add nothing; a run of zeros below a nonzero digit gives a
        // single 零.
        boolean zero = true;
        while (section > 0) {
            int v = section % 10;
            // Example 1005: "五", then one 零 for the two zeros, then "一千零五". For 1050 the trailing
            // zero is skipped and the result is "一千零五十".
            if (v == 0) {
                if (!zero) {
                    zero = true;
                    chinese.insert(0, nums[0]);
                }
            } else {
                zero = false;
                // Inserted before the digit so that, after the digit is inserted at the front, the
                // result reads digit then unit, e.g. "五十".
                chinese.insert(0, pos_units[pos]);
                chinese.insert(0, nums[v]);
            }
            pos++;
            section = section / 10;
        }
        return chinese.toString();
    }

    /*只留英文 數字 中文 及標點符號*/
    public static String stringFilter(String str) {
        try {
            String result;
            // Removes every character outside the listed set. In this class "%-*" is a range, so
            // the characters from '%' to '*' are kept, including '&', '(' and ')'. Spaces are
            // removed too, e.g. "Hi there $5" becomes "Hithere5".
            String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5\",，.。、；;：:?？～!！/…#¥@%-*+=‘’_“”<>]";   //限制特殊字元正規表示式
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            // Because spaces are already stripped by the pattern, trim only removes other leading
            // or trailing control characters that survive it.
            result = m.replaceAll("").trim();
            return result;
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Stand-in for JChineseConvertor (taobe.tec.jcc, a jar not served by any registry): converts text between
 * Simplified and Traditional Chinese by handing on to opencc4j (com.github.houbb:opencc4j, OpenCC's dictionaries).
 */
package taobe.tec.jcc;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class JChineseConvertor {
    private static JChineseConvertor instance;

    public static synchronized JChineseConvertor getInstance() {
        if (instance == null) {
            instance = new JChineseConvertor();
        }
        return instance;
    }

    public String s2t(String text) {
        return text == null ? null : ZhConverterUtil.toTraditional(text);
    }

    public String t2s(String text) {
        return text == null ? null : ZhConverterUtil.toSimple(text);
    }
}

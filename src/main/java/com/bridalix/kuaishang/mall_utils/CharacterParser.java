/*
 * Converts Chinese characters to lowercase, toneless pinyin through one shared pinyin4j output
 * format. A single instance holds the format, which the private constructor sets up once.
 * getSelling walks the input one char at a time and appends either the first reading pinyin4j
 * returns or the char itself.
 */
package com.bridalix.kuaishang.mall_utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（由 pinyin4j 完成），用于联系人的 A-Z 排序和索引
 */
public class CharacterParser {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static CharacterParser characterParser = new CharacterParser();
    private HanyuPinyinOutputFormat format;

    private CharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 女 gives "nv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 把一句话里的汉字换成小写拼音（不带声调，多音字取第一个读音），其他字符原样保留。
     * 例如 "张三abc" 得到 "zhangsanabc"。
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // chs must not be null, since length() is called on it; an empty string gives "".
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                buffer.append(pinyins[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}

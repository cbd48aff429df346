package com.weltatro.common.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音工具类: 汉字转拼音, 其他字符不变
 */
public class PinYinUtils
{
    /**
     * 全拼, type 1 为小写, 其他为大写
     */
    public static String getPingYin(String text, int type)
    {
        return spell(text, type, false);
    }

    /**
     * 首字母, type 1 为小写, 其他为大写
     */
    public static String getFirstSpell(String text, int type)
    {
        return spell(text, type, true);
    }

    private static String spell(String text, int type, boolean first)
    {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(type == 1 ? HanyuPinyinCaseType.LOWERCASE : HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray())
        {
            String[] pinyins = null;
            try
            {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            }
            catch (BadHanyuPinyinOutputFormatCombination e)
            {
                throw new IllegalStateException(e);
            }
            if (pinyins == null || pinyins.length == 0)
            {
                sb.append(c);
            }
            else
            {
                sb.append(first ? pinyins[0].substring(0, 1) : pinyins[0]);
            }
        }
        return sb.toString();
    }
}

/*
 * Orders SortModel items by sortLetters, placing items marked "#" after all lettered ones.
 */
package com.bridalix.kuaishang.mall_utils;

import java.util.Comparator;

/**
 * 按 sortLetters 排序：A 到 Z，"#"（不是字母开头的名字）排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.sortLetters);
        boolean other2 = "#".equals(o2.sortLetters);
        if (other1 && other2) {
            return 0;
        }
        if (other1) {
            return 1;
        }
        if (other2) {
            return -1;
        }
        // This is a plain String comparison, so "A" comes before "B"; neither sortLetters may be
        // null here.
        return o1.sortLetters.compareTo(o2.sortLetters);
    }
}

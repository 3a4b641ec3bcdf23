package com.bridalix.kuaishang.mall_utils;

import com.bridalix.kuaishang.bean.FriendsBean;

/**
 * 好友列表中的一项：好友、排序用的首字母，以及搜索用的简拼和全拼
 */
public class SortModel {

    public FriendsBean bean;
    public String sortLetters;
    public SortToken sortToken = new SortToken();

    /**
     * Fills sortToken from the friend's name through CharacterParser, e.g. 张三 gives simpleSpell
     * "zs" and wholeSpell "zhangsan". Characters that have no pinyin are kept as they are.
     */
    public SortModel(FriendsBean bean) {
        this.bean = bean;
        if (bean != null && bean.getFriendsname() != null) {
            CharacterParser characterParser = CharacterParser.getInstance();
            String name = bean.getFriendsname();
            StringBuilder simpleSpell = new StringBuilder();
            for (int i = 0; i < name.length(); i++) {
                simpleSpell.append(characterParser.getSelling(String.valueOf(name.charAt(i))).charAt(0));
            }
            sortToken.simpleSpell = simpleSpell.toString();
            sortToken.wholeSpell = characterParser.getSelling(name);
        }
    }

    /**
     * 简拼和全拼，都是小写
     */
    public static class SortToken {
        public String simpleSpell = "";
        public String wholeSpell = "";
    }
}

package com.bridalix.kuaishang.message.db;

import com.bridalix.kuaishang.message.java_gen.HaoYou;

import org.greenrobot.greendao.AbstractDao;

/**
 * Manager of the HaoYou table: the user's chat conversations and their unread counts, keyed by the
 * friend's hyId.
 */
public class HaoYouManger extends AbstractDbManger<HaoYou, String> {

    @Override
    public AbstractDao<HaoYou, String> getAbstractDao() {
        return getDaoSession().getHaoYouDao();
    }
}

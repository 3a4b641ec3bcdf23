package com.bridalix.kuaishang.message.db;

import com.bridalix.kuaishang.message.java_gen.XinXi;

import org.greenrobot.greendao.AbstractDao;

/**
 * Manager of the XinXi table: the chat and system messages, keyed by the server's message id.
 */
public class ChatDbManger extends AbstractDbManger<XinXi, String> {

    @Override
    public AbstractDao<XinXi, String> getAbstractDao() {
        return getDaoSession().getXinXiDao();
    }

    /**
     * Stores one message. Its key is the server's msg_id, so a message stored again (the same
     * unread message read once more from the server) replaces the row it already has.
     */
    public void insert(XinXi xinXi) {
        getAbstractDao().insertOrReplace(xinXi);
    }
}

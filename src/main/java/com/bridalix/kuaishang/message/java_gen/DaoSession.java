/*
 * Builds one HaoYouDao and one XinXiDao on a database. Each DAO gets its own copy of the
 * DaoMaster's config, with an identity scope of the requested type. clear empties both entity
 * caches, so later loads read fresh rows from the database.
 */
package com.bridalix.kuaishang.message.java_gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAOs of the chat tables for one database. Written by hand in the form greenDAO's
 * generator gives.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig haoYouDaoConfig;
    private final DaoConfig xinXiDaoConfig;

    private final HaoYouDao haoYouDao;
    private final XinXiDao xinXiDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope is not shared with another session made from the
        // same DaoMaster.
        haoYouDaoConfig = daoConfigMap.get(HaoYouDao.class).clone();
        haoYouDaoConfig.initIdentityScope(type);

        xinXiDaoConfig = daoConfigMap.get(XinXiDao.class).clone();
        xinXiDaoConfig.initIdentityScope(type);

        haoYouDao = new HaoYouDao(haoYouDaoConfig, this);
        xinXiDao = new XinXiDao(xinXiDaoConfig, this);

        // Registered by entity class, so the base session's generic insert, load and delete calls
        // find the right DAO.
        registerDao(HaoYou.class, haoYouDao);
        registerDao(XinXi.class, xinXiDao);
    }

    public void clear() {
        haoYouDaoConfig.clearIdentityScope();
        xinXiDaoConfig.clearIdentityScope();
    }

    public HaoYouDao getHaoYouDao() {
        return haoYouDao;
    }

    public XinXiDao getXinXiDao() {
        return xinXiDao;
    }

}

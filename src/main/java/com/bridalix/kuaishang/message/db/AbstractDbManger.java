package com.bridalix.kuaishang.message.db;

import android.content.Context;

import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.message.java_gen.DaoMaster;
import com.bridalix.kuaishang.message.java_gen.DaoSession;

import org.greenrobot.greendao.AbstractDao;

/**
 * Base of the chat table managers. The app's database is opened once for the running
 * application (MyApplication.getContext()) and its one DaoSession is shared by every manager, so
 * creating a manager is cheap (MainActivity and the message lists create one every second).
 */
public abstract class AbstractDbManger<T, K> {

    public static final String DB_NAME = "kuaishang.db";

    private static DaoSession daoSession;
    /**
     * The application the session was opened for; a new application (a new process, or a new test
     * run of the app) opens its own database.
     */
    private static Context openedFor;

    protected static synchronized DaoSession getDaoSession() {
        Context context = MyApplication.getContext();
        if (daoSession == null || openedFor != context) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
            openedFor = context;
        }
        return daoSession;
    }

    /**
     * The DAO of this manager's table, for queries, updates and deletes.
     */
    public abstract AbstractDao<T, K> getAbstractDao();
}

/*
 * Sets up the database schema and hands out sessions over it. DAOS lists the DAO classes once: the
 * constructor registers them to build their configs, and createAllTables makes one table for each,
 * plus the RC_KEY unique index. OpenHelper runs createAllTables on a fresh database or on a
 * version change and records the old version in upgradedFrom. newSession then builds a DaoSession
 * from the registered configs.
 */
package com.telvovia.stbemu.database;

import android.content.Context;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Arrays;
import java.util.List;

public class DaoMaster extends AbstractDaoMaster {
    /** Same numbering as the key map versions, so InputHandler.upgradeKeymap gets the old one. */
    public static final int SCHEMA_VERSION = 1010060;

    /**
     * Every DAO that DaoSession registers must appear here. DaoSession.config looks each class up
     * in daoConfigMap, which only this list fills.
     */
    private static final List<Class<? extends AbstractDao<?, ?>>> DAOS = Arrays.<Class<? extends AbstractDao<?, ?>>>asList(
            AppSettingsDao.class, DBProfileDao.class, DBRemoteControlDao.class, DBRcKeyDao.class,
            DBPortalDataDao.class);

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        for (Class<? extends AbstractDao<?, ?>> dao : DAOS) {
            registerDaoClass(dao);
        }
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        for (Class<? extends AbstractDao<?, ?>> dao : DAOS) {
            // A fresh DaoConfig is built for each table. Its Properties give the column names and
            // types from which EntityDao.createTable writes the SQL.
            EntityDao.createTable(db, ifNotExists, new DaoConfig(db, dao));
        }
        // A remote maps a key once per press kind; restoring a duplicate fails on this index.
        db.execSQL("CREATE UNIQUE INDEX " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "IDX_RC_KEY ON \"RC_KEY\" (\"REMOTE_CONTROL_ID\",\"KEY\",\"IS_LONG_PRESS\");");
    }

    @Override
    public DaoSession newSession() {
        // With the Session scope, loading the same key twice within one session returns the same
        // object.
        return newSession(IdentityScopeType.Session);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables; tells from which version an old database was upgraded. */
    public static class OpenHelper extends DatabaseOpenHelper {
        /**
         * Stays null when the database was created fresh or opened at the current version.
         * Otherwise it holds the version found on disk.
         */
        public Integer upgradedFrom;

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // No IF NOT EXISTS here, because onCreate only runs on an empty database.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // IF NOT EXISTS lets an upgrade add tables that are missing while leaving existing
            // tables and their rows as they are.
            createAllTables(db, true);
            upgradedFrom = oldVersion;
        }
    }
}

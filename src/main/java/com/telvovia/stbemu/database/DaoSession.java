/*
 * Builds one session over the database and registers a DAO for each of the five entity classes.
 * Each DAO gets its own copy of the master's config, carrying an identity scope of the requested
 * type.
 */
package com.telvovia.stbemu.database;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The entity class passed to registerDao is what later calls such as
        // queryBuilder(KeyMapping.class) in RemoteControl look up.
        registerDao(AppSettings.class, new AppSettingsDao(config(daoConfigMap, AppSettingsDao.class, type), this));
        registerDao(Profile.class, new DBProfileDao(config(daoConfigMap, DBProfileDao.class, type), this));
        registerDao(RemoteControl.class, new DBRemoteControlDao(config(daoConfigMap, DBRemoteControlDao.class, type), this));
        registerDao(KeyMapping.class, new DBRcKeyDao(config(daoConfigMap, DBRcKeyDao.class, type), this));
        registerDao(DBPortalData.class, new DBPortalDataDao(config(daoConfigMap, DBPortalDataDao.class, type), this));
    }

    /**
     * The config is cloned so that the identity scope set up here belongs to this session alone.
     * The master's shared map stays untouched. map.get yields null for a DAO class missing from
     * DaoMaster.DAOS.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = map.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }
}

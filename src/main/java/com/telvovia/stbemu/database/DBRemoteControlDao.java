/*
 * Maps RemoteControl to table "REMOTE_CONTROL" and hands each attached entity the session it needs
 * to load its key mappings.
 */
package com.telvovia.stbemu.database;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class DBRemoteControlDao extends EntityDao<RemoteControl> {
    public static final String TABLENAME = "REMOTE_CONTROL";

    public static class Properties {
        public static final Property Id = column(0, Long.class, "id");
        public static final Property Name = column(1, String.class, "name");
        public static final Property Descriptor = column(2, String.class, "descriptor");
    }

    public DBRemoteControlDao(DaoConfig config, DaoSession session) {
        super(config, session, RemoteControl.class);
    }

    /**
     * Without this hook RemoteControl.daoSession stays null, and getKeys then returns an empty
     * list instead of querying RC_KEY by this remote's id.
     */
    @Override
    protected void attachEntity(RemoteControl entity) {
        super.attachEntity(entity);
        entity.daoSession = (DaoSession) getSession();
    }
}

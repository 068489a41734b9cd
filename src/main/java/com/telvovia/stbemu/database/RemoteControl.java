package com.telvovia.stbemu.database;

import java.util.ArrayList;
import java.util.List;

/** An input device by name ("-predefined-" for any device) owning key mappings. */
public class RemoteControl {
    public Long id;
    public String name;
    public String descriptor;
    /** Set by DBRemoteControlDao when the row is loaded or inserted. */
    transient DaoSession daoSession;

    public List<KeyMapping> getKeys() {
        // A RemoteControl built with new and never inserted or loaded has no session. It returns
        // an empty list instead of failing.
        if (daoSession == null) {
            return new ArrayList<>();
        }
        // Queried afresh on every call; the result is not cached.
        return daoSession.queryBuilder(KeyMapping.class)
                .where(DBRcKeyDao.Properties.RemoteControlId.eq(id))
                .list();
    }
}

/*
 * Maps KeyMapping to table "RC_KEY". Each row links a key code and a press kind to an action for
 * one remote control.
 */
package com.telvovia.stbemu.database;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class DBRcKeyDao extends EntityDao<KeyMapping> {
    public static final String TABLENAME = "RC_KEY";

    public static class Properties {
        public static final Property Id = column(0, Long.class, "id");
        /**
         * The key code is an int and is stored as INTEGER. Together with REMOTE_CONTROL_ID and
         * IS_LONG_PRESS it forms the unique index created in DaoMaster.
         */
        public static final Property Key = column(1, int.class, "key");
        public static final Property Action = column(2, String.class, "action");
        public static final Property IsLongPress = column(3, boolean.class, "is_long_press");
        public static final Property Enabled = column(4, boolean.class, "enabled");
        /**
         * Becomes column REMOTE_CONTROL_ID, the name that index and RemoteControl.getKeys's query
         * both rely on.
         */
        public static final Property RemoteControlId = column(5, Long.class, "remoteControlId");
    }

    public DBRcKeyDao(DaoConfig config, DaoSession session) {
        super(config, session, KeyMapping.class);
    }
}

/*
 * Maps DBPortalData to table "PORTAL_DATA", with the owning profile's id in its own column.
 */
package com.telvovia.stbemu.database;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

public class DBPortalDataDao extends EntityDao<DBPortalData> {
    public static final String TABLENAME = "PORTAL_DATA";

    public static class Properties {
        public static final Property Id = column(0, Long.class, "id");
        /**
         * The camelCase name "profileId" becomes column PROFILE_ID. Rows are tied to a profile
         * only through this value.
         */
        public static final Property ProfileId = column(1, Long.class, "profileId");
        public static final Property Key = column(2, String.class, "key");
        public static final Property Value = column(3, String.class, "value");
    }

    public DBPortalDataDao(DaoConfig config, DaoSession session) {
        super(config, session, DBPortalData.class);
    }
}

/*
 * Implements every DAO in this package by reflection. The constructor resolves each Property to
 * the public entity field it names. readEntity copies cursor columns into those fields in ordinal
 * order, and bindValues copies them back into statement parameters. Field 0 is always the row id,
 * which getKey reads and updateKeyAfterInsert fills. createTable and column derive the table's SQL
 * from the same Property list, so the schema and the field mapping always agree.
 */
package com.telvovia.stbemu.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Field;

/**
 * Shared body of the DAOs: every column is read and bound through the public entity field its
 * Property names. Property 0 is always the "_id" key.
 */
abstract class EntityDao<T> extends AbstractDao<T, Long> {

    private final Class<T> type;
    /**
     * Indexed by Property ordinal, which is also the column's position in every row the DAO reads
     * or binds.
     */
    private final Field[] fields;

    EntityDao(DaoConfig config, DaoSession session, Class<T> type) {
        super(config, session);
        this.type = type;
        fields = new Field[config.properties.length];
        try {
            for (Property property : config.properties) {
                // Class.getField only finds public fields, including inherited ones, so every
                // mapped field must be public.
                fields[property.ordinal] = type.getField(property.name);
            }
        } catch (NoSuchFieldException e) {
            throw new DaoException(e);
        }
    }

    /** Column named like greenDAO does: "id" is "_id", camelCase becomes CAMEL_CASE. */
    static Property column(int ordinal, Class<?> type, String name) {
        // Examples: "id" gives the key column "_id", "remoteControlId" gives "REMOTE_CONTROL_ID"
        // and "app_language" gives "APP_LANGUAGE". The regex only splits a lowercase letter
        // followed by an uppercase one.
        boolean pk = "id".equals(name);
        return new Property(ordinal, type, name, pk,
                pk ? "_id" : name.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase());
    }

    /**
     * For DBRemoteControlDao this builds: CREATE TABLE "REMOTE_CONTROL" ("_id" INTEGER PRIMARY KEY
     * AUTOINCREMENT,"NAME" TEXT,"DESCRIPTOR" TEXT); Strings become TEXT, and every other type,
     * including booleans and longs, becomes INTEGER.
     */
    static void createTable(Database db, boolean ifNotExists, DaoConfig config) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ")
                .append(ifNotExists ? "IF NOT EXISTS " : "")
                .append('"').append(config.tablename).append("\" (");
        for (Property property : config.properties) {
            // The comma is left out only before ordinal 0, so the properties must come in ordinal
            // order with the key first.
            sql.append(property.ordinal > 0 ? "," : "").append('"').append(property.columnName).append('"')
                    .append(property.primaryKey ? " INTEGER PRIMARY KEY AUTOINCREMENT"
                            : property.type == String.class ? " TEXT" : " INTEGER");
        }
        db.execSQL(sql.append(");").toString());
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        try {
            // Needs a public no-argument constructor on the entity, so Profile and KeyMapping each
            // declare one explicitly.
            T entity = type.newInstance();
            readEntity(cursor, entity, offset);
            return entity;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        try {
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                Class<?> fieldType = field.getType();
                int col = offset + i;
                // A NULL column clears a boxed field. A primitive field keeps its initializer
                // value: for an AppSettings row with NULL in RC_ENABLED, rc_enabled stays true.
                if (cursor.isNull(col)) {
                    if (!fieldType.isPrimitive()) {
                        field.set(entity, null);
                    }
                } else if (fieldType == String.class) {
                    field.set(entity, cursor.getString(col));
                } else if (fieldType == long.class || fieldType == Long.class) {
                    field.set(entity, cursor.getLong(col));
                } else if (fieldType == int.class || fieldType == Integer.class) {
                    field.set(entity, cursor.getInt(col));
                } else {
                    // Only booleans reach this branch, so any nonzero stored value, for example 1,
                    // reads back as true.
                    field.set(entity, cursor.getShort(col) != 0);
                }
            }
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, T entity) {
        // Bindings are cleared first so that a null field leaves its parameter NULL rather than
        // keeping the value from the previous entity.
        stmt.clearBindings();
        try {
            for (int i = 0; i < fields.length; i++) {
                Object value = fields[i].get(entity);
                if (value instanceof String) {
                    // Statement parameters count from 1, so field i binds parameter i + 1.
                    stmt.bindString(i + 1, (String) value);
                } else if (value instanceof Boolean) {
                    stmt.bindLong(i + 1, (Boolean) value ? 1 : 0);
                } else if (value != null) {
                    // Integer and Long values arrive here and are widened to long. A null value
                    // falls through every branch and stays unbound.
                    stmt.bindLong(i + 1, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        try {
            // After an insert the new row id is written into the entity's id field, so later
            // updates and deletes find the row.
            fields[0].set(entity, rowId);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
        return rowId;
    }

    @Override
    protected Long getKey(T entity) {
        try {
            // A null entity gives a null key. An entity whose id was never set also gives null,
            // which hasKey reports as having no key.
            return entity == null ? null : (Long) fields[0].get(entity);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

package com.telvovia.stbemu.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.annimon.stream.Optional;
import com.telvovia.stbemu.App;
import com.telvovia.stbemu.database.AppSettings;
import com.telvovia.stbemu.database.DBPortalData;
import com.telvovia.stbemu.database.DBPortalDataDao;
import com.telvovia.stbemu.database.DaoMaster;
import com.telvovia.stbemu.database.DaoSession;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.input.InputHandler;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import timber.log.Timber;

/**
 * The app database (greenDAO on SQLite). Profiles and the settings row are kept in step with their
 * preferences: the settings screens write SharedPreferences (a profile's file is named by its id,
 * the settings use the default file) and the rest of the app reads the entities. Entities come
 * from one identity-scoped session, so every holder of a row sees the same object.
 */
public class DatabaseManager {

    /**
     * Set by the constructor; null until a DatabaseManager is built, and the latest one after
     * that.
     */
    private static DatabaseManager instance;

    private final Context context;
    private final Database database;
    private final DaoSession session;
    private final SharedPreferences defaultPreferences;
    /** Profile preferences files by profile id; the map keeps them, and so the listener, alive. */
    private final Map<SharedPreferences, Long> profilePreferences = new HashMap<>();
    /**
     * A field rather than a fresh method reference: preferences hold listeners weakly, and
     * unregistering needs the same object.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            this::onPreferenceChanged;

    public DatabaseManager() {
        // Set first, so getInstance() already returns this object during the setup below.
        instance = this;
        context = App.getInstance();
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, "settings.db");
        database = helper.getWritableDb();
        session = new DaoMaster(database).newSession();
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing settings row 1 marks a first run. That run inserts the default profile, the
        // settings pointing at it, and the default key maps.
        if (getById(AppSettings.class, 1L) == null) {
            Timber.d("Creating the settings, the default profile and the key maps");
            Profile profile = new Profile("Default");
            // insert writes the new id into profile.id, and the settings row needs that id next.
            session.insert(profile);
            AppSettings settings = new AppSettings();
            settings.id = 1L;
            settings.profile_id = profile.id;
            session.insert(settings);
            InputHandler.initDefaultKeymap(this);
        } else if (helper.upgradedFrom != null) {
            InputHandler.upgradeKeymap(this, helper.upgradedFrom);
        }
        // The default file gets its listener after the sync, so the sync's own writes there are
        // not reported back.
        syncPreferences();
        defaultPreferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }

    public Database getDatabase() {
        return database;
    }

    @SuppressWarnings("unchecked")
    public <T> AbstractDao<T, Long> getDao(Class<T> type) {
        // Unchecked cast; it holds only for entities with a Long key.
        return (AbstractDao<T, Long>) session.getDao(type);
    }

    public <T> T getById(Class<T> type, Long id) {
        // Identity-scoped: a loaded id returns the cached object rather than a fresh read. Null
        // when no row exists.
        return session.load(type, id);
    }

    public <T> T loadByKey(Class<T> type, Long id) {
        return getById(type, id);
    }

    public <T> T get(Class<T> type, Long id) {
        return getById(type, id);
    }

    public <T> List<T> getAll(Class<T> type) {
        return session.loadAll(type);
    }

    public <T> List<T> loadAll(Class<T> type) {
        return getAll(type);
    }

    public <T> Optional<QueryBuilder<T>> getQueryBuilder(Class<T> type) {
        return Optional.of(session.queryBuilder(type));
    }

    public <T> Optional<QueryBuilder<T>> query(Class<T> type) {
        return getQueryBuilder(type);
    }

    /** Rows meeting all the conditions. */
    public <T> List<T> queryList(Class<T> type, WhereCondition... conditions) {
        QueryBuilder<T> builder = session.queryBuilder(type);
        if (conditions.length > 0) {
            // greenDAO's where() takes the first condition apart from the rest. With no
            // conditions, every row is returned.
            builder.where(conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
        }
        return builder.list();
    }

    public <T> T findFirst(Class<T> type, WhereCondition condition) {
        List<T> rows = session.queryBuilder(type).where(condition).limit(1).list();
        // Null when no row matches.
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> T findOne(Class<T> type, WhereCondition condition) {
        return findFirst(type, condition);
    }

    public long getProfileCount() {
        return session.getDao(Profile.class).count();
    }

    /** Inserts the row, sets its new id on it and returns that id. */
    public Long insert(Object entity) {
        // The new id is already on the entity, so writePreferences can name a new profile's file
        // by it.
        long id = session.insert(entity);
        writePreferences(entity);
        return id;
    }

    public void insertOrReplace(Object entity) {
        session.insertOrReplace(entity);
        writePreferences(entity);
    }

    public void update(Object entity) {
        session.update(entity);
        writePreferences(entity);
    }

    /** Inserts a row without id, updates one with id. */
    @SuppressWarnings("unchecked")
    public void save(Object entity) {
        ((AbstractDao<Object, ?>) session.getDao(entity.getClass())).save(entity);
        writePreferences(entity);
    }

    public void saveProfile(Profile profile) {
        save(profile);
    }

    /** Deleting a profile also deletes its portal data and empties its preferences file. */
    public void delete(Object entity) {
        if (entity instanceof Profile) {
            Long id = ((Profile) entity).id;
            // deleteList goes straight to the session, so portal rows are neither synced nor
            // cascaded.
            deleteList(queryList(DBPortalData.class, DBPortalDataDao.Properties.ProfileId.eq(id)));
            SharedPreferences preferences = profilePreferences(id);
            // Unregistered before clearing, so the clear is not copied back into the profile being
            // deleted.
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
            profilePreferences.remove(preferences);
            // clear() empties the file's contents; the file itself stays on disk.
            preferences.edit().clear().apply();
        }
        session.delete(entity);
    }

    public <T> void deleteAll(Class<T> type) {
        session.deleteAll(type);
    }

    public void deleteList(List<?> entities) {
        for (Object entity : entities) {
            session.delete(entity);
        }
    }

    /**
     * Reloads every profile and the settings row and writes them to their preferences, then
     * listens to those files. Also run after data was changed with plain SQL.
     */
    public void syncPreferences() {
        for (Profile profile : getAll(Profile.class)) {
            // refresh reloads the cached object from the database, so plain-SQL changes reach
            // every holder of it.
            session.refresh(profile);
            writePreferences(profile);
        }
        AppSettings settings = getById(AppSettings.class, 1L);
        if (settings != null) {
            session.refresh(settings);
            writePreferences(settings);
        }
    }

    private SharedPreferences profilePreferences(Long id) {
        return context.getSharedPreferences(String.valueOf(id), Context.MODE_PRIVATE);
    }

    /**
     * Writes every non-null column but the id under its field name. A key the screens store with
     * another type (for example a string set) is left alone.
     */
    private void writePreferences(Object entity) {
        SharedPreferences preferences;
        if (entity instanceof Profile) {
            Long id = ((Profile) entity).id;
            preferences = profilePreferences(id);
            // getSharedPreferences returns the same object for a name, so put gives null only on
            // the first sight of a file and each file is registered once.
            if (profilePreferences.put(preferences, id) == null) {
                preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
            }
        } else if (entity instanceof AppSettings) {
            preferences = defaultPreferences;
        } else {
            return;
        }
        // Snapshot taken before editing; the type checks below compare against what was stored.
        Map<String, ?> stored = preferences.getAll();
        SharedPreferences.Editor editor = preferences.edit();
        try {
            for (Property property : session.getDao(entity.getClass()).getProperties()) {
                // Columns are read from public fields named like the property. A missing or
                // non-public field ends in DaoException.
                Object value = entity.getClass().getField(property.name).get(entity);
                Object old = stored.get(property.name);
                // Null columns are skipped, so a column set to null keeps its old preference
                // value.
                if (property.primaryKey || value == null) {
                    continue;
                }
                // Booleans are stored as booleans and everything else as text: a long 30 becomes
                // "30".
                if (value instanceof Boolean) {
                    // A key stored with another type is kept; writing a different type would make
                    // the screen's typed getter throw ClassCastException.
                    if (old == null || old instanceof Boolean) {
                        editor.putBoolean(property.name, (Boolean) value);
                    }
                } else if (old == null || old instanceof String) {
                    editor.putString(property.name, String.valueOf(value));
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new DaoException(e);
        }
        // apply() changes the in-memory values at once and writes to disk later.
        editor.apply();
    }

    /**
     * A settings screen changed a key: copy it to the entity's column of that name. Listeners are
     * called in no set order, so a screen that reads the entity calls this first.
     */
    public void onPreferenceChanged(SharedPreferences preferences, String key) {
        // Any file other than the default is looked up as a profile file; a file the map does not
        // know finds no profile.
        Object entity = preferences == defaultPreferences
                ? getById(AppSettings.class, 1L)
                : getById(Profile.class, profilePreferences.get(preferences));
        // Android can report a cleared file with a null key; that is ignored.
        if (key == null || entity == null) {
            return;
        }
        for (Property property : session.getDao(entity.getClass()).getProperties()) {
            if (property.primaryKey || !property.name.equals(key)) {
                continue;
            }
            try {
                Field field = entity.getClass().getField(key);
                // Read through getAll() so a value of any stored type can be converted; a string
                // set converts to null and is skipped.
                Object value = convert(preferences.getAll().get(key), field.getType());
                // Only a real change is saved, which also stops the echo of writePreferences from
                // updating the row again.
                if (value != null && !value.equals(field.get(entity))) {
                    Timber.d("Preference %s changed to %s", key, value);
                    field.set(entity, value);
                    // Saved through the session directly, so nothing is written back to the
                    // preferences.
                    session.update(entity);
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                throw new DaoException(e);
            }
        }
    }

    /** Preference value as the field's type; null when it does not convert. */
    private static Object convert(Object value, Class<?> type) {
        if (value == null || value instanceof Set) {
            return null;
        }
        // The trimmed text is used for parsing only; a String field gets the value untrimmed.
        String text = String.valueOf(value).trim();
        try {
            if (type == String.class) {
                return String.valueOf(value);
            } else if (type == boolean.class || type == Boolean.class) {
                // Text gives true only for "true" in any case; "1" or "yes" give false.
                return value instanceof Boolean ? value : Boolean.valueOf(text);
            } else if (type == int.class || type == Integer.class) {
                // A stored Number is narrowed with intValue: 3000000000 becomes -1294967296.
                return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
            } else if (type == long.class || type == Long.class) {
                return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
            }
        } catch (NumberFormatException e) {
            // An unparsable number is logged and treated as no value.
            Timber.w(e);
        }
        // Field types other than these are never converted.
        return null;
    }
}

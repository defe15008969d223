// Stand-in for xUtils 2's DbUtils: one SQLite table per entity class, named after the class, with a column per
// instance field (String, numbers, boolean); a field named "id" or "_id" is the primary key. Values are always
// bound as ? parameters. One DbUtils (and one open database) per database name.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, int.class, Integer.class,
            long.class, Long.class, short.class, Short.class, byte.class, Byte.class, float.class, Float.class,
            double.class, Double.class, boolean.class, Boolean.class);
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbUtils(DaoConfig config) {
        db = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        // Only records the new version. xUtils 2, given no upgrade listener, drops every table
        // when an existing database's version changes.
        if (db.getVersion() != config.dbVersion) db.setVersion(config.dbVersion);
    }

    public static synchronized DbUtils create(DaoConfig config) {
        DbUtils d = INSTANCES.get(config.dbName);
        if (d == null || !d.db.isOpen()) {
            d = new DbUtils(config);
            INSTANCES.put(config.dbName, d);
        }
        return d;
    }

    public void createTableIfNotExist(Class<?> type) {
        synchronized (tables) {
            if (tables.contains(type)) return;
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type)).append(" (");
            List<Field> fields = fields(type);
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                Class<?> t = f.getType();
                sb.append(i > 0 ? ", " : "").append(WhereBuilder.quote(f.getName()))
                        .append(t == String.class ? " TEXT" : t == float.class || t == double.class
                                || t == Float.class || t == Double.class ? " REAL" : " INTEGER");
                if (isId(f)) sb.append(" PRIMARY KEY");
            }
            db.execSQL(sb.append(')').toString());
            tables.add(type);
        }
    }

    public void saveOrUpdate(Object entity) {
        createTableIfNotExist(entity.getClass());
        // Inserts or replaces on the key and never writes a generated id back onto the entity,
        // whereas xUtils 2 sets a new auto-increment id on it after the insert.
        db.insertWithOnConflict(table(entity.getClass()), null, values(entity, null), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Sets the given columns (all but the key when none are given) of the rows matching where to entity's values. */
    public void update(Object entity, WhereBuilder where, String... updateColumnNames) {
        createTableIfNotExist(entity.getClass());
        List<String> cols = updateColumnNames == null || updateColumnNames.length == 0 ? null
                : Arrays.asList(updateColumnNames);
        db.update(table(entity.getClass()), values(entity, cols), where == null ? null : where.toSql(), args(where));
    }

    public void delete(Class<?> type, WhereBuilder where) {
        createTableIfNotExist(type);
        db.delete(table(type), where == null ? null : where.toSql(), args(where));
    }

    public void deleteById(Class<?> type, Object idValue) {
        createTableIfNotExist(type);
        for (Field f : fields(type)) {
            if (isId(f)) {
                delete(type, WhereBuilder.b(f.getName(), "=", idValue));
                return;
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no id field");
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) {
        Class<?> type = selector.getEntityType();
        // Creates the table first, so a class never saved gives an empty list, whereas xUtils 2
        // returns null when the table does not exist.
        createTableIfNotExist(type);
        Cursor c = db.rawQuery("SELECT * FROM " + table(type) + selector.tail(), args(selector.getWhere()));
        List<T> list = new ArrayList<T>();
        try {
            List<Field> fields = fields(type);
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                Object o = ctor.newInstance();
                for (Field f : fields) read(c, c.getColumnIndex(f.getName()), f, o);
                list.add((T) o);
            }
        } catch (Exception e) {
            // Wraps failures in an unchecked RuntimeException, whereas xUtils 2 throws its checked
            // DbException.
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    public <T> T findFirst(Selector selector) {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    private static String table(Class<?> type) {
        return "\"" + type.getName().replace('.', '_').replace('$', '_') + "\"";
    }

    private static boolean isId(Field f) {
        return f.getName().equals("id") || f.getName().equals("_id");
    }

    private static String[] args(WhereBuilder where) {
        return where == null ? null : where.getArgs().toArray(new String[0]);
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                Class<?> t = f.getType();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                // Fields of other types, such as Date, byte[] or char, get no column here, whereas
                // xUtils 2 has column converters for them.
                if (TYPES.contains(t)) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static ContentValues values(Object entity, List<String> only) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : fields(entity.getClass())) {
                if (only != null && !only.contains(f.getName())) continue;
                Object v = f.get(entity);
                if (v == null) cv.putNull(f.getName());
                else if (v instanceof Boolean) cv.put(f.getName(), (Boolean) v ? 1 : 0);
                else cv.put(f.getName(), v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return cv;
    }

    private static void read(Cursor c, int i, Field f, Object o) throws IllegalAccessException {
        if (i < 0) return;
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) f.set(o, null);
        } else if (t == String.class) f.set(o, c.getString(i));
        else if (t == int.class || t == Integer.class) f.set(o, c.getInt(i));
        else if (t == long.class || t == Long.class) f.set(o, c.getLong(i));
        else if (t == short.class || t == Short.class) f.set(o, c.getShort(i));
        else if (t == byte.class || t == Byte.class) f.set(o, (byte) c.getInt(i));
        else if (t == float.class || t == Float.class) f.set(o, c.getFloat(i));
        else if (t == double.class || t == Double.class) f.set(o, c.getDouble(i));
        else if (t == boolean.class || t == Boolean.class) f.set(o, c.getInt(i) != 0);
    }
}

// Stand-in for xUtils 2's DbUtils (com.lidroid.xutils.DbUtils): keeps plain Java objects as rows of
// an Android SQLite database. One table per class (its full name with '.' as '_'), one column per
// field; the field named "id" (or "_id") is the integer key, given out by the database on insert.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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

    private final SQLiteDatabase database;
    private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();

    private DbUtils(DaoConfig config) {
        database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        // When an existing database's version differs and no upgrade listener is set, xUtils 2
        // drops every table before setting the new version. This stub only changes the version
        // number, so old tables and rows stay.
        if (database.getVersion() != config.dbVersion) {
            database.setVersion(config.dbVersion);
        }
    }

    /**
     * xUtils 2 keeps one DbUtils per database name and hands that same instance back on later
     * calls. This stub opens a new instance on each call, each with its own set of checked tables.
     */
    public static DbUtils create(DaoConfig config) {
        return new DbUtils(config);
    }

    public void close() {
        database.close();
    }

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        try {
            // When the entity's table does not exist yet, xUtils 2 returns null from findAll. This
            // stub creates the table here and returns an empty list instead.
            createTableIfNotExist(entityType);
            Cursor cursor = database.query(quote(tableName(entityType)), null, null, null, null, null, null);
            List<T> result = new ArrayList<T>();
            try {
                while (cursor.moveToNext()) {
                    result.add(fromCursor(entityType, cursor));
                }
            } finally {
                cursor.close();
            }
            return result;
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        try {
            createTableIfNotExist(entityType);
            Field id = idField(entityType);
            Cursor cursor = database.query(quote(tableName(entityType)), null, quote(id.getName()) + "=?",
                    new String[]{String.valueOf(idValue)}, null, null, null);
            try {
                return cursor.moveToFirst() ? fromCursor(entityType, cursor) : null;
            } finally {
                cursor.close();
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            Field id = idField(entity.getClass());
            database.delete(quote(tableName(entity.getClass())), quote(id.getName()) + "=?",
                    new String[]{String.valueOf(id.get(entity))});
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Updates the row with the entity's id when there is one, else inserts it and sets the id. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            createTableIfNotExist(type);
            Field id = idField(type);
            Object idValue = id.get(entity);
            ContentValues values = new ContentValues();
            for (Field f : columns(type)) {
                if (!f.equals(id)) {
                    put(values, quote(f.getName()), f.get(entity));
                }
            }
            String table = quote(tableName(type));
            boolean hasId = idValue != null && ((Number) idValue).longValue() > 0;
            if (hasId && database.update(table, values, quote(id.getName()) + "=?",
                    new String[]{String.valueOf(idValue)}) > 0) {
                return;
            }
            if (hasId) {
                put(values, quote(id.getName()), idValue);
            }
            long rowId = database.insertOrThrow(table, null, values);
            setNumber(id, entity, rowId);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    // ---- mapping ----

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) throws DbException {
        for (Field f : columns(type)) {
            if (f.getName().equals("id") || f.getName().equals("_id")) {
                return f;
            }
        }
        throw new DbException(type.getName() + " has no id field");
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    private void createTableIfNotExist(Class<?> type) throws DbException {
        if (checkedTables.contains(type)) {
            return;
        }
        Field id = idField(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(type)))
                .append(" (").append(quote(id.getName())).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(type)) {
            if (!f.equals(id)) {
                sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            }
        }
        sql.append(')');
        database.execSQL(sql.toString());
        checkedTables.add(type);
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(key, ((Number) v).longValue());
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        } else {
            values.put(key, v.toString());
        }
    }

    private static void setNumber(Field f, Object entity, long v) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            f.set(entity, (int) v);
        } else if (t == long.class || t == Long.class) {
            f.set(entity, v);
        } else if (t == short.class || t == Short.class) {
            f.set(entity, (short) v);
        } else if (t == byte.class || t == Byte.class) {
            f.set(entity, (byte) v);
        }
    }

    private static <T> T fromCursor(Class<T> type, Cursor cursor) throws Exception {
        java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        T entity = ctor.newInstance();
        for (Field f : columns(type)) {
            int i = cursor.getColumnIndex(f.getName());
            if (i < 0 || cursor.isNull(i)) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == boolean.class || t == Boolean.class) {
                f.set(entity, cursor.getLong(i) != 0);
            } else if (t == float.class || t == Float.class) {
                f.set(entity, cursor.getFloat(i));
            } else if (t == double.class || t == Double.class) {
                f.set(entity, cursor.getDouble(i));
            } else if (t == byte[].class) {
                f.set(entity, cursor.getBlob(i));
            } else if (t == String.class) {
                f.set(entity, cursor.getString(i));
            } else if (t.isPrimitive() || Number.class.isAssignableFrom(t)) {
                setNumber(f, entity, cursor.getLong(i));
            }
        }
        return entity;
    }
}

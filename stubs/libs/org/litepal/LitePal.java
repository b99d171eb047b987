// Stand-in for LitePal (org.litepal.guolindev:core, not served here): stores LitePalSupport objects as rows of an SQLite database.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One SQLite database (name from assets/litepal.xml's dbname, else "litepal"); each
 * LitePalSupport subclass is a table named after the class, with an "id" key and one column per
 * field, created (and given new columns) on first use.
 */
public final class LitePal {
    private static Context appContext;
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> READY = new HashSet<>();

    private LitePal() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    /** The open database; LitePal.initialize must have run. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (appContext == null) {
                throw new IllegalStateException("LitePal.initialize(context) has not been called");
            }
            // The version is fixed at 1 and both callbacks are empty, unlike LitePal, which takes
            // the version from litepal.xml and upgrades the tables when it rises; here tableOf
            // creates each table, and adds any new columns, the first time the class is used.
            helper = new SQLiteOpenHelper(appContext, databaseName() + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** Makes sure the class's table exists with a column for each of its fields. */
    public static synchronized String tableOf(Class<?> type) {
        String table = type.getSimpleName().toLowerCase();
        if (READY.contains(type)) {
            return table;
        }
        SQLiteDatabase db = getDatabase();
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fieldsOf(type)) {
            create.append(", ").append(columnDefinition(field));
        }
        db.execSQL(create.append(')').toString());
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
            }
        }
        for (Field field : fieldsOf(type)) {
            if (!existing.contains(field.getName().toLowerCase())) {
                // SQLite cannot add a UNIQUE column to an existing table.
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnDefinition(field).replace(" UNIQUE", ""));
            }
        }
        READY.add(type);
        return table;
    }

    /** The stored fields: every non-static, non-transient field of the class and its superclasses below LitePalSupport. */
    public static List<Field> fieldsOf(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Fields whose type sqlType does not map are skipped, so links to other models are not
        // stored, unlike LitePal, which saves associations between models.
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null || field.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static <T> List<T> find(Class<T> type, String[] conditions, String order) {
        String table = tableOf(type);
        String selection = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = null;
        if (conditions != null && conditions.length > 1) {
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = getDatabase().query(table, null, selection, args, null, null, order)) {
            List<Field> fields = fieldsOf(type);
            while (cursor.moveToNext()) {
                T row = newInstance(type);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        read(cursor, index, field, row);
                    }
                }
                if (row instanceof LitePalSupport) {
                    LitePalSupport.assignId((LitePalSupport) row, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a constructor without arguments", e);
        }
    }

    private static void read(Cursor cursor, int index, Field field, Object row) {
        try {
            Class<?> t = field.getType();
            if (cursor.isNull(index)) {
                if (!t.isPrimitive()) {
                    field.set(row, null);
                }
            } else if (t == String.class) {
                field.set(row, cursor.getString(index));
            } else if (t == int.class || t == Integer.class) {
                field.set(row, cursor.getInt(index));
            } else if (t == long.class || t == Long.class) {
                field.set(row, cursor.getLong(index));
            } else if (t == short.class || t == Short.class) {
                field.set(row, cursor.getShort(index));
            } else if (t == byte.class || t == Byte.class) {
                field.set(row, (byte) cursor.getInt(index));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(row, cursor.getInt(index) != 0);
            } else if (t == float.class || t == Float.class) {
                field.set(row, cursor.getFloat(index));
            } else if (t == double.class || t == Double.class) {
                field.set(row, cursor.getDouble(index));
            } else if (t == java.util.Date.class) {
                field.set(row, new java.util.Date(cursor.getLong(index)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || t == java.util.Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static String columnDefinition(Field field) {
        StringBuilder definition = new StringBuilder(field.getName()).append(' ').append(sqlType(field.getType()));
        Column column = field.getAnnotation(Column.class);
        if (column != null) {
            if (column.unique()) {
                definition.append(" UNIQUE");
            }
            if (!column.defaultValue().isEmpty()) {
                definition.append(" DEFAULT '").append(column.defaultValue().replace("'", "''")).append('\'');
            }
        }
        return definition.toString();
    }

    private static String databaseName() {
        try (InputStream in = appContext.getAssets().open("litepal.xml")) {
            String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<dbname\\s+value\\s*=\\s*\"([^\"]+)\"").matcher(xml);
            if (m.find()) {
                return m.group(1).replaceAll("\\.db$", "");
            }
        } catch (Exception ignored) {
            // No litepal.xml: the default name.
        }
        return "litepal";
    }
}

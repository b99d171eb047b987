// Stand-in for LitePal's LitePalSupport (org.litepal.guolindev:core, not served here): a class whose objects are saved as table rows.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;

/** Subclasses are stored by LitePal: save() inserts or updates the object's row, delete() removes it. */
public class LitePalSupport {
    private transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public static void assignId(LitePalSupport row, long id) {
        row.baseObjId = id;
    }

    /** Inserts the object (or updates its row once saved); false when the database refuses it, for example a unique clash. */
    public boolean save() {
        String table = LitePal.tableOf(getClass());
        ContentValues values = new ContentValues();
        for (Field field : LitePal.fieldsOf(getClass())) {
            Object value;
            try {
                value = field.get(this);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            put(values, field.getName(), value, baseObjId > 0);
        }
        SQLiteDatabase db = LitePal.getDatabase();
        if (baseObjId > 0) {
            // A unique clash on update throws here instead of returning false, unlike LitePal's
            // save(), which catches the failure and returns false.
            return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = values.size() == 0 ? db.insert(table, "id", null) : db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        return true;
    }

    /** Deletes the object's row; returns the number of rows deleted (0 if it was never saved). */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        // Only this object's own row is deleted, unlike LitePal, which also deletes the rows
        // associated with it.
        int count = LitePal.getDatabase().delete(LitePal.tableOf(getClass()), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return count;
    }

    private static void put(ContentValues values, String column, Object value, boolean update) {
        if (value == null) {
            if (update) {
                values.putNull(column);
            }
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof java.util.Date) {
            values.put(column, ((java.util.Date) value).getTime());
        }
    }
}

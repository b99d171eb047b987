/*
 * A closeable opener, built by its nested factory from a SupportSQLiteOpenHelper.Configuration,
 * that returns the writable SqlDatabase and toggles write-ahead logging.
 */
package app.database;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.io.Closeable;

public interface SqlOpenHelper extends Closeable {
    interface OpenHelperFactory {
        SqlOpenHelper create(SupportSQLiteOpenHelper.Configuration callback);
    }

    // 以可写方式打开数据库
    SqlDatabase getWritableDatabase();

    // 启用或禁用 write-ahead logging
    void setWriteAheadLoggingEnabled(boolean enabled);
}

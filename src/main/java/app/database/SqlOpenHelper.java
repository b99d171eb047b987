package app.database;

import java.io.Closeable;

public interface SqlOpenHelper extends Closeable {
    interface OpenHelperFactory {
        SqlOpenHelper create(StatusNotifier callback);
    }

    // 以可写方式打开数据库
    SqlDatabase getWritableDatabase();

    // 启用或禁用 write-ahead logging
    void setWriteAheadLoggingEnabled(boolean enabled);
}

/*
 * A closeable binder that sets statement parameters by index to a string, double, long, byte array
 * or null.
 */
package app.database;

import java.io.Closeable;

public interface SqlStatementBinder extends Closeable {
    // 将字符串绑定到语句中的指定参数
    void bindString(int index, String value);

    // 将双精度值绑定到语句中的指定参数
    void bindDouble(int index, double value);

    // 将 long 值绑定到语句中的指定参数
    void bindLong(int index, long value);

    // 将 blob 绑定到语句中的指定参数
    void bindBlob(int index, byte[] value);

    // 将 null 绑定到语句中的指定参数
    void bindNull(int index);
}

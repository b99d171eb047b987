/*
 * A closeable database handle covering open and read-only checks, begin, mark and end of
 * transactions, dropping unsaved writes, raw SQL, compiled statements and cursor queries.
 */
package app.database;

import android.database.Cursor;

import java.io.Closeable;

public interface SqlDatabase extends Closeable {
    // 判断数据库是否打开
    boolean isOpen();

    // 开始事务
    void beginTransaction();

    // 将当前事务标记为成功
    void setTransactionSuccessful();

    // 结束事务
    void endTransaction();

    //清除所有还没提交的更改
    void discardPendingWrites();

    // 判断数据库是否以“只读”方式打开
    boolean isReadOnly();

    // 在数据库上执行单条 SQL 语句
    void execSql(String sql);

    // 将给定的 SQL 语句编译为可复用的语句
    SqlCompiledStatement compileStatement(String sql);

    // 使用给定的查询对象执行查询
    Cursor query(BindableQuery selectQuery);
}

/*
 * A compiled, bindable statement that runs update, delete or insert SQL.
 */
package app.database;

public interface SqlCompiledStatement extends SqlStatementBinder {
    // 执行更新或删除语句
    int executeUpdateDelete();

    // 执行插入语句
    long executeInsert();
}

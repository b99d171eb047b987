/*
 * A query that supplies its SQL text and binds its own argument values.
 */
package app.database;

public interface BindableQuery {
    // 返回查询的 SQL 字符串
    String getSql();

    // 将当前值绑定到 SQL 语句中
    void bindTo(SqlStatementBinder programBinder);
}

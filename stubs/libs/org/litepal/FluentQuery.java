// Stand-in for LitePal's FluentQuery (org.litepal.guolindev:core, not served here): a where / order query over one table.
package org.litepal;

import java.util.List;

public class FluentQuery {
    private String[] conditions;
    private String order;

    FluentQuery() {
    }

    /** conditions[0] is the SQL where clause with ? placeholders, the rest are its arguments. */
    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** SQL order, for example "updateTime desc". */
    public FluentQuery order(String column) {
        this.order = column;
        return this;
    }

    public <T> List<T> find(Class<T> type) {
        return LitePal.find(type, conditions, order);
    }
}

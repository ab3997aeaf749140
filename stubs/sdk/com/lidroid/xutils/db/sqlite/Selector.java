/*
 * Stand-in for xUtils 2's Selector (the library is not served by any registry): a query of one
 * entity type with an optional condition.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> type;
    private WhereBuilder where;

    private Selector(Class<?> type) {
        this.type = type;
    }

    public static Selector from(Class<?> type) {
        return new Selector(type);
    }

    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return type;
    }

    public WhereBuilder getWhere() {
        return where;
    }
}

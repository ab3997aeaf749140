/*
 * Stand-in for xUtils 2's Selector (the library is not served by any registry): a query of one
 * entity type with optional conditions and ordering.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> type;
    private WhereBuilder where;
    private String orderBy;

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

    /** A further condition that must hold too. */
    public Selector and(String column, String op, Object value) {
        where = where == null ? WhereBuilder.b(column, op, value) : where.and(column, op, value);
        return this;
    }

    /** Orders by a column, largest first when desc. */
    public Selector orderBy(String column, boolean desc) {
        orderBy = column + (desc ? " DESC" : " ASC");
        return this;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public Class<?> getEntityType() {
        return type;
    }

    public WhereBuilder getWhere() {
        return where;
    }
}

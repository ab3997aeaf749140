/*
 * Stand-in for xUtils 2's WhereBuilder (the library is not served by any registry): "column op
 * value" conditions joined by AND, the values passed as parameters.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder(String column, String op, Object value) {
        and(column, op, value);
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    /** Adds a condition that must hold too. */
    public WhereBuilder and(String column, String op, Object value) {
        clause.append(clause.length() == 0 ? "" : " AND ").append(column).append(' ').append(op).append(" ?");
        // A null value binds the text "null"; xUtils writes IS NULL.
        args.add(String.valueOf(value));
        return this;
    }

    public String getClause() {
        return clause.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }
}

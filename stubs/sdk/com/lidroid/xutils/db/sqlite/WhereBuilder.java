/*
 * Stand-in for xUtils 2's WhereBuilder (the library is not served by any registry): one
 * "column op value" condition, the value passed as a parameter.
 */
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

    final String clause;
    final String[] args;

    private WhereBuilder(String column, String op, Object value) {
        clause = column + " " + op + " ?";
        args = new String[]{String.valueOf(value)};
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    public String getClause() {
        return clause;
    }

    public String[] getArgs() {
        return args;
    }
}

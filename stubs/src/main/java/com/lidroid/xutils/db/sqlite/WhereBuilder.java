// Stand-in for xUtils 2's WhereBuilder: a WHERE clause of "column op ?" terms; values stay bound parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereBuilder {

    /**
     * The IN and BETWEEN operators are missing here and throw IllegalArgumentException, unlike
     * xUtils 2's WhereBuilder, which accepts them.
     */
    private static final List<String> OPS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE", "NOT LIKE");

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    WhereBuilder append(String conj, String columnName, String op, Object value) {
        String o = op.trim().replaceAll("\\s+", " ").toUpperCase();
        if (!OPS.contains(o)) throw new IllegalArgumentException("operator " + op);
        if (conj != null && sql.length() > 0) sql.append(' ').append(conj).append(' ');
        sql.append(quote(columnName)).append(' ').append(o).append(" ?");
        args.add(value == null ? null : String.valueOf(value));
        return this;
    }

    /** A column name, checked and quoted. */
    public static String quote(String name) {
        if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) throw new IllegalArgumentException("column " + name);
        return "\"" + name + "\"";
    }

    public String toSql() {
        return sql.toString();
    }

    public List<String> getArgs() {
        return args;
    }
}

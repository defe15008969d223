// Stand-in for xUtils 2's Selector: a query on one entity class's table (where/and/or, orderBy, limit, offset).
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder where;
    private String orderBy;
    private int limit = -1;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        where = where == null ? WhereBuilder.b(columnName, op, value) : where.and(columnName, op, value);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        where = where == null ? WhereBuilder.b(columnName, op, value) : where.or(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy = WhereBuilder.quote(columnName) + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhere() {
        return where;
    }

    /** The part after "FROM table": WHERE, ORDER BY, LIMIT and OFFSET (numbers only, values as ?). */
    public String tail() {
        StringBuilder sb = new StringBuilder();
        // The values stay ? placeholders to be bound from the WhereBuilder's args, whereas xUtils
        // 2's Selector writes them into the SQL string as quoted literals.
        if (where != null) sb.append(" WHERE ").append(where.toSql());
        if (orderBy != null) sb.append(" ORDER BY ").append(orderBy);
        if (limit >= 0 || offset > 0) sb.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        return sb.toString();
    }
}

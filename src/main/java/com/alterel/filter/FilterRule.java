/*
 * Pairs a table name with a column index string; matches and equals compare both fields with
 * String.equals, so "1" and "01" are different indexes.
 */
package com.alterel.filter;

public class FilterRule {
    private String tableName;
    private String columnIndex;

    public FilterRule() {
    }

    public boolean matches(String tableName, String columnIndex) {
        return (this.tableName.equals(tableName) && this.columnIndex.equals(columnIndex));
    }
    
    @Override
    public boolean equals(Object o) {
        FilterRule r = (FilterRule) o;
        return (this.tableName.equals(r.tableName) && this.columnIndex.equals(r.columnIndex));
    }

    public FilterRule(String tableName, String columnIndex) {
        super();
        this.tableName = tableName;
        this.columnIndex = columnIndex;
    }
}

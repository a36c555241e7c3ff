/*
 * Holds one index's name, read from the INDEX_NAME column of a JDBC index-metadata row, plus its
 * column names, which package code appends later.
 */
package com.bradetor.persistence.utils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IndexInfo {
    private final String name;
    private final List<String> columns = new ArrayList<>();

    IndexInfo(ResultSet rs)
            throws SQLException {
        this.name = rs.getString("INDEX_NAME");
    }

    public String getName() {
        return this.name;
    }

    /**
     * Null column names are dropped.
     */
    void addColumn(String column) {
        if (column != null) {
            this.columns.add(column);
        }
    }

    /**
     * Each call returns a new array.
     */
    public String[] getColumns() {
        return this.columns.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return "IndexInfo(" + this.name + ")";
    }
}

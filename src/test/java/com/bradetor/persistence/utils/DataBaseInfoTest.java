/*
 * Creates a table with an index in an in-memory H2 database, then reads them back through
 * DataBaseInfo and TableInfo, checking that table, column and index lookups ignore case and that
 * an unknown table gives null.
 */
package com.bradetor.persistence.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

class DataBaseInfoTest {

    @Test
    void tableColumnsAndIndexesInAnyCase() throws Exception {
        JdbcDataSource ds = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the database after the connection closes, so DataBaseInfo still
        // finds the table.
        ds.setURL("jdbc:h2:mem:info;DB_CLOSE_DELAY=-1");
        try (Connection conn = ds.getConnection(); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE shelf (id int PRIMARY KEY, label varchar(20))");
            st.execute("CREATE INDEX idx_shelf_label ON shelf (label)");
        }

        // Asked for as Shelf, the table keeps the name H2 stored, SHELF.
        TableInfo shelf = new DataBaseInfo(ds).getTable("Shelf");
        assertEquals("SHELF", shelf.getName());
        assertTrue(shelf.hasColumn("label") && shelf.hasColumn("LABEL"));
        assertTrue(shelf.hasIndex("idx_shelf_label") && shelf.hasIndex("IDX_SHELF_LABEL"));
        assertFalse(shelf.hasColumn("note") || shelf.hasIndex("idx_shelf_note"));
        assertNull(new DataBaseInfo(ds).getTable("cupboard"));
    }
}

/*
 * Starts ExampleApplication through main against an in-memory H2, an in-memory Derby and, when an
 * environment variable gives a URL, a MariaDB database, then reads table, column, key and index
 * names back through JDBC metadata. The H2 test also removes a column and an index and starts
 * again on the same database, to check that the second start adds them back. read gathers one
 * column of a metadata result set into a sorted set.
 */
package com.bradetor.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;

/**
 * Starts the example as a user does, through its main method, and reads the tables that the start
 * made.
 */
class ExampleApplicationTest {

    /**
     * With no web server, main returns once the context has started; the datasource URL picks the
     * database that gets the tables.
     */
    private static void start(String url) {
        ExampleApplication.main(new String[] {"--spring.main.web-application-type=none",
                "--spring.datasource.url=" + url});
    }

    @Test
    void createsTablesThenAddsWhatIsMissing() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database after its last connection closes, so the
        // tables from start are still there when the test connects.
        String url = "jdbc:h2:mem:start;DB_CLOSE_DELAY=-1";
        start(url);
        try (Connection conn = DriverManager.getConnection(url, "sa", "");
                Statement st = conn.createStatement()) {
            DatabaseMetaData meta = conn.getMetaData();
            // H2 stores unquoted names in upper case; REGION is there because dept's foreign key
            // references Region.
            assertEquals(Set.of("AUDIT_LOG", "DEPT", "EMPLOYEE", "REGION"), read(meta.getTables(null, "PUBLIC", null, null), "TABLE_NAME"));
            assertEquals(Set.of("ID", "CODE", "TITLE", "ACTIVE", "REGION_ID"), read(meta.getColumns(null, null, "DEPT", null), "COLUMN_NAME"));
            assertEquals(Set.of("ID"), read(meta.getPrimaryKeys(null, null, "DEPT"), "COLUMN_NAME"));
            assertEquals(Set.of("FK_EMPLOYEE_DEPT", "FK_EMPLOYEE_MANAGER"), read(meta.getImportedKeys(null, null, "EMPLOYEE"), "FK_NAME"));
            // With unique=true only unique indexes are listed, so UK_DEPT_CODE must appear there;
            // the next call, with unique=false, lists all of them.
            assertTrue(read(meta.getIndexInfo(null, null, "DEPT", true, false), "INDEX_NAME").contains("UK_DEPT_CODE"));
            assertTrue(read(meta.getIndexInfo(null, null, "DEPT", false, false), "INDEX_NAME").contains("IDX_DEPT_TITLE"));

            // One column and one index are removed so that the second start finds existing tables
            // with something missing.
            st.execute("ALTER TABLE dept DROP COLUMN active");
            st.execute("DROP INDEX idx_employee_name");
            start(url);
            assertTrue(read(meta.getColumns(null, null, "DEPT", "ACTIVE"), "COLUMN_NAME").contains("ACTIVE"));
            assertTrue(read(meta.getIndexInfo(null, null, "EMPLOYEE", false, false), "INDEX_NAME").contains("IDX_EMPLOYEE_NAME"));
        }
    }

    @Test
    void createsTablesOnDerby() throws Exception {
        // create=true makes Derby create the in-memory database on the first connection.
        String url = "jdbc:derby:memory:start;create=true";
        start(url);
        try (Connection conn = DriverManager.getConnection(url)) {
            // Asking only for type TABLE leaves out Derby's system tables.
            assertEquals(Set.of("AUDIT_LOG", "DEPT", "EMPLOYEE", "REGION"),
                    read(conn.getMetaData().getTables(null, null, null, new String[] {"TABLE"}), "TABLE_NAME"));
        }
    }

    /**
     * .ci/run gives a MariaDB database "example" and a database "other" that the same user sees,
     * where a table dept already stands.
     */
    @Test
    @EnabledIfEnvironmentVariable(named = "EXAMPLE_MYSQL_URL", matches = ".+")
    void createsTablesOnMySqlInItsOwnDatabase() throws Exception {
        String url = System.getenv("EXAMPLE_MYSQL_URL");
        try (Connection conn = DriverManager.getConnection(url); Statement st = conn.createStatement()) {
            // Dropped first so the start creates the tables afresh; other.dept stands in a second
            // database that the same user can see.
            st.execute("DROP TABLE IF EXISTS employee, dept, region, audit_log");
            st.execute("CREATE TABLE IF NOT EXISTS other.dept (id int)");
            start(url);
            DatabaseMetaData meta = conn.getMetaData();
            assertEquals(Set.of("audit_log", "dept", "employee", "region"), read(meta.getTables("example", null, null, null), "TABLE_NAME"));
            assertTrue(read(meta.getColumns("example", null, "dept", null), "REMARKS").contains("Short code"));
            // The dept in other still lacks code, so the start changed only the table in its own
            // database.
            assertFalse(read(meta.getColumns("other", null, "dept", null), "COLUMN_NAME").contains("code"));
        }
    }

    /**
     * A TreeSet drops duplicates and sorts: an index on two columns gives two metadata rows but
     * one name. try (rs) closes the result set.
     */
    private static Set<String> read(ResultSet rs, String column) throws Exception {
        Set<String> values = new TreeSet<>();
        try (rs) {
            while (rs.next()) {
                values.add(rs.getString(column));
            }
        }
        return values;
    }
}

/*
 * Checks the SQL that DDLUtils builds from @Create classes: a MySQL table with columns, primary
 * key, foreign key, comments and table options, the separate CREATE INDEX statements, and the
 * column types that each dialect picks for the same fields. Book covers keys and indexes, Plain a
 * mysqlFix and Sample the types. The expected strings are in the formatted layout, one column or
 * constraint a line.
 */
package com.bradetor.persistence.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bradetor.persistence.Column;
import com.bradetor.persistence.Create;
import com.bradetor.persistence.ForeignKey;
import com.bradetor.persistence.Ignore;
import com.bradetor.persistence.Index;
import com.bradetor.persistence.Primary;
import com.bradetor.persistence.dialect.DB2Dialect;
import com.bradetor.persistence.dialect.DerbyDialect;
import com.bradetor.persistence.dialect.Dialect;
import com.bradetor.persistence.dialect.H2Dialect;
import com.bradetor.persistence.dialect.MySqlDialect;
import com.bradetor.persistence.dialect.Oracle10gDialect;
import com.bradetor.persistence.dialect.SQLServerDialect;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DDLUtilsTest {

    @Create(name = "book", comment = "Books", foreignKeys = @ForeignKey(name = "fk_book_shelf",
            constraintTableName = "shelf", columnNames = "shelf_id", referencedColumnNames = "id"),
            indexes = {@Index(name = "uk_book_title", unique = true, columns = {"title", "shelf_id"}),
                    @Index(name = "idx_book_price", columns = "price")})
    static class Book {
        // Static fields and @Ignore fields give no column: the expected SQL has neither count nor
        // cached.
        static int count;
        @Primary
        long id;
        @Column(length = 64, nullable = false, comment = "Title, as printed")
        String title;
        @Column(name = "shelf_id")
        int shelfId;
        // With NUMERIC, length sets the scale: MySQL gets decimal(20,2).
        @Column(jdbcType = Types.NUMERIC, length = 2)
        BigDecimal price;
        // A primitive field comes out NOT NULL with no nullable attribute, as available bit NOT
        // NULL shows, while the BigDecimal price does not.
        boolean available;
        @Ignore
        String cached;
    }

    /**
     * mysqlFix replaces the default table options: the statement ends with ENGINE=MyISAM alone.
     */
    @Create(name = "plain", mysqlFix = "ENGINE=MyISAM")
    static class Plain {
        @Primary
        int id;
    }

    @Create(name = "sample", displayName = "Samples")
    static class Sample {
        long id;
        @Column(length = 64)
        String title;
        int amount;
        double ratio;
        boolean flag;
        @Column(jdbcType = Types.TIMESTAMP)
        String created;
        @Column(jdbcType = Types.BLOB)
        byte[] data;
        @Column(jdbcType = Types.CLOB)
        String body;
    }

    @Test
    void mysqlTableAndIndexes() throws Exception {
        // With no mysqlFix the default options InnoDB and utf8mb4 follow the comment, and the
        // foreign key, given no mode, gets ON UPDATE CASCADE ON DELETE CASCADE.
        assertEquals("CREATE TABLE book (\n"
                + "    id bigint NOT NULL,\n"
                + "    title varchar(64) NOT NULL COMMENT 'Title, as printed',\n"
                + "    shelf_id integer NOT NULL,\n"
                + "    price decimal(20,2),\n"
                + "    available bit NOT NULL,\n"
                + "    PRIMARY KEY (id),\n"
                + "    CONSTRAINT fk_book_shelf FOREIGN KEY (shelf_id) REFERENCES shelf (id)"
                + " ON UPDATE CASCADE ON DELETE CASCADE\n"
                + ") COMMENT = 'Books' ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE utf8mb4_general_ci",
                DDLUtils.createTable(new MySqlDialect(), Book.class));
        // createIndex takes no dialect; index columns keep the order given in @Index.
        assertEquals(List.of("CREATE UNIQUE INDEX uk_book_title ON book (title, shelf_id)",
                "CREATE INDEX idx_book_price ON book (price)"), DDLUtils.createIndex(Book.class));

        // MySqlDialect(false) changes the default charset to utf8 with utf8_bin, as the Sample
        // line shows; Plain shows only its mysqlFix.
        assertEquals("CREATE TABLE plain (\n    id integer NOT NULL,\n    PRIMARY KEY (id)\n) ENGINE=MyISAM",
                DDLUtils.createTable(new MySqlDialect(false), Plain.class));
        assertEquals(") COMMENT = 'Samples' ENGINE=InnoDB DEFAULT CHARSET=utf8 COLLATE utf8_bin",
                last(DDLUtils.createTable(new MySqlDialect(false), Sample.class)));
    }

    @Test
    void columnTypesOfEachDialect() throws Exception {
        // The same fields in five dialects: boolean becomes boolean on H2, smallint on Derby,
        // tinyint on DB2 and SQL Server and number(1,0) on Oracle; BLOB and CLOB get a length of
        // 128 on Derby and DB2.
        Map<Dialect, String> expected = Map.of(
                new H2Dialect(), "id bigint NOT NULL, title varchar(64), amount int NOT NULL,"
                        + " ratio double precision NOT NULL, flag boolean NOT NULL, created timestamp, data blob, body clob",
                new DerbyDialect(), "id bigint NOT NULL, title varchar(64), amount integer NOT NULL,"
                        + " ratio double NOT NULL, flag smallint NOT NULL, created timestamp, data blob(128), body clob(128)",
                new DB2Dialect(), "id bigint NOT NULL, title varchar(64), amount integer NOT NULL,"
                        + " ratio double NOT NULL, flag tinyint NOT NULL, created timestamp, data blob(128), body clob(128)",
                new Oracle10gDialect(), "id number(19,0) NOT NULL, title varchar2(64), amount number(10,0) NOT NULL,"
                        + " ratio double precision NOT NULL, flag number(1,0) NOT NULL, created date, data blob, body clob",
                new SQLServerDialect(), "id numeric(19,0) NOT NULL, title varchar(64), amount int NOT NULL,"
                        + " ratio double precision NOT NULL, flag tinyint NOT NULL, created datetime, data image, body text");
        // Each expected list is written with comma and space, then turned into the indented layout
        // before comparing; the dialect's toString labels a failure.
        expected.forEach((dialect, columns) -> {
            try {
                // one column a line
                assertEquals("CREATE TABLE sample (\n    " + columns.replace(", ", ",\n    ") + "\n)",
                        DDLUtils.createTable(dialect, Sample.class),
                        dialect.toString());
            } catch (Exception e) {
                // createTable throws a checked exception, which the lambda may not, so it is
                // rethrown as a test failure.
                throw new AssertionError(e);
            }
        });
    }

    private static String last(String sql) {
        // lastIndexOf gives -1 when there is no line break, so + 1 returns the whole statement.
        return sql.substring(sql.lastIndexOf('\n') + 1);
    }
}

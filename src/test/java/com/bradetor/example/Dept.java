/*
 * Entity for the dept table, declared through the library's @Create annotation: a foreign key to
 * Region, a unique index on code and a plain index on title. Its instance fields become columns,
 * but the static field and the @Ignore field do not, so ExampleApplicationTest expects exactly ID,
 * CODE, TITLE, ACTIVE and REGION_ID.
 */
package com.bradetor.example;

import com.bradetor.persistence.Column;
import com.bradetor.persistence.ConstraintMode;
import com.bradetor.persistence.Create;
import com.bradetor.persistence.ForeignKey;
import com.bradetor.persistence.Ignore;
import com.bradetor.persistence.Index;
import com.bradetor.persistence.Primary;

import java.sql.Types;

@Create(name = "dept", comment = "Departments",
        foreignKeys = @ForeignKey(name = "fk_dept_region", constraint = Region.class,
                columnNames = "region_id", referencedColumnNames = "id", mode = ConstraintMode.NO_ACTION),
        indexes = {
        @Index(name = "uk_dept_code", unique = true, columns = {"code"}),
        @Index(name = "idx_dept_title", columns = {"title"})})
public class Dept {

    // static fields are not columns
    static int instances;

    @Primary
    long id;

    @Column(length = 16, nullable = false, comment = "Short code")
    String code;

    // The index idx_dept_title names this column by its column name, title, not by the field name.
    @Column(name = "title", length = 64, comment = "Name shown to users")
    String name;

    @Column(defaultValue = "1", comment = "1 while open")
    int active;

    @Column(name = "region_id", jdbcType = Types.BIGINT)
    Long regionId;

    @Ignore
    String selected;
}

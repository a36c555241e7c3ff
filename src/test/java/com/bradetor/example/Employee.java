/*
 * Entity for the employee table, with two foreign keys, dept_id to Dept and manager_id back to
 * Employee itself, and an index on full_name. ExampleApplicationTest drops that index and starts
 * again to check that it comes back.
 */
package com.bradetor.example;

import com.bradetor.persistence.Column;
import com.bradetor.persistence.ConstraintMode;
import com.bradetor.persistence.Create;
import com.bradetor.persistence.ForeignKey;
import com.bradetor.persistence.Index;
import com.bradetor.persistence.Primary;

import java.sql.Types;

@Create(name = "employee", comment = "Staff",
        foreignKeys = {@ForeignKey(name = "fk_employee_dept", constraint = Dept.class,
                columnNames = "dept_id", referencedColumnNames = "id", mode = ConstraintMode.NO_ACTION),
                @ForeignKey(name = "fk_employee_manager", constraint = Employee.class,
                        columnNames = "manager_id", referencedColumnNames = "id", mode = ConstraintMode.NO_ACTION)},
        indexes = @Index(name = "idx_employee_name", columns = {"full_name"}))
public class Employee {

    @Primary
    long id;

    // fk_employee_dept refers to this field through this column name, dept_id.
    @Column(name = "dept_id")
    long deptId;

    @Column(name = "manager_id", jdbcType = Types.BIGINT)
    Long managerId;

    @Column(name = "full_name", length = 80, nullable = false)
    String fullName;
}

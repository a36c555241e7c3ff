package com.bradetor.example;

import com.bradetor.persistence.Column;
import com.bradetor.persistence.Primary;

import org.beetl.sql.annotation.entity.Table;

// Named only through beetlsql's @Table: its table is made because dept references it.
@Table(name = "region")
public class Region {

    /**
     * dept's foreign key fk_dept_region references this id.
     */
    @Primary
    long id;

    @Column(length = 64)
    String title;
}

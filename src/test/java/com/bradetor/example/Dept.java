package com.bradetor.example;

import com.bradetor.persistence.Column;
import com.bradetor.persistence.Create;
import com.bradetor.persistence.Ignore;
import com.bradetor.persistence.Index;
import com.bradetor.persistence.Primary;

@Create(name = "dept", comment = "Departments", indexes = {
        @Index(name = "uk_dept_code", unique = true, columns = {"code"}),
        @Index(name = "idx_dept_title", columns = {"title"})})
public class Dept {

    // static fields are not columns
    static int instances;

    @Primary
    long id;

    @Column(length = 16, nullable = false, comment = "Short code")
    String code;

    @Column(name = "title", length = 64, comment = "Name shown to users")
    String name;

    @Column(defaultValue = "1", comment = "1 while open")
    int active;

    @Ignore
    String selected;
}

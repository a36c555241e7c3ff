package com.bradetor.example;

import com.bradetor.persistence.Column;
import com.bradetor.persistence.Create;
import com.bradetor.persistence.Primary;

// No name: the SQLManager's naming converter names the table audit_log.
@Create
public class AuditLog {

    @Primary
    long id;

    @Column(length = 200)
    String message;

    long createdAt;
}

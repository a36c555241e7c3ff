package com.bradetor.persistence;

/**
 * Referential action of a foreign key constraint.
 */
public enum ConstraintMode {
    
    /**
     * Used as the referential action of a ForeignKey; CASCADE is the default there.
     */
    NO_ACTION,
    
    CASCADE,

    SET_NULL,

    SET_DEFAULT
}

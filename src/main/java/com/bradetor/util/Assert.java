package com.bradetor.util;

import java.util.Map;
import java.util.Objects;

/**
 * Emptiness and equality checks that accept null.
 */
public abstract class Assert {

    /**
     * Null, an empty String or an empty Map counts as empty; any other object is not empty.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        // Collections other than Map and arrays are never empty here; an empty List returns false.
        return false;
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    public static boolean equals(Object a, Object b) {
        // Two nulls are equal; a single null equals nothing.
        return Objects.equals(a, b);
    }
}

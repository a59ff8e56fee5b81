/*
 * Serializable case-insensitive string order, shared through the single INSTANCE because the
 * constructor is private.
 */
package cern.accsoft.cals.extr.domain.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders strings alphabetically, ignoring case.
 */
public final class CaseInsensitiveStringComparator implements Comparator<String>, Serializable {
    private static final long serialVersionUID = 1L;

    public static final CaseInsensitiveStringComparator INSTANCE = new CaseInsensitiveStringComparator();

    private CaseInsensitiveStringComparator() {
    }

    @Override
    public int compare(String o1, String o2) {
        // Delegates to String.CASE_INSENSITIVE_ORDER, so "abc" and "ABC" compare as 0; a null
        // argument throws NullPointerException.
        return String.CASE_INSENSITIVE_ORDER.compare(o1, o2);
    }
}

/*
 * Names a context category, which reports not archived unless an implementation overrides the
 * default.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Named;

public interface ContextCategory extends Named {
    
    default boolean isArchived() {
        return false;
    }
}

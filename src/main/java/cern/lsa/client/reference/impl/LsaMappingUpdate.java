package cern.lsa.client.reference.impl;

import cern.accsoft.commons.util.Assert;

import java.util.Collections;
import java.util.Map;

/**
 * Wraps the LSA mapping <b>changes</b> as detected by the {@link LsaMappingChangeDetector}.
 */
class LsaMappingUpdate {

    /**
     * Shared by all callers; its empty map is immutable.
     */
    final static LsaMappingUpdate NO_MAPPING_CHANGES = new LsaMappingUpdate(Collections.<String, String>emptyMap());

    private final Map<String, String> lsaMappingChanges;

    LsaMappingUpdate(Map<String, String> lsaMappingChanges) {
        Assert.argNotNull(lsaMappingChanges, "lsaMappingChanges");
        // Kept by reference without copying.
        this.lsaMappingChanges = lsaMappingChanges;
    }

    /**
     * @return a map with the different user changes.
     */
    Map<String, String> getLsaMappingChanges() {
        return lsaMappingChanges;
    }

    /**
     * @return true if the list of LSA mapping changes is empty, false otherwise.
     */
    boolean isEmpty() {
        return lsaMappingChanges.isEmpty();
    }

}

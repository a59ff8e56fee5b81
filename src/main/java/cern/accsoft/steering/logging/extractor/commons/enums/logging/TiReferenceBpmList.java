package cern.accsoft.steering.logging.extractor.commons.enums.logging;

import java.util.Arrays;
import java.util.List;

/**
 * TI line reference BPM list (one per plane per beam line).
 * 
 *
 */
public enum TiReferenceBpmList {

    /**
     * Order here is horizontal then vertical for both lines, even though TI8 declares its vertical
     * BPM first.
     */
    TI2_REFERENCE_BPM_LIST(Arrays.asList(TiReferenceBpm.TI2BPMH258, TiReferenceBpm.TI2BPMV263)),
    TI8_REFERENCE_BPM_LIST(Arrays.asList(TiReferenceBpm.TI8BPMH839, TiReferenceBpm.TI8BPMV828));

    /**
     * the list of reference BPMs of a beam line.
     */
    private List<TiReferenceBpm> variableList;

    private TiReferenceBpmList(final List<TiReferenceBpm> tiReferenceBpmList) {
        variableList = tiReferenceBpmList;
    }

    /**
     * Returns the fixed-size list built by Arrays.asList, so add or remove on it throws.
     */
    public List<TiReferenceBpm> getVariableList() {
        return variableList;
    }
}

package cern.accsoft.steering.logging.extractor.commons.enums.logging;

import java.util.Arrays;
import java.util.List;

/**
 * TI line BCT list.
 * 
 *
 */
public enum TiBctVariablesList {

    /**
     * Each list holds the TI line's own BCT first, then the BCT of the upstream line it is fed
     * from; callers relying on order see that pair.
     */
    TI2_BCT_LIST(Arrays.asList(TiBctVariable.TI2_BCT, TiBctVariable.TT60_BCT)),
    TI8_BCT_LIST(Arrays.asList(TiBctVariable.TI8_BCT, TiBctVariable.TT40_BCT));

    /**
     * the list of BCT variables of a beam line.
     */
    private List<TiBctVariable> variableList;

    private TiBctVariablesList(final List<TiBctVariable> tiBctVariableList) {
        variableList = tiBctVariableList;
    }

    /**
     * Returns the fixed-size list built by Arrays.asList, so add or remove on it throws.
     */
    public List<TiBctVariable> getVariableList() {
        return variableList;
    }
}

/*
 * Deprecated list of four vector element selection modes; VectorRestriction has the first three
 * but not NONE.
 */
package cern.accsoft.cals.extr.domain.core.constants;

import java.io.Serializable;

@Deprecated
public enum VectorElementsFilterSelection implements Serializable{
    
    SINGLE_ELEMENT,
    ALL_ELEMENTS,
    MATCHED_ELEMENTS,
    NONE

}

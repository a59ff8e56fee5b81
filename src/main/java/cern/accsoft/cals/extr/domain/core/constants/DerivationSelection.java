/*
 * Lists the four ways of choosing which derivation applies to the requested data.
 */
package cern.accsoft.cals.extr.domain.core.constants;

import java.io.Serializable;

public enum DerivationSelection implements Serializable {
    BEST_NOW,
    AVAILABLE_AT_TIME_OF_DATA,
    BEST_AT_SPECIFIED_TIME,
    RAW
}

package cern.accsoft.commons.domain.lhc;

/**
 * The eight interaction points of the LHC.
 */
public enum LhcInteractionPoint {
    /**
     * Declaration order fixes the ordinals: IP1 has ordinal 0, so ordinal plus one gives the
     * number.
     */
    IP1, IP2, IP3, IP4, IP5, IP6, IP7, IP8
}

package cern.lsa.domain.optics;

import cern.accsoft.commons.util.Named;

/**
 * A named chromaticity model of a machine.
 */
public interface ChromaticModel extends Named {
}

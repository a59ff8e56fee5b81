package cern.accsoft.commons.domain.beams;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Named;

/**
 * Interface for implementation of Beam
 */
public interface Beam extends Named {

    /**
     * @return the Accelerator, to which this beam belongs.
     */
    Accelerator getAccelerator();

    /**
     * @return the number of this beam within its accelerator.
     */
    int getBeamNumber();
}

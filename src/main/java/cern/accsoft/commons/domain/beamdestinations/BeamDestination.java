package cern.accsoft.commons.domain.beamdestinations;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Named;

import java.util.Set;

/**
 * A named target of an accelerator's beam, divided into end points that link back through
 * getBeamDestination.
 */
public interface BeamDestination extends Named {

    /**
     * @return the accelerator this beam destination refers to
     */
    Accelerator getAccelerator();

    /**
     * @return a list of "end-points" for this destination. Usually such "sub-destinations" map to further timing events
     *         in order to define the actual beam destinations in more detail.
     */
    Set<BeamDestinationEndPoint> getEndPoints();

}

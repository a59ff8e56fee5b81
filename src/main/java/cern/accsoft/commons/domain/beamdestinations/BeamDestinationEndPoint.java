/*
 * Named end point of a beam destination, linked back to that destination by getBeamDestination.
 */
package cern.accsoft.commons.domain.beamdestinations;

import cern.accsoft.commons.util.Named;

public interface BeamDestinationEndPoint extends Named {

    BeamDestination getBeamDestination();

}

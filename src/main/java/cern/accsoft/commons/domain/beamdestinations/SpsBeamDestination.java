/*
 * Lists the SPS beam destinations, each with a hyphenated display name and a set of end points
 * built from one end-point enum class; getAccelerator returns SPS for every constant.
 */
package cern.accsoft.commons.domain.beamdestinations;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.helper.AccsoftDomainHelper;

import java.util.Set;

public enum SpsBeamDestination implements BeamDestination {

    AWAKE("AWAKE", SpsAwakeEndPoint.class),

    FTARGET("FTARGET", SpsFTargetEndPoint.class),

    HIRADMAT("HIRADMAT", SpsHiradmatEndPoint.class),

    LHC_B1("LHC-B1", SpsLhcB1EndPoint.class),

    LHC_B2("LHC-B2", SpsLhcB2EndPoint.class);

    private final String name;
    private final Set<BeamDestinationEndPoint> endPoints;

    private SpsBeamDestination(String name, Class<? extends BeamDestinationEndPoint> beamDestinationEndPointClass) {
        this.name = name;
        // Each constant's end-point class is the enum whose getBeamDestination returns that same
        // constant, e.g. SpsAwakeEndPoint for AWAKE. This keeps the link from destination to end
        // point and the link back in agreement.
        this.endPoints = AccsoftDomainHelper.immutableSetOf(beamDestinationEndPointClass);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Accelerator getAccelerator() {
        return CernAccelerator.SPS;
    }

    @Override
    public Set<BeamDestinationEndPoint> getEndPoints() {
        return endPoints;
    }

}

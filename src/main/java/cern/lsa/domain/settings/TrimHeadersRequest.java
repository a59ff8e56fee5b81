package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Assert;

import java.io.Serializable;
import java.time.Instant;
import java.util.Collection;

/**
 * A class used to request the trim headers
 * 
 */
public class TrimHeadersRequest implements Serializable {
    /**
     * Instances are serializable, so both collections must hold serializable elements to be
     * transferred.
     */
    private static final long serialVersionUID = 1L;

    private final Collection<BeamProcess> beamProcesses;
    private final Collection<Parameter> parameters;
    private final Instant startingFrom;

    /**
     * Package-private constructor. Use {@link TrimHeadersRequestBuilder} for instantiating this class
     * 
     * @param beamProcesses
     *            a non-null collection of beam processes
     * @param parameters
     *            a non-null collection of parameters
     * @param startingFrom
     *            optional lower bound of the data interval
     */
    TrimHeadersRequest(Collection<BeamProcess> beamProcesses, Collection<Parameter> parameters, Instant startingFrom) {
        // Both collections are mandatory and null is rejected here; startingFrom may be null.
        Assert.argNotNull(beamProcesses, "beam processes");
        Assert.argNotNull(parameters, "parameters");
        // The collections are stored as given, so changes made by the caller later are visible
        // through this request.
        this.beamProcesses = beamProcesses;
        this.parameters = parameters;
        this.startingFrom = startingFrom;
    }

    /**
     * Get the beam processes
     * 
     * @return the non-null collection of beam processes
     */
    public Collection<BeamProcess> getBeamProcesses() {
        return beamProcesses;
    }

    /**
     * Get the parameters to check
     * 
     * @return the non-null collection of parameters to check
     */
    public Collection<Parameter> getParameters() {
        return parameters;
    }

    /**
     * Get the lower bound of the interval, or null
     * 
     * @return the lower bound of the interval, or null
     */
    public Instant getStartingFrom() {
        return startingFrom;
    }

}

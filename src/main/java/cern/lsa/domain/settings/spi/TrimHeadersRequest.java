/*
 * Carries the beam processes, parameters and optional starting instant used to request trim
 * headers. The constructor is package-private, so instances come from package code such as
 * TrimHeadersRequestBuilder.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.Parameter;

import java.io.Serializable;
import java.time.Instant;
import java.util.Collection;

/**
 * Class for requesting TrimHeaders
 * 
 */
@Deprecated
@SuppressWarnings({ "PMD.ImmutableField", "VisibilityModifier" })
public class TrimHeadersRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private final Collection<BeamProcess> beamProcesses;
    private final Collection<Parameter> parameters;
    private final Instant startingFrom;

    // Both collections must be non-null; startingFrom may be null. The collections are stored as
    // given, so later caller changes show through the getters.
    TrimHeadersRequest(Collection<BeamProcess> beamProcesses, Collection<Parameter> parameters, Instant startingFrom) {
        
        Assert.argNotNull(beamProcesses, "beam processes");
        Assert.argNotNull(parameters, "parameters");
        
        this.beamProcesses = beamProcesses;
        this.parameters = parameters;
        this.startingFrom = startingFrom;
    }
    
    public Collection<BeamProcess> getBeamProcesses() {
        return beamProcesses;
    }
    
    public Collection<Parameter> getParameters() {
        return parameters;
    }
    
    // Null when no starting instant was set.
    public Instant getStartingFrom() {
        return startingFrom;
    }

}

package cern.lsa.domain.settings;

import java.time.Instant;
import java.util.Collection;
import java.util.Collections;

/**
 * Builder for {@link TrimHeadersRequest}
 * 
 */
public class TrimHeadersRequestBuilder {

    /**
     * Defaults are empty lists, so a builder that never sets them still passes the non-null checks
     * in the request constructor.
     */
    private Collection<BeamProcess> _beamProcesses = Collections.emptyList();
    private Collection<Parameter> _parameters = Collections.emptyList();
    private Instant _startingFrom;

    /**
     * Creates a TrimHeadersRequest
     * 
     * @return a TrimHeadersRequest
     * @param beamProcesses
     *            the beam processes
     * @param parameters
     *            the parameters
     */
    public static TrimHeadersRequest byBeamProcessesAndParameters(Collection<BeamProcess> beamProcesses,
            Collection<Parameter> parameters) {

        // Shortcut for the common case without a starting instant.
        return new TrimHeadersRequestBuilder().beamProcesses(beamProcesses).parameters(parameters).build();
    }

    /**
     * Set the beam processes
     * 
     * @param beamProcesses
     *            the beam processes
     * @return the builder
     */
    public TrimHeadersRequestBuilder beamProcesses(Collection<BeamProcess> beamProcesses) {
        // Passing null here replaces the empty default and makes build() fail in the request
        // constructor.
        this._beamProcesses = beamProcesses;
        return this;
    }

    /**
     * Set parameters
     * 
     * @param parameters
     *            the parameters
     * @return the builder
     */
    public TrimHeadersRequestBuilder parameters(Collection<Parameter> parameters) {
        this._parameters = parameters;
        return this;
    }

    /**
     * Set the lower bound of the interval
     * 
     * @param instant
     *            the lower bound of the interval
     * @return the builder
     */
    public TrimHeadersRequestBuilder startingFrom(Instant instant) {
        // Left null, the request carries no lower bound on the interval.
        this._startingFrom = instant;
        return this;
    }

    /**
     * Build the request
     * 
     * @return the request
     */
    public TrimHeadersRequest build() {
        return new TrimHeadersRequest(_beamProcesses, _parameters, _startingFrom);
    }
}

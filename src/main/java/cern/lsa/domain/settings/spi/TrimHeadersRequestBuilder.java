/*
 * Fluent builder for TrimHeadersRequest: each setter stores a value and returns this, and build
 * passes the current values to the request constructor. It starts with empty collections and no
 * starting instant, so build works without any setter calls.
 */
package cern.lsa.domain.settings.spi;

import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.Parameter;

import java.time.Instant;
import java.util.Collection;
import java.util.Collections;

/**
 * Simple Builder pattern to construct TrimHeadersRequest
 * 
 */
@Deprecated
public class TrimHeadersRequestBuilder {

    private Collection<BeamProcess> _beamProcesses = Collections.emptyList();
    /**
     * Passing null through a setter replaces this default, and build then fails the request's
     * not-null check.
     */
    private Collection<Parameter> _parameters = Collections.emptyList();
    private Instant _startingFrom;

    public static TrimHeadersRequest byBeamProcessesAndParameters(Collection<BeamProcess> beamProcesses, Collection<Parameter> parameters) {
        // Shortcut that leaves startingFrom null.
        return new TrimHeadersRequestBuilder().beamProcesses(beamProcesses).parameters(parameters).build();
    }

    public TrimHeadersRequestBuilder beamProcesses(Collection<BeamProcess> beamProcesses) {
        this._beamProcesses = beamProcesses;
        return this;
    }

    public TrimHeadersRequestBuilder parameters(Collection<Parameter> parameters) {
        this._parameters = parameters;
        return this;
    }

    public TrimHeadersRequestBuilder startingFrom(Instant instant) {
        this._startingFrom = instant;
        return this;
    }

    public TrimHeadersRequest build() {
        // Each call makes a new request that shares the builder's current collection references,
        // so the builder can be reused.
        return new TrimHeadersRequest(_beamProcesses, _parameters, _startingFrom);
    }

}

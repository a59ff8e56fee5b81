/*
 * Carries a serializable request for the settings of one stand-alone context, optionally with a
 * parameter collection and a timestamp.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Assert;

import java.io.Serializable;
import java.time.Instant;
import java.util.Collection;

public class ContextSettingsRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private final StandAloneContext context;
    private final Collection<Parameter> parameters;
    private final Instant atTimestamp;

    /**
     * This constructor is package-private, so code outside this package must build requests
     * through the builder. Only the context is checked for null; the parameters and the timestamp
     * are stored as passed and may be null.
     */
    ContextSettingsRequest(StandAloneContext context, Collection<Parameter> parameters, Instant atTimestamp) {
        Assert.argNotNull(context, "context");

        this.context = context;
        this.parameters = parameters;
        this.atTimestamp = atTimestamp;
    }

    public StandAloneContext getContext() {
        return context;
    }

    public Collection<Parameter> getParameters() {
        return parameters;
    }

    public Instant getAtTimestamp() {
        return atTimestamp;
    }

}

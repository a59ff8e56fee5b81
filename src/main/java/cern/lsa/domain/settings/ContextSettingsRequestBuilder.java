/*
 * Builds context settings requests by setting the stand-alone context, parameters and timestamp
 * through chained setters, which build then passes to the request constructor. Each static
 * shortcut starts a fresh builder, so shortcuts share no state.
 */
package cern.lsa.domain.settings;

import java.time.Instant;
import java.util.Collection;

public class ContextSettingsRequestBuilder {

    private StandAloneContext _standAloneContext;

    private Collection<Parameter> _parameters;

    private Instant _atTimestamp;

    /**
     * Parameters and timestamp stay null in this request.
     */
    public static ContextSettingsRequest byStandAloneContext(StandAloneContext standAloneContext) {
        return new ContextSettingsRequestBuilder().standAloneContext(standAloneContext).build();
    }

    public static ContextSettingsRequest byStandAloneContextAndParameters(StandAloneContext standAloneContext,
            Collection<Parameter> parameters) {
        return new ContextSettingsRequestBuilder().standAloneContext(standAloneContext).parameters(parameters).build();
    }
    public static ContextSettingsRequest byStandAloneContextAndAtInstant(StandAloneContext standAloneContext,
            Instant atTimestamp) {
        return new ContextSettingsRequestBuilder().standAloneContext(standAloneContext).at(atTimestamp).build();
    }

    public ContextSettingsRequestBuilder standAloneContext(StandAloneContext standAloneContext) {
        this._standAloneContext = standAloneContext;
        return this;
    }

    public ContextSettingsRequestBuilder parameters(Collection<Parameter> parameters) {
        this._parameters = parameters;
        return this;
    }

    public ContextSettingsRequestBuilder at(Instant atTimestamp) {
        this._atTimestamp = atTimestamp;
        return this;
    }

    /**
     * Build can run more than once, and each call makes a new request from the current fields. It
     * fails if no context was set, because the request constructor asserts the context is not
     * null.
     */
    public ContextSettingsRequest build() {
        return new ContextSettingsRequest(this._standAloneContext, this._parameters, this._atTimestamp);
    }

}

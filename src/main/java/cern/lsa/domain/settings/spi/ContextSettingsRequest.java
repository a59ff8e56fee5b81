/*
 * Holds the inputs for loading the settings of a stand-alone context: the context, an optional
 * parameter filter and an optional point in time. Only the context is required. The constructor is
 * package-private, so instances come from ContextSettingsRequestBuilder.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.StandAloneContext;

import java.io.Serializable;
import java.time.Instant;
import java.util.Collection;

/**
 * Request to find and load all settings for a context.
 */
@Deprecated
public class ContextSettingsRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private final StandAloneContext context;

	private final Collection<Parameter> parameters;

	private final Instant atTimestamp;

	/**
	 * Use {@link ContextSettingsRequestBuilder} instead
	 * 
	 * @param context
	 * @param parameters
	 * @param atTimestamp
	 */
	ContextSettingsRequest(StandAloneContext context, Collection<Parameter> parameters, Instant atTimestamp) {
		// Only the context is asserted. Parameters and timestamp may be null and are stored as
		// given, with the collection kept by reference.
		Assert.argNotNull(context, "context");
		this.context = context;
		this.parameters = parameters;
		this.atTimestamp = atTimestamp;
	}

	public StandAloneContext getContext() {
		return this.context;
	}

	public Collection<Parameter> getParameters() {
		return this.parameters;
	}

	public Instant getAtTimestamp() {
		return this.atTimestamp;
	}
}

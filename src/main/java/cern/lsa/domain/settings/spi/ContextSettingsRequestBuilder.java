package cern.lsa.domain.settings.spi;

import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.StandAloneContext;

import java.time.Instant;
import java.util.Collection;

/**
 * Builder for {@link ContextSettingsRequest} instances.
 */
@Deprecated
public class ContextSettingsRequestBuilder {

	private StandAloneContext _standAloneContext;
	private Collection<Parameter> _parameters;
	private Instant _atTimestamp;

	/**
	 * Creates a {@link ContextSettingsRequest} to load the settings for a stand alone context
	 * 
	 * @param standAloneContext
	 * @return the {@link ContextSettingsRequest}.
	 */
	public static ContextSettingsRequest byStandAloneContext(StandAloneContext standAloneContext) {
		// Leaves parameters and timestamp null, which means all parameters and no time filter.
		return new ContextSettingsRequestBuilder().standAloneContext(standAloneContext).build();
	}

	/**
	 * Creates a {@link ContextSettingsRequest} to load the settings of the given parameters for a stand alone
	 * context
	 * 
	 * @param standAloneContext
	 * @param parameters
	 * @return the {@link ContextSettingsRequest}.
	 */
	public static ContextSettingsRequest byStandAloneContextAndParameters(
			StandAloneContext standAloneContext, Collection<Parameter> parameters) {
		return new ContextSettingsRequestBuilder().standAloneContext(standAloneContext).parameters(parameters)
				.build();
	}

	/**
	 * Creates a {@link ContextSettingsRequest} to load the settings for a stand alone context
	 * at any point in time.
	 * 
	 * @param standAloneContext
	 * @param atTimestamp
	 * @return the {@link ContextSettingsRequest}.
	 */
	public static ContextSettingsRequest byStandAloneContextAndAtInstant(StandAloneContext standAloneContext,
			Instant atTimestamp) {
		return new ContextSettingsRequestBuilder().standAloneContext(standAloneContext).at(atTimestamp)
				.build();
	}

	/**
	 * Stand alone context.
	 * 
	 * @param standAloneContext
	 * @return the builder.
	 */
	public ContextSettingsRequestBuilder standAloneContext(StandAloneContext standAloneContext) {
		// A null context is accepted here but rejected when build() is called.
		this._standAloneContext = standAloneContext;
		return this;
	}

	/**
	 * Parameter filter.
	 * 
	 * @param parameters
	 *            can be <code>null</code>.
	 * @return the builder.
	 */
	public ContextSettingsRequestBuilder parameters(final Collection<Parameter> parameters) {
		this._parameters = parameters;
		return this;
	}

	/**
	 * Time filter. Select the settings valid at the given timestamp.
	 * 
	 * @param atTimestamp
	 *            can be <code>null</code>.
	 * @return the builder.
	 */
	public ContextSettingsRequestBuilder at(final Instant atTimestamp) {
		this._atTimestamp = atTimestamp;
		return this;
	}

	/**
	 * Builds the load requests from this builder properties.
	 * 
	 * @return the {@link ContextSettingsRequest}.
	 */
	public ContextSettingsRequest build() {
		// Fields are passed as they are, so the parameters collection is shared, not copied.
		// Calling build() again creates a new request from the same fields.
		return new ContextSettingsRequest(this._standAloneContext, this._parameters, this._atTimestamp);
	}

}

/*
 * Gives a read-only view over a property map that describes cloning a stand-alone context. Each
 * getter fetches one entry under the string key declared here and casts it to its interface type.
 * The plain getters return null for a missing entry, and withHistory returns false. A stored value
 * of the wrong type fails the cast with ClassCastException.
 */
package cern.lsa.domain.settings.spi;

import cern.lsa.domain.commons.Attribute;
import cern.lsa.domain.commons.spi.AbstractPropertiesHolder;
import cern.lsa.domain.settings.ContextCategory;
import cern.lsa.domain.settings.StandAloneContext;
import cern.lsa.domain.settings.StandAloneContextCloneRequest;

import java.time.Instant;
import java.util.Map;
import java.util.Set;

public class StandAloneContextCloneRequestImpl extends AbstractPropertiesHolder
		implements StandAloneContextCloneRequest {

	private static final long serialVersionUID = 1L;

	public static final String CLONE_NAME = "cloneName";

	public static final String DESCRIPTION = "description";

	public static final String ATTRIBUTES = "attributes";

	public static final String SOURCE = "source";

	public static final String WITH_HISTORY = "withHistory";

	public static final String HISTORY_CUT_OFF_DATE = "historyCutOffDate";

	public static final String CONTEXT_CATEGORY = "contextCategory";

	public StandAloneContextCloneRequestImpl(Map<String, Object> properties) {
		super(properties);
	}

	@Override
	public String getCloneName() {
		return (String) getProperty(CLONE_NAME);
	}

	@Override
	public String getDescription() {
		return (String) getProperty(DESCRIPTION);
	}

	@Override
	public Set<? extends Attribute> getAttributes() {
		// The typed set conversion is left to the inherited getPropertyAsSet.
		return getPropertyAsSet(ATTRIBUTES, Attribute.class);
	}

	@Override
	public StandAloneContext getSource() {
		return (StandAloneContext) getProperty(SOURCE);
	}

	@Override
	public boolean withHistory() {
		// The null check must come first, because unboxing an absent Boolean would throw
		// NullPointerException.
		return getProperty(WITH_HISTORY) != null && (Boolean) getProperty(WITH_HISTORY);
	}

	@Override
	public Instant getHistoryCutOff() {
		// Stored under the key "historyCutOffDate" but cast to Instant, so the map must hold an
		// Instant, not a Date.
		return (Instant) getProperty(HISTORY_CUT_OFF_DATE);
	}

	@Override
	public ContextCategory getContextCategory() {
		return (ContextCategory) getProperty(CONTEXT_CATEGORY);
	}
}

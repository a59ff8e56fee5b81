/*
 * Gives a read-only view over a property map for creating a stand-alone context; each getter casts
 * the entry stored under its declared key. The plain getters return null when an entry is missing,
 * while attributes are read through getNonNullSet instead of a bare cast.
 */
package cern.lsa.domain.settings.spi;

import cern.lsa.domain.commons.Attribute;
import cern.lsa.domain.commons.spi.AbstractPropertiesHolder;
import cern.lsa.domain.settings.ContextCategory;
import cern.lsa.domain.settings.StandAloneContextCreationRequest;
import cern.lsa.domain.settings.type.ContextType;

import java.util.Map;
import java.util.Set;

public class StandAloneContextCreationRequestImpl extends AbstractPropertiesHolder implements StandAloneContextCreationRequest {

	private static final long serialVersionUID = 1L;

	public static final String NAME = "name";

	public static final String DESCRIPTION = "description";

	public static final String CONTEXT_TYPE = "contextType";

	public static final String CONTEXT_CATEGORY = "contextCategory";

	public static final String ATTRIBUTES = "attributes";

	/**
	 * Key for the context length, which must be stored as an Integer to pass the cast in
	 * getLength.
	 */
	public static final String LENGTH = "length";

	public StandAloneContextCreationRequestImpl(Map<String, Object> properties) {
		super(properties);
	}

	@Override
	public String getName() {
		return (String) getProperty(NAME);
	}

	@Override
	public String getDescription() {
		return (String) getProperty(DESCRIPTION);
	}

	@Override
	public ContextType getContextType() {
		return (ContextType) getProperty(CONTEXT_TYPE);
	}

	@Override
	public Set<? extends Attribute> getAttributes() {
		// This request reads attributes through getNonNullSet, while the clone request uses
		// getPropertyAsSet.
		return getNonNullSet(ATTRIBUTES, Attribute.class);
	}

	@Override
	public Integer getLength() {
		// The result is a boxed Integer, so an absent length comes back as null, not zero, and
		// unboxing it would throw.
		return (Integer) getProperty(LENGTH);
	}

	@Override
	public ContextCategory getContextCategory() {
		return (ContextCategory) getProperty(CONTEXT_CATEGORY);
	}
}

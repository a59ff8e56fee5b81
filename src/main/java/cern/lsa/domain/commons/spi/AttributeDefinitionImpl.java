package cern.lsa.domain.commons.spi;

import cern.accsoft.commons.util.CollectionUtils;
import cern.accsoft.commons.value.Type;
import cern.lsa.domain.commons.AttributeDefinition;

import java.util.HashSet;
import java.util.Set;

/**
 * This class adds none of its fields to equals or hashCode, so description, units, type, enum
 * values and default take no part.
 */
public class AttributeDefinitionImpl extends AbstractIdentifiedNamedEntity<AttributeDefinition> implements
		AttributeDefinition {

	private static final long serialVersionUID = 1L;

	private final String description;
	private final String units;
	private final Type valueType;
	private final Set<String> enumValidValues;
	private final String defaultValue;

	/**
	 * 
	 * @param attributeId
	 *            an arbitrary identifier
	 * @param attributeName
	 *            the name
	 * @param description
	 *            the description
	 * @param units
	 *            the measurement units
	 * @param valueType
	 *            the type of values which may be cast to String according to the Type conversion definition
	 * @param enumValidValues
	 *            a set of valid values for this attribute; stored as null if null or empty. This set is copied.
	 * @param defaultValue
	 *            the default value for this attribute
	 */
	public AttributeDefinitionImpl(long attributeId, String attributeName, String description, String units,
			Type valueType, Set<String> enumValidValues, String defaultValue) {
		super(attributeId, attributeName);

		this.description = description;
		this.units = units;
		this.valueType = valueType;
		// An empty set is stored as null, so getEnumValues never returns an empty set for a
		// definition built here.
		if (CollectionUtils.isEmpty(enumValidValues)) {
			this.enumValidValues = null;
		} else {
			// Copied so that later changes to the caller's set do not alter this definition.
			this.enumValidValues = new HashSet<>(enumValidValues);
		}

		this.defaultValue = defaultValue;
	}

	public AttributeDefinitionImpl(AttributeDefinition source) {
		super(source.getId(), source.getName());
		this.description = source.getDescription();
		this.valueType = source.getValueType();
		// Unlike the constructor above, an empty source set is kept as an empty copy, not turned
		// into null.
		this.enumValidValues = source.getEnumValues() == null ? null : new HashSet<>(source.getEnumValues());
		this.defaultValue = source.getDefaultValue();
		this.units = source.getUnits();
	}

	@Override
	public String getDefaultValue() {
		return this.defaultValue;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public Type getValueType() {
		return this.valueType;
	}

	@Override
	public String getUnits() {
		return this.units;
	}

	@Override
	public Set<String> getEnumValues() {
		// Returns the stored set itself, so changes made through it alter this definition.
		return this.enumValidValues;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AttributeDefinition [ id=").append(getId());
		builder.append(", name=").append(getName());
		builder.append(", valueType=").append(valueType);
		// The enum values follow the value type with no label or separator; nothing is appended
		// when null.
		builder.append(this.enumValidValues == null ? "" : this.enumValidValues);
		builder.append(", defaultValue=").append(this.defaultValue).append(" ]");
		return builder.toString();
	}
}

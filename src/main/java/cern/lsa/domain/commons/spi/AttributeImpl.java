/*
 * Holds one string value bound to an attribute definition, and takes its name from that
 * definition. The value is checked through Attributes when the attribute is built and when a
 * non-empty string is set. Typed getters convert the stored string through Attributes.getValue on
 * each call. Typed setters store the String.valueOf form without checking it. Equality and hashing
 * combine the inherited named form with the definition and the value.
 */
package cern.lsa.domain.commons.spi;

import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.commons.Attribute;
import cern.lsa.domain.commons.AttributeDefinition;
import cern.lsa.domain.commons.util.Attributes;

/**
 * An attribute with an associated attribute definition. The attribute is simple in the sense that it has only
 * one value - composite values of simpler attributes are not supported. An attribute is compatible with an attribute
 * definition having the same name.
 */
public class AttributeImpl extends AbstractNamedSerializable<Attribute> implements Attribute {

	private static final long serialVersionUID = 1L;
	private final AttributeDefinition attributeDefinition;
	private String value;

	public AttributeImpl(AttributeDefinition attributeDefinition, String value) {
		// getName, hashCode and equals dereference the definition without null checks.
		Assert.argNotNull(attributeDefinition, "attribute definition");

		// Validation runs before any field is assigned, so a rejected value throws from the
		// constructor.
		Attributes.assertValidAttributeValue(attributeDefinition, value);
		this.attributeDefinition = attributeDefinition;
		this.value = value;
	}

	/**
	 * This constructor is used by cloning methods.
	 * 
	 * @param source
	 *            the Attribute instance to clone
	 */
	public AttributeImpl(Attribute source) {
		// The source's definition is rebuilt as a new AttributeDefinitionImpl, so the clone does
		// not share that instance, and the value is validated again against the copy.
		this(new AttributeDefinitionImpl(source.getAttributeDefinition()), source.getValue());
	}

	@Override
	public AttributeDefinition getAttributeDefinition() {
		return this.attributeDefinition;
	}

	@Override
	public String getValue() {
		return this.value;
	}

	@Override
	public double getDouble() throws NumberFormatException {
		return Attributes.getValue(Double.class, this.value).doubleValue();
	}

	@Override
	public int getInt() throws NumberFormatException {
		return Attributes.getValue(Integer.class, this.value).intValue();
	}

	@Override
	public boolean getBoolean() throws NumberFormatException {
		return Attributes.getValue(Boolean.class, this.value).booleanValue();
	}

	@Override
	public long getLong() throws NumberFormatException {
		return Attributes.getValue(Long.class, this.value).longValue();
	}

	public void setValue(String newValue) {
		// Null or empty strings skip validation, which lets the value be cleared; any other string
		// must pass the definition's check.
		if (newValue != null && !newValue.isEmpty()) {
			Attributes.assertValidAttributeValue(this.attributeDefinition, newValue);
		}
		this.value = newValue;
	}

	public void setValue(double newValue) {
		// The numeric and boolean setters store the text form without validation, e.g.
		// setValue(1.0) stores "1.0" and setValue(3) stores "3".
		this.value = String.valueOf(newValue);
	}

	public void setValue(int newValue) {
		this.value = String.valueOf(newValue);
	}

	public void setValue(long newValue) {
		this.value = String.valueOf(newValue);
	}

	public void setValue(boolean newValue) {
		this.value = String.valueOf(newValue);
	}

	@Override
	public String getName() {
		return this.attributeDefinition.getName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Two attributes with the same definition and value hash alike only if their inherited
		// hashes also match.
		result = prime * result + this.attributeDefinition.hashCode();
		return prime * result + ((this.value == null) ? 0 : this.value.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// This check makes the cast below valid even when the inherited equality accepts other
		// classes.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AttributeImpl other = (AttributeImpl) obj;
		if (!this.attributeDefinition.equals(other.attributeDefinition)) {
			return false;
		}
		if (this.value == null) {
			if (other.value != null) {
				return false;
			}
		} else if (!this.value.equals(other.value)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "Attribute [attribute=" + this.attributeDefinition.toString() + ", value=" + this.value + "]";
	}
}

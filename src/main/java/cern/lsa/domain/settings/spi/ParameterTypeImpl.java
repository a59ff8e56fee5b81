/*
 * Holds the attributes of one parameter type in final fields, set once through a package-private
 * constructor that ParameterTypeStepBuilder.build calls with its arguments in the same order. Id
 * and name live in the named-entity base class. Equality, hashing and the final ordering tie-break
 * are delegated to that base class. compareTo ranks types by category order first, then puts the
 * KNOB type after the other types in the same category.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.value.ValueDescriptor;
import cern.lsa.domain.commons.spi.AbstractIdentifiedNamedEntity;
import cern.lsa.domain.settings.ParameterType;
import cern.lsa.domain.settings.ParameterTypeCategory;

public class ParameterTypeImpl extends AbstractIdentifiedNamedEntity<ParameterType> implements ParameterType,
		Cloneable {

	private static final long serialVersionUID = 1L;
	private final String deviceTypeName;
	private final String propertyName;
	private final String fieldName;
	private final String displayName;
	private final String controlWarningMessage;
	/**
	 * Compared case-sensitively against getName in compareTo.
	 */
	private static final String KNOB_TYPE = "KNOB";
	private final boolean linkRuleApplicable;
	private final ParameterTypeCategory category;
	private final ValueDescriptor.ValueCompareType parameterValueCompareType;
	private final String displayFormat;
	private final boolean mainStatus;
	private final ParameterType associatedParameterType;

	/**
	 * The constructor checks nothing itself; argument checks exist only in the step builder's
	 * setters, such as setIdAndName requiring a positive id and non-empty name.
	 */
	ParameterTypeImpl(long id, String name, String deviceTypeName, String propertyName, String fieldName,
			boolean mainStatus, ValueDescriptor.ValueCompareType parameterValueCompareType, ParameterType associatedParameterType,
			boolean linkRuleApplicable, ParameterTypeCategory category, String displayName, String displayFormat,
			String controlWarningMessage) {
		super(id, name);
		this.deviceTypeName = deviceTypeName;
		this.propertyName = propertyName;
		this.fieldName = fieldName;
		this.mainStatus = mainStatus;
		this.parameterValueCompareType = parameterValueCompareType;
		this.associatedParameterType = associatedParameterType;
		this.linkRuleApplicable = linkRuleApplicable;
		this.category = category;
		this.displayName = displayName;
		this.displayFormat = displayFormat;
		this.controlWarningMessage = controlWarningMessage;
	}

	@Override
	public String getDeviceTypeName() {
		return deviceTypeName;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public boolean isLinkRuleApplicable() {
		return linkRuleApplicable;
	}

	@Override
	public ParameterTypeCategory getCategory() {

		return category;
	}

	@Override
	public String getFieldName() {

		return fieldName;
	}

	@Override
	public String getPropertyName() {

		return propertyName;
	}

	@Override
	public int compareTo(ParameterType other) {

		// Sorts by category order first, then places KNOB last, and otherwise falls back to the
		// base ordering. Example: with orders 1 and 3 the result is -2, so the first type sorts
		// first. If both types are named KNOB they fall back to the base ordering. A null category
		// throws here.
		int diff = this.getCategory().getCategoryOrder() - other.getCategory().getCategoryOrder();
		if (diff == 0) {
			if (KNOB_TYPE.equals(this.getName()) && !KNOB_TYPE.equals(other.getName())) {
				return 1;
			} else if (KNOB_TYPE.equals(other.getName()) && !KNOB_TYPE.equals(this.getName())) {
				return -1;
			}
			return super.compareTo(other);
		}
		return diff;
	}

	@Override
	public boolean isMainStatus() {
		return mainStatus;
	}

	@Override
	public ParameterType getAssociatedParameterType() {
		return associatedParameterType;
	}

	@Override
	public String getControlWarningMessage() {
		return controlWarningMessage;
	}

	@Override
	public ValueDescriptor.ValueCompareType getParameterValueCompareType() {
		return parameterValueCompareType;
	}

	@Override
	public String getDisplayFormat() {
		return displayFormat;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Comparing getClass rather than using instanceof means a subclass instance is never equal
		// to a ParameterTypeImpl. Past that check, equalsForNamed in the base class decides, and
		// hashCode uses the matching hashCodeForNamed.
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		return equalsForNamed(o);
	}

	@Override
	public int hashCode() {
		return hashCodeForNamed();
	}

	/**
	 * Returns the result of super.clone cast to this type; the checked CloneNotSupportedException
	 * is rethrown wrapped in a RuntimeException so that callers need no try block.
	 */
	@Override
	public ParameterTypeImpl clone() {
		try {
			return (ParameterTypeImpl) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}

	}
}

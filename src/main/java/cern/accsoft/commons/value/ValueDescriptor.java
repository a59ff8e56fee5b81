package cern.accsoft.commons.value;

import cern.japc.EnumType;
import cern.japc.SimpleValueStandardMeaning;

import java.io.Serializable;

/**
 * Describes a value: its limits, units, precisions, dimensions, tolerances and, for enumerations, the items with
 * their meaning, display name and settable flag.
 */
public interface ValueDescriptor extends Cloneable, Serializable {

	/**
	 * How a value is compared against a reference value; NONE means that it is not checked.
	 */
	enum ValueCompareType {
		/**
		 * NONE is the only constant, and it means no comparison is made.
		 */
		NONE
	}

	Double getMax();

	Double getMin();

	Integer getColumnCount();

	Integer getRowCount();

	Integer getXPrecision();

	Integer getYPrecision();

	String getXUnit();

	String getYUnit();

	EnumType getEnumType();

	/**
	 * For enumerations, the meaning, settable flag and display name are looked up for one item
	 * value.
	 */
	SimpleValueStandardMeaning getMeaning(Object value);

	boolean isSettable(Object value);

	String getDisplayName(Object value);

	Double getAbsoluteTolerance();

	Double getRelativeTolerance();

	ValueCompareType getValueCompareType();

	boolean containsMeanings();

	/**
	 * The return type is narrowed, so callers get a ValueDescriptor with no cast.
	 */
	ValueDescriptor clone();
}

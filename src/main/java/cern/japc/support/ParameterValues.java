package cern.japc.support;

import cern.japc.AcquiredParameterValue;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.FailSafeParameterValue;
import cern.japc.MapDescriptor;
import cern.japc.MapParameterValue;
import cern.japc.ObjectParameterValue;
import cern.japc.ParameterValue;
import cern.japc.Parameters;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.SimpleValueControlStatus;
import cern.japc.SimpleValueStatus;
import cern.japc.Type;
import cern.japc.ValueStatus;
import cern.japc.ValueType;

import java.lang.reflect.Array;
import java.util.Iterator;

/**
 * Various common helper functions for retrieving the values of parameters in JAPC-technology code.
 * <p>
 * In particular significance is the ability to extract values from FieldSelector - Map parameters. <br>
 * For instance, parameter <code>HISA.BET2.CODNC1/CssState#acceptorStatus</code> sent to
 * 
 * <pre>
 * ...
 * ParameterValues.getValueAsStrings(AcquiredParameterValue, &quot;acceptorStatus&quot;);
 * ...
 * </pre>
 * 
 * would return {"OFF", "OK"}
 */
public class ParameterValues
{

	// ===========================
	// CONSTANTS
	// ===========================
	private static final String NULL_STRING = "";
	/**
	 * Marks "no array element selected"; the array overloads test for this exact value before
	 * falling back to other index handling.
	 */
	private static final int INVALID_ARRAY_INDEX = -1;

	/**
	 * Just a private constructor, to provide only static methods for this helper class
	 * <p>
	 */
	private ParameterValues()
	{
		// hide the default constructor
	}

	/**
	 * From a <code>AcquiredParameterValue</code>, obtain a <code>String</code> array of
	 * <code>fieldPropertyName</code> value.<br>
	 * If the other arguments are null, or an the parameter value is of different type then String,
	 * or the field name is invalid, an empty array of <code>String</code> is returned.
	 * <p>
	 * 
	 * @param parameterValue - the parent <code>AcquiredParameterValue</code>
	 * @param propertyFieldName - the name of the field of the map property
	 * @return <code>String</code> array for <code>fieldPropertyName</code> field value
	 */
	public static String[] getValueAsStrings( AcquiredParameterValue parameterValue, String propertyFieldName)
	{
		// An empty array, never null, is returned when nothing matches, so callers can iterate
		// without a null check.
		String[] returnedValues = new String[0];

		if (parameterValue != null && parameterValue.getValue() != null)
		{
			if (parameterValue.getValue().getType().equals(Type.SIMPLE))
			{
				// For SIMPLE values propertyFieldName is ignored in this and the following
				// getters.
				returnedValues = ((SimpleParameterValue) parameterValue.getValue()).getStrings();
			}
			else if (parameterValue.getValue().getType().equals(Type.MAP) && (propertyFieldName != null) && !propertyFieldName.equals(NULL_STRING))
			{
				returnedValues = ((MapParameterValue)parameterValue.getValue()).getStrings(propertyFieldName);
			}
		}
		return returnedValues;
	}

	/**
	 * From an <code>AcquiredParameterValue</code>, obtain an integer value of the
	 * <code>fieldPropertyName</code> typed field.<br>
	 * If the other arguments are null, or an the parameter value is of different type then SIMPLE
	 * or MAP, or the field name is invalid, an Integer.MIN_VALUE is returned.
	 * <p>
	 * 
	 * @param parameterValue - the parent <code>AcquiredParameterValue</code>
	 * @param propertyFieldName - the name of the field of the map property
	 * @return integer value for <code>fieldPropertyName</code> field value
	 */
	public static int getValueAsInt( AcquiredParameterValue parameterValue, String propertyFieldName)
	{
		if (parameterValue != null && parameterValue.getValue() != null)
		{
			if (parameterValue.getValue().getType().equals(Type.SIMPLE))
			{
				return ((SimpleParameterValue) parameterValue.getValue()).getInt();
			}
			else if (parameterValue.getValue().getType().equals(Type.MAP) && (propertyFieldName != null) && !propertyFieldName.equals(NULL_STRING))
			{
				return ((MapParameterValue)parameterValue.getValue()).getInt(propertyFieldName);
			}
		}
		// Integer.MIN_VALUE doubles as the "no value" marker, so a real MIN_VALUE reading cannot
		// be told apart from a failure.
		return Integer.MIN_VALUE;
	}

	/**
	 * From an <code>AcquiredParameterValue</code>, obtain a long value of the
	 * <code>fieldPropertyName</code> typed field.<br>
	 * If the other arguments are null, or an the parameter value is of different type then SIMPLE
	 * or MAP, or the field name is invalid, an Integer.MIN_VALUE is returned.
	 * <p>
	 * 
	 * @param parameterValue - the parent <code>AcquiredParameterValue</code>
	 * @param propertyFieldName - the name of the field of the map property
	 * @return long value for <code>fieldPropertyName</code> field value
	 */
	public static long getValueAsLong( AcquiredParameterValue parameterValue, String propertyFieldName)
	{
		if (parameterValue != null && parameterValue.getValue() != null)
		{
			if (parameterValue.getValue().getType().equals(Type.SIMPLE))
			{
				return ((SimpleParameterValue) parameterValue.getValue()).getLong();
			}
			else if (parameterValue.getValue().getType().equals(Type.MAP) && (propertyFieldName != null) && !propertyFieldName.equals(NULL_STRING))
			{
				return ((MapParameterValue)parameterValue.getValue()).getLong(propertyFieldName);
			}
		}
		// The long getter also returns Integer.MIN_VALUE, not Long.MIN_VALUE, when nothing
		// matches.
		return Integer.MIN_VALUE;
	}

	/**
	 * From a <code>AcquiredParameterValue</code>, obtain a double value of the
	 * <code>fieldPropertyName</code> field value.<br>
	 * If the other arguments are null, or an the parameter value is of different type then SIMPLE
	 * or MAP, or the field name is invalid, a Double.NaN is returned.
	 * <p>
	 * 
	 * @param parameterValue - the parent <code>AcquiredParameterValue</code>
	 * @param propertyFieldName - the name of the field of the map property
	 * @return double value for <code>fieldPropertyName</code> field value
	 */
	public static double getValueAsDouble( AcquiredParameterValue  parameterValue, String propertyFieldName)
	{
		if (parameterValue != null && parameterValue.getValue() != null)
		{
			if (parameterValue.getValue().getType().equals(Type.SIMPLE))
			{
				return ((SimpleParameterValue) parameterValue.getValue()).getDouble();
			}
			else if (parameterValue.getValue().getType().equals(Type.MAP) && (propertyFieldName != null) && !propertyFieldName.equals(NULL_STRING))
			{
				return ((MapParameterValue) parameterValue.getValue()).getDouble(propertyFieldName);
			}
		}
		return Double.NaN;
	}

	/**
	 * From an <code>AcquiredParameterValue</code>, obtain a float value of the
	 * <code>fieldPropertyName</code> field value.<br>
	 * If the other arguments are null, or an the parameter value is of different type then SIMPLE
	 * or MAP, or the field name is invalid, a Float.NaN is returned.
	 * <p>
	 * 
	 * @param parameterValue - the parent <code>AcquiredParameterValue</code>
	 * @param propertyFieldName - the name of the field of the map property
	 * @return float value for <code>fieldPropertyName</code> field value
	 */
	public static float getValueAsFloat( AcquiredParameterValue parameterValue, String propertyFieldName)
	{
		if (parameterValue != null && parameterValue.getValue() != null)
		{
			if (parameterValue.getValue().getType().equals(Type.SIMPLE))
			{
				return ((SimpleParameterValue) parameterValue.getValue()).getFloat();
			}
			else if (parameterValue.getValue().getType().equals(Type.MAP) && (propertyFieldName != null) && !propertyFieldName.equals(NULL_STRING))
			{
				return ((MapParameterValue) parameterValue.getValue()).getFloat(propertyFieldName);
			}
		}
		return Float.NaN;
	}

	/**
	 * From an <code>AcquiredParameterValue</code>, obtain a <code>boolean</code> value of the
	 * <code>fieldPropertyName</code> field value.<br>
	 * If the other arguments are null, or an the parameter value is of different type then SIMPLE
	 * or MAP, or the field name is invalid, a <code>false</code> is returned.
	 * <p>
	 * 
	 * @param parameterValue - the parent <code>AcquiredParameterValue</code>
	 * @param propertyFieldName - the name of the field of the map property
	 * @return <code>boolean</code> value for <code>fieldPropertyName</code> field value
	 */
	public static boolean getValueAsBoolean( AcquiredParameterValue parameterValue, String propertyFieldName)
	{
		if (parameterValue != null && parameterValue.getValue() != null)
		{
			if (parameterValue.getValue().getType().equals(Type.SIMPLE))
			{
				return ((SimpleParameterValue) parameterValue.getValue()).getBoolean();
			}
			else if (parameterValue.getValue().getType().equals(Type.MAP) && (propertyFieldName != null) && !propertyFieldName.equals(NULL_STRING))
			{
				return ((MapParameterValue) parameterValue.getValue()).getBoolean(propertyFieldName);
			}
		}
		// false is both a real value and the failure result.
		return false;
	}

	/**
	 * From an <code>AcquiredParameterValue</code>, obtain the <code>Unit</code> string of the
	 * <code>fieldPropertyName</code> field value.<br>
	 * If the other arguments are null, or an the parameter value is of different type then SIMPLE
	 * or MAP, or the field name is invalid, a NULL_STRING is returned.
	 * <p>
	 * 
	 * @param parameterValue - the parent <code>AcquiredParameterValue</code>
	 * @param propertyFieldName - the name of the field of the map property
	 * @return <code>String</code> representing the unit, as specified in the descriptor of
	 *         <code>fieldPropertyName</code> field value
	 */
	public static String getUnit( AcquiredParameterValue parameterValue, String propertyFieldName)
	{
		if (parameterValue != null && parameterValue.getValue() != null)
		{
			if (parameterValue.getValue().getType().equals(Type.SIMPLE))
			{
				return ((SimpleParameterValue) parameterValue.getValue()).getUnit();
			}
			else if (parameterValue.getValue().getType().equals(Type.MAP) && (propertyFieldName != null) && !propertyFieldName.equals(NULL_STRING))
			{
				try
				{
					return ((MapParameterValue) parameterValue.getValue()).getUnit(propertyFieldName);
				}
				catch (RuntimeException e)
				{
					// do nothing
				}
			}
		}

		return NULL_STRING;
	}

	/**
	 * From an <code>AcquiredParameterValue</code>, obtain the minimum value of the
	 * <code>fieldPropertyName</code> field value.<br>
	 * If the other arguments are null, or an the parameter value is of different type then SIMPLE
	 * or MAP, or the field name is invalid, a Double.NaN is returned.
	 * <p>
	 * 
	 * @param parameterValue - the parent <code>AcquiredParameterValue</code>
	 * @param propertyFieldName - the name of the field of the map property
	 * @return double value of the minimum value for <code>fieldPropertyName</code> field value
	 */
	public static double getMinValue( AcquiredParameterValue parameterValue, String propertyFieldName)
	{
		if (parameterValue != null && parameterValue.getValue() != null)
		{
			if (parameterValue.getValue().getType().equals(Type.SIMPLE))
			{
				return ((SimpleParameterValue) parameterValue.getValue()).getMinValue();
			}
			if (parameterValue.getValue().getType().equals(Type.MAP) && (propertyFieldName != null) && !propertyFieldName.equals(NULL_STRING))
			{
				try
				{
					return ((MapParameterValue) parameterValue.getValue()).getMinValue(propertyFieldName);
				}
				catch (RuntimeException re)
				{
				}
			}
		}
		return Double.NaN;
	}

	/**
	 * From a <code>AcquiredParameterValue</code>, obtain the maximum value of the
	 * <code>fieldPropertyName</code> field value.<br>
	 * If the other arguments are null, or an the parameter value is of different type then SIMPLE
	 * or MAP, or the field name is invalid, a Double.NaN is returned.
	 * <p>
	 * 
	 * @param parameterValue - the parent <code>AcquiredParameterValue</code>
	 * @param propertyFieldName - the name of the field of the map property
	 * @return double value of the maximum value for <code>fieldPropertyName</code> field value
	 */
	public static double getMaxValue( AcquiredParameterValue parameterValue, String propertyFieldName)
	{
		if (parameterValue != null && parameterValue.getValue() != null)
		{
			if (parameterValue.getValue().getType().equals(Type.SIMPLE))
			{
				return ((SimpleParameterValue) parameterValue.getValue()).getMaxValue();
			}
			if (parameterValue.getValue().getType().equals(Type.MAP) && (propertyFieldName != null) && !propertyFieldName.equals(NULL_STRING))
			{
				try
				{
					return ((MapParameterValue) parameterValue.getValue()).getMaxValue(propertyFieldName);
				}
				catch (RuntimeException re)
				{
				}
			}
		}
		return Double.NaN;
	}

	/**
	 * From a <code>FailSafeParameterValue</code>, obtain the actual <code>fieldIndex</code>
	 * typed field of the bit pattern represented by its
	 * <code>MapDescriptor.BitPattern propertyFieldName</code> typed field value of a
	 * <code>FailSafeParameterValue</code> instance.
	 * <p>
	 * 
	 * @param parameterValue - this is a <code>java.Object</code> instance supposed to be a
	 *            <code>FailSafeParameterValue</code>
	 * @param fieldIndex - the index of the field of the bit pattern specified by
	 *            <code>propertyFieldName</code>
	 * @param propertyFieldName - the name of the field of the map property that has a
	 *            <code>MapDescriptor.BitPattern</code> representation
	 * @return <code>String</code> value of the <code>fieldIndex</code> field of
	 *         <code>propertyFieldName</code>
	 * @see #getFieldValue(AcquiredParameterValue, int, String)
	 */
	public static String getFieldValue( FailSafeParameterValue parameterValue, int fieldIndex, String propertyFieldName)
	{
		// INVALID_ARRAY_INDEX means no element is chosen, so an array field is decoded element by
		// element.
		return getFieldValue(parameterValue, fieldIndex, propertyFieldName, INVALID_ARRAY_INDEX); 
	}
	
	/**
	 * From a <code>FailSafeParameterValue</code>, obtain the actual <code>fieldIndex</code>
	 * typed field of the bit pattern represented by its
	 * <code>MapDescriptor.BitPattern propertyFieldName</code> typed field value of a
	 * <code>FailSafeParameterValue</code> instance.
	 * <p>
	 * 
	 * @param parameterValue - this is a <code>java.Object</code> instance supposed to be a
	 *            <code>FailSafeParameterValue</code>
	 * @param fieldIndex - the index of the field of the bit pattern specified by
	 *            <code>propertyFieldName</code>
	 * @param propertyFieldName - the name of the field of the map property that has a
	 *            <code>MapDescriptor.BitPattern</code> representation
	 * @param arrayIndex - the index of the array element, valid only for an array map parameter value
	 * @return <code>String</code> value of the <code>fieldIndex</code> field of
	 *         <code>propertyFieldName</code>
	 * @see #getFieldValue(AcquiredParameterValue, int, String)
	 */
	public static String getFieldValue( FailSafeParameterValue parameterValue, int fieldIndex, String propertyFieldName, int arrayIndex)
	{
		String result = NULL_STRING;

		if (parameterValue != null)
		{
			if (parameterValue.getValue() != null)
			{
				// A FailSafeParameterValue is passed as an AcquiredParameterValue, so the value
				// path is shared with the acquired overloads.
				result = getFieldValue((AcquiredParameterValue) parameterValue, fieldIndex, propertyFieldName, arrayIndex);
			}
			else if (parameterValue.getException() != null)
			{
				result = parameterValue.getException().getMessage();
			}
			else
			{
				result = "-";
			}
		}

		return result;
	}

	/**
	 * From a <code>AcquiredParameterValue</code>, obtain the actual value of a <code>MAP</code>
	 * value type <code>propertyFieldName</code> field identified by a specified index.
	 * <p>
	 * If the parameter value is represented by a <code>MAP</code> type of value fields,
	 * <code>propertyFieldName</code> field value is a <code>String</code> value while a
	 * <code>STRING</code> or <code>LONG</code> type of representation received data corresponds to
	 * the bit pattern received by the <code>MapDescriptor.BitPattern</code>. See javadoc for
	 * <code>MapDescriptor.BitPattern</code> .
	 * <p>
	 * <code>AcquiredParameterValue</code> descriptor marks <code>propertyFieldName</code> field's
	 * value type either as <code>SHORT</code>, <code>INT</code>, <code>LONG</code> or that the
	 * <code>propertyFieldName</code> contains a <code>MapDescriptor.BitPattern</code>: certain bit
	 * fields in those contain bit patterns, certain value ranges correspond to strings.<br>
	 * <p>
	 * Example of such <code>INT</code> typed field would be an Arithmetic instrument's
	 * <code>AcqStamp</code>. <br>
	 * <p>
	 * Example of an aggregate map <code>STRING</code> typed parameter is an Arithmetic instrument's
	 * <code>CyclicState</code>, composed of "Generation" and "Name" three character substrings , where
	 * "Generation" is a numeric string <code>0 - 15</code> and "Name" is a valid Arithmetic generator
	 * definition file name. <br>
	 * <p>
	 * Example of a complex masked <code>LONG</code> typed parameter is an Arithmetic instrument's
	 * <code>StatusMasks.ArithStatus</code>, composed of 32 bit fields grouped in bytes pointing to
	 * the specific status of the controlled instrument. <br>
	 * <p>
	 * Fields are identified by instance index, and the actual value is returned as a String
	 * corresponding to that index defined through the associated
	 * <code>descriptor.MAP_FIELD.BitPattern</code> property. <br>
	 * <p>
	 * The map field name is extracted from the parameter name of <code>parameterValue</code>.<br>
	 * If the other arguments are null, or an the parameter value is of different type then SIMPLE
	 * or MAP, or the field name is invalid, a NULL_STRING is returned.
	 * <p>
	 * 
	 * @param parameterValue - the parent <code>AcquiredParameterValue</code>
	 * @param fieldIndex - the index of the bit field within the <code>propertyFieldName</code> field
	 *            value, extracted from a bitPattern descriptor of <code>propertyFieldName</code> field
	 * @return <code>String</code> value, that corresponds to an <code>int fieldIndex</code> bit
	 *         pattern value of <code>propertyFieldName</code> field value
	 */
	public static String getFieldValue(AcquiredParameterValue parameterValue, int fieldIndex)
	{
		String result = NULL_STRING;
		if (parameterValue != null)
		{
			// The field name is taken from the parameter name, so a parameter without a "#field"
			// part gives whatever extractPropertyField returns for it.
			result = getFieldValue(parameterValue, fieldIndex, Parameters.extractPropertyField(parameterValue.getParameterName()));
		}

		return result;
	}

	/**
	 * From a <code>AcquiredParameterValue</code>, obtain the actual value of a <code>MAP</code>
	 * value type <code>propertyFieldName</code> field identified by a specified index.
	 * <p>
	 * If the parameter value is represented by a <code>MAP</code> type of value fields,
	 * <code>propertyFieldName</code> field value is a <code>String</code> value while a
	 * <code>STRING</code> or <code>LONG</code> type of representation received data corresponds to
	 * the bit pattern received by the <code>MapDescriptor.BitPattern</code>. See javadoc for
	 * <code>MapDescriptor.BitPattern</code> .
	 * <p>
	 * <code>AcquiredParameterValue</code> descriptor marks <code>propertyFieldName</code> field's
	 * value type either as <code>SHORT</code>, <code>INT</code>, <code>LONG</code> or that the
	 * <code>propertyFieldName</code> contains a <code>MapDescriptor.BitPattern</code>: certain bit
	 * fields in those contain bit patterns, certain value ranges correspond to strings.<br>
	 * <p>
	 * Example of such <code>INT</code> typed field would be an Arithmetic instrument's
	 * <code>AcqStamp</code>. <br>
	 * <p>
	 * Example of an aggregate map <code>STRING</code> typed parameter is an Arithmetic instrument's
	 * <code>CyclicState</code>, composed of "Generation" and "Name" three character substrings , where
	 * "Generation" is a numeric string <code>0 - 15</code> and "Name" is a valid Arithmetic generator
	 * definition file name. <br>
	 * <p>
	 * Example of a complex masked <code>LONG</code> typed parameter is an Arithmetic instrument's
	 * <code>StatusMasks.ArithStatus</code>, composed of 32 bit fields grouped in bytes pointing to
	 * the specific status of the controlled instrument. <br>
	 * <p>
	 * Fields are identified by instance index, and the actual value is returned as a String
	 * corresponding to that index defined through the associated
	 * <code>descriptor.MAP_FIELD.BitPattern</code> property. <br>
	 * <p>
	 * If <code>descriptor</code> marks <code>propertyFieldName</code>'s value type as <code>STRING</code>,
	 * obtain the actual value of the <code>propertyFieldName</code> field identified by a specified
	 * index.<br>
	 * If the other arguments are null, or an the parameter value is of different type then SIMPLE
	 * or MAP, or the field name is invalid, a NULL_STRING is returned.
	 * <p>
	 * 
	 * @param parameterValue - the parent <code>AcquiredParameterValue</code>
	 * @param fieldIndex - the index of the bit field within the <code>propertyFieldName</code> field
	 *            value, extracted from a bitPattern descriptor of <code>propertyFieldName</code> field
	 * @param propertyFieldName - the name of the field of the map property value
	 * @return <code>String</code> value, that corresponds to an <code>int fieldIndex</code> bit
	 *         pattern value of <code>propertyFieldName</code> field value
	 */
	public static String getFieldValue(AcquiredParameterValue parameterValue, int fieldIndex, String propertyFieldName)
	{
		return getFieldValue(parameterValue, fieldIndex, propertyFieldName, INVALID_ARRAY_INDEX);
	}
	
	
	/**
	 * From a <code>AcquiredParameterValue</code>, obtain the actual value of a <code>MAP</code>
	 * value type <code>propertyFieldName</code> field identified by a specified index.
	 * <p>
	 * If the parameter value is represented by a <code>MAP</code> type of value fields,
	 * <code>propertyFieldName</code> field value is a <code>String</code> value while a
	 * <code>STRING</code> or <code>LONG</code> type of representation received data corresponds to
	 * the bit pattern received by the <code>MapDescriptor.BitPattern</code>. See javadoc for
	 * <code>MapDescriptor.BitPattern</code> .
	 * <p>
	 * <code>AcquiredParameterValue</code> descriptor marks <code>propertyFieldName</code> field's
	 * value type either as <code>SHORT</code>, <code>INT</code>, <code>LONG</code> or that the
	 * <code>propertyFieldName</code> contains a <code>MapDescriptor.BitPattern</code>: certain bit
	 * fields in those contain bit patterns, certain value ranges correspond to strings.<br>
	 * <p>
	 * Example of such <code>INT</code> typed field would be an Arithmetic instrument's
	 * <code>AcqStamp</code>. <br>
	 * <p>
	 * Example of an aggregate map <code>STRING</code> typed parameter is an Arithmetic instrument's
	 * <code>CyclicState</code>, composed of "Generation" and "Name" three character substrings , where
	 * "Generation" is a numeric string <code>0 - 15</code> and "Name" is a valid Arithmetic generator
	 * definition file name. <br>
	 * <p>
	 * Example of a complex masked <code>LONG</code> typed parameter is an Arithmetic instrument's
	 * <code>StatusMasks.ArithStatus</code>, composed of 32 bit fields grouped in bytes pointing to
	 * the specific status of the controlled instrument. <br>
	 * <p>
	 * Fields are identified by instance index, and the actual value is returned as a String
	 * corresponding to that index defined through the associated
	 * <code>descriptor.MAP_FIELD.BitPattern</code> property. <br>
	 * <p>
	 * If <code>descriptor</code> marks <code>propertyFieldName</code>'s value type as <code>STRING</code>,
	 * obtain the actual value of the <code>propertyFieldName</code> field identified by a specified
	 * index.<br>
	 * If the other arguments are null, or an the parameter value is of different type then SIMPLE
	 * or MAP, or the field name is invalid, a NULL_STRING is returned.
	 * <p>
	 * 
	 * @param parameterValue - the parent <code>AcquiredParameterValue</code>
	 * @param fieldIndex - the index of the bit field within the <code>propertyFieldName</code> field
	 *            value, extracted from a bitPattern descriptor of <code>propertyFieldName</code> field
	 * @param propertyFieldName - the name of the field of the map property value
	 * @param arrayIndex - the index of the array element, valid only for an array map parameter value
	 * @return <code>String</code> value, that corresponds to an <code>int fieldIndex</code> bit
	 *         pattern value of <code>propertyFieldName</code> field value
	 */
	public static String getFieldValue(AcquiredParameterValue parameterValue, int fieldIndex, String propertyFieldName, int arrayIndex)
	{
		try
		{
			if (parameterValue == null || parameterValue.getValue() == null)
			{
				return NULL_STRING;
			}
	
			// The cast assumes a MAP value; a SIMPLE or OBJECT value throws ClassCastException
			// here, which the outer catch turns into an "ERROR: ..." string rather than
			// NULL_STRING.
			MapParameterValue mapParameterValue = (MapParameterValue)parameterValue.getValue();
			// The local copy lets the bit-pattern array branch reset an out-of-range index to 0
			// without touching arrayIndex, which still decides the fallback getString call below.
			int valueIndexLocal = arrayIndex;
			
			if( parameterValue.getDescriptor() != null)
			{
				// this piece of code is to return string value representation of
				// the discrete functions, raw data is printed.
				SimpleDescriptor simpleDescriptor = ((MapDescriptor)parameterValue.getDescriptor()).get(propertyFieldName);
	
				if (simpleDescriptor != null)
				{
					ValueType valueType = simpleDescriptor.getValueType();
					if (valueType.equals(ValueType.DISCRETE_FUNCTION) || valueType.equals(ValueType.DISCRETE_FUNCTION_LIST))
					{
						double[] values = mapParameterValue.getDoubles(propertyFieldName);
						StringBuffer sb = new StringBuffer(" Function(s) raw data: [");
						// At most 100 points are printed; with 250 values the text lists the first
						// 100 and ends "...(150 values remaining)]".
						int maxPoints = Math.min(values.length, 100);
						
						// An empty function array yields " Function(s) raw data: []".
						for (int i = 0; i < maxPoints; i++) 
						{
							sb.append(values[i]);
							if (i < maxPoints - 1)
							{
								sb.append(", ");
							}
							else if (i == maxPoints - 1 && maxPoints < values.length)
							{
								sb.append("...(" + (values.length - maxPoints)
										+ " values remaining)");
							}
						}
						
						sb.append("]"); // close
						
						return sb.toString();
					}
					else if (simpleDescriptor.getValueType() == ValueType.ENUM_SET)
					{
						EnumItemSet enumItemSet = mapParameterValue.getEnumItemSet(propertyFieldName);
						StringBuilder sb = new StringBuilder();
						Iterator<EnumItem>iter = enumItemSet.iterator();
						
						while(iter.hasNext())
						{
							// The separator is added before every item except the first; an empty
							// set yields "[]".
							if (sb.length() > 0)
							{
								sb.append(", ");
							}
							EnumItem enumItem = iter.next();
							sb.append(enumItem.getString());
						}
						return "[" + sb.toString() + "]";
					}
					else if (simpleDescriptor.getBitPattern() != null && simpleDescriptor.getBitPattern().size() > 0)
					{
						if( simpleDescriptor.getValueType().isScalar() == false)
						{
							// With no array index every element is decoded and joined with ", ",
							// e.g. three elements give "a, b, c".
							if( valueIndexLocal == INVALID_ARRAY_INDEX)
							{
								StringBuffer returnedValue = new StringBuffer();
								
								// getLongs is called again on each pass; its result is only
								// indexed, so one call before the loop would give the same text.
								for( int i = 0; i < mapParameterValue.getLength(propertyFieldName); i++)
								{
									if( i > 0)
									{
										returnedValue.append(", ");
									}
									returnedValue.append(
										simpleDescriptor.getBitPattern().decodeFieldItem(fieldIndex, mapParameterValue.getLongs(propertyFieldName)[i])
									);
								}
								
								return returnedValue.toString();
							}
							else
							{
								// Any index outside 0..length-1 quietly falls back to the first
								// element instead of failing.
								if( valueIndexLocal < 0 || valueIndexLocal >= mapParameterValue.getLength( propertyFieldName))
								{
									valueIndexLocal = 0;
								}
								
								return simpleDescriptor.getBitPattern().decodeFieldItem(fieldIndex, mapParameterValue.getLongs(propertyFieldName)[valueIndexLocal]);
							}
						}
						else
						{
							// Scalar fields ignore arrayIndex and decode the single long value.
							return simpleDescriptor.getBitPattern().decodeFieldItem(fieldIndex, mapParameterValue.getLong(propertyFieldName));
						}
					}
				}
			}
	
			// the returned value is of type mapParameterValue.getString(field);
			if( valueIndexLocal == INVALID_ARRAY_INDEX)
			{
				return mapParameterValue.getString(propertyFieldName);
			}
			else
			{
				return mapParameterValue.getString( propertyFieldName, valueIndexLocal);
			}
		}
		catch (Exception ex)
		{
			// Every failure inside the method, including casts, missing fields and decoding
			// errors, ends here as readable text, so callers never see an exception from this
			// overload.
			return NULL_STRING+"ERROR: " + ex;
		}
	}

	/**
	 * From a <code>AcquiredParameterValue</code>, obtain the bit pattern status of a 
	 * actual parameter value<code>fieldIndex</code> of a MAP value type <code>propertyFieldName</code> field.
	 * <p>
	 * If the parameter value is represented by a <code>MAP</code> type of value fields
	 * <code>propertyFieldName</code> field value is a <code>String</code> value while a
	 * <code>STRING</code> or <code>LONG</code> type of representation received data corresponds to
	 * the  bit pattern received by the <code>MapDescriptor.BitPattern</code>. See javadoc for
	 * <code>MapDescriptor.BitPattern</code> .
	 * <p>
	 * If "descriptor" marks <code>propertyFieldName</code> fields's value type either as 
	 * <code>SHORT</code>, <code>INT</code>, <code>LONG</code> or that the <code>propertyFieldName</code>
	 * contains a <code>MapDescriptor.BitPattern</code>: certain bit fields in those contain bit
	 * patterns, certain value ranges correspond to strings.<br>
	 * <p>
	 * Example of such <code>INT</code> typed field would be an Arithmetic instrument's
	 * <code>AcqStamp</code>. <br>
	 * <p>
	 * Example of an aggregate map <code>STRING</code> typed parameter is an Arithmetic instrument's
	 * <code>CyclicState</code>, composed of "Generation" and "Name" three character substrings , where
	 * "Generation" is a numeric string <code>0 - 15</code> and "Name" is a valid Arithmetic generator
	 * definition file name. <br>
	 * <p>
	 * Example of a complex masked <code>LONG</code> typed parameter is an Arithmetic instrument's
	 * <code>StatusMasks.ArithStatus</code>, composed of 32 bit fields grouped in bytes pointing to
	 * the specific status of the controlled instrument. <br>
	 * <p>
	 * If no bit pattern status can be decoded, the status of the parameter value is returned.<br>
	 * If the parameter value is null, ValueStatus.UNDEFINED is returned.
	 * <p>
	 * 
	 * @param parameterValue - the parent <code>AcquiredParameterValue</code>
	 * @param fieldIndex - the index of the <code>fieldIndex</code> of <code>propertyFieldName</code>
	 *            field, specified by the bit pattern property
	 * @param propertyFieldName - the name of the field of the map property value
	 * @return <code>ValueStatus</code> of the <code>fieldIndex</code> field of
	 *         <code>propertyFieldName</code>
	 */
	public static ValueStatus getFieldStatus( AcquiredParameterValue parameterValue, int fieldIndex, String propertyFieldName)
	{
		return getFieldStatus(parameterValue, fieldIndex, propertyFieldName, INVALID_ARRAY_INDEX);
	}

	/**
	 * From a <code>AcquiredParameterValue</code>, obtain the bit pattern status of a 
	 * actual parameter value<code>fieldIndex</code> of a MAP value type <code>propertyFieldName</code> field.
	 * <p>
	 * If the parameter value is represented by a <code>MAP</code> type of value fields
	 * <code>propertyFieldName</code> field value is a <code>String</code> value while a
	 * <code>STRING</code> or <code>LONG</code> type of representation received data corresponds to
	 * the  bit pattern received by the <code>MapDescriptor.BitPattern</code>. See javadoc for
	 * <code>MapDescriptor.BitPattern</code> .
	 * <p>
	 * If "descriptor" marks <code>propertyFieldName</code> fields's value type either as 
	 * <code>SHORT</code>, <code>INT</code>, <code>LONG</code> or that the <code>propertyFieldName</code>
	 * contains a <code>MapDescriptor.BitPattern</code>: certain bit fields in those contain bit
	 * patterns, certain value ranges correspond to strings.<br>
	 * <p>
	 * Example of such <code>INT</code> typed field would be an Arithmetic instrument's
	 * <code>AcqStamp</code>. <br>
	 * <p>
	 * Example of an aggregate map <code>STRING</code> typed parameter is an Arithmetic instrument's
	 * <code>CyclicState</code>, composed of "Generation" and "Name" three character substrings , where
	 * "Generation" is a numeric string <code>0 - 15</code> and "Name" is a valid Arithmetic generator
	 * definition file name. <br>
	 * <p>
	 * Example of a complex masked <code>LONG</code> typed parameter is an Arithmetic instrument's
	 * <code>StatusMasks.ArithStatus</code>, composed of 32 bit fields grouped in bytes pointing to
	 * the specific status of the controlled instrument. <br>
	 * <p>
	 * If no bit pattern status can be decoded, the status of the parameter value is returned.<br>
	 * If the parameter value is null, ValueStatus.UNDEFINED is returned.
	 * <p>
	 * 
	 * @param parameterValue	- the parent <code>AcquiredParameterValue</code>
	 * @param fieldIndex 		- the index of the <code>fieldIndex</code> of <code>propertyFieldName</code>
	 *            					field, specified by the bit pattern property
	 * @param propertyFieldName - the name of the field of the map property value
	 * @param arrayIndex 		- the index of the array value, or INVALID_ARRAY_INDEX for scalar map fields
	 * @return <code>ValueStatus</code> of the <code>fieldIndex</code> field of
	 *         <code>propertyFieldName</code>
	 */
	public static ValueStatus getFieldStatus(AcquiredParameterValue parameterValue, int fieldIndex, String propertyFieldName, int arrayIndex)
	{
		ValueStatus valueStatus = ValueStatus.UNDEFINED;

		if (parameterValue != null)
		{
			if (parameterValue.getValue() != null)
			{
				int valueIndexLocal = arrayIndex;
				
				// The index is clamped before the descriptor is checked, so getLength runs on
				// every non-null value and a non-MAP value throws ClassCastException here, outside
				// the try below.
				if( valueIndexLocal < 0 ||
					valueIndexLocal >= ((MapParameterValue) parameterValue.getValue()).getLength(propertyFieldName) 
				)
				{
					valueIndexLocal = 0;
				}
				
				if (parameterValue.getDescriptor() != null)
				{
					SimpleDescriptor simpleDescriptor = ((MapDescriptor) parameterValue.getDescriptor()).get(propertyFieldName);
	
					if (simpleDescriptor != null
						&& simpleDescriptor.getBitPattern() != null
						&& simpleDescriptor.getBitPattern().size() > 0)
					{
						try 
						{
							long longValue = 0;
							if( !simpleDescriptor.getValueType().isScalar())
							{
								longValue = ((MapParameterValue)parameterValue.getValue()).getLongs(propertyFieldName)[valueIndexLocal]; 
							}
							else
							{
								longValue = ((MapParameterValue)parameterValue.getValue()).getLong(propertyFieldName);
							}
							// A decoding failure leaves the status UNDEFINED, which the fallback
							// below replaces with the status of the whole value.
							valueStatus = simpleDescriptor.getBitPattern().decodeFieldItemStatus(fieldIndex, longValue);
						}
						catch (Exception ex) 
						{
							// The value of the parameter cannot be retrieved as a long number
						}
					}
				}
			}
			// This fallback also covers a null value, a missing descriptor and a field without a
			// bit pattern, so the result is UNDEFINED only when parameterValue is null or its own
			// status is UNDEFINED.
			if (valueStatus.equals(ValueStatus.UNDEFINED))
			{
				valueStatus = parameterValue.getStatus();
			}
		}

		return valueStatus;
	}

	/**
	 * From a <code>AcquiredParameterValue</code>, obtain the number of fields of a
	 * <code>propertyFieldName</code> value type, that corresponds to a bit pattern
	 * of <code>propertyFieldName</code> MAP field value .
	 * <p>
	 * This number can be obtained if the descriptor marks
	 * <code>propertyFieldName</code> field's value type either as <code>STRING</code>, <code>SHORT</code>,
	 * <code>INT</code>, <code>LONG</code> or that the <code>propertyFieldName</code> contains a
	 * <code>MapDescriptor.BitPattern</code>: certain bit fields in those contain bit patterns,
	 * certain value ranges correspond to strings.<br>
	 * If the other arguments are null, or an the parameter value is of different type then SIMPLE or
	 * MAP, or the field name is invalid, an 0 (zero) is returned.
	 * <p>
	 * 
	 * @param parameterValue - the parent <code>AcquiredParameterValue</code>
	 * @param propertyFieldName - the name of the field of the map property value
	 * @return <code>int</code> value, corresponding to the number of bits of a bit pattern field
	 *         <code>propertyFieldName</code> map property value, or 0 (zero) - if invocation parameters are
	 *         invalid (e.g. null parameter value, invalid propertyFieldName)
	 */
	public static int getFieldCount( AcquiredParameterValue parameterValue, String propertyFieldName)
	{
		// Only the descriptor is read; the value itself may be null and the count is still
		// returned.
		if (parameterValue != null && parameterValue.getDescriptor() != null)
		{
			SimpleDescriptor simpleDescriptor = ((MapDescriptor) parameterValue.getDescriptor())
				.get(propertyFieldName);
			if (simpleDescriptor != null
				&& simpleDescriptor.getBitPattern() != null
				&& simpleDescriptor.getBitPattern().size() > 0)
			{
				return simpleDescriptor.getBitPattern().size();
			}
		}
		return 0;
	}

	/**
	 * From a <code>AcquiredParameterValue</code>, obtain the title of a bit pattern
	 * value of <code>propertyFieldName</code> MAP - value field .
	 * <p>
	 * If the actual parameter value is a composition of <code>MAP</code> fields, each field has a
	 * unique name, grouped in properties composing the aggregate parameter. <br>
	 * If the parameter value is represented by a <code>MAP</code> type of value fields ,
	 * <code>propertyFieldName</code> field value is represented as a <code>STRING</code>, <code>SHORT</code>,
	 * <code>INT</code>, <code>LONG</code> or that the <code>propertyFieldName</code> contains a
	 * <code>MapDescriptor.BitPattern</code>: certain bit fields in those contain bit patterns,
	 * certain value ranges correspond to strings.<br>
	 * <p>
	 * If the other arguments are null, or an the parameter value is of different type then SIMPLE
	 * or MAP, or the field name is invalid, a NULL_STRING is returned.
	 * <p>
	 * 
	 * @param parameterValue - the parent <code>AcquiredParameterValue</code>
	 * @param fieldIndex - the index of the field within the <code>propertyFieldName</code> field value
	 * @param propertyFieldName - the name of the field of the map property value
	 * @return <code>Sring</code> title of the <code>int fieldIndex</code> of the
	 *         <code>propertyFieldName</code> field value
	 * @see #getFieldValue(FailSafeParameterValue, int, String)
	 */
	public static String getFieldTitle( AcquiredParameterValue parameterValue, int fieldIndex, String propertyFieldName)
	{
		if (parameterValue != null && parameterValue.getDescriptor() != null)
		{
			SimpleDescriptor simpleDescriptor = ((MapDescriptor) parameterValue.getDescriptor())
				.get(propertyFieldName);
			if (simpleDescriptor != null
				&& simpleDescriptor.getBitPattern() != null
				&& simpleDescriptor.getBitPattern().size() > 0)
			{
				String[] fieldNames = simpleDescriptor.getBitPattern().getFieldNames();

				// fieldIndex is not range-checked; an index at or past the number of names throws
				// ArrayIndexOutOfBoundsException.
				if (fieldNames.length != 0)
				{
					return fieldNames[fieldIndex];
				}
			}
		}
		return NULL_STRING;
	}

	/**
	 * A very useful method to print the ParameterValues on System.out.
	 * 
	 * @param valuesArray
	 */
	public static final void printArray( ParameterValue[] valuesArray)
	{
		if (valuesArray != null)
		{
			for (int i = 0; i < valuesArray.length; i++)
			{
				// A null element in the array throws NullPointerException here.
				System.out.println(valuesArray[i].getType() + " Array[" + i + "] = " + valuesArray[i].getString());
			}
		}
		else
		{
			// Only a null array reaches this message; an empty array prints nothing.
			System.out.println("ParameterValues.printArray(): given array is null or empty");
		}
	}
	
	
	/**
	 * Convenienve method allowing to extract a object (value) from a AcquiredParameterValue. This
	 * will unify the <code>null</code> handling as well as converting from the generic 'Value' type
	 * to Java primitives. Arrays not handled by this call.
	 * 
	 * <p>
	 * Use this method when you don't know the type of the underlying value (i.e. simple, map,
	 * object). This method would not return any primitive types (unless the underlaying parameter is
	 * of SimpleParameterValue type and the getObject call returns an object representing a primitive
	 * data type).
	 * <p>
	 * Use this method when you know that the underlying value is a MapParameterValue so you can use
	 * this method fluently in case the underlying value is a SimpleParameterValue. However, in order
	 * to extract a Simple parameter value from a MapParameterValue, use the method
	 * extractSimpleParameterValue of this class (provides more info).
	 * 
	 * @param apv The 'AcquiredParameterValue' from which to extract the value.
	 * @param fieldName If the underlying 'Value' is a MapParameterValue, the fieldName must be not
	 *          null and different than empty String. If the underlying 'Value' is a
	 *          SimpleParameterValue, the field name is ignored. If the underlying 'Value' is a an
	 *          ObjectParameterValue, the field name is ignored.
	 * 
	 * @return <code>Object</code>, may be null
	 * 
	 * @throws IllegalArgumentException If the underlying 'Value' is a MapParameterValue and the field
	 *           name is <code>null</code> or an empty string.
	 */
	public static Object extractParameterValue( AcquiredParameterValue apv, String fieldName)
	{
		return extractParameterValue(apv, fieldName, INVALID_ARRAY_INDEX);
	}
	
	/**
	 * Convenience method which extracts just the object (value) from an Acquired/Subscription/Get
	 * Parameter Value. This unifies the <code>null</code> handling as well as converting from the
	 * generic 'Value' type to its java primitive (in case it is a SimpleParameterValue).
	 * 
	 * <p>
	 * Use this method when you don't know the type of the underlying value (i.e. simple, map,
	 * object). This method would not return any primitive types (unless the underlaying parameter is
	 * of SimpleParameterValue type and the getObject call returns an object representing a primitive
	 * data type).
	 * 
	 * <p>
	 * Use this method when no field name is required or you do not know the field name.
	 * 
	 * <p>
	 * In order to extract a Simple parameter value from a MapParameterValue, use the method
	 * extractSimpleParameterValue of this class (provides more info).
	 * 
	 * @param apv The 'AcquiredParameterValue' from which to extract the value.
	 * 
	 * @return the extracted Object which underlying type can be a primitive(in case it comes from a
	 *         SimpleParameterValue), basic Types(String, byte[],...), CORBA structs, etc. May be
	 *         <code>null</code>.
	 */
	public static Object extractParameterValue( AcquiredParameterValue apv)
	{
		return extractParameterValue(apv, null, INVALID_ARRAY_INDEX);
	}
	
	
	/**
	 * Convenience method which extracts just the object (value) from an Acquired/Subscription/Get
	 * Parameter Value. This unifies the <code>null</code> handling as well as converting from the
	 * generic 'Value' type to its java primitive (in case it is a SimpleParameterValue) Provided a
	 * correct index for the array value, the method returns the expected type.
	 * 
	 * <p>
	 * Use this method when you don't know the type of the underlying value (i.e. simple, map,
	 * object). This method would not return any primitive types (unless the underlaying parameter is
	 * of SimpleParameterValue type and the getObject call returns an object representing a primitive
	 * data type).
	 * 
	 * <p>
	 * Use this method when no field name is required or you do not know the field name.
	 * 
	 * <p>
	 * In order to extract a Simple parameter value from a MapParameterValue, use the method
	 * extractSimpleParameterValue of this class (provides more info).
	 * 
	 * @param apv The 'AcquiredParameterValue' from which to extract the value.
	 * @param arrayIndex - the index in the array to return the value for - usually 0
	 * 
	 * @return the extracted Object which underlying type can be a primitive(in case it comes from a
	 *         SimpleParameterValue), basic Types(String, byte[],...), CORBA structs, etc. May be
	 *         <code>null</code>.
	 */
	public static Object extractParameterValue( AcquiredParameterValue apv, int arrayIndex)
	{
		return extractParameterValue(apv, null, arrayIndex);
	}
	
	
	/**
	 * Convienence method allowing to extract a object (value) from a AcquiredParameterValue. This
	 * will unify the <code>null</code> handling as well as converting from the generic 'Value' type
	 * to Java primitives.
	 * 
	 * <p>
	 * Use this method when you don't know the type of the underlying value (i.e. simple, map,
	 * object). This method would not return any primitive types (unless the underlaying parameter is
	 * of SimpleParameterValue type and the getObject call returns an object representing a primitive
	 * data type).
	 * <p>
	 * Use this method when you know that the underlying value is a MapParameterValue so you can use
	 * this method fluently in case the underlying value is a SimpleParameterValue. However, in order
	 * to extract a Simple parameter value from a MapParameterValue, use the method
	 * extractSimpleParameterValue of this class (provides more info).
	 * 
	 * @param apv The 'AcquiredParameterValue' from which to extract the value.
	 * @param fieldName If the underlying 'Value' is a MapParameterValue, the fieldName must be not
	 *          null and different than empty String. If the underlying 'Value' is a
	 *          SimpleParameterValue, the field name is ignored. If the underlying 'Value' is a an
	 *          ObjectParameterValue, the field name is ignored.
	 * @param arrayIndex - the index of the array element to return, or a negative value to return
	 *          the whole value
	 * 
	 * @return <code>Object</code>, may be null
	 * 
	 * @throws IllegalArgumentException If the underlying 'Value' is a MapParameterValue and the field
	 *           name is <code>null</code> or an empty string.
	 */

	public static Object extractParameterValue( AcquiredParameterValue apv, String fieldName, int arrayIndex)
	{
		Object ret = null;
		ParameterValue parameterValue;

		if (apv != null && (parameterValue = apv.getValue()) != null)
		{
			if (parameterValue.getType().equals(Type.SIMPLE))
			{
				ret = ((SimpleParameterValue) parameterValue).getObject();
			}
			else if (parameterValue.getType().equals(Type.MAP))
			{
				// An empty or null field name is rejected only for MAP values; SIMPLE and OBJECT
				// values ignore it.
				if (fieldName == null || "".equals(fieldName))
				{
					throw new IllegalArgumentException("No field name provided for MAP parameter value!");
				}
				ret = ((MapParameterValue) parameterValue).getObject(fieldName);
			}
			else
			// for all other e.g. objects
			{
				// Every type other than SIMPLE and MAP is cast to ObjectParameterValue, so a
				// different implementation fails here with ClassCastException.
				ret = ((ObjectParameterValue) parameterValue).getValue();
			}
			
			// A negative arrayIndex, including INVALID_ARRAY_INDEX, returns the whole value; an
			// index past the end throws ArrayIndexOutOfBoundsException from Array.get.
			if( ret != null && ret.getClass().isArray() && arrayIndex >= 0)
			{
				return Array.get(ret, arrayIndex);
			}
			else
			{
				return ret;
			}
		}
		return null;
	}

	/**
	 * Convenience method which extracts just the SimpleParameterValue from an
	 * Acquired/Subscription/Get Parameter Value of Simple or Map type. <p/> This unifies the
	 * <code>null</code> handling as well as casting from the generic 'ParameterValue' type to its
	 * concrete 'SimpleParameterValue' type. <br/> Use this method when you need to extract a parameter
	 * of type Simple. If you do not know what is the type of the underlying parameter <br/> you can
	 * use the method extractParameterValue which would return the underlying value.<br/> Use
	 * this method when you need specific SimpleParameterValue functionality (i.e. setMutable) and you
	 * know that the underlying parameter value is of Simple type. <br/> However, in order to extract
	 * a Simple parameter value from a MapParameterValue, use the method extractSimpleParameterValue
	 * of this class (provides more info).
	 * 
	 * @param apv The 'AcquiredParameterValue' from which to extract the value.
	 * @param fieldName The name of the field, required if the underlying value is a MapParameterValue.
	 * @return the found SimpleParameterValue.
	 * 
	 */
	public static SimpleParameterValue extractSimpleParameterValue( AcquiredParameterValue apv, String fieldName)
	{
		SimpleParameterValue ret = null;
		ParameterValue parameterValue = null;
		
		if (apv != null && (parameterValue = apv.getValue()) != null)
		{
			Type type = parameterValue.getType();
			
			if (Type.SIMPLE.equals(type))
			{
				ret = (SimpleParameterValue) parameterValue;
			}
			else if (Type.MAP.equals(type))
			{
				if (fieldName == null || "".equals(fieldName))
				{
					throw new IllegalArgumentException(
						"No field name provided for MAP parameter value [" +
						apv.getParameterName() + "]");
				}
				// The value returned for the field is handed back unchanged, so it may be null if
				// the map holds no such field.
				ret = ((MapParameterValue) parameterValue).get(fieldName);
			}
			else
			{
				// Unlike extractParameterValue, OBJECT values are refused here because they hold
				// no SimpleParameterValue.
				throw new IllegalArgumentException(
					"Only a SIMPLE and MAP parameter types are supported when extracting a " +
					"SimpleParameterValue from AcquiredParameterValue for parameter [" +
					apv.getParameterName() + "]");
			}

			return ret;
		}

		return null;
	}

	/**
	 * Creates new version of the original immutable SimpleParameterValue with replaced SimpleValueControlStatus,
	 * preserving the rest of data from the original (including read control status)
	 * and returns the result as new immutable SimpleParameterValue instance.
	 *   
	 * @param original the original SimpleParameterValue instance that should not be modified/destroyed
	 * @param newControlStatus the new SimpleValueControlStatus
	 * @return new instance of SimpleParameterValue with modified SimpleValueControlStatus
	 */
	public static SimpleParameterValue replaceControlStatus(SimpleParameterValue original, SimpleValueControlStatus newControlStatus)
	{
		boolean wasMutable = original.isMutable();
		SimpleValueStatus svs = replaceControlStatus(original.getValueStatus(), newControlStatus); 
		// makeMutable is expected to return a separate instance so that original keeps its status;
		// the status is set on that instance only.
		SimpleParameterValue modifiedSpv = original.makeMutable();
		modifiedSpv.setValueStatus(svs);
		// The result is made immutable again only when the original was, so mutability matches the
		// input.
		if(!wasMutable)
		{
			modifiedSpv.makeImmutable();
		}
		return modifiedSpv;
	}
	
	/**
	 * Creates new version of the original SimpleValueStatus replacing the ControlStatus with provided newControlStatus,
	 * preserving the rest of data from the original.
	 * @param original the original SimpleValueStatus
	 * @param newControlStatus the desired SimpleValueControlStatus
	 * @return new instance of SimpleValueStatus with control status replaced
	 */
	public static SimpleValueStatus replaceControlStatus(SimpleValueStatus original, SimpleValueControlStatus newControlStatus)
	{
		// Only the acquisition status is carried over from original; the new control status
		// replaces the old one completely.
		return new SimpleValueStatus(original.getAqnStatus(), newControlStatus);
	}
	
}

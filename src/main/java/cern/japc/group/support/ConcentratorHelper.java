package cern.japc.group.support;

import cern.accsoft.commons.util.Assert;
import cern.japc.MapParameterValue;
import cern.japc.SimpleParameterValue;
import cern.japc.ValueType;
import cern.japc.factory.ParameterValueFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to create new parameters value that are concentrating several
 * other parameters values. The new value may be created by appending the
 * involved field values, or by merging them.
 */

public class ConcentratorHelper {
	/**
	 * Implement this interface to get the length of the result for each of the
	 * composing values.
	 */
	public interface LengthExtractor {
		/**
		 * Provides the information of the length for each of the composing
		 * value.
		 * 
		 * @param mapValue
		 *            current value
		 * @param index
		 *            index of the current value among the values being concentrated
		 * @param name
		 *            name of the field to get the length from
		 * @return the number of values of the field <code>name</code> that are
		 *         to be included
		 */
		public int extractLength(MapParameterValue mapValue, int index,
				String name);
	}

	/**
	 * Decides whether an element of a value is selected
	 */
	public interface Selector {
		/**
		 * Select if this value is to be included in the output
		 * 
		 * @param value
		 *            sub value to be selected
		 * @param index
		 *            index of the element in the value
		 * @return true if this value is to be kept, false if not
		 */
		public boolean select(SimpleParameterValue value, int index);
	}

	/**
	 * Length extractor based on another field
	 */
	public static class NameBasedLengthExtractor implements LengthExtractor {
		private String nameLength;

		/**
		 * Figure out the length from another field of the map
		 * 
		 * @param nameLength
		 *            name of the other field. If the value is scalar the length is
		 *            directly obtained from it. If it is a vector the length is
		 *            obtained from the vector length
		 */
		public NameBasedLengthExtractor(String nameLength) {
			super();
			this.nameLength = nameLength;
		}

		public int extractLength(MapParameterValue mapValue, int index,
				String name) {
			// A missing field gives length 0, so nothing is taken from this value.
			SimpleParameterValue v = mapValue.get(nameLength);
			if (v == null)
				return 0;
			// An array field gives its element count. A scalar field is read as an int and used as
			// the count itself.
			if (v.getValueType().isArray())
				return v.getLength();
			else
				return v.getInt();
		}
	}

	/**
	 * Length extractor that applies a selector to another field (can be the
	 * same). The length is the position after the last selected element of
	 * that field; for a scalar field it is the field value itself.
	 */
	@SuppressWarnings("serial")
	public static class SelectorBasedLengthExtractor implements
			LengthExtractor {
		/** Name of the field to be tested */
		private String selectedName;
		/** Selector to be applied */
		private Selector selector;
		private boolean cacheable = false;
		private int cachedLength = -1;

		/**
		 * Extract the length using a selector
		 * 
		 * @param selectedName
		 *            name of the subfield to be taken into account for
		 *            extracting the length
		 * @param selector
		 *            Selector to be applied to the field <code>selectedName</code>.
		 */
		public SelectorBasedLengthExtractor(String selectedName,
				Selector selector) {
			this(selectedName, selector, false);
		}

		/**
		 * Extract the length using a selector
		 * 
		 * @param selectedName
		 *            name of the subfield to be taken into account for
		 *            extracting the length
		 * @param selector
		 *            Selector to be applied to the field <code>selectedName</code>.
		 * @param cacheable
		 *            set to true if length is only to be computed the first time
		 */
		public SelectorBasedLengthExtractor(String selectedName,
				Selector selector, boolean cacheable) {
			super();
			this.selectedName = selectedName;
			this.selector = selector;
			this.cacheable = cacheable;
		}

		public int extractLength(MapParameterValue mapValue, int index,
				String name) {
			// The cache only short-circuits when cacheable is true. Once a length is cached, it is
			// returned for every later value and index, whatever they contain.
			if (this.cacheable && cachedLength >= 0)
				return cachedLength;
			// cachedLength is written on every path, even when cacheable is false, so a later
			// cacheable check still sees the last computed length.
			SimpleParameterValue v = mapValue.get(selectedName);
			if (v == null)
				cachedLength = 0;
			else {
				if (!v.getValueType().isArray())
					cachedLength = v.getInt();
				else {
					// Scans from the end, so the result is one past the last selected element, not
					// a count of selected ones. For example, selected indices {1,4} in a length-6
					// array give 5.
					for (int i = v.getLength() - 1; i >= 0; i--) {
						if (selector.select(v, i)) {
							cachedLength = i + 1;
							return cachedLength;
						}
					}
					// No element selected gives length 0.
					cachedLength = 0;
				}
			}
			return cachedLength;
		}

	}

	/**
	 * Merge all fields of the first value with the same fields of all the
	 * other values.
	 * 
	 * @param valuesToMerge
	 * @return the merged value
	 */
	public static MapParameterValue mergeParameterValue(
			MapParameterValue[] valuesToMerge) {
		// Merging needs at least one value, because the field names are taken from the first one.
		Assert.notEmpty(valuesToMerge, "No values provided for merging");

		// Only fields present in valuesToMerge[0] appear in the result. Fields found only in later
		// values are dropped.
		String[] names = getFieldNames(valuesToMerge[0]);
		Map<String, SimpleParameterValue> values = new HashMap<String, SimpleParameterValue>();
		for (String name : names) {
			SimpleParameterValue newValue = mergeParameterValue(valuesToMerge,
					name);
			values.put(name, newValue);
		}
		return ParameterValueFactory.newParameterValue(values);
	}

	private static String[] getFieldNames(MapParameterValue mapValue) {
		return mapValue.getNames();
	}

	/**
	 * Merge values for same field found in all values.
	 * 
	 * @param valuesToMerge
	 *            values from where to concentrate the field
	 * @param fieldName
	 *            name of the field to include in the new value
	 * @return a new concentrated value of the field. If not found, a string
	 *         value "Error "+fieldName+" not found in any value"
	 */
	public static SimpleParameterValue mergeParameterValue(
			MapParameterValue[] valuesToMerge, String fieldName) {
		return mergeParameterValue(valuesToMerge, fieldName, null);
	}

	/**
	 * Merge values for same field found in all values.
	 * 
	 * @param valuesToMerge
	 * @param fieldName
	 * @param lengthExtractor
	 *            gives the number of elements taken from each value; null to take all
	 * @return the merged value
	 */
	public static SimpleParameterValue mergeParameterValue(
			MapParameterValue[] valuesToMerge, String fieldName,
			final LengthExtractor lengthExtractor) {
		// The element type comes from the first value that has the field. Later values are assumed
		// to share it, since their data is read with that type's getter.
		ValueType vt = computeValueType(valuesToMerge, fieldName);
		// When no value has the field, an error message string is returned in its place instead of
		// throwing.
		if (vt == null)
			return ParameterValueFactory.newParameterValue("Error " + fieldName
					+ " not found in any value");
		// Dispatch uses the component type, so scalars and arrays of the same type both land in
		// the same merge routine.
		if (vt.getComponentType() == ValueType.STRING) {
			return ParameterValueFactory.newParameterValue(mergeString(
					valuesToMerge, fieldName, lengthExtractor));
		}
		if (vt.getComponentType() == ValueType.BYTE) {
			return ParameterValueFactory.newParameterValue(mergeByte(
					valuesToMerge, fieldName, lengthExtractor));
		}
		if (vt.getComponentType() == ValueType.INT) {
			return ParameterValueFactory.newParameterValue(mergeInt(
					valuesToMerge, fieldName, lengthExtractor));
		}
		if (vt.getComponentType() == ValueType.LONG) {
			return ParameterValueFactory.newParameterValue(mergeLong(
					valuesToMerge, fieldName, lengthExtractor));
		}
		if (vt.getComponentType() == ValueType.SHORT) {
			return ParameterValueFactory.newParameterValue(mergeShort(
					valuesToMerge, fieldName, lengthExtractor));
		}
		if (vt.getComponentType() == ValueType.FLOAT) {
			return ParameterValueFactory.newParameterValue(mergeFloat(
					valuesToMerge, fieldName, lengthExtractor));
		}
		if (vt.getComponentType() == ValueType.DOUBLE) {
			return ParameterValueFactory.newParameterValue(mergeDouble(
					valuesToMerge, fieldName, lengthExtractor));
		}
		// Types outside the listed ones, such as boolean, yield a message string rather than an
		// exception.
		return ParameterValueFactory.newParameterValue("ValueType " + vt
				+ " not supported");
	}

	/**
	 * Append all values of the field <code>fieldName</code> of all values to
	 * merge.
	 * 
	 * @param fieldName
	 *            field name to be appended.
	 * @return the appended value
	 */
	public static SimpleParameterValue appendParameterValue(
			MapParameterValue[] valuesToMerge, String fieldName) {
		ValueType vt = computeValueType(valuesToMerge, fieldName);
		if (vt == null)
			return ParameterValueFactory.newParameterValue("Error " + fieldName
					+ " not found in any value");
		// Unlike merge, this compares the whole value type. Only scalar fields are handled; array
		// types fall through to the "not supported" message. Strings are concatenated without a
		// separator, and numbers are summed.
		if (vt == ValueType.STRING) {
			return ParameterValueFactory.newParameterValue(appendString(
					valuesToMerge, fieldName, null));
		}
		if (vt == ValueType.INT) {
			return ParameterValueFactory.newParameterValue(appendInt(
					valuesToMerge, fieldName));
		}
		if (vt == ValueType.LONG) {
			return ParameterValueFactory.newParameterValue(appendLong(
					valuesToMerge, fieldName));
		}
		if (vt == ValueType.SHORT) {
			return ParameterValueFactory.newParameterValue(appendShort(
					valuesToMerge, fieldName));
		}
		if (vt == ValueType.FLOAT) {
			return ParameterValueFactory.newParameterValue(appendFloat(
					valuesToMerge, fieldName));
		}
		if (vt == ValueType.DOUBLE) {
			return ParameterValueFactory.newParameterValue(appendDouble(
					valuesToMerge, fieldName));
		}
		return ParameterValueFactory.newParameterValue("ValueType " + vt
				+ " not supported");
	}

	/**
	 * @param valuesToMerge
	 *            the parameter values to be merged
	 * @param fieldName
	 *            the name of the field, which length we want to know
	 * @return the sum of the length of all the arrays
	 */
	private static int computeLength(MapParameterValue[] valuesToMerge,
			String fieldName, LengthExtractor selector) {
		int totalLength = 0;
		for (int i = 0; i < valuesToMerge.length; i++) {
			SimpleParameterValue sValue = valuesToMerge[i].get(fieldName);
			if (sValue != null) {
				// A scalar always contributes exactly one element to the merged result.
				if (sValue.getValueType().isScalar()) {
					totalLength++;
					continue;
				}
				int n = selector == null ? sValue.getLength()
						: selector.extractLength(valuesToMerge[i], i, fieldName);
				// The extractor's length is capped at the actual array length. For example, an
				// extractor giving 10 on a 4-element array counts 4.
				n = Math.min(sValue.getLength(), n);
				// Math.abs turns a negative length into a positive contribution. Here the total is
				// the size of the result array the merge routines allocate.
				totalLength += Math.abs(n);
			}
		}
		return totalLength;
	}

	private static ValueType computeValueType(
			MapParameterValue[] valuesToMerge, String fieldName) {
		// Returns the type of the first value that holds the field, scanning in order. It returns
		// null only if no value has it.
		for (int i = 0; i < valuesToMerge.length; i++) {
			SimpleParameterValue sValue = valuesToMerge[i].get(fieldName);
			if (sValue != null)
				return sValue.getValueType();
		}
		return null;
	}

	private static String[] mergeString(MapParameterValue[] valuesToMerge,
			String fieldName, LengthExtractor selector) {
		int totalLength = computeLength(valuesToMerge, fieldName, selector);
		int currentPosition = 0;
		String[] result = new String[totalLength];
		for (int i = 0; i < valuesToMerge.length; i++) {
			SimpleParameterValue sValue = valuesToMerge[i].get(fieldName);
			if (sValue != null) {
				// A scalar contributes exactly one element and ignores the extractor. An array
				// contributes its first n elements, with n capped by its length.
				if (sValue.getValueType().isScalar()) {
					result[currentPosition] = sValue.getString();
					currentPosition++;
				} else {
					// n is computed again with the same arguments as in computeLength. The
					// extractor must return the same result both times, or positions drift from
					// the allocated size.
					int n = selector == null ? sValue.getLength()
							: selector.extractLength(valuesToMerge[i], i,
									fieldName);
					n = Math.min(sValue.getLength(), n);
					// Elements are copied in value order. For example, [1,2] and [3] merged give
					// [1,2,3]; values lacking the field are skipped.
					System.arraycopy(sValue.getStrings(), 0, result,
							currentPosition, n);
					currentPosition += n;
				}
			}
		}
		return result;
	}

	private static byte[] mergeByte(MapParameterValue[] valuesToMerge,
			String fieldName, LengthExtractor selector) {
		int totalLength = computeLength(valuesToMerge, fieldName, selector);
		int currentPosition = 0;
		byte[] result = new byte[totalLength];
		for (int i = 0; i < valuesToMerge.length; i++) {
			SimpleParameterValue sValue = valuesToMerge[i].get(fieldName);
			if (sValue != null) {
				if (sValue.getValueType().isScalar()) {
					result[currentPosition] = sValue.getByte();
					currentPosition++;
				} else {
					int n = selector == null ? sValue.getLength()
							: selector.extractLength(valuesToMerge[i], i,
									fieldName);
					n = Math.min(sValue.getLength(), n);
					System.arraycopy(sValue.getBytes(), 0, result,
							currentPosition, n);
					currentPosition += n;
				}
			}
		}
		return result;
	}

	private static int[] mergeInt(MapParameterValue[] valuesToMerge,
			String fieldName, LengthExtractor selector) {
		int totalLength = computeLength(valuesToMerge, fieldName, selector);
		int currentPosition = 0;
		int[] result = new int[totalLength];
		for (int i = 0; i < valuesToMerge.length; i++) {
			SimpleParameterValue sValue = valuesToMerge[i].get(fieldName);
			if (sValue != null) {
				if (sValue.getValueType().isScalar()) {
					result[currentPosition] = sValue.getInt();
					currentPosition++;
				} else {
					int n = selector == null ? sValue.getLength()
							: selector.extractLength(valuesToMerge[i], i,
									fieldName);
					n = Math.min(sValue.getLength(), n);
					System.arraycopy(sValue.getInts(), 0, result,
							currentPosition, n);
					currentPosition += n;
				}
			}
		}
		return result;
	}

	private static long[] mergeLong(MapParameterValue[] valuesToMerge,
			String fieldName, LengthExtractor selector) {
		int totalLength = computeLength(valuesToMerge, fieldName, selector);
		int currentPosition = 0;
		long[] result = new long[totalLength];
		for (int i = 0; i < valuesToMerge.length; i++) {
			SimpleParameterValue sValue = valuesToMerge[i].get(fieldName);
			if (sValue != null) {
				if (sValue.getValueType().isScalar()) {
					result[currentPosition] = sValue.getLong();
					currentPosition++;
				} else {
					int n = selector == null ? sValue.getLength()
							: selector.extractLength(valuesToMerge[i], i,
									fieldName);
					n = Math.min(sValue.getLength(), n);
					System.arraycopy(sValue.getLongs(), 0, result,
							currentPosition, n);
					currentPosition += n;
				}
			}
		}
		return result;
	}

	private static float[] mergeFloat(MapParameterValue[] valuesToMerge,
			String fieldName, LengthExtractor selector) {
		int totalLength = computeLength(valuesToMerge, fieldName, selector);
		int currentPosition = 0;
		float[] result = new float[totalLength];
		for (int i = 0; i < valuesToMerge.length; i++) {
			SimpleParameterValue sValue = valuesToMerge[i].get(fieldName);
			if (sValue != null) {
				if (sValue.getValueType().isScalar()) {
					result[currentPosition] = sValue.getFloat();
					currentPosition++;
				} else {
					int n = selector == null ? sValue.getLength()
							: selector.extractLength(valuesToMerge[i], i,
									fieldName);
					n = Math.min(sValue.getLength(), n);
					System.arraycopy(sValue.getFloats(), 0, result,
							currentPosition, n);
					currentPosition += n;
				}
			}
		}
		return result;
	}

	private static double[] mergeDouble(MapParameterValue[] valuesToMerge,
			String fieldName, LengthExtractor selector) {
		int totalLength = computeLength(valuesToMerge, fieldName, selector);
		int currentPosition = 0;
		double[] result = new double[totalLength];
		for (int i = 0; i < valuesToMerge.length; i++) {
			SimpleParameterValue sValue = valuesToMerge[i].get(fieldName);
			if (sValue != null) {
				if (sValue.getValueType().isScalar()) {
					result[currentPosition] = sValue.getDouble();
					currentPosition++;
				} else {
					int n = selector == null ? sValue.getLength()
							: selector.extractLength(valuesToMerge[i], i,
									fieldName);
					n = Math.min(sValue.getLength(), n);
					System.arraycopy(sValue.getDoubles(), 0, result,
							currentPosition, n);
					currentPosition += n;
				}
			}
		}
		return result;
	}

	private static short[] mergeShort(MapParameterValue[] valuesToMerge,
			String fieldName, LengthExtractor selector) {
		int totalLength = computeLength(valuesToMerge, fieldName, selector);
		int currentPosition = 0;
		short[] result = new short[totalLength];
		for (int i = 0; i < valuesToMerge.length; i++) {
			SimpleParameterValue sValue = valuesToMerge[i].get(fieldName);
			if (sValue != null) {
				if (sValue.getValueType().isScalar()) {
					result[currentPosition] = sValue.getShort();
					currentPosition++;
				} else {
					int n = selector == null ? sValue.getLength()
							: selector.extractLength(valuesToMerge[i], i,
									fieldName);
					n = Math.min(sValue.getLength(), n);
					System.arraycopy(sValue.getShorts(), 0, result,
							currentPosition, n);
					currentPosition += n;
				}
			}
		}
		return result;
	}

	private static String appendString(MapParameterValue[] valuesToMerge,
			String fieldName, String separator) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < valuesToMerge.length; i++) {
			SimpleParameterValue sValue = valuesToMerge[i].get(fieldName);
			if (sValue != null) {
				// With a separator, none is added before index 0. If the first values lack the
				// field, the output can start with a separator. The caller in this class passes
				// null.
				if (separator != null && i != 0)
					result.append(separator);
				result.append(sValue.getString());
			}
		}
		return result.toString();
	}

	private static int appendInt(MapParameterValue[] valuesToMerge,
			String fieldName) {
		int result = 0;
		for (int i = 0; i < valuesToMerge.length; i++) {
			SimpleParameterValue sValue = valuesToMerge[i].get(fieldName);
			if (sValue != null) {
				// Integer sum that can wrap around on overflow. Values without the field add
				// nothing, and if no value has the field the result is 0.
				result += sValue.getInt();
			}
		}
		return result;
	}

	private static long appendLong(MapParameterValue[] valuesToMerge,
			String fieldName) {
		long result = 0;
		for (int i = 0; i < valuesToMerge.length; i++) {
			SimpleParameterValue sValue = valuesToMerge[i].get(fieldName);
			if (sValue != null) {
				result += sValue.getLong();
			}
		}
		return result;
	}

	private static float appendFloat(MapParameterValue[] valuesToMerge,
			String fieldName) {
		float result = 0;
		for (int i = 0; i < valuesToMerge.length; i++) {
			SimpleParameterValue sValue = valuesToMerge[i].get(fieldName);
			if (sValue != null) {
				result += sValue.getFloat();
			}
		}
		return result;
	}

	private static double appendDouble(MapParameterValue[] valuesToMerge,
			String fieldName) {
		double result = 0;
		for (int i = 0; i < valuesToMerge.length; i++) {
			SimpleParameterValue sValue = valuesToMerge[i].get(fieldName);
			if (sValue != null) {
				result += sValue.getDouble();
			}
		}
		return result;
	}

	private static short appendShort(MapParameterValue[] valuesToMerge,
			String fieldName) {
		short result = 0;
		for (int i = 0; i < valuesToMerge.length; i++) {
			SimpleParameterValue sValue = valuesToMerge[i].get(fieldName);
			if (sValue != null) {
				// The compound assignment narrows back to short on each step. For example, 30000 +
				// 30000 wraps to -5536.
				result += sValue.getShort();
			}
		}
		return result;
	}
}

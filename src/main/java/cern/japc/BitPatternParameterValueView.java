package cern.japc;

/**
 * A view for {@link SimpleParameterValue} containing bit patterns.
 * 
 * Provides access to individual bit fields.
 */
public class BitPatternParameterValueView {

	private BitPattern bitPattern;
	private SimpleParameterValue parameterValue;

	/**
	 * Create a new view.
	 * @param bitPattern the bit pattern describing the fields.
	 * @param simpleParameterValue the parameter value to create the view for.
	 */
	public BitPatternParameterValueView(BitPattern bitPattern, SimpleParameterValue simpleParameterValue) {
		this.bitPattern = bitPattern;
		this.parameterValue = simpleParameterValue;
	}

	/**
	 * Return a string representation with the bit fields split.
	 * 
	 * @return a string representation of the bit field.
	 */
	public String getString() {

		String[] fieldNames = bitPattern.getFieldNames();

		StringBuffer sb = new StringBuffer();

		// Array values print one line per element, prefixed by its index, while scalar values
		// print a single line with no trailing newline.
		if (parameterValue.getValueType().isArray()) {
			for (int j = 0; j < parameterValue.getLength(); j++) {
				sb.append("[");
				sb.append(j);
				sb.append("]");
				for (int i = 0; i < fieldNames.length; i++) {
					sb.append(fieldNames[i]);
					sb.append("=");
					// Each element is read as a long before decoding, so the value type must be
					// convertible to long.
					sb.append(bitPattern.decodeFieldItem(fieldNames[i], parameterValue.getLong(j)));
					sb.append("  ");
				}
				sb.append("\n");
			}
		} else {
			for (int i = 0; i < fieldNames.length; i++) {
				sb.append(fieldNames[i]);
				sb.append("=");
				sb.append(bitPattern.decodeFieldItem(fieldNames[i], parameterValue.getLong()));
				sb.append("  ");
			}
		}

		return sb.toString();

	}
	
	/**
	 * Get the underlying parameter value.
	 * @return the parameter value this view wraps.
	 */
	public SimpleParameterValue getParameterValue() {
		return parameterValue;
	}


	/**
	 * Get the bit pattern used by this view.
	 * @return the bit pattern. 
	 */
	public BitPattern getBitPattern() {
		return bitPattern;
	}

	/**
	 * Get the value of a field.
	 * 
	 * @param fieldName the field name.
	 * @return the value of the field.
	 */
	public long getFieldValue(String fieldName) {
		// The scalar accessors read getLong() with no index and are meant for non-array values;
		// for arrays use the indexed overloads.
		return bitPattern.decodeFieldValue(fieldName,parameterValue.getLong());
	}

	/**
	 * Get the item selected for a field.
	 * @param fieldName the field name.
	 * @return the selected item.
	 */
	public String getFieldItem(String fieldName) {
		return bitPattern.decodeFieldItem(fieldName,parameterValue.getLong());
	}

	/**
	 * Set the value of a field.
	 * @param fieldName
	 * @param value
	 */
	public void setFieldValue(String fieldName, long value) {
		// This is a read-modify-write: the current long is read, only the named field's bits are
		// re-encoded, and the result is written back, so the other fields keep their values.
		parameterValue.setLong(
				bitPattern.encodeFieldValue(fieldName, parameterValue.getLong(), value)
				);
	}

	/**
	 * Set the item selected for a field.
	 * @param fieldName
	 * @param value
	 */
	public void setFieldItem(String fieldName, String value) {
		parameterValue.setLong(
				bitPattern.encodeFieldItem(fieldName, parameterValue.getLong(), value)
				);
	}

	/**
	 * Get the value of a field.
	 * 
	 * @param index the index to use when accessing an array.
	 * @param fieldName the field name.
	 * @return the value of the field.
	 */
	public long getFieldValue(int index, String fieldName) {
		return bitPattern.decodeFieldValue(fieldName,parameterValue.getLong(index));
	}

	/**
	 * Get the item selected for a field.
	 * @param index the index to use when accesing an array.
	 * @param fieldName the field name.
	 * @return the selected item.
	 */
	public String getFieldItem(int index, String fieldName) {
		return bitPattern.decodeFieldItem(fieldName,parameterValue.getLong(index));
	}

	/**
	 * Set the value of a field.
	 * 
	 * @param index the index to use when accesing an array.
	 * @param fieldName
	 * @param value
	 */
	public void setFieldValue(int index, String fieldName, long value) {
		parameterValue.setLong(index,
				bitPattern.encodeFieldValue(fieldName, parameterValue.getLong(index), value)
				);
	}

	/**
	 * Set the item selected for a field.
	 * 
	 * @param index the index to use when accesing an array.
	 * @param fieldName
	 * @param value
	 */
	public void setFieldItem(int index, String fieldName, String value) {
		parameterValue.setLong(index,
				bitPattern.encodeFieldItem(fieldName, parameterValue.getLong(index), value)
				);
	}

}

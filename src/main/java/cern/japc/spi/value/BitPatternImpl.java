/*
 * Groups bit pattern fields in a fixed order and passes each decode or encode call to one of them,
 * chosen by name or by position. The names are read from the fields once, at construction, and
 * kept in a parallel array. A name lookup searches that array and then indexes the field array.
 * The two private helpers turn an unknown name or an out-of-range index into
 * ValueConversionException, but neither getFieldItems method uses them.
 */
package cern.japc.spi.value;

import cern.japc.BitPattern;
import cern.japc.ValueConversionException;
import cern.japc.ValueStatus;

/**
 * Default implementation of the {@link BitPattern} interface.
 */
public class BitPatternImpl implements BitPattern {
	
	private static final long serialVersionUID = -461603364088002393L;
	
	/**
	 * May be null; the constructor then leaves fieldNames empty, so size is 0 and no name lookup
	 * finds a field.
	 */
	private BitPatternField[] fieldDescriptors;
	private String[] fieldNames;
	
	/**
	 * Constructs a BitPatternImpl based on the supplied field descriptors.
	 */
	public BitPatternImpl(BitPatternField[] fieldDescriptors) {
		this.fieldDescriptors = fieldDescriptors;
		if (fieldDescriptors == null) {
			fieldNames = new String[0];
		} else {
			// fieldNames[i] names fieldDescriptors[i]. The names are copied once, so a different
			// name reported by a descriptor later is not seen here.
			fieldNames = new String[fieldDescriptors.length];
			for (int i = 0; i < fieldDescriptors.length; i++) {
				fieldNames[i] = fieldDescriptors[i].getFieldName();
			}
		}
		
		
	}
	
	// CLASS BitPattern:
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int size() {
		return fieldNames.length;
	}
	
	/**
	 * @deprecated Use getFieldNames() instead
	 */
	@Deprecated
	public String[] getNames() {
		return fieldNames;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[] getFieldNames() {
		return fieldNames;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[] getFieldItems(String fieldName) {
		int index = findIndexByName(fieldName);
		if (index == -1) {
			// Unlike the decode and encode methods, an unknown name gives null here instead of an
			// exception.
			return null;
		}
		return fieldDescriptors[index].getFieldItems();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[] getFieldItems(int fieldIndex) {
		// The index is not checked here, so an index out of range throws
		// ArrayIndexOutOfBoundsException rather than ValueConversionException.
		return fieldDescriptors[fieldIndex].getFieldItems();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String decodeFieldItem(String fieldName, long bitPatternValue) {
		BitPatternField fieldDescriptor = findFieldDescriptorByName(fieldName);
		return fieldDescriptor.decodeFieldItem(bitPatternValue);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String decodeFieldItem(int fieldIndex, long bitPatternValue) {
		BitPatternField fieldDescriptor = findFieldDescriptorByIndex(fieldIndex);
		return fieldDescriptor.decodeFieldItem(bitPatternValue);
	}
	
	/**
	 * Decodes the status of the given field.
	 */
	public ValueStatus decodeFieldItemStatus(String fieldName, long bitPatternValue) {
		BitPatternField fieldDescriptor = findFieldDescriptorByName(fieldName);
		return fieldDescriptor.decodeFieldItemStatus(bitPatternValue);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ValueStatus decodeFieldItemStatus(int fieldIndex, long bitPatternValue) {
		BitPatternField fieldDescriptor = findFieldDescriptorByIndex(fieldIndex);
		return fieldDescriptor.decodeFieldItemStatus(bitPatternValue);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long decodeFieldValue(String fieldName, long bitPatternValue) {
		BitPatternField fieldDescriptor = findFieldDescriptorByName(fieldName);
		return fieldDescriptor.decodeFieldValue(bitPatternValue);
	}
	
	/**
	 * Decodes the value of the field with the given index.
	 */
	public long decodeFieldValue(int fieldIndex, long bitPatternValue) {
		BitPatternField fieldDescriptor = findFieldDescriptorByIndex(fieldIndex);
		return fieldDescriptor.decodeFieldValue(bitPatternValue);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long encodeFieldValue(String fieldName, long bitPatternValue, long fieldValue) {
		BitPatternField fieldDescriptor = findFieldDescriptorByName(fieldName);
		return fieldDescriptor.encodeFieldValue(bitPatternValue, fieldValue);
	}
	
	/**
	 * Encodes the value of the field with the given index.
	 */
	public long encodeFieldValue(int fieldIndex, long bitPatternValue, long fieldValue) {
		BitPatternField fieldDescriptor = findFieldDescriptorByIndex(fieldIndex);
		return fieldDescriptor.encodeFieldValue(bitPatternValue, fieldValue);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long encodeFieldItem(String fieldName, long bitPatternValue, String fieldItem) {
		BitPatternField fieldDescriptor = findFieldDescriptorByName(fieldName);
		return fieldDescriptor.encodeFieldItem(bitPatternValue, fieldItem);
	}
	
	/**
	 * Encodes the item of the field with the given index.
	 */
	public long encodeFieldItem(int fieldIndex, long bitPatternValue, String fieldItem) {
		BitPatternField fieldDescriptor = findFieldDescriptorByIndex(fieldIndex);
		return fieldDescriptor.encodeFieldItem(bitPatternValue, fieldItem);
	}
	
	// CLASS Object:
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// The text starts with Object's class name and hash form.
		StringBuilder returnedString = new StringBuilder(super.toString());
		returnedString.append("\n size: ");
		returnedString.append(size());
		returnedString.append(" fields: \n");
		for (int fieldIndex = 0; fieldIndex < size(); fieldIndex++) {
			// One space pads indexes 0 to 9 so they line up with two-digit ones, as " 3: " above
			// "12: ".
			if (fieldIndex < 10) {
				returnedString.append(" ");
			}
			returnedString.append(fieldIndex);
			returnedString.append(": ");
			returnedString.append(fieldNames[fieldIndex]);
			returnedString.append(" [");
			String[] fieldItems = getFieldItems(fieldNames[fieldIndex]);
			for (int j = 0; j < fieldItems.length; j++) {
				returnedString.append(fieldItems[j]);
				if (j != fieldItems.length - 1) {
					returnedString.append(", ");
				}
			}
			returnedString.append("]\n");
		}
		return returnedString.toString();
	}
	
	// Private Functions:
	
	/**
	 * Returns the index of the field for the supplied name, or -1 if there is none.
	 */
	private int findIndexByName(String name) {
		for (int i = 0; i < fieldNames.length; i++) {
			// A linear scan that stops at the first match, so when two fields share a name only
			// the first can be reached by name.
			if (fieldNames[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the descriptor for the given fieldName
	 */
	private BitPatternField findFieldDescriptorByName(String fieldName) {
		int index = findIndexByName(fieldName);
		if (index == -1) {
			throw new ValueConversionException("The name " + fieldName + " does not exist as a field in this filed map");
		}
		return fieldDescriptors[index];
	}
	
	/**
	 * Returns the descriptor for the given field index
	 */
	private BitPatternField findFieldDescriptorByIndex(int fieldIndex) {
		// A bad index, negative or too large, becomes ValueConversionException with the array
		// exception as its cause.
		try {
			return fieldDescriptors[fieldIndex];
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ValueConversionException("The index " + fieldIndex
					+ " does not exist as a field in this filed map", e);
		}
	}
	
}

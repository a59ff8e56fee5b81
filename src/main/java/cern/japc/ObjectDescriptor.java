package cern.japc;

/**
 * Defines the type descriptor for a field of Object value type.
 * 
 * @see ParameterValueFactory
 * @see ParameterValueFactory#createObjectParameterValue(Object)
 * 
 */
public interface ObjectDescriptor extends ValueDescriptor {
	/**
	 * Provides the description of the Object field.
	 * 
	 * @return the textual description of the field or empty string if not available
	 * 
	 */
	String getDescription();
}

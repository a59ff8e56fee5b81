/*
 * Describes a parameter as a device name and property name plus a map from field name to the
 * Variable for that field. Instances come only from the nested builder, because the constructor is
 * private: callers chain setDeviceName, setPropertyName and addFieldVariable, then call build.
 * Field lookups go through getVariableForField, and equality and hashing both use the pair of
 * names together with the field map.
 */
package cern.accsoft.cals.extr.domain.core.metadata;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Defines the japc table to get for a given prop id and all the fields (vars).
 * </p>
 */
public class JapcParameterDefinition implements Serializable {

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 8994476037909104130L;

    /** the basic parameter info. */
    private final SimpleJapcParameter simpleParam;

    private final Map<String, Variable> fieldMap;

    /**
     * The builder's map is taken by reference, not copied, so the definition and its builder share
     * one map; fields added to the builder after build also appear in definitions already built.
     */
    private JapcParameterDefinition(final JapcParameterDefinitionBuilder builder) {
	this.simpleParam = new SimpleJapcParameter(builder.getDeviceName(), builder.getPropertyName());
	this.fieldMap = builder.getFieldMap();
    }

    public String getPropertyName() {
	return simpleParam.getPropertyName();
    }

    public String getDeviceName() {
	return simpleParam.getDeviceName();
    }

    public Map<String, Variable> getFieldMap() {
	return fieldMap;
    }

    /**
     * @param fieldName the field for which to get the variable.
     * @return the variable for the given field. If the field does not exist,
     *         <b>null</b> is returned.
     */
    public Variable getVariableForField(final String fieldName) {
	if (fieldMap == null) {
	    return null;
	}

	return fieldMap.get(fieldName);
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	// Hashes the same two fields that equals compares, so equal definitions get equal hash codes.
	result = prime * result + ((fieldMap == null) ? 0 : fieldMap.hashCode());
	result = prime * result + ((simpleParam == null) ? 0 : simpleParam.hashCode());
	return result;
    }

    @Override
    public boolean equals(final Object obj) {
	if (this == obj) {
	    return true;
	}
	if (obj == null) {
	    return false;
	}
	// Uses an exact class match rather than instanceof, so an instance of a subclass never equals
	// a base instance.
	if (getClass() != obj.getClass()) {
	    return false;
	}
	JapcParameterDefinition other = (JapcParameterDefinition) obj;
	if (fieldMap == null) {
	    if (other.fieldMap != null) {
		return false;
	    }
	} else if (!fieldMap.equals(other.fieldMap)) {
	    return false;
	}
	if (simpleParam == null) {
	    if (other.simpleParam != null) {
		return false;
	    }
	} else if (!simpleParam.equals(other.simpleParam)) {
	    return false;
	}
	return true;
    }

    /**
     * <p>
     * The builder to construct a JapcParameterDefinition object.
     * </p>
     */
    public static class JapcParameterDefinitionBuilder {
	private String propertyName;
	private String deviceName;

	private Map<String, Variable> fieldMap = new HashMap<String, Variable>();

	public JapcParameterDefinitionBuilder setPropertyName(final String propertyName) {
	    this.propertyName = propertyName;
	    return this;
	}

	public JapcParameterDefinitionBuilder setDeviceName(final String deviceName) {
	    this.deviceName = deviceName;
	    return this;
	}

	/**
	 * Adding the same field name twice keeps only the last variable, as HashMap.put replaces the
	 * earlier entry.
	 */
	public JapcParameterDefinitionBuilder addFieldVariable(final String fieldName, final Variable var) {
	    this.fieldMap.put(fieldName, var);
	    return this;
	}

	public Map<String, Variable> getFieldMap() {
	    return fieldMap;
	}

	public String getPropertyName() {
	    return propertyName;
	}

	public String getDeviceName() {
	    return deviceName;
	}

	public JapcParameterDefinition build() {
	    return new JapcParameterDefinition(this);
	}
    }
}

/*
 * Describes one untitled, unitless string value of length one, and exposes a shared instance for
 * callers to reuse.
 */
package cern.japc.ext.tgm.descriptors.value;

import cern.japc.SimpleDescriptor;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleDescriptorSupport;

public class TGMStringValueDescriptor extends SimpleDescriptorSupport {
    
	private static final long serialVersionUID = 6501855930363436712L;
	
	/**
	 * The class adds no instance fields, so this single object can serve every caller.
	 */
	public final static SimpleDescriptor valueDescriptor = new TGMStringValueDescriptor();

	public ValueType getValueType() {
		return ValueType.STRING;
	}

	public int getLength() {
		return 1;
	}

	public String getTitle() {
		return "";
	}

	public String getUnit() {
		return "";
	}
}

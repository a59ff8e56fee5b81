/*
 * Describes one untitled, unitless integer value of length one, and exposes a shared instance for
 * callers to reuse.
 */
package cern.japc.ext.tgm.descriptors.value;

import cern.japc.SimpleDescriptor;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleDescriptorSupport;

public class TGMIntValueDescriptor extends SimpleDescriptorSupport {
    
	private static final long serialVersionUID = -3609796474174193586L;
	
	/**
	 * The class adds no instance fields, so this single object can serve every caller.
	 */
	public final static SimpleDescriptor valueDescriptor = new TGMIntValueDescriptor();

	public ValueType getValueType() {
		return ValueType.INT;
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

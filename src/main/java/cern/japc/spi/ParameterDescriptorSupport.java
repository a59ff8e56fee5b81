/*
 * Gives a descriptor with fixed answers and no state: type SIMPLE, cycle dependent, and not
 * readable, writable, monitorable, transactional or value-mutable. The description and every extra
 * characteristic are null, and the name list is a shared zero-length array.
 */
package cern.japc.spi;

import cern.japc.ParameterDescriptor;
import cern.japc.Type;

/**
 * <p>
 * A simple descriptor implementation returning fixed values. This class is
 * <emph>immutable</emph> and is <emph>thread safe</emph>.
 * </p>
 */
public class ParameterDescriptorSupport implements ParameterDescriptor {

    private static final long serialVersionUID = -5627691445544373923L;
    private static final String[] EMPTY_STRING_ARRAY = new String[] {};
    
    @Override
	public Type getType() {
        return Type.SIMPLE;
    }

    @Override
	public String getDescription() {
        return null;
    }

    @Override
	public String[] getExtraCharacteristicNames() {
        return EMPTY_STRING_ARRAY;
    }

    @Override
	public String getExtraCharacteristic(String name) {
        return null;
    }

    @Override
	public boolean isCycleDependent() {
        // Cycle dependence is the only flag that reports true.
        return true;
    }

    @Override
	public boolean isMonitorable() {
        return false;
    }

    @Override
	public boolean isValueMutable() {
        return false;
    }

    @Override
	public boolean isWritable() {
        return false;
    }

    @Override
	public boolean isReadable() {
        return false;
    }

    @Override
	public boolean isTransactional() {
        return false;
    }
}

/*
 * Read-only scalar readable as each primitive type or an Object, and convertible to the imported
 * SimpleParameterValue type.
 */
package cern.accsoft.commons.value;

import cern.japc.SimpleParameterValue;

public interface ImmutableScalar extends ImmutableValue {
	boolean getBoolean();

	byte getByte();

	double getDouble();

	float getFloat();

	int getInt();

	long getLong();

	short getShort();

	Object getObject();
	
	SimpleParameterValue toSimpleParameterValue();
}

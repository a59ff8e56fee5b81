/*
 * Base for typed values: each instance keeps a non-null type fixed at construction, an optional
 * descriptor and a defined flag, all exposed through the Value accessors. Copies come from a
 * shallow Object clone, and equality and hashing look only at the type. Static factories map each
 * supported Type to an empty simple-value instance and can then fill it from a given object.
 */
package cern.accsoft.commons.value.spi;

import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.Value;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.accsoft.commons.value.operation.OperationException;
import cern.japc.spi.value.simple.AbstractSimpleValue;
import cern.japc.spi.value.simple.BooleanArrayValue;
import cern.japc.spi.value.simple.BooleanValue;
import cern.japc.spi.value.simple.ByteArrayValue;
import cern.japc.spi.value.simple.ByteValue;
import cern.japc.spi.value.simple.DoubleArrayValue;
import cern.japc.spi.value.simple.DoubleValue;
import cern.japc.spi.value.simple.EnumSetValue;
import cern.japc.spi.value.simple.EnumValue;
import cern.japc.spi.value.simple.FloatArrayValue;
import cern.japc.spi.value.simple.FloatValue;
import cern.japc.spi.value.simple.IntArrayValue;
import cern.japc.spi.value.simple.IntValue;
import cern.japc.spi.value.simple.LongArrayValue;
import cern.japc.spi.value.simple.LongValue;
import cern.japc.spi.value.simple.ShortArrayValue;
import cern.japc.spi.value.simple.ShortValue;
import cern.japc.spi.value.simple.StringArrayValue;
import cern.japc.spi.value.simple.StringValue;

public abstract class AbstractValue implements Value {

    private static final long serialVersionUID = -8542016582809401110L;

    private final Type type;
    private ValueDescriptor descriptor;
    private boolean defined;

    /**
     * Rejects a null type because equals and hashCode use the type without a null check.
     */
    protected AbstractValue(Type type) {
	super();
	if (type == null) {
	    throw new IllegalArgumentException("The type must be specified");
	}
	this.type = type;
    }

    @Override
    public ValueDescriptor getValueDescriptor() {
	return this.descriptor;
    }

    @Override
    public Type getType() {
	return this.type;
    }

    @Override
    public boolean isDefined() {
	return this.defined;
    }

    @Override
    public Value makeMutable() {
	return (Value) clone();
    }

    @Override
    public final void setDefined(boolean defined) {
	this.defined = defined;
    }

    @Override
    public final void setValueDescriptor(ValueDescriptor descriptor) {
	this.descriptor = descriptor;
    }

    @Override
    public String toString() {
	return getString();
    }

    /**
     * Create clonned copy of the object.
     */
    @Override
    public Object clone() {
	// A CloneNotSupportedException from Object.clone is rethrown as the unchecked
	// OperationException, so callers need no checked handler.
	try {
	    return super.clone();
	}
	catch (CloneNotSupportedException e) {
	    throw new OperationException(e);
	}
    }

    public static AbstractSimpleValue createValue(Object value) {
	// The type is derived from the runtime object through Type.getObjectType, then the work passes
	// to the two-argument overload.
	return createValue(Type.getObjectType(value), value);
    }

    public static AbstractSimpleValue createValue(Type type, Object value) {
	final AbstractSimpleValue retValue = createValue(type);
	// A null value leaves the freshly created, empty instance as it is instead of passing null to
	// setObject.
	if (value != null) {
	    retValue.setObject(value);
	}
	return retValue;
    }

    @Override
    public boolean equals(Object o) {
	if (this == o) {
	    return true;
	}

	if (!(o instanceof AbstractValue)) {
	    return false;
	}

	final AbstractValue av = (AbstractValue) o;

	// Only the type is compared here, so two values of the same type are equal at this level
	// whatever they hold.
	if (!type.equals(av.type)) {
	    return false;
	}

	return true;
    }

    @Override
    public int hashCode() {
	int hashCode = 19;
	// Uses only the type, which keeps it in line with equals.
	hashCode = hashCode * 29 + type.hashCode();
	return hashCode;
    }

    public static AbstractSimpleValue createValue(Type type) {
	// A null type throws NullPointerException from the switch itself, before the default branch is
	// reached.
	switch (type) {
	case BOOLEAN:
	    return new BooleanValue();
	case BYTE:
	    return new ByteValue();
	case DOUBLE:
	    return new DoubleValue();
	case FLOAT:
	    return new FloatValue();
	case INT:
	    return new IntValue();
	case LONG:
	    return new LongValue();
	case SHORT:
	    return new ShortValue();
	case STRING:
	    // Note the case: falls through
	case TEXT_DOCUMENT:
	    return new StringValue();
	case BOOLEAN_ARRAY:
	    return new BooleanArrayValue();
	case BOOLEAN_ARRAY_2D:
	    // Each 2D type starts as an empty data array with dimensions {0, 0}, while the 1D types
	    // use the no-argument constructors.
	    return new BooleanArrayValue(new boolean[0], new int[] { 0, 0 });
	case BYTE_ARRAY:
	    return new ByteArrayValue();
	case BYTE_ARRAY_2D:
	    return new ByteArrayValue(new byte[0], new int[] { 0, 0 });
	case DOUBLE_ARRAY:
	    return new DoubleArrayValue();
	case DOUBLE_ARRAY_2D:
	    return new DoubleArrayValue(new double[0], new int[] { 0, 0 });
	case FLOAT_ARRAY:
	    return new FloatArrayValue();
	case FLOAT_ARRAY_2D:
	    return new FloatArrayValue(new float[0], new int[] { 0, 0 });
	case INT_ARRAY:
	    return new IntArrayValue();
	case INT_ARRAY_2D:
	    return new IntArrayValue(new int[0], new int[] { 0, 0 });
	case LONG_ARRAY:
	    return new LongArrayValue();
	case LONG_ARRAY_2D:
	    return new LongArrayValue(new long[0], new int[] { 0, 0 });
	case SHORT_ARRAY:
	    return new ShortArrayValue();
	case SHORT_ARRAY_2D:
	    return new ShortArrayValue(new short[0], new int[] { 0, 0 });
	case STRING_ARRAY:
	    return new StringArrayValue();
	case STRING_ARRAY_2D:
	    return new StringArrayValue(new String[0], new int[] { 0, 0 });
	case ENUM:
	    return new EnumValue();
	case ENUM_SET:
	    return new EnumSetValue();
	default:
	    // Any type without a branch, such as FUNCTION or POINT, is rejected.
	    throw new IllegalArgumentException("Unsupported type: '" + type + "'");
	}
    }
}

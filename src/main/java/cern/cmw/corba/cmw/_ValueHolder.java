/*
 * Java form of a CORBA union keyed by a char discriminator: there is one field per possible
 * payload type, and the discriminator records which one is current. Each setter stores its payload
 * and switches the discriminator to the matching TYPE_ constant. Each getter throws BAD_OPERATION
 * unless the discriminator still names its branch. _ValueHolderHelper reads and writes instances
 * by checking discriminator() first and then calling exactly the getter or setter for that branch.
 */
package cern.cmw.corba.cmw;

/**
 * cern/cmw/corba/cmw/_ValueHolder.java
 */

public final class _ValueHolder implements org.omg.CORBA.portable.IDLEntity {
	/**
	 * Starts as char 0, which equals none of the TYPE_ constants, so every getter on a new
	 * instance throws BAD_OPERATION until a setter runs.
	 */
	private char discriminator;
	/**
	 * Payload fields are never cleared when another branch is set. A stale value stays in its
	 * field, but no getter returns it while the discriminator names a different branch.
	 */
	private boolean boolValue;
	private boolean[] boolArrayValue;
	private byte octetValue;
	private byte[] octetArrayValue;
	private short shortValue;
	private short[] shortArrayValue;
	private int longValue;
	private int[] longArrayValue;
	private long longlongValue;
	private long[] longlongArrayValue;
	private float floatValue;
	private float[] floatArrayValue;
	private double doubleValue;
	private double[] doubleArrayValue;
	private String stringValue;
	private String[] stringArrayValue;
	private IOFailed error;

	public _ValueHolder() {
	}

	public char discriminator() {
		return discriminator;
	}

	/**
	 * Example: after boolValue(true), boolValue() returns true, but a later shortValue((short) 5)
	 * makes boolValue() throw BAD_OPERATION again.
	 */
	public boolean boolValue() {
		if (discriminator != TYPE_BOOLEAN.value)
			throw new org.omg.CORBA.BAD_OPERATION();
		return boolValue;
	}

	public void boolValue(boolean value) {
		discriminator = TYPE_BOOLEAN.value;
		boolValue = value;
	}

	public boolean[] boolArrayValue() {
		if (discriminator != TYPE_BOOLEAN_ARRAY.value)
			throw new org.omg.CORBA.BAD_OPERATION();
		return boolArrayValue;
	}

	/**
	 * Stores the array reference itself, so later changes to the caller's array show through the
	 * getter.
	 */
	public void boolArrayValue(boolean[] value) {
		discriminator = TYPE_BOOLEAN_ARRAY.value;
		boolArrayValue = value;
	}

	public byte octetValue() {
		if (discriminator != TYPE_OCTET.value)
			throw new org.omg.CORBA.BAD_OPERATION();
		return octetValue;
	}

	public void octetValue(byte value) {
		discriminator = TYPE_OCTET.value;
		octetValue = value;
	}

	public byte[] octetArrayValue() {
		if (discriminator != TYPE_OCTET_ARRAY.value)
			throw new org.omg.CORBA.BAD_OPERATION();
		return octetArrayValue;
	}

	public void octetArrayValue(byte[] value) {
		discriminator = TYPE_OCTET_ARRAY.value;
		octetArrayValue = value;
	}

	public short shortValue() {
		if (discriminator != TYPE_SHORT.value)
			throw new org.omg.CORBA.BAD_OPERATION();
		return shortValue;
	}

	public void shortValue(short value) {
		discriminator = TYPE_SHORT.value;
		shortValue = value;
	}

	public short[] shortArrayValue() {
		if (discriminator != TYPE_SHORT_ARRAY.value)
			throw new org.omg.CORBA.BAD_OPERATION();
		return shortArrayValue;
	}

	public void shortArrayValue(short[] value) {
		discriminator = TYPE_SHORT_ARRAY.value;
		shortArrayValue = value;
	}

	public int longValue() {
		if (discriminator != TYPE_LONG.value)
			throw new org.omg.CORBA.BAD_OPERATION();
		return longValue;
	}

	public void longValue(int value) {
		discriminator = TYPE_LONG.value;
		longValue = value;
	}

	public int[] longArrayValue() {
		if (discriminator != TYPE_LONG_ARRAY.value)
			throw new org.omg.CORBA.BAD_OPERATION();
		return longArrayValue;
	}

	public void longArrayValue(int[] value) {
		discriminator = TYPE_LONG_ARRAY.value;
		longArrayValue = value;
	}

	public long longlongValue() {
		if (discriminator != TYPE_LONG_LONG.value)
			throw new org.omg.CORBA.BAD_OPERATION();
		return longlongValue;
	}

	public void longlongValue(long value) {
		discriminator = TYPE_LONG_LONG.value;
		longlongValue = value;
	}

	public long[] longlongArrayValue() {
		if (discriminator != TYPE_LONG_LONG_ARRAY.value)
			throw new org.omg.CORBA.BAD_OPERATION();
		return longlongArrayValue;
	}

	public void longlongArrayValue(long[] value) {
		discriminator = TYPE_LONG_LONG_ARRAY.value;
		longlongArrayValue = value;
	}

	public float floatValue() {
		if (discriminator != TYPE_FLOAT.value)
			throw new org.omg.CORBA.BAD_OPERATION();
		return floatValue;
	}

	public void floatValue(float value) {
		discriminator = TYPE_FLOAT.value;
		floatValue = value;
	}

	public float[] floatArrayValue() {
		if (discriminator != TYPE_FLOAT_ARRAY.value)
			throw new org.omg.CORBA.BAD_OPERATION();
		return floatArrayValue;
	}

	public void floatArrayValue(float[] value) {
		discriminator = TYPE_FLOAT_ARRAY.value;
		floatArrayValue = value;
	}

	public double doubleValue() {
		if (discriminator != TYPE_DOUBLE.value)
			throw new org.omg.CORBA.BAD_OPERATION();
		return doubleValue;
	}

	public void doubleValue(double value) {
		discriminator = TYPE_DOUBLE.value;
		doubleValue = value;
	}

	public double[] doubleArrayValue() {
		if (discriminator != TYPE_DOUBLE_ARRAY.value)
			throw new org.omg.CORBA.BAD_OPERATION();
		return doubleArrayValue;
	}

	public void doubleArrayValue(double[] value) {
		discriminator = TYPE_DOUBLE_ARRAY.value;
		doubleArrayValue = value;
	}

	public String stringValue() {
		if (discriminator != TYPE_STRING.value)
			throw new org.omg.CORBA.BAD_OPERATION();
		return stringValue;
	}

	public void stringValue(String value) {
		discriminator = TYPE_STRING.value;
		stringValue = value;
	}

	public String[] stringArrayValue() {
		if (discriminator != TYPE_STRING_ARRAY.value)
			throw new org.omg.CORBA.BAD_OPERATION();
		return stringArrayValue;
	}

	public void stringArrayValue(String[] value) {
		discriminator = TYPE_STRING_ARRAY.value;
		stringArrayValue = value;
	}

	/**
	 * Holds an IOFailed in place of a data value; the helper marshals it through IOFailedHelper.
	 */
	public IOFailed error() {
		if (discriminator != TYPE_ERROR.value)
			throw new org.omg.CORBA.BAD_OPERATION();
		return error;
	}

	public void error(IOFailed value) {
		discriminator = TYPE_ERROR.value;
		error = value;
	}

	/**
	 * Resets the discriminator to char 0, which differs from TYPE_NULL's '0'. No getter accepts
	 * it, and _ValueHolderHelper.write then emits only the discriminator.
	 */
	public void __default() {
		discriminator = 0;
	}

	/**
	 * Sets any discriminator without touching the payloads; _ValueHolderHelper.read uses this for
	 * characters it has no case for. Passing a TYPE_ constant here would make that branch's getter
	 * return whatever its field last held, or zero or null if it was never set.
	 */
	public void __default(char _discriminator) {
		discriminator = _discriminator;
	}
}

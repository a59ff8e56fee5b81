/*
 * Wraps a single SimpleParameterValue and exposes it as a Scalar: typed getters read the delegate
 * directly, and every setter writes the delegate and then marks the value defined. The defined
 * flag is set at construction only when the delegate already holds a non-null object, and while
 * the value is not defined, getString and toString return fixed text instead of asking the
 * delegate. Equality, hashing and cloning are based on the delegate, and asVector and asMatrix
 * spread this value into new arrays built by ValueFactory.
 */
package cern.accsoft.commons.value.spi;

import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Scalar;
import cern.accsoft.commons.value.ScalarArray;
import cern.accsoft.commons.value.ScalarArray2D;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueFactory;
import cern.accsoft.commons.value.Values;
import cern.accsoft.commons.value.operation.BinaryOperation;
import cern.accsoft.commons.value.operation.UnaryOperation;
import cern.japc.SimpleParameterValue;

import java.util.Arrays;

/**
 * <p>
 * This is a delegate implementation for {@link Scalar}.
 * </p>
 *
 */

public class ScalarImpl extends AbstractValue implements Scalar {

	/** The serial version UID */
	private static final long serialVersionUID = 1542206447786409077L;

	/**
	 * Text returned by getString and toString while the scalar is not defined.
	 */
	protected static final String UNDEFINED_STRING_VALUE = "Undefined";

	/** The delegate that is used for the implementation of the interface. */
	protected SimpleParameterValue delegate;

	public ScalarImpl(Type type, SimpleParameterValue value) {
		super(type);
		// A null delegate is rejected up front, since every getter and setter dereferences it.
		if (value == null) {
			throw new IllegalArgumentException("SimpleParameterValue must not be null");
		}
		this.delegate = value;
		// A delegate that already carries an object makes the scalar defined; an empty one leaves
		// the flag untouched.
		if (this.delegate.getObject() != null) {
			super.setDefined(true);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		// The superclass comparison must pass first; only then is the delegate content compared.
		if (!(super.equals(obj))) {
			return false;
		}
		if (!(obj instanceof ScalarImpl)) {
			return false;
		}
		ScalarImpl other = (ScalarImpl) obj;
		// Floating-point scalar types are compared through their double values with Values.equals;
		// every other type relies on the delegate's own equals.
		if (Type.isScalarType(this.getType()) && Type.isFloatingType(this.getType())) {
			return Values.equals(this.getDouble(), other.getDouble());
		} else {
			return this.delegate.equals(other.delegate);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return this.delegate.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object clone() {
		ScalarImpl c = (ScalarImpl) super.clone();
		// The copy gets a clone of the delegate, so its setters write into a different parameter
		// value object from the original's.
		c.delegate = (SimpleParameterValue) this.delegate.clone();
		return c;
	}

	/* OPERATIONS */

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute(BinaryOperation operation, ImmutableValue value) {
		operation.execute(this, value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute(UnaryOperation operation) {
		operation.execute(this);
	}

	/* COPY / CONVERSION */

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getBoolean() {
		return this.delegate.getBoolean();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte getByte() {
		return this.delegate.getByte();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getDouble() {
		return this.delegate.getDouble();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public float getFloat() {
		return this.delegate.getFloat();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getInt() {
		return this.delegate.getInt();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getLong() {
		return this.delegate.getLong();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getObject() {
		return this.delegate.getObject();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public short getShort() {
		return this.delegate.getShort();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getString() {
		// An undefined scalar reports the fixed text rather than whatever the delegate would
		// convert.
		if (this.isDefined()) {
			return this.delegate.getString();
		} else {
			return UNDEFINED_STRING_VALUE;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		if (this.isDefined()) {
			return this.delegate.toString();
		} else {
			return UNDEFINED_STRING_VALUE;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SimpleParameterValue toSimpleParameterValue() {
		// Returns the delegate itself, not a copy; writes through it change this scalar without
		// updating the defined flag.
		return this.delegate;
	}

	public ScalarArray asVector(int length) {
		// Every slot holds the same object from getObject; length 3 gives [v, v, v] with this
		// scalar's type.
		Object[] arr = new Object[length];
		Arrays.fill(arr, this.getObject());
		return ValueFactory.createScalarArray(arr, this.getType());
	}

	/**
	 * Builds a matrix of the given dimensions holding this value on the diagonal.
	 */
	public ScalarArray2D asMatrix(int[] dims) {
		// dims[0] is the row count and dims[1] the column count; only cells with equal row and
		// column get the value, and the rest stay null. Example: dims {2, 3} sets cells (0,0) and
		// (1,1).
		Object[][] matr = new Object[dims[0]][];
		for (int i = 0; i < dims[0]; i++) {
			matr[i] = new Object[dims[1]];
			for (int j = 0; j < dims[1]; j++) {
				if (i == j) {
					matr[i][j] = this.getObject();
				}
			}
		}

		return ValueFactory.createScalarArray2D(matr, dims[0], dims[1]);
	}

	/* MANIPULATIONS */

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBoolean(boolean value) {
		this.delegate.setBoolean(value);
		// The flag is set only after the delegate has accepted the value, so a setter that throws
		// leaves definedness unchanged; every setter below keeps this order.
		super.setDefined(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setByte(byte value) {
		this.delegate.setByte(value);
		super.setDefined(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDouble(double value) {
		this.delegate.setDouble(value);
		super.setDefined(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFloat(float value) {
		this.delegate.setFloat(value);
		super.setDefined(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setInt(int value) {
		this.delegate.setInt(value);
		super.setDefined(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLong(long value) {
		this.delegate.setLong(value);
		super.setDefined(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setShort(short value) {
		this.delegate.setShort(value);
		super.setDefined(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setString(String value) {
		this.delegate.setString(value);
		super.setDefined(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setObject(Object value) {
		this.delegate.setObject(value);
		super.setDefined(true);
	}
}

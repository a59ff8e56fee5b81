/*
 * A 2D scalar array that forwards its data and dimensions to the inherited delegate and tracks the
 * defined flag itself. Each typed 2D setter passes the dimensions in row-then-column order and
 * then marks the value defined. Operations are dispatched back to the operation object with this
 * instance so their 2D-specific handling applies.
 */
package cern.accsoft.commons.value.spi;

import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.ScalarArray;
import cern.accsoft.commons.value.ScalarArray2D;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.operation.BinaryOperation;
import cern.accsoft.commons.value.operation.UnaryOperation;
import cern.accsoft.commons.value.spi.operation.Indexing;
import cern.japc.Array2D;
import cern.japc.SimpleParameterValue;

public class ScalarArray2DImpl extends ScalarArrayImpl implements ScalarArray2D {

    private static final long serialVersionUID = 6904794894192542819L;

    @Override
    public void execute(BinaryOperation operation, ImmutableValue value) {
	// Passing this lets the operation pick the overload for the concrete 2D type.
	operation.execute(this, value);
    }

    @Override
    public void execute(UnaryOperation operation) {
	operation.execute(this);
    }

    @Override
    public ScalarArray execute(Indexing operation) {
	return operation.execute(this);
    }

    public ScalarArray2DImpl(Type type, SimpleParameterValue value) {
	super(type, value);
	// A value built around an empty delegate stays undefined until a setter is called.
	if (this.delegate.getObject() != null) {
	    super.setDefined(true);
	}
    }

    @Override
    public boolean equals(Object obj) {
	if (obj instanceof ScalarArray2DImpl) {
	    // Equality depends only on the delegates, so the defined flag and descriptor are not
	    // compared.
	    return this.delegate.equals(((ScalarArray2DImpl) obj).delegate);
	} else {
	    return false;
	}
    }

    @Override
    public int hashCode() {
	return this.delegate.hashCode();
    }

    @Override
    public Array2D getArray2D() {
	return this.delegate.getArray2D();
    }

    @Override
    public int getColumnCount() {
	return this.delegate.getColumnCount();
    }

    @Override
    public int getRowCount() {
	return this.delegate.getRowCount();
    }

    @Override
    public void setBooleans2D(boolean[] value, int columnCount, int rowCount) {
	// The delegate takes dimensions as {rows, columns}, the reverse of this method's parameter
	// order; for 3 columns and 2 rows it receives {2, 3}.
	this.delegate.setBooleans2D(value, new int[] { rowCount, columnCount });
	super.setDefined(true);
    }

    @Override
    public void setBytes2D(byte[] value, int columnCount, int rowCount) {
	this.delegate.setBytes2D(value, new int[] { rowCount, columnCount });
	super.setDefined(true);
    }

    @Override
    public void setDoubles2D(double[] value, int columnCount, int rowCount) {
	this.delegate.setDoubles2D(value, new int[] { rowCount, columnCount });
	super.setDefined(true);
    }

    @Override
    public void setFloats2D(float[] value, int columnCount, int rowCount) {
	this.delegate.setFloats2D(value, new int[] { rowCount, columnCount });
	super.setDefined(true);
    }

    @Override
    public void setInts2D(int[] value, int columnCount, int rowCount) {
	this.delegate.setInts2D(value, new int[] { rowCount, columnCount });
	super.setDefined(true);
    }

    @Override
    public void setLongs2D(long[] value, int columnCount, int rowCount) {
	this.delegate.setLongs2D(value, new int[] { rowCount, columnCount });
	super.setDefined(true);
    }

    @Override
    public void setObjects2D(Object value, int columnCount, int rowCount) {
	// The object is first converted to the form this value's type supports before it reaches the
	// delegate.
	this.delegate.setObjects2D(convertToSupportedObject(value, getType()), new int[] { rowCount, columnCount });
	super.setDefined(true);
    }

    @Override
    public void setShorts2D(short[] value, int columnCount, int rowCount) {
	this.delegate.setShorts2D(value, new int[] { rowCount, columnCount });
	super.setDefined(true);
    }

    @Override
    public void setStrings2D(String[] value, int columnCount, int rowCount) {
	this.delegate.setStrings2D(value, new int[] { rowCount, columnCount });
	super.setDefined(true);
    }
}

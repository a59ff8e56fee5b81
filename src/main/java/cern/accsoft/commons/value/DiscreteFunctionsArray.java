/*
 * Mutable group of discrete functions in which each editing operation takes a functionIndex to
 * target one function; setY and the editing forms other than insert(x, y), insertAll(other,
 * tolerance) and retainAll also come without it.
 */
package cern.accsoft.commons.value;

public interface DiscreteFunctionsArray extends ImmutableDiscreteFunctionsArray, Value {
	/**
	 * The read-only getters are narrowed here so callers get mutable DiscreteFunction instances.
	 */
	@Override
	DiscreteFunction getFunction(int index);

	@Override
	DiscreteFunction[] getFunctions();

	void setY(int functionIndex, int index, double y);

	boolean insert(int functionIndex, double x);

	boolean insert(double x);

	boolean insert(int functionIndex, double x, double y);

	int insertAll(int functionIndex, ImmutableDiscreteFunction other,double tolerance);

	int insertAll(int functionIndex, double[] xs);

	int insertAll(double[] xs);

	int retainAll(int functionIndex, ImmutableDiscreteFunction other,double tolerance);

	boolean remove(int functionIndex, double x);

	boolean remove(double x);

	int removeAll(int functionIndex, double[] xs);

	int removeAll(double[] xs);

	void translate(int functionIndex, double offset);

	void translate(double offset);

	DiscreteFunction subView(int functionIndex, double lower, double upper);

	/**
	 * Narrowed so a sub-view of the whole group stays mutable, whereas subView with a
	 * functionIndex yields a single function.
	 */
	@Override
	DiscreteFunctionsArray subView(double lower, double upper);
}

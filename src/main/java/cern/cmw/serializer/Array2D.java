package cern.cmw.serializer;

/**
 * An interface that specifies basic operations to manipulate
 * a two dimensional array using a simple one dimensional form.
 *
 * @param <ArrayType> For serializers, can be boolean[], byte[], int[], long[], float[],
 *                    double[], or their boxed object counter-parts.
 * @see cern.cmw.serializer.EntryType
 */
public interface Array2D<ArrayType> {

    /**
     * Returns a reference to the one dimensional array that stores
     * all elements of this two dimensional object.
     *
     * @return one dimensional array holding all elements of this two dimensional array
     */
    ArrayType getElements();

    /**
     * Returns number of rows of this two dimensional array.
     *
     * @return number of rows of this two dimensional array
     */
    int getRowCount();

    /**
     * Returns number of columns of this two dimensional array.
     *
     * @return number of columns of this two dimensional array
     */
    int getColumnCount();
}

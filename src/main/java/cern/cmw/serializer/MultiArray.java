package cern.cmw.serializer;

/**
 * An interface that specifies basic operations to manipulate
 * a multi dimensional array using a simple one dimensional form
 * and an array of integers specifying dimensions.
 *
 * @param <ArrayType> For serializers, can be boolean[], byte[], int[], long[], float[],
 *                    double[], or their boxed object counter-parts.
 * @see cern.cmw.serializer.EntryType
 */
public interface MultiArray<ArrayType> {

    /**
     * Returns reference to the one dimensional array that stores
     * all elements of this multi dimensional object.
     *
     * @return one dimensional array holding all elements of this multi dimensional object
     */
    ArrayType getElements();

    /**
     * Returns dimensions of this multi dimensional object. The number of the elements
     * of returned array represents the rank of this multi dimensional object, and
     * the numbers themselves specify the size of each dimension.
     *
     * @return array of numbers specifying size of each of multi object's dimensions
     */
    int[] getDimensions();
}

package cern.jdve.data;

public interface DataSetError extends DataSet {

    /**
     * Possibles values for errors on coordinates.
     */
    public static enum ErrorType {

        /** no error. */
        NO_ERROR,
        /** error on X value only. */
        X,
        /** error on Y value only. */
        Y,
        /** error on X and Y value. */
        XY,
        /** error on X value only (but assymetric). */
        X_ASYMMETRIC,
        /** error on Y value only (but assymetric). */
        Y_ASYMMETRIC,
        /** error on both values (but assymetric). */
        XY_ASYMMETRIC;

        /**
         * return true if this error type is assymetric, false otherwise
         * @return true if this error type is assymetric, false otherwise
         */
        public boolean isAssymmetric() {

            // Only the three ASYMMETRIC constants fall to the default branch; a newly added
            // constant would also be reported as asymmetric unless listed here.
            switch (this) {
                case NO_ERROR:
                case X:
                case Y:
                case XY:
                    return false;

                default:
                    return true;
            }
        }
    }

    /**
     * Returns the x-uncertainty ("error bar") at the <code>i</code>-th data point (negative part
     * of the uncertainty).
     * 
     * @param i the index of the data point to query
     * @return the x-uncertainty at the given data point value
     */
    public double getXErrorNegative(int i);

    /**
     * Returns the x-uncertainty ("error bar") at the <code>i</code>-th data point (positive part of
     * the uncertainty).
     * 
     * @param i the index of the data point to query
     * @return the x-uncertainty at the given data point value
     */
    public double getXErrorPositive(int i);

    /**
     * Returns the y-uncertainty ("error bar") at the <code>i</code>-th data point (negative part
     * of the uncertainty).
     * 
     * @param i the index of the data point to query
     * @return the y-uncertainty at the given data point value
     */
    public double getYErrorNegative(int i);

    /**
     * Returns the y-uncertainty ("error bar") at the <code>i</code>-th data point (positive part of
     * the uncertainty).
     * 
     * @param i the index of the data point to query
     * @return the y-uncertainty at the given data point value
     */
    public double getYErrorPositive(int i);

    /**
     * Returns the error type if any.
     * 
     * @return the error type if any
     */
    public DataSetError.ErrorType getErrorType();
}

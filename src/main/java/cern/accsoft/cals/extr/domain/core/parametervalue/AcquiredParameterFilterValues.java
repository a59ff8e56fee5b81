package cern.accsoft.cals.extr.domain.core.parametervalue;

/**
 * Immutable filter description, obtainable only from APVFilterValuesBuilder because the
 * constructor is private. Nothing checks that min does not exceed max or that from indexes do not
 * exceed to indexes.
 */
public class AcquiredParameterFilterValues {

    private final String fieldName;

    private final double fieldMin;

    private final double fieldMax;

    private final int fromRowIndex;

    private final int toRowIndex;

    private final int fromColumnIndex;

    private final int toColumnIndex;

    /**
     * Builder Constructor. Create a new instance of a {@link AcquiredParameterFilterValues} through the
     * {@link APVFilterValuesBuilder}<br>
     * 
     * <pre>
     * For example :
     * <code>AcquiredParameterFilterValues acquiredParamFilter = new AcquiredParameterFilterValues.APVFilterValuesBuilder(var.getName(),1E30,70E30)
     *                                                                        .build();</code>
     * </pre>
     * 
     * @param fieldName
     * @param fieldMin
     * @param fieldMax
     * @param fromRowIndex
     * @param toRowIndex
     * @param fromColumnIndex
     * @param toColumnIndex
     */
    private AcquiredParameterFilterValues(final String fieldName, final double fieldMin, final double fieldMax,
                                          final int fromRowIndex, final int toRowIndex, final int fromColumnIndex,
                                          final int toColumnIndex) {
        this.fieldName = fieldName;
        this.fieldMin = fieldMin;
        this.fieldMax = fieldMax;
        this.fromRowIndex = fromRowIndex;
        this.toRowIndex = toRowIndex;
        this.fromColumnIndex = fromColumnIndex;
        this.toColumnIndex = toColumnIndex;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public double getFieldMin() {
        return this.fieldMin;
    }

    public double getFieldMax() {
        return this.fieldMax;
    }

    public int getFromRowIndex() {
        return this.fromRowIndex;
    }

    public int getToRowIndex() {
        return this.toRowIndex;
    }

    public int getFromColumnIndex() {
        return this.fromColumnIndex;
    }

    public int getToColumnIndex() {
        return this.toColumnIndex;
    }

    /**
     * Create a new instance of a {@link AcquiredParameterFilterValues} through the {@link APVFilterValuesBuilder}<br>
     * 
     * <pre>
     * For example :
     * <code>AcquiredParameterFilterValues acquiredParamFilter = new AcquiredParameterFilterValues.APVFilterValuesBuilder(var.getName(),1E30,70E30)
     *                                                                        .build();</code>
     * </pre>
     */
    public static class APVFilterValuesBuilder {

        private String fieldName;

        private double fieldMin;

        private double fieldMax;

        /**
         * The index defaults span the whole allowed range, MIN_ARRAY_INDEX to MAX_ARRAY_INDEX.
         */
        private int fieldFromRowIndex = MIN_ARRAY_INDEX;

        private int fieldToRowIndex = MAX_ARRAY_INDEX;

        private int fieldFromColumnIndex = MIN_ARRAY_INDEX;

        private int fieldToColumnIndex = MAX_ARRAY_INDEX;

        public static final int MIN_ARRAY_INDEX = 1;

        public static final int MAX_ARRAY_INDEX = 4200000;

        /**
         * This Builder is in charge to create a new {@link AcquiredParameterFilterValues} with fields fieldName,
         * fieldMin, fieldMax. Other attributes (Indexes) are optional.
         * 
         * @param fieldName
         * @param minValue
         * @param maxValue
         */
        public APVFilterValuesBuilder(final String fieldName, final double minValue, final double maxValue) {
            this.fieldName = fieldName;
            this.fieldMin = minValue;
            this.fieldMax = maxValue;
        }

        /**
         * Optional for Matrix ONLY
         * 
         * @param fromRowIndex
         * @param toRowIndex
         * @return this builder
         */
        public APVFilterValuesBuilder withFromRowAndToRowIndexForMatrix(final int fromRowIndex, final int toRowIndex) {
            // Values are taken as given, with no range check against MIN_ARRAY_INDEX or
            // MAX_ARRAY_INDEX.
            this.fieldFromRowIndex = fromRowIndex;
            this.fieldToRowIndex = toRowIndex;
            return this;
        }

        /**
         * Optional for NumericArray ONLY
         * 
         * @param fromIndex
         * @param toIndex
         * @return this builder
         */
        public APVFilterValuesBuilder withFromAndToIndexForNumericArray(final int fromIndex, final int toIndex) {
            // Writes the row fields, so an array range is read back through getFromRowIndex and
            // getToRowIndex. If this is combined with withFromRowAndToRowIndexForMatrix, whichever
            // call comes last wins.
            this.fieldFromRowIndex = fromIndex;
            this.fieldToRowIndex = toIndex;
            return this;
        }

        /**
         * Optional for Matrix ONLY
         * 
         * @param fromColumnIndex
         * @param toColumnIndex
         * @return this builder
         */
        public APVFilterValuesBuilder withFromColumnAndToColumnIndexForMatrix(final int fromColumnIndex,
                final int toColumnIndex) {
            this.fieldFromColumnIndex = fromColumnIndex;
            this.fieldToColumnIndex = toColumnIndex;
            return this;
        }

        /**
         * Each call makes a new instance from the current builder state, so one builder can
         * produce several filters.
         */
        public AcquiredParameterFilterValues build() {
            return new AcquiredParameterFilterValues(this.fieldName, this.fieldMin, this.fieldMax,
                    this.fieldFromRowIndex, this.fieldToRowIndex, this.fieldFromColumnIndex, this.fieldToColumnIndex);
        }

    }
}

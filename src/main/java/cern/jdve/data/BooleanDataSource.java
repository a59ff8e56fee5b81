package cern.jdve.data;

/**
 * A data source of boolean (0/1) data sets.
 */
public class BooleanDataSource extends DefaultDataSource {
    /**
     * Only boolean data sets are taken here, though addDataSet accepts any data set later.
     */
    public BooleanDataSource(BooleanDataSet[] dataSets) {
        super(dataSets);
    }
}

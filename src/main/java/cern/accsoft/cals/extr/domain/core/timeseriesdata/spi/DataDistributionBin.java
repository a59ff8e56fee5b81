package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import java.io.Serializable;

/**
 * 
 * Implementation to contain the information for an entry
 * Datadistribution bin. The bins are used to store the count on how any values 
 * fall inside the range boundaries specified in the bins.  
 *
 */
public class DataDistributionBin implements Serializable {

    /** Serial version UID for Java serialization */
    private static final long serialVersionUID = 7112605466333597792L;

    /** define the bottom limit of the bin. */
    private final double bottomLimit;

    /** define the top limit of the bin. */
    private final double topLimit;

    /** the number of values falling within the bin limits */
    private final long valuesCount;

    /**
     * The count comes first in the argument list, before the two limits. The fields are final, so
     * a bin cannot change after construction.
     */
    public DataDistributionBin(long count, double bottomLimit, double topLimit) {
        this.bottomLimit = bottomLimit;
        this.topLimit = topLimit;
        this.valuesCount = count;
    }

    public double getBottomLimit() {
        return bottomLimit;
    }

    public double getTopLimit() {
        return topLimit;
    }

    public long getValuesCount() {
        return valuesCount;
    }

    @Override
    public String toString() {
        // The text starts with "DataDistributionBinImpl", not the class name.
        return "DataDistributionBinImpl [bottomLimit=" + bottomLimit + ", topLimit=" + topLimit + ", valuesCount=" + valuesCount + "]";
    }

}

package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The bins of a data distribution, in ascending order of their limits.
 */
public class DataDistributionBinSet extends ArrayList<DataDistributionBin> implements Serializable {
    /**
     * Nothing here sorts the bins; the list keeps them in the order they were added.
     */
    private static final long serialVersionUID = 1L;
}

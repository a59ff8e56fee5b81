package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.FundamentalVariableStatistics;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.FundamentalVariableStatisticsSet;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * This class is the default implementation of the
 * FundamentalVariableStatisticsSet interface It is basically a container for a
 * set of FundamentalVariableStatistics objects.
 * </p>
 *
 */
public class FundamentalVariableStatisticsSetImpl implements FundamentalVariableStatisticsSet, Serializable {

    /** UID for Java serialisation */
    private static final long serialVersionUID = 8087998950634157014L;

    /** holds all the FundamentalVariableStatistics */
    ArrayList<FundamentalVariableStatistics> fundamentalVariableStatistics = new ArrayList<FundamentalVariableStatistics>();

    /**
     * Adds a new FundamentalVariableStatistics in the Arraylist
     */
    @Override
    public void addFundamentalVariableStatistics(FundamentalVariableStatistics fundamentalVariableStatistics) {
        // Duplicates and null are accepted, and insertion order is kept.
        this.fundamentalVariableStatistics.add(fundamentalVariableStatistics);
    }

    @Override
    public FundamentalVariableStatistics getFundamentalStatistics(int position) {
        // A position outside 0..size()-1 throws IndexOutOfBoundsException.
        return (fundamentalVariableStatistics.get(position));
    }

    /**
     * Removes a FundamentalVariableStatistics from the Arraylist
     */
    @Override
    public void removeFundamentalVariableStatistics(FundamentalVariableStatistics fundamentalVariableStatistics) {
        // Only the first matching element is removed, and matching uses equals(). If nothing
        // matches, the list is left unchanged.
        this.fundamentalVariableStatistics.remove(fundamentalVariableStatistics);
    }

    /**
     * Returns the number of FundamentalVariableStatistics in the ArrayList
     */
    @Override
    public int size() {
        return (fundamentalVariableStatistics.size());
    }

    @Override
    public Timestamp getMinStamp() {
        // An empty set returns null. Otherwise the earliest getMinTime() over all entries is
        // returned. For example, minimum times of 10:00, 09:00 and 11:00 give 09:00.
        Iterator<FundamentalVariableStatistics> itr = fundamentalVariableStatistics.iterator();
        // The first entry seeds minStamp, and later entries replace it only when they are strictly
        // earlier.
        Timestamp minStamp = null;
        while (itr.hasNext()) {
            FundamentalVariableStatistics next = itr.next();
            if (minStamp == null) {
                minStamp = next.getMinTime();
            }
            if (minStamp.after(next.getMinTime())) {
                minStamp = next.getMinTime();
            }
        }
        return minStamp;
    }

    @Override
    public Timestamp getMaxStamp() {
        // An empty set returns null. Entries are compared by getMaxTime(), and the latest one is
        // kept.
        Iterator<FundamentalVariableStatistics> itr = fundamentalVariableStatistics.iterator();
        Timestamp maxStamp = null;
        while (itr.hasNext()) {
            FundamentalVariableStatistics next = itr.next();
            if (maxStamp == null) {
                maxStamp = next.getMaxTime();
            }
            if (maxStamp.before(next.getMaxTime())) {
                maxStamp = next.getMaxTime();
            }
        }
        return maxStamp;
    }

    @Override
    public void append(FundamentalVariableStatisticsSet fundamentalStats) {
        // The entries themselves are added, not copies, so both sets share the same objects.
        for (int i = 0; i < fundamentalStats.size(); i++) {
            fundamentalVariableStatistics.add(fundamentalStats.getFundamentalStatistics(i));
        }
    }
}

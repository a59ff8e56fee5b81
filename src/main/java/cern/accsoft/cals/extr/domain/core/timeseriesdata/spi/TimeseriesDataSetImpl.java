/*
 * Stores the timestamped samples of one variable as list elements, with everything else about the
 * variable (name, data type, unit, fundamentals, applied derivations, filter and timescaling
 * settings) held in one metadata bean that each setter and getter delegates to. Lookups by
 * timestamp walk the list from the front and stop at the first later stamp, so they need the
 * elements in ascending stamp order, while the min and max methods scan every element and need no
 * order. Cloning and equality work on the elements only; the metadata is neither copied nor
 * compared.
 */
package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.deriveddata.ApplicableDerivation;
import cern.accsoft.cals.extr.domain.core.metadata.TimeseriesDataSetMetaData;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.filter.value.Filter;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * Default implementation of the timeseries data
 */
public class TimeseriesDataSetImpl extends ArrayList<TimeseriesData> implements TimeseriesDataSet, Serializable {

    private static final long serialVersionUID = -6588281365195289575L;

    /**
     * The metadata bean
     */
    private final TimeseriesDataSetMetaData metaData;

    public TimeseriesDataSetImpl() {
        metaData = new TimeseriesDataSetMetaData();
    }

    @Override
    public TimeseriesData getTimeSeriesData(final int timeseriesDataIndex) {
        // Gives null rather than an exception when the index is at or past the end, e.g. index 3
        // on a set of size 3 returns null.
        return this.size() >= timeseriesDataIndex + 1 ? this.get(timeseriesDataIndex) : null;
    }

    @Override
    public String getVariableName() {
        return this.metaData.getVariableName();
    }

    @Override
    public VariableDataType getVariableDataType() {
        return this.metaData.getDataType();
    }

    @Override
    public void addTimeSeriesData(final TimeseriesData timeseriesData) {
        // Null samples are skipped, so entries added through this method are never null.
        if (timeseriesData != null) {
            this.add(timeseriesData);
        }
    }

    @Override
    public TimeseriesDataSetImpl clone() {

        // The clone gets a fresh metadata bean, so its variable name, type and other settings
        // start out unset. The elements are cloned one by one, each with a copied timestamp.
        TimeseriesDataSetImpl object = new TimeseriesDataSetImpl();
        Iterator<TimeseriesData> timeseriesDataIt = this.iterator();
        while (timeseriesDataIt.hasNext()) {
            object.addTimeSeriesData(timeseriesDataIt.next().clone());
        }
        return object;
    }

    @Override
    public boolean equals(final Object obj) {

        // Only the elements are compared, in order. Two sets holding equal samples for different
        // variables are equal.
        if (!(obj instanceof TimeseriesDataSetImpl)) {
            return false;
        }
        TimeseriesDataSetImpl other = (TimeseriesDataSetImpl) obj;
        if (this.size() != other.size()) {
            return false;
        }
        for (int i = 0; i < this.size(); i++) {
            if (!this.get(i).equals(other.get(i))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void print(final LoggingTimeZone timezone) {
        System.out.println("Variable: " + this.metaData.getVariableName());

        Iterator<TimeseriesData> dsIT = this.iterator();

        while (dsIT.hasNext()) {
            TimeseriesData next = dsIT.next();
            // Null elements can still come in through the inherited list methods or append, so
            // they are skipped here.
            if (next != null) {
                next.print(timezone);
            }
        }
    }

    /**
     * Returns the last sample whose stamp is at or before the given stamp. For stamps 10, 20, 30
     * and a query of 25, the loop stops on 30. The first previous() steps back over 30 and the
     * second returns 20. A query of 35 ends the loop with no later stamp, so the single previous()
     * returns 30. A query of 5 stops on 10, steps back over it and then has nothing before it, so
     * it returns null. An empty set or a null stamp also returns null.
     */
    @Override
    public TimeseriesData getTimeseriesDataOrLast(final Timestamp stamp) {

        TimeseriesData data = null;
        if (stamp != null) {
            boolean lastValue = true;
            ListIterator<TimeseriesData> dataIt = this.listIterator();
            while (dataIt.hasNext()) {
                data = dataIt.next();
                if (data.getStamp().after(stamp)) {
                    lastValue = false;
                    break;
                }
            }
            // After the loop the cursor sits just past the last element read.
            if (dataIt.hasPrevious()) {
                // step back over the element that is after the stamp
                if (!lastValue) {
                    dataIt.previous();
                }
                if (dataIt.hasPrevious()) {
                    return dataIt.previous();
                }

            }
        }
        return null;
    }

    @Override
    public void append(final TimeseriesDataSet auxDataSet) {
        if (auxDataSet == null) {
            throw new RuntimeException("Adding null DataSet!");
        }
        // Elements are added as they are, with no null filtering and no sorting, and the other
        // set's metadata is not merged in.
        this.addAll(auxDataSet);
    }

    @Override
    public Timestamp getMaxStamp() {
        Timestamp maxStamp = null;
        // The first element seeds the running maximum. On ties the earliest element in list order
        // is kept. An empty set returns null.
        for (TimeseriesData data : this) {

            if (maxStamp == null) {
                maxStamp = data.getStamp();
            }
            if (data.getStamp().after(maxStamp)) {
                maxStamp = data.getStamp();
            }

        }
        return maxStamp;
    }

    @Override
    public Timestamp getMinStamp() {
        Timestamp minStamp = null;
        // Works like getMaxStamp, using before instead of after.
        for (TimeseriesData data : this) {

            if (minStamp == null) {
                minStamp = data.getStamp();
            }
            if (data.getStamp().before(minStamp)) {
                minStamp = data.getStamp();
            }

        }
        return minStamp;
    }

    public void setVariable(final Variable variable) {
        metaData.setVariable(variable);
    }

    public Set<String> getFundamentalNames() {
        return metaData.getFundamentalNames();
    }

    public void setFundamentalNames(Set<String> fundamentalNames) {
        metaData.setFundamentalNames(fundamentalNames);
    }

    public TreeMap<String, List<ApplicableDerivation>> getDerivationsApplied() {
        return metaData.getDerivationsAppliedForVariable();
    }

    /**
     * This is the only synchronized method, so concurrent calls are serialized against each other
     * but not against the other methods.
     */
    public synchronized void addDerivationsApplied(final String variableName,
            final List<ApplicableDerivation> derivationsApplied) {
        metaData.addDerivationsApplied(variableName, derivationsApplied);
    }

    @Override
    public String getMetaDataInfo(final LoggingTimeZone timeZone) {
        return metaData.getMetaDataInfo(timeZone);
    }

    public void setValueFiltered(final Filter filter) {
        metaData.setValueFilter(filter);
    }

    public void setTimescaleProperties(final TimescalingProperties timescaleProperties) {
        metaData.setTimescaleProperties(timescaleProperties);
    }

    public void setDataDistribution(final boolean dataDistribution) {
        this.metaData.setDataDistribution(dataDistribution);
    }

    @Override
    public TimeseriesDataSetMetaData getMetaData() {
        return this.metaData;
    }

    @Override
    public TimeseriesData getTimeseriesData(final Timestamp stamp) {
        // Needs an exact stamp match. Timestamp equality also compares nanoseconds. The scan gives
        // up at the first later stamp, so an out-of-order match further along the list is not
        // found.
        TimeseriesData data = null;
        if (stamp != null) {
            ListIterator<TimeseriesData> dataIt = this.listIterator();
            while (dataIt.hasNext()) {
                data = dataIt.next();
                if (data.getStamp().after(stamp)) {
                    break;
                }
                if (data.getStamp().equals(stamp)) {
                    return data;
                }

            }

        }
        return null;
    }

    public void setVariableName(final String variableName) {
        this.metaData.setVariableName(variableName);
    }

    @Override
    public Variable getVariable() {
        return this.metaData.getVariable();
    }

    public void setDataType(final VariableDataType dataType) {
        this.metaData.setDataType(dataType);
    }

    @Override
    public String getUnit() {
        return this.metaData.getUnit();
    }
}

package cern.accsoft.cals.extr.domain.core.timeseriesdata.spi;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.util.DateUtils;

import java.sql.Timestamp;

/**
 * <p>
 * Will hold all the data that is necessary for a single piece of Fundamental
 * Data in the resultset, which is a String value called "destination"
 * </p>
 *
 */
public class FundamentalData extends AbstractTimeseriesDataImpl implements Cloneable {

    /** UID for Java serialisation */
    private static final long serialVersionUID = 3520867192741221742L;

    /** The name of the Fundamental */
    private String name;

    /** The actual value: Can be a String or Null */
    private String destination;

    /**
     * The stamp is passed to the base class as given and is not copied.
     */
    public FundamentalData(String name, Timestamp stamp, String destination) {
        super(stamp);
        this.destination = destination;
        this.name = name;
    }

    /**
     * The name stays null with this constructor.
     */
    public FundamentalData(Timestamp stamp, String destination) {
        super(stamp);
        this.destination = destination;
    }

    /**
     * Returns the destination (= fundamental code) of the fundamental status
     *
     * @see TimeseriesData#getDestination()
     */
    @Override
    public String getDestination() {
        return this.destination;
    }

    /**
     * Not only the destination is copied but also the name and timestamp of the
     * original object
     */
    @Override
    public FundamentalData clone() {
        // The stamp is copied into a new Timestamp, so changing the copy's stamp does not change
        // this object. The name and destination Strings are shared.
        return new FundamentalData(this.name, new Timestamp(this.getStamp().getTime()), this.destination);
    }

    @Override
    public boolean equals(Object obj) {
        FundamentalData f = null;
        if (!(obj instanceof FundamentalData)) {
            return false;
        }
        if (super.equals(obj)) {
            f = (FundamentalData) obj;
            // Two null destinations are counted as equal.
            return this.destination == null ? f.destination == null : this.destination.equals(f.destination);
        }
        return false;
    }

    @Override
    public void print(LoggingTimeZone timezone) {
        System.out.println("Timestamp(" + timezone + "): " + DateUtils.getFormattedStamp(this.getStamp(), timezone) + " Destination: " + destination);
    }

    public String getName() {
        return this.name;
    }

    @Override
    public VariableDataType getVariableDataType() {
        return VariableDataType.FUNDAMENTAL;
    }

    @Override
    public boolean isNullValue() throws NoSuchMethodException {
        // A null destination is the only case counted as a null value.
        return (this.destination == null);
    }

    @Override
    public String toStringValue() throws NoSuchMethodException {
        return destination;
    }

    @Override
    public TimeseriesData alignToTimestamp(Timestamp timestamp) throws NoSuchMethodException {
        // This constructor leaves out the name, so the aligned copy always has a null name.
        return new FundamentalData(timestamp, this.destination);
    }

}

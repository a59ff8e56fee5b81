package cern.lsa.domain.cern.devices;

/**
 * Represents one channel (dsc parameter) of an RF FGC
 *
 *
 */
public interface RfFgcChannel {

    String getParameterName();

    String getFGCName();

    /**
     * The channel is identified both by number and by name.
     */
    int getChannelNumber();

    String getChannelName();

    String getUnit();

    double getMaxValue();

    double getMinValue();

    String getDescription();

    /**
     * Besides the min and max bounds, each channel carries a maximum slope.
     */
    double getMaxSlope();

}

/*
 * Describes one channel as a mutable bean: its name, number and description, the FGC name, the
 * parameter it drives, its minimum and maximum values, its unit and its maximum slope. Values go
 * in through setters and come out through the RfFgcChannel getters. Nothing here checks that
 * minValue lies below maxValue, or that any field was set before it is read.
 */
package cern.lsa.domain.cern.devices.spi;

import cern.lsa.domain.cern.devices.RfFgcChannel;

import java.io.Serializable;

public class RfFgcChannelImpl implements RfFgcChannel, Serializable {

    private static final long serialVersionUID = 1L;

    private String channelName;
    private int channelNumber;
    private String description;
    private String fgcName;
    private String parameterName;
    /**
     * The limits and maxSlope default to 0.0 until their setters run.
     */
    private double maxValue, minValue;
    private String unit;
    private double maxSlope;

    @Override
    public double getMaxSlope() {
        return maxSlope;
    }

    public void setMaxSlope(double maxSlope) {
        this.maxSlope = maxSlope;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Fills the fgcName field that getFGCName returns.
     */
    public void setFGCName(String name) {
        this.fgcName = name;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    @Override
    public int getChannelNumber() {
        return channelNumber;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getFGCName() {
        return fgcName;
    }

    @Override
    public double getMaxValue() {
        return maxValue;
    }

    @Override
    public double getMinValue() {
        return minValue;
    }

    @Override
    public String getParameterName() {
        return parameterName;
    }

    @Override
    public String getUnit() {
        return unit;
    }

}

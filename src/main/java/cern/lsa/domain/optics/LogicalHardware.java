package cern.lsa.domain.optics;

import cern.lsa.domain.devices.Device;

/**
 * A logical magnet circuit: the device through which the elements of an optic are powered.
 */
public interface LogicalHardware extends Device {

    /**
     * This is the same ElementPlane type that optics elements use.
     */
    ElementPlane getPlane();

    String getCalibrationName();

    int getCalibrationSign();

    String getMagnetType();

    double getLength();

    double getRtot();

    double getLtot();

    double getTau();

    double getRtotMeasured();

    double getOpTemp();

    /**
     * In LogicalHardwareImpl, only this field's setter rejects null.
     */
    String getLinkRuleName();
}

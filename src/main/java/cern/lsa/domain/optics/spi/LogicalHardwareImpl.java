/*
 * Keeps a device's calibration, length, magnet type, link rule name, rtot, ltot, tau,
 * rtotMeasured, opTemp and plane on top of the device data held by DeviceImpl. The constructors
 * either start from an id and name, copy a whole LogicalHardware, or wrap a Device. Values are
 * stored as given, with no range checks. setLinkRuleName is the only setter that validates its
 * argument.
 */
package cern.lsa.domain.optics.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.devices.spi.DeviceImpl;
import cern.lsa.domain.optics.ElementPlane;
import cern.lsa.domain.optics.LogicalHardware;

public class LogicalHardwareImpl extends DeviceImpl implements LogicalHardware {

    private static final long serialVersionUID = 1L;

    private int calibrationSign;
    private String calibrationName;
    private double length;
    private String linkRuleName;
    private String magnetType;
    private double rtot;
    private double ltot;
    private double tau;
    private double rtotMeasured;
    private double opTemp;
    private ElementPlane plane;

    /**
     * Leaves every field declared here at its Java default: zero for the numbers, and null for the
     * strings and the plane.
     */
    public LogicalHardwareImpl(long id, String name) {
	super(id, name);
    }

    public LogicalHardwareImpl(LogicalHardware logicalHardware) {
	// Copies every field through the setters, except the link rule name, which is assigned
	// directly because setLinkRuleName rejects null.
	super(logicalHardware);
	setCalibrationSign(logicalHardware.getCalibrationSign());
	setCalibrationName(logicalHardware.getCalibrationName());
	setLength(logicalHardware.getLength());
	this.linkRuleName = logicalHardware.getLinkRuleName();
	setMagnetType(logicalHardware.getMagnetType());
	setRtot(logicalHardware.getRtot());
	setLtot(logicalHardware.getLtot());
	setTau(logicalHardware.getTau());
	setRtotMeasured(logicalHardware.getRtotMeasured());
	setOpTemp(logicalHardware.getOpTemp());
	setPlane(logicalHardware.getPlane());
    }

    /**
     * Only the data handled by DeviceImpl is taken from the device. The fields declared here keep
     * their defaults, so getLinkRuleName returns null until setLinkRuleName is called.
     */
    public LogicalHardwareImpl(Device device) {
	super(device);
    }

    /**
     * This setter is final, like setCalibrationSign, setLength and setMagnetType, so a subclass
     * cannot override these calls in the copy constructor. The other setters can be overridden,
     * and the copy constructor also goes through them.
     */
    public final void setCalibrationName(String calibrationName) {
	this.calibrationName = calibrationName;
    }

    public final void setCalibrationSign(int calibrationSign) {
	this.calibrationSign = calibrationSign;
    }

    public final void setLength(double length) {
	this.length = length;
    }

    public final void setMagnetType(String magnetType) {
	this.magnetType = magnetType;
    }

    public void setPlane(ElementPlane plane) {
	this.plane = plane;
    }

    public void setRtot(double rtot) {
	this.rtot = rtot;
    }

    public void setLtot(double ltot) {
	this.ltot = ltot;
    }

    public void setTau(double tau) {
	this.tau = tau;
    }

    public void setRtotMeasured(double rtotMeasured) {
	this.rtotMeasured = rtotMeasured;
    }

    public void setOpTemp(double opTemp) {
	this.opTemp = opTemp;
    }

    @Override
    public ElementPlane getPlane() {
	return plane;
    }

    @Override
    public String getCalibrationName() {
	return this.calibrationName;
    }

    @Override
    public String getMagnetType() {
	return this.magnetType;
    }

    @Override
    public int getCalibrationSign() {
	return this.calibrationSign;
    }

    @Override
    public double getLength() {
	return this.length;
    }

    @Override
    public double getRtot() {
	return this.rtot;
    }

    @Override
    public double getLtot() {
	return this.ltot;
    }

    @Override
    public double getTau() {
	return this.tau;
    }

    @Override
    public double getRtotMeasured() {
	return this.rtotMeasured;
    }

    @Override
    public double getOpTemp() {
	return this.opTemp;
    }

    @Override
    public String getLinkRuleName() {
	return linkRuleName;
    }

    /**
     * Assert.argNotNull rejects null, so a name set through this method is never null. The
     * id-and-name constructor and the Device constructor still leave it null, and the copy
     * constructor takes whatever the source holds.
     */
    public void setLinkRuleName(String linkRuleName) {
	Assert.argNotNull(linkRuleName, "linkRuleName");
	this.linkRuleName = linkRuleName;
    }
}

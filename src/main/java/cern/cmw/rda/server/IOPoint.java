package cern.cmw.rda.server;

/**
 * Class used to point I/O place (property and cycle selector).
 */
public class IOPoint {

    private final String deviceName;
    private final String prop;
    private final String cycle;

    IOPoint(cern.cmw.corba.rda.IOPoint iop) {
	deviceName = iop.deviceName;
	prop = iop.propertyName;
	// An empty cycle selector from the wire becomes null, so "no selector" always reads as null.
	// The other constructor stores its argument unchanged, including "".
	cycle = iop.cycleSelector.length() == 0 ? null : iop.cycleSelector;
    }

    IOPoint(String deviceName, String propertyName, String cycleSelector) {
	this.deviceName = deviceName;
	prop = propertyName;
	cycle = cycleSelector;
    }

    /**
     * Returns device name.
     * @return device name.
     */
    public String getDeviceName() {
	return deviceName;
    }

    /**
     * Returns property name.
     * @return property name.
     */
    public String getPropertyName() {
	return prop;
    }

    /**
     * Returns cycle selector.
     * @return cycle selector, null if none available.
     */
    public String getCycleSelector() {
	return cycle;
    }
}

/*
 * Value object for a major.minor version: compareTo orders by major and looks at minor only on a
 * tie, while equals and hashCode use the same two numbers, so ordering and equality agree.
 */
package cern.lsa.domain.devices.spi;

import cern.lsa.domain.devices.DeviceTypeVersionNumber;

import java.io.Serializable;

/**
 * A device type version number "major.minor", ordered by major, then minor.
 */
public class DeviceTypeVersionNumberImpl implements DeviceTypeVersionNumber, Serializable {

    private static final long serialVersionUID = 1L;

    private final int major;
    private final int minor;

    public DeviceTypeVersionNumberImpl(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public int getMajor() {
        return major;
    }

    @Override
    public int getMinor() {
        return minor;
    }

    @Override
    public int compareTo(DeviceTypeVersionNumber other) {
        // Example: 2.10 against 2.9 ties on major, then 10 beats 9 on minor, so 2.10 sorts after
        // 2.9, unlike a string comparison.
        int result = Integer.compare(major, other.getMajor());
        return result != 0 ? result : Integer.compare(minor, other.getMinor());
    }

    @Override
    public int hashCode() {
        return 31 * major + minor;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Accepts any DeviceTypeVersionNumber implementation, not only this class, and compares
        // through its getters.
        if (!(obj instanceof DeviceTypeVersionNumber)) {
            return false;
        }
        DeviceTypeVersionNumber other = (DeviceTypeVersionNumber) obj;
        return major == other.getMajor() && minor == other.getMinor();
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}

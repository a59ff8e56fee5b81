/*
 * Comparable version number made of a major part and a minor part.
 */
package cern.lsa.domain.devices;

public interface DeviceTypeVersionNumber extends Comparable<DeviceTypeVersionNumber> {

    int getMajor();

    int getMinor();
}

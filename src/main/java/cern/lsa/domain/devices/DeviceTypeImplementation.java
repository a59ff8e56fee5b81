/*
 * Implementation kinds of a device type version; each constant's name is the enum constant name.
 */
package cern.lsa.domain.devices;

import cern.accsoft.commons.util.Named;

public enum DeviceTypeImplementation implements Named {

    HARDWARE, FESA2, FESA3, VIRTUAL, GM, DEVACC, LSA;

    @Override
    public String getName() {
        return toString();
    }
}

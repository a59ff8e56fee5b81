/*
 * Binds a device to a list of knob pages holding parameter cells. Both arguments must be non-null,
 * and the list is kept as passed, without a copy, so later changes to the caller's list appear
 * through getPages.
 */
package cern.lsa.domain.cern.workset.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.workset.KnobInstance;
import cern.lsa.domain.cern.workset.KnobLayout;
import cern.lsa.domain.cern.workset.KnobPageInstance;
import cern.lsa.domain.commons.spi.AbstractIdentifiedNamedEntity;
import cern.lsa.domain.devices.Device;

import java.util.List;

public class KnobInstanceImpl extends AbstractIdentifiedNamedEntity<KnobLayout> implements KnobInstance {

    private static final long serialVersionUID = 1205169201745576224L;

    private final Device device;
    private final List<KnobPageInstance> pages;

    public KnobInstanceImpl(Device device, List<KnobPageInstance> pages) {
        Assert.argNotNull(device, "device");
        Assert.argNotNull(pages, "pages");
        this.device = device;
        this.pages = pages;
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public List<KnobPageInstance> getPages() {
        return pages;
    }

    @Override
    public String toString() {
        // Lists only the device and the page list.
        return "KnobInstanceImpl [device=" + device + ", pages=" + pages + "]";
    }

}

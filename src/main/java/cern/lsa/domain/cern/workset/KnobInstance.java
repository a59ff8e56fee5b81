/*
 * Knob tied to one device, with pages of parameter cells.
 */
package cern.lsa.domain.cern.workset;

import cern.lsa.domain.devices.Device;

public interface KnobInstance extends Knob<KnobPageInstance> {

    Device getDevice();


}

/*
 * Lets a MachineHandler be built from a CfgSwitch, tracing to that configuration's output stream.
 */
package cern.accsoft.timing.tgmserver.switchhis.xml;

import cern.accsoft.timing.tgmserver.switchhis.CfgSwitch;
import cern.accsoft.timing.tgmserver.xml.MachineHandler;

class SwMachineHandler extends MachineHandler {
  SwMachineHandler(CfgSwitch cfg) {
    super(cfg.getOutputStream());
  }
}

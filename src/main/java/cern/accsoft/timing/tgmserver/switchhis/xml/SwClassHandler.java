/*
 * Lets a ClassHandler be built from a CfgSwitch, tracing to that configuration's output stream.
 */
package cern.accsoft.timing.tgmserver.switchhis.xml;

import cern.accsoft.timing.tgmserver.switchhis.CfgSwitch;
import cern.accsoft.timing.tgmserver.xml.ClassHandler;

class SwClassHandler extends ClassHandler {
  SwClassHandler(CfgSwitch cfg) {
    super(cfg.getOutputStream());
  }
}

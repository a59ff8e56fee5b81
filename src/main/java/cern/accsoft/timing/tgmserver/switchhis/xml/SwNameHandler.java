/*
 * Lets a SrvNameHandler be built from a CfgSwitch, tracing to that configuration's output stream.
 */
package cern.accsoft.timing.tgmserver.switchhis.xml;

import cern.accsoft.timing.tgmserver.switchhis.CfgSwitch;
import cern.accsoft.timing.tgmserver.xml.SrvNameHandler;

class SwNameHandler extends SrvNameHandler {
  SwNameHandler(CfgSwitch cfg) {
    super(cfg.getOutputStream());
  }
}

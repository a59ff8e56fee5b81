/*
 * MachineHandler for the event server's MACHINE tag, built with the CfgEvt output stream;
 * SrvEvtHandler adds its machine name to CfgEvt.
 */
package cern.accsoft.timing.tgmserver.evt.xml;

import cern.accsoft.timing.tgmserver.evt.CfgEvt;
import cern.accsoft.timing.tgmserver.xml.MachineHandler;

class EvtMachineHandler extends MachineHandler {

    /**
     * @param c the server configuration information.
     */
    EvtMachineHandler(CfgEvt c) {

        super(c.getOutputStream());
    }
}

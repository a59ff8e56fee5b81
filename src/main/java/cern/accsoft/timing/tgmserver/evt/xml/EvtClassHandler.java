/*
 * ClassHandler for the event server's CLASS tag, built with the CfgEvt output stream;
 * SrvEvtHandler stores its class name in CfgEvt.
 */
package cern.accsoft.timing.tgmserver.evt.xml;

import cern.accsoft.timing.tgmserver.evt.CfgEvt;
import cern.accsoft.timing.tgmserver.xml.ClassHandler;

class EvtClassHandler extends ClassHandler {

    /**
     * @param c the server configuration information.
     */
    EvtClassHandler(CfgEvt c) {
        super(c.getOutputStream());
    }
}

/*
 * SrvNameHandler for the event server's NAME tag, built with the CfgEvt output stream;
 * SrvEvtHandler stores the parsed name in CfgEvt.
 */
package cern.accsoft.timing.tgmserver.evt.xml;

import cern.accsoft.timing.tgmserver.evt.CfgEvt;
import cern.accsoft.timing.tgmserver.xml.SrvNameHandler;

class EvtNameHandler extends SrvNameHandler {

    /**
     * @param c the server configuration information.
     */
    EvtNameHandler(CfgEvt c) {
        super(c.getOutputStream());
    }
}

package cern.accsoft.timing.tgmserver.his.xml;

import cern.accsoft.timing.tgmserver.his.CfgHis;
import cern.accsoft.timing.tgmserver.xml.SrvNameHandler;

/**
 * handler for NAME tag 
 * 
 */
class HisNameHandler extends SrvNameHandler {
    /**
     * overriden defualt constructor
     * in additon to base class constructor initialises
     * output stream
     * @param cfg
     */
    HisNameHandler(CfgHis cfg)
    {
        // Messages from this handler are printed to the same output stream as the config.
        super(cfg.getOutputStream());
    }
    
}

package cern.accsoft.timing.tgmserver.his.xml;

import cern.accsoft.timing.tgmserver.his.CfgHis;
import cern.accsoft.timing.tgmserver.xml.MachineHandler;

class HisMachineHandler extends MachineHandler {
    /**
     * overridden constructor
     * 
     * in addtion to base class constructor initialises
     * output stream
     * @param cfg
     */
    HisMachineHandler(CfgHis cfg)
    {
        // Messages from this handler are printed to the same stream as the config.
        super(cfg.getOutputStream());
    }
    
}

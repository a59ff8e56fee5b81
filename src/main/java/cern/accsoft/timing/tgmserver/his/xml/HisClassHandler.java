package cern.accsoft.timing.tgmserver.his.xml;

import cern.accsoft.timing.tgmserver.his.CfgHis;
import cern.accsoft.timing.tgmserver.xml.ClassHandler;

class HisClassHandler extends ClassHandler {

	/**
	 * overriden default constructor
	 * in additon to base class constructor initialises
	 * output stream
	 * @param cfg
	 */
	HisClassHandler(CfgHis cfg) {
		// Messages from this handler go to the same stream as the config.
		super(cfg.getOutputStream());
	}
}

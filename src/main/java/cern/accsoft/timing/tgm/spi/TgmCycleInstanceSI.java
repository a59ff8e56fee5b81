/*
 * Service-side extension of TgmCycleInstance that adds no methods of its own.
 */
package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmCycleInstance;

public interface TgmCycleInstanceSI extends TgmCycleInstance {	
}

/*
 * Service-side extension of TgmCycle that adds no methods of its own.
 */
package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmCycle;

public interface TgmCycleSI extends TgmCycle {

}

package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmBeam;

/**
 * A beam collects its cycle instances, so that multiple-occurrence segments can be resolved.
 */
public interface TgmBeamSI extends TgmBeam {

    /**
     * add cycle instance object.
     * 
     * @param cycleInstance CycleInstance object. Cycles instances in the same beam with same name are
     *            chained through this pointer in order to provide the multiple
     *            occurrence segment information (timing group instances).
     */
    public void addCycleInstance( TgmCycleInstanceSI cycleInstance );
	
}

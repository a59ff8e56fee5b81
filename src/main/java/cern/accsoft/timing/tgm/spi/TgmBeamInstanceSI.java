package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmBeamInstance;

/**
 * Beam instances gather the cycle instances that follow them and chain spares together, which
 * gives the segment information per occurrence.
 */
public interface TgmBeamInstanceSI extends TgmBeamInstance {

    /**
     * Add cycle instance object.
     * 
     * @param cycleInstance CycleInstance object. Cycles instances in the same beam with same name are
     *            chained through this pointer in order to provide the single
     *            occurrence segment information (timing group instances).
     */
    public void addCycleInstance( TgmCycleInstanceSI cycleInstance );

    /**
     * Add spare TGM beam instance id object.
     * 
     * @param spare BeamInstance object. Beam instances in the same beam with same name are
     *            chained through this pointer in order to provide the double
     *            occurrence segment information (timing group instances).
     */
    public void addSpare( TgmBeamInstanceSI spare );

    /**
     * Sets the beam object.
     * 
     * @param beam beam object.
     */
    public void setBeam( TgmBeamSI beam );

    /**
     * Sets the id of this beam instance.
     * 
     * @param beamInstanceId beam instance id.
     */
    public void setBeamInstanceId( int beamInstanceId );
}

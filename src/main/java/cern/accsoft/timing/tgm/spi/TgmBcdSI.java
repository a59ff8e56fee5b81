package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmBcd;
import cern.accsoft.timing.tgm.TgmMachine;

/**
 * Bassic cycle definition object which represents the information about a set
 * of cycles relative to a machine or a set of machines.
 */
public interface TgmBcdSI extends TgmBcd {

    /**
     * @return primary key of this object. An integer numbber in the range
     * <ul>
     * <li>1 - 32 excluding the range 10 - 19 if interface is Cernet.
     * <li>1 - 32 if interface is Ericsson.
     * </ul>
     */
    int getId();

    /**
     * @return link to BcdSet object.
     */
    int getBcdSetId();

    /**
     * Sets the name of the BCD.
     */
    void setName( String name );

    /**
     * Sets the description of the BCD.
     */
    void setDescription( String description );

    /**
     * Sets the time (sec since midnight (UT) 1/1/2000) marking
     * the BCD creation date.
     */
    void setCreationDate( long creationDate );

    /**
     * Sets the time (sec since midnight (UT) 1/1/2000) marking
     * the BCD updated date.
     */
    void setUpdatedDate( long updatedDate );

    /**
     * add cycle to the array of cycles associated with the BCD.
     * 
     * @param cycle
     */
    void addCycle( TgmCycleSI cycle );

    /**
     * Check if a cycle exists.
     * 
     * @param cycleName
     * @return true if the cycle is present in the BCD.
     */
    public boolean isCycleExist( String cycleName );

    /**
     * Select a Cycle by name.
     * 
     * @param cycleName
     * @return Cycle object.
     */
    public TgmCycleSI getCycle( String cycleName );

    /**
     * add beam to the array of beams associated with the BCD.
     * 
     * @param beam
     */
    void addBeam( TgmBeamSI beam );

    /**
     * Check if beam exists.
     * 
     * @param beamName
     * @return true if the beam exists.
     */
    boolean isBeamExist( String beamName );

    /**
     * Select a beam by name.
     * 
     * @param beamName
     * @return Beam object. If beamName is null, any beam in sequence.
     */
    TgmBeamSI getBeam( String beamName );

    /**
     * add beam instance
     * 
     * @param beamInstance beam instances
     */
    void addBeamInstance( TgmBeamInstanceSI beamInstance );

    /**
     * fix the BCD and compile all expanded cycle information.
     */
    void setFixed( TgmMachine[] machine );
}

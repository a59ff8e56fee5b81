/*
 * Getter-only view of a stamped beam: ids, instance, state byte, bcd level and time.
 */
package cern.accsoft.timing.tgm;

public interface TgmBeamStamp  {

	public int getBeamId();

    public int getBeamInstance();
    
    public byte getBeamState();
    
    public int getHSId();
    
    public int getBcdlevel();
    
    public long getBeamTime();

}

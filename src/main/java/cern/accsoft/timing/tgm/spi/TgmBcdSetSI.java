package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmBcdSet;

public interface TgmBcdSetSI extends TgmBcdSet {

    /**
     * Upper bound on the number of BCDs held in one set.
     */
    public static final int MAX_BCDS = 32;

    /**
     * Add a BCD to the BCDSet.
     * 
     * @param bcd
     *            Bcd object.
     */
    public void addBcd( TgmBcdSI bcd );
        
    /**
     *  @return array of integers which are the id's for the BCDs.
     */
    public int[] getBcdIds();
    
    /**
     *  @return array of bcds.
     */
    public TgmBcdSI[] getBcds();
}

package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmTelegram;

/**
 * Each element of getValues holds one bit triplet of the 5-octet telegram.
 */
public interface TgmTelegramSI extends TgmTelegram {

    /**
     * @return integer array of bit triplets which represent 
     *         the telegram data. A telegram is 5 octets long.
     *         A single bit triplet must fit into a single integer 
     *         value.
     */
     public  int[] getValues(); 
}

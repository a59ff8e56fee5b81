package cern.accsoft.timing.tgm;

/**
 * TGM configuration properties.
 */
public enum TgmProperties {

    /**
     * TGM network
     */
    TGM_NETWORK,
    
    /**
     * TGM reader statistics
     */
    TGM_READER_STAT,

    /**
     * Timing event distribution XML file
     */
    TGM_EVT_DIST_XML_FILE
}

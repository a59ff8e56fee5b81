package cern.lsa.domain.cern.timing;

/**
 * this interface represents structure containing all information obtained from
 * XTIM ARRAY.
 * 
 */

public interface XtimInfo {

    /**
     * @return the occurence
     */
    public long getOccurence();

    /**
     * @return the milliseconde
     */
    public long getMilliseconde();

    /**
     * @return the uTCSeconde
     */
    public long getUtcSeconde();

    /**
     * @return the uTCNanoseconde
     */
    public long getUtcNanoseconde();

    /**
     * @return the payload
     */
    public long getPayload();

    /**
     * @return the xtimName
     */
    public String getXtimName();

    /**
     * @return eventTypeName
     */
    public String getEvenTypeName();

    /**
     * @return AcqStamp
     */
    public long getAcqStamp();

}

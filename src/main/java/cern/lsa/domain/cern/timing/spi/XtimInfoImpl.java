/*
 * Mutable value holder: an event type name and an Xtim name fixed at construction, and six long
 * fields set afterwards through plain setters. Nothing is validated or converted; each getter
 * returns what its setter last stored.
 */
package cern.lsa.domain.cern.timing.spi;

import cern.lsa.domain.cern.timing.XtimInfo;

import java.io.Serializable;

public class XtimInfoImpl implements XtimInfo, Serializable {

    private static final long serialVersionUID = 1L;


    private long occurence;
    private long milliseconde;
    /**
     * utcSeconde and utcNanoseconde are stored separately; nothing here combines them.
     */
    private long utcSeconde;
    private long utcNanoseconde;
    private long payload;
    private final String eventTypeName;
    private final String xTimName;
    /**
     * Like the other long fields, stays 0 until its setter is called, so 0 cannot be told apart
     * from never set.
     */
    private long acqStamp;

    /**
     * Neither name is checked, so null is accepted and returned as is.
     */
    public XtimInfoImpl(String eventTypeName, String xTimName) {
        this.eventTypeName = eventTypeName;
        this.xTimName = xTimName;
    }
    
    @Override
    public String getXtimName() {
        return this.xTimName;
    }
    
    @Override
    public String getEvenTypeName() {
        return this.eventTypeName;
    }
    
    @Override
    public long getOccurence() {
        return this.occurence;
    }
    
    public void setOccurence(long occurence) {
        this.occurence = occurence;
    }
    
    @Override
    public long getMilliseconde() {
        return milliseconde;
    }

    public void setMilliseconde(long milliseconde) {
        this.milliseconde = milliseconde;
    }
    
    @Override
    public long getUtcSeconde() {
        return utcSeconde;
    }

    public void setUtcSeconde(long utcSeconde) {
        this.utcSeconde = utcSeconde;
    }
    
    @Override
    public long getUtcNanoseconde() {
        return utcNanoseconde;
    }

    public void setUtcNanoseconde(long utcNanoseconde) {
        this.utcNanoseconde = utcNanoseconde;
    }
    
    @Override
    public long getPayload() {
        return payload;
    }
    
    public void setPayload(long payload) {
        this.payload = payload;
    }

    @Override
    public long getAcqStamp() {
        return acqStamp;
    }

    public void setAcqStamp(long acqStamp) {
        this.acqStamp = acqStamp;
    }
}

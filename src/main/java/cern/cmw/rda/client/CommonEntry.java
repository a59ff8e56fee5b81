package cern.cmw.rda.client;

import cern.cmw.CmwException;
import cern.cmw.Data;

/**
 * Base class with common functionality for all request related data-objects.
 */
public abstract class CommonEntry {

    /**
     * Device and property names are fixed after construction; the cycle selector and context may
     * be replaced.
     */
    private final String deviceName_;
    private final String propertyName_;
    private String cycleSelector_;
    private Data context_;
    private DeviceHandle deviceHandle_;
    private CmwException exception_;

    /**
     * Default constructor.
     *
     * @param deviceName device name of the entry
     * @param propertyName property name of the entry
     * @param cycleSelector cycle selector of the entry
     * @param context context of the entry
     */
    public CommonEntry(String deviceName, String propertyName, String cycleSelector, Data context) {
        this.deviceName_ = deviceName;
        this.propertyName_ = propertyName;
        this.cycleSelector_ = cycleSelector;
        this.context_ = context;
        this.deviceHandle_ = null;
        this.exception_ = null;
    }

    /**
     * @return the name of the device
     */
    public String getDeviceName() {
        return deviceName_;
    }

    /**
     * @return the name of the property
     */
    public String getPropertyName() {
        return propertyName_;
    }

    /**
     * @return the cycle selector
     */
    public String getCycleSelector() {
        return cycleSelector_;
    }

    /**
     * It is allowed to modify the cycle selector after the instance was constructed.
     *
     * @param cycleSelector new cycle selector of the entry
     */
    public void setCycleSelector(String cycleSelector) {
        cycleSelector_ = cycleSelector;
    }

    /**
     * @return the request context of this object; an empty one is created if none was set
     */
    public Data getContext() {
        // Lazily creates and keeps an empty context, so callers can fill it in place and it is
        // never null through this getter.
        if(context_ == null) {
            context_ = new Data();
        }
        return context_;
    }

    /**
     * It is allowed to modify the entry-context after the instance was constructed.
     *
     * @param context new context of the entry
     */
    public void setContext(Data context) {
        this.context_ = context;
    }

    /**
     * Gets the associated device handle
     *
     * @return device handle
     */
    protected DeviceHandle getDeviceHandle() {
        return deviceHandle_;
    }

    /**
     * Sets the associated device handle
     *
     * @param deviceHandle device handle of the entry
     */
    protected void setDeviceHandle(DeviceHandle deviceHandle) {
        this.deviceHandle_ = deviceHandle;
    }

    /**
     * @return the exception that is related to this object or null
     */
    public CmwException getException() {
        return exception_;
    }

    /**
     * Internal method that sets the exception of the corresponding entry (if any).
     *
     * @param exception exception, if any, that occurred while this entry was processed
     */
    protected void setException(CmwException exception) {
        this.exception_ = exception;
    }

    /**
     * Informs the user if the request associated to this object could be finished without any problem or not.
     *
     * @return is there an exception associated with this object
     */
    public boolean hasSucceeded() {
        return exception_ == null;
    }

    @Override
    public String toString() {
        return "CommonEntry [deviceName=" + deviceName_ + ", propertyName=" + propertyName_ + ", cycleSelector="
                + cycleSelector_ + ", exception='" + (exception_ == null ? "NULL" : exception_.getMessage()) + "']";
    }

    /**
     * Context and device handle are left out of both hashCode and equals. The result changes when
     * the cycle selector or exception changes, so a stored entry may not be found again in a hash
     * collection afterwards.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((cycleSelector_ == null) ? 0 : cycleSelector_.hashCode());
        result = prime * result + ((deviceName_ == null) ? 0 : deviceName_.hashCode());
        result = prime * result + ((exception_ == null) ? 0 : exception_.hashCode());
        result = prime * result + ((propertyName_ == null) ? 0 : propertyName_.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        // Exact class match: instances of two different subclasses are never equal even with the
        // same fields.
        if(getClass() != obj.getClass())
            return false;
        CommonEntry other = (CommonEntry) obj;
        if(cycleSelector_ == null) {
            if(other.cycleSelector_ != null) return false;
        } else if(!cycleSelector_.equals(other.cycleSelector_)) return false;
        if(deviceName_ == null) {
            if(other.deviceName_ != null) return false;
        } else if(!deviceName_.equals(other.deviceName_)) return false;
        if(exception_ == null) {
            if(other.exception_ != null) return false;
        } else if(!exception_.equals(other.exception_)) return false;
        if(propertyName_ == null) {
            if(other.propertyName_ != null) return false;
        } else if(!propertyName_.equals(other.propertyName_)) return false;
        return true;
    }
}

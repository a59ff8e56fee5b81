package cern.cmw.rda3.server.core;

/**
 * <p>
 * RequestReplyCallback interface.
 * </p>
 * 
 */
public interface RequestReplyCallback {

    /**
     * Action called by the core to get value for propertyName and selector in the context.
     * 
     * @param request
     *            a {@link cern.cmw.rda3.server.core.GetRequest} object.
     */
    void get(GetRequest request);

    /**
     * Sets new value for the property under name propertyName and filter in the context.
     * 
     * @param request
     *            a {@link cern.cmw.rda3.server.core.SetRequest} object.
     */
    void set(SetRequest request);

}

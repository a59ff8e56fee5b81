package cern.cmw.rda3.client.core;

import cern.cmw.rda3.common.data.RequestContext;

/**
 * An object that encloses all necessary information about RDA get or set request. It is sharable with the calling code
 * for the future use.
 */
public interface RequestHandle {
    /**
     * The key string uniquely identifying PendingRequest within RequestManager.
     *
     * @return the key.
     */
    String getKey();

    /**
     * The context used for the request.
     *
     * @return the context.
     */
    RequestContext getContext();

    /**
     * The AccessPoint name identifying the property with which this request is associated.
     *
     * @return the AccessPoint name.
     */
    String getAccessPointName();
}

package cern.cmw.rda3.common.data;

import cern.cmw.data.Data;
import cern.cmw.rda3.impl.common.data.RequestContextImpl;

/**
 * Factory of {@link RequestContext} instances.
 */
public class RequestContextFactory {
	/**
	 * Creates an empty {@code RequestContext} object.
	 * 
	 * @return Implementation of {@link RequestContext} interface.
	 */
	public static RequestContext create() {
		// The selector is an empty string here, not null, while createGeneric leaves it null,
		// which getSelector documents as "no selector".
		return create("", null);
	}

	/**
     * Creates an {@code RequestContext} object with a given selector.
     * 
     * @param selector selector used in the created context {@link RequestContext}.
     * @return Implementation of {@link RequestContext} interface.
     */
	public static RequestContext create(String selector) {
		return create(selector, null);
	}
	
	/**
	 * Creates an {@code RequestContext} object from a given selector and dataSet for filters.
	 * 
	 * @param selector selector used in the created RequestContext.
	 * @param dataSet  dataSet used as filters in the created RequestContext.
	 * @return Implementation of {@link RequestContext} interface.
	 */
	public static RequestContext create(String selector, Data dataSet) {
		// A null dataSet is passed to RequestContextImpl unchanged, and so is the always-null
		// generic data.
		return new RequestContextImpl(selector, dataSet, null);
	}
	
	/**
	 * Creates an {@code RequestContext} object from a given data set. The resulting context has only "data" field set at creation. 
	 * 
	 * @param dataSet {@code Data} object included in created {@code RequestContext}.
	 * @return Implementation of {@link RequestContext} interface.
	 */
	public static RequestContext createGeneric(Data dataSet) {
		// Only the data field is set; the selector and filters are both null at this point.
		return new RequestContextImpl(null, null, dataSet);
	}
}

package cern.cmw.rda3.common.data;

import cern.cmw.data.Data;

/**
 * Context object associated to a request.
 * 
 * Every time a request is generated, message contains request context object. It allows to provide additional information to the server to improve
 * ways of acquisition or update filtering.
 * <p>
 * The properties of RequestContext depends on the nature of the RDA3 server. The combination of those properties is controlled by request type, as
 * shown below:
 * <p>
 * <b>getRequest</b>:
 * <ul>
 * <li>{@code selector}:</li>
 * <ol>
 * <li><b>NON_ACQUIRED device:</b> {@code selector} has to be an empty string.
 * <li><b>ACQUIRED device:</b> {@code selector} represents desired acquisition mode (an RDA3 cycle) to be used during acquisition. In certain
 * circumstances, user may also request acquisition data to be closest to the timing event of user's choice by setting a desired event timestamp
 * value in the request context.
 * <li><b>DEVICE PROPERTIES:</b> {@code selector} has to be an empty string.
 * </ol>
 * <li>{@code filters}:</li>
 * <ol>
 * <li><b>NON_ACQUIRED device:</b> not used.
 * <li><b>ACQUIRED device:</b>
 * <ul>
 * <li>{@code filter.property}: used to limit the requested data zoom. User is allowed to select a sub-set of data fields contained in the context
 * object. If not selected, all properties available in the context object are returned.
 * <li>{@code filter.field}: list of control system acquisition fields desired to be returned together with the actual data. Any of the available
 * fields contained in the acquired context object (for example system timestamp) may be added here. The data fields that are listed here, without
 * additional ".field" subfield, are added by the system by default.
 * </ul>
 * <p>
 * <li><b>DEVICE PROPERTIES:</b> not used.
 * </ol>
 * </ul>
 * 
 * <p>
 * <b>subscribe</b>:
 * <ul>
 * <li>{@code selector}:</li>
 * <ol>
 * <li><b>NON_ACQUIRED device:</b> {@code selector} has to be an empty string.
 * <li><b>ACQUIRED device:</b> {@code selector} represents desired acquisition mode (an RDA3 cycle) to be used as triggering event for data updates.
 * In certain circumstances, user may also request acquisition data to be closest to the timing event of user's choice by setting a desired event
 * timestamp value in the request context.
 * <li><b>DEVICE PROPERTIES:</b> {@code selector} has to be an empty string.
 * </ol>
 * <li>{@code filters}:</li>
 * <ol>
 * <li><b>NON_ACQUIRED device:</b> not used.
 * <li><b>ACQUIRED device:</b>
 * <ul>
 * <li>{@code filters.property}: used to limit the zoom of returned data. User is allowed to select a sub-set of data fields contained in the
 * context object. If not provided, all properties available in the context object are returned.
 * <li>{@code filters.field}: list of control system events desired to be returned together with the subscription data. Any of the available fields
 * contained in the acquired context object (for example system timestamp) may be added here.
 * </ul>
 * <p>
 * <li><b>DEVICE PROPERTIES:</b> not used.
 * </ol>
 * </ul>
 */
public interface RequestContext {
	/**
	 * Returns selector object.
	 * 
	 * @return {@link String} containing the actual selector, {@code null} if no selector is part of this context.
	 */
	String getSelector();

	/**
	 * Returns filters object.
	 * 
	 * @return {@link Data} object containing filter data, possibly an empty object, never {@code null}.
	 */
	Data getFilters();

	/**
	 * Return generic data object.
	 * 
	 * @return generic data object containing protocol specific information. Can be an empty object but never {@code null}.
	 */
	Data getData();

	/**
	 * Before serialization, allows to know if RequestContext contains any data.
	 * 
	 * @return true if data are empty.
	 */
	boolean isEmpty();
}

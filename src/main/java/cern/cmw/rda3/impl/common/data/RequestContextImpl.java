/*
 * Holds the selector, filters and data that go with a request, all fixed at construction. Null
 * arguments are replaced by an empty selector or by new Data objects from DataFactory, which lets
 * isEmpty call methods on each field directly. equals and hashCode use the same three fields in
 * the same order.
 */
package cern.cmw.rda3.impl.common.data;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.common.data.RequestContext;

import java.io.Serializable;

/**
 * This is immutable implementation of the interface.
 */
public class RequestContextImpl implements RequestContext, Serializable {
	private static final long serialVersionUID = 1L;
	private static final String DEFAULT_EMPTY_SELECTOR = "";
	private final String selector;
	private final Data filters;
	private final Data data;

	public RequestContextImpl(final String selector, final Data filters, final Data data) {
		this.selector = selector == null ? DEFAULT_EMPTY_SELECTOR : selector;
		this.filters = filters == null ? DataFactory.createData() : filters;
		this.data = data == null ? DataFactory.createData() : data;
	}

	@Override
	public String getSelector() {
		return this.selector;
	}

	@Override
	public Data getFilters() {
		return this.filters;
	}

	@Override
	public Data getData() {
		return this.data;
	}

	@Override
	public boolean isEmpty() {
		// Returns true only when all three parts are empty; for example, an empty selector with
		// empty filters but one data entry gives false. This relies on the constructor's null
		// replacement, since a null field would throw here.
		return this.selector.isEmpty() && this.filters.isEmpty() && this.data.isEmpty();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + String.format("[selector=%s; filters=%s; data=%s]", getSelector(), getFilters(), getData());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The order selector, filters, data in this 31-based mix matches the fields compared in
		// equals, so contexts that are equal also hash alike.
		result = prime * result + (this.selector == null ? 0 : this.selector.hashCode());
		result = prime * result + (this.filters == null ? 0 : this.filters.hashCode());
		result = prime * result + (this.data == null ? 0 : this.data.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final RequestContextImpl other = (RequestContextImpl) obj;
		if (this.selector == null) {
			if (other.selector != null) {
				return false;
			}
		} else if (!this.selector.equals(other.selector)) {
			return false;
		}
		if (this.filters == null) {
			if (other.filters != null) {
				return false;
			}
		} else if (!this.filters.equals(other.filters)) {
			return false;
		}
		if (this.data == null) {
			if (other.data != null) {
				return false;
			}
		} else if (!this.data.equals(other.data)) {
			return false;
		}
		return true;
	}
}

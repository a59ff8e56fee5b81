package cern.accsoft.commons.value;

import cern.accsoft.commons.value.spi.operation.Indexing;

/**
 * Very simple interface for the 'indexing'-operation on {@link Scalar}s.
 */
public interface Indexed {
	/**
	 * Returns a Scalar representing the nth element of an indexed {@link Scalar}.
	 * 
	 * @param indexing
	 *            operation
	 */
	Scalar execute(Indexing indexing);
}

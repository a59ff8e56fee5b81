package cern.japc.group;

import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.transaction.CompositeTransaction;

/**
 * Parameter group in the context of a transaction, whose values can be
 * prepared in a transaction.
 */
public interface TransactionalParameterGroup extends ParameterGroup {

	/**
	 * Prepare the values associated to this group in the transaction.
	 * 
	 * @param selector
	 *            the selector part of setParameterValue
	 * @param value
	 *            the values to send, in the order of the parameters
	 * @param trans
	 *            the transaction
	 * @see CompositeTransaction
	 */
	public void prepareValue(Selector selector, ParameterValue[] value,
			CompositeTransaction trans);

}

package cern.japc.transaction;

import cern.japc.Parameter;
import cern.japc.ParameterValue;
import cern.japc.Selector;

/**
 An extended parameter interface supporting <i>two phase commit transactions</i>. 
 Each operation requiring a transaction must be performed
 with an explicit ``TRANSACTIONAL'' selector specified
 in the {@link cern.japc.Selector} object.
 A TRANSACTIONAL selector is a special (domain-specific) situation for the "set value" operation,
 usually indicating that a value is not necessarily sent immediately but
 must be marked somehow in the operation queue for this parameter.
 
 <p> The term ``transaction'' represents here an ordered list of
 ``assigned'' values by this and all other (relevant)
 TransactionalParameter implementations which can be sent to
 target devices in a single atomic operation. This must be a one phase operation in
 its essence which means that it must not dependent on any action needed to
 make ready (by device) in order to receive value (processed during the last two
 phases). If the device and an interface support it, ready message could be
 sent back to the client using a TransactionStateListener registered with registerTransactionStateListener.</p>
 
 <p> Implementors responsibility is to maintain a correct queue ordering.
 Queue must be maintained independently of a background subscription to the
 parameter (transaction value updates).</p>
 
 <p> The functionality of the transactional parameter covers three kinds of operations:
 <dl>
   <dt><i>Assigning a value</i></dt>
   <dd>
      <code>
   	 ParameterValue value = ...;
   	 CompositeTransaction trans = ...;
   	 TransactionalParameter param = ...;
  	 param.prepareValue(selector, value, trans); 
      </code>
   </dd>
   <dt><i>Executing a transaction</i></dt>
   <dd>
      <code>
         CompositeTransaction trans = ...;
         trans.commit();
      </code>
   </dd>
   <dt><i>Listening on TransactionState changes</i></dt>
   <dd>
      <code>
         CompositeTransaction trans = ...;
         trans.registerTransactionStateListener(new Listener()); 
      </code>
   </dd>
      
 </dl>
 </p>
 
  @see cern.japc.Parameter
  @see CompositeTransaction
*/
public interface TransactionalParameter extends Parameter {

	/**
	 * Prepares the value to be transfered to front end later within the <i>Transaction</i>.
	 * It makes it ready for Transaction. A TransactionStateListener could be used to get further
	 * feedback if the Transaction fails. 
	 * @param selector the selector using which the parameter is set.
	 * @param value the value to be set.
	 * @param trans the CompositeTransaction the value is set into.
	 */
	public abstract void prepareValue(Selector selector, ParameterValue value, CompositeTransaction trans);
}

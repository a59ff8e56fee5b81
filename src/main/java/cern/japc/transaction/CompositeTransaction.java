package cern.japc.transaction;

/**
 The Composite Transaction is a specialization of a Transaction
 defining methods for used implemented on the client side.
 
 @see Transaction
*/
public interface CompositeTransaction
  extends Transaction
{ 


  /**
   * Registers a transaction under an identifier; the boolean result reports whether it was added.
   */
  public boolean add(Object transactionId, Transaction transaction);

  /**
   * Looks up a transaction by the identifier it was added under.
   */
  public Transaction get(Object transactionId);
  
}

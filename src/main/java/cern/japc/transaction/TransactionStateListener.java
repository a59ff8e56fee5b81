/*
 * Callback for a transaction becoming ready, failing on a named parameter, or committing.
 */
package cern.japc.transaction;

public interface TransactionStateListener
{
  
  public void transactionReady();

  public void transactionFailed(String parameterName, TransactionException exception);

  public void transactionCommitted();

}

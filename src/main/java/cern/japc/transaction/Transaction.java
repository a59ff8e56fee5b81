/*
 * Defines a transaction's contract: six shared State constants, plus methods to query the state,
 * commit, abort, and register or unregister a state listener. State is a serializable type-safe
 * enumeration whose deserialized copies resolve back to the shared constants, so states can be
 * compared by identity.
 */
package cern.japc.transaction;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

public interface Transaction
{

  // constants
  
  final class State
    implements Serializable
  {

    private static final long serialVersionUID = 3256446893352892212L;

    /**
     * Numbers each State in creation order, giving IDLE 0 through COMMITTED 5.
     */
    private static int nextId = 0;

    private int id;

    /**
     * Transient, so readResolve must replace a deserialized copy with the shared constant that
     * still holds the text.
     */
    private transient String display;

    private State(String display)
    {
      this.display = display;
      id = nextId++;
    }

    public String toString()
    {
      return display;
    }

    private Object readResolve() throws ObjectStreamException
    {
      switch (id)
      {
        case 0: return IDLE;
        case 1: return READY;
        case 2: return SENDING;
        case 3: return FAILED;
        case 4: return ABORTED;
        case 5: return COMMITTED;
        default: throw new InvalidObjectException("Cannot interpret the id of the type");
      }
    }

  }
  
  /**
   * Declaration order fixes the ids that readResolve maps back, so reordering these breaks
   * deserialization.
   */
  static final State IDLE = new State("idle");
  static final State READY = new State("ready");
  static final State SENDING = new State("sending");
  static final State FAILED = new State("failed");
  static final State ABORTED = new State("aborted");
  static final State COMMITTED = new State("committed");
  
  // methods
  
  public abstract State getState();

  public abstract boolean isReady();
  
  public abstract boolean hasFailed();

  public abstract int getPendingValueCount();

  public abstract void commitAndWait() throws TransactionException; 
  
  public abstract void commit();
  
  public abstract void abort();

  public void registerTransactionStateListener(TransactionStateListener listener);

  public void unregisterTransactionStateListener();

}

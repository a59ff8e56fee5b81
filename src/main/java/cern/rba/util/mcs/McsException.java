package cern.rba.util.mcs;

/**
 * <code>McsException</code> is thrown for any issue communicated between McsController and underlined MCS
 * functionality, such as MCSException, Access- and IO- exceptions etc.
 */
public class McsException extends Exception {

  private static final long serialVersionUID = -897337362521061776L;

  /**
   * Constructs new instance of McsExcpetion with detailed message
   * 
   * @param msg
   *          detailed message
   */
  public McsException(String msg) {
    super(msg);
  }

  /**
   * Constructs new instance of McsExcpetion using other exception
   * 
   * @param exc
   *          originalt exception
   */
  public McsException(Throwable exc) {
    // The wrapper keeps the inner cause rather than the exception passed in, so a wrapped
    // MCSException shows its own underlying cause; with no cause the argument itself is kept, and
    // null stays null.
    super(exc != null && exc.getCause() != null ? exc.getCause() : exc);
  }

  /**
   * Constructs new instance of McsExcpetion using other exception and detailed message
   * 
   * @param msg
   *          additional message with more details on exception
   * @param exc
   *          original exception to extract caused exception. It is NOT exception thrown for original reason, but its
   *          cause
   */
  public McsException(String msg, Throwable exc) {
    // Same unwrapping rule as the single-argument constructor, with the message added.
    super(msg, exc != null && exc.getCause() != null ? exc.getCause() : exc);
  }

}

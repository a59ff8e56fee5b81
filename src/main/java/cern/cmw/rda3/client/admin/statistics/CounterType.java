package cern.cmw.rda3.client.admin.statistics;

/**
 * A collection of static fields with the names of all existing counters.
 */
public class CounterType {
  /**
   * A counter of the successfully completed get operations.
   */
  public static final String GET_SUCCESS_COUNTER = "get_success";

  /**
   * A counter of the successfully completed set operations.
   */
  public static final String SET_SUCCESS_COUNTER = "set_success";

  /**
   * A counter of the failed get operations.
   */
  public static final String GET_FAIL_COUNTER = "get_failed";

  /**
   * A counter of the failed set operations.
   */
  public static final String SET_FAIL_COUNTER = "set_failed";

  /**
   * A counter of the received data acquisitions (including their initial values).
   */
  public static final String DATA_RECEIVED_COUNTER = "data_received";

  /**
   * A counter of the received data errors.
   */
  public static final String ERROR_RECEIVED_COUNTER = "error_received";

  /**
   * Private so the class is never instantiated; it only groups the counter name constants, and
   * changing a string value changes the name under which that counter is known.
   */
  private CounterType() {}
}

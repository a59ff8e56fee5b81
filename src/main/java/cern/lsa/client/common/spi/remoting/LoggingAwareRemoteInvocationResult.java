/*
 * A remote call result that also carries the log messages recorded on the current thread while the
 * call ran, so the client can replay them.
 */
package cern.lsa.client.common.spi.remoting;

import cern.lsa.domain.commons.logging.LogMessage;
import cern.lsa.domain.commons.logging.ThreadLocalLogger;

import org.springframework.remoting.support.RemoteInvocationResult;

public class LoggingAwareRemoteInvocationResult extends RemoteInvocationResult {

  private static final long serialVersionUID = -9020223374370798744L;

  private LogMessage[] middleTierLogs;

  public LoggingAwareRemoteInvocationResult(Object value) {
    super(value);
    initLogs();
  }

  public LoggingAwareRemoteInvocationResult(Throwable exception) {
    super(exception);
    initLogs();

  }

  /**
   * Logs are captured and then cleared, so the next result starts fresh; a null capture becomes an
   * empty array, so the getter's clone never fails.
   */
  private void initLogs() {
    middleTierLogs = ThreadLocalLogger.getLogMessages();
    if (middleTierLogs == null) {
      middleTierLogs = new LogMessage[0];
    }
    ThreadLocalLogger.clear();

  }

  public final LogMessage[] getMiddleTierLogs() {
    return middleTierLogs.clone();
  }

}

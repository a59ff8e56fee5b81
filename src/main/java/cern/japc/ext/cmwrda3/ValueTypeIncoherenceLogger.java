package cern.japc.ext.cmwrda3;

import cern.accsoft.commons.util.ExceptionUtils;
import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;
import cern.accsoft.commons.util.proc.ProcUtils;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.ValueType;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports mismatches between the value type of a delivered value and the value type of its descriptor. The report is
 * sent asynchronously to the feedback-log service with messageType=valueTypeIncoherence.
 */
class ValueTypeIncoherenceLogger {

  /**
   * System property that disables the logging unless set to "false".
   */
  static final String SYSPROP_DONT_LOG_JAPC_VALUE_INCOHERENCE = "dont.log.japc.value.incoherence";

  private static boolean shouldNotLogJapcValueIncoherence() {
    String dontLogJapcValueIncoherenceValue = System.getProperty(SYSPROP_DONT_LOG_JAPC_VALUE_INCOHERENCE);
    return dontLogJapcValueIncoherenceValue != null
        && !(("false").equals(dontLogJapcValueIncoherenceValue.toLowerCase()));
  }

  /**
   * Value determined by reading system properties at class init.
   */
  private static final boolean DONT_LOG_JAPC_VALUE_INCOHERENCE = shouldNotLogJapcValueIncoherence();

  private static final Logger LOGGER = LoggerFactory.getLogger(ValueTypeIncoherenceLogger.class);

  /** Domain header value */
  private static final String DOMAIN = "JAPC";

  /** Sub-domain header value */
  private static final String SUBDOMAIN = "EXTCMWRDA3";

  /** Source header value */
  private static final String SOURCE = ValueTypeIncoherenceLogger.class.getSimpleName();

  private static final InetAddress INET_ADDRESS = initInetAddress();
  private static final String HOST_NAME = initHostName(INET_ADDRESS);
  private static final ProcUtils PROC_UTILS = initProcUtils();
  private static final String MAIN_CLASS_NAME = initMainClassName(PROC_UTILS);
  private static final String PROCESS_ID = initProcessId(PROC_UTILS);
  private static final String UNIQUEID = DOMAIN + "." + SUBDOMAIN + "." + SOURCE;
  private static final String URI_TEXT = "stomp://log-collector.example:6200";
  private static final URI URI = initUri();

  private static InetAddress initInetAddress() {
    try {
      return InetAddress.getLocalHost();
    } catch (Throwable throwable) {
      return null; // keep going
    }
  }

  private static String initHostName(InetAddress inetAddress) {
    try {
      return inetAddress == null ? "unknown.example" : inetAddress.getHostName();
    } catch (Throwable throwable) {
      return "unknown.example"; // keep going
    }
  }

  private static ProcUtils initProcUtils() {
    try {
      return ProcUtils.get();
    } catch (Throwable throwable) {
      return null; // keep going
    }
  }

  private static String initMainClassName(ProcUtils procUtils) {
    try {
      return procUtils == null ? "unknownProcessName" : procUtils.getProcessInfo().getMainClassName();
    } catch (Throwable throwable) {
      return "unknownProcessName"; // keep going
    }
  }

  private static String initProcessId(ProcUtils procUtils) {
    try {
      return procUtils == null ? "0" : procUtils.getProcessInfo().getPid().toString();
    } catch (Throwable throwable) {
      return "0"; // keep going
    }
  }

  private static URI initUri() {
    try {
      return new URI(URI_TEXT);
    } catch (Throwable throwable) {
      return null; // keep going
    }
  }

  private final Executor logExecutor = createThreadPoolExecutor();

  private static Executor createThreadPoolExecutor() {
    BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(50);
    ThreadFactory threadFactory = new DefaultThreadFactory("JapcRda3ValueTypeIncoherenceLoggerThread-", true);
    return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, workQueue, threadFactory,
        new ThreadPoolExecutor.DiscardPolicy());
  }

  void logValueTypeIncoherence(final SimpleParameterValue value, final SimpleDescriptor descriptor, final String deviceAndProperty, final String fieldName) {
    if (DONT_LOG_JAPC_VALUE_INCOHERENCE) {
      return;
    }
    final Exception exception = new Exception();
    this.logExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          String message = composeMessage(value, descriptor, deviceAndProperty, fieldName, exception);
          logMessage(message);
        } catch (Throwable throwable) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Failed to log value type incoherence", throwable);
          }
        }
      }
    });
  }

  private static String composeMessage(final SimpleParameterValue value, final SimpleDescriptor descriptor, final String deviceAndProperty, final String fieldName, final Exception exception) {
    ValueType valueType = value.getValueType();
    ValueType descriptorType = descriptor.getValueType();
    String stackTrace = ExceptionUtils.getStackTraceAsString(exception);
    String messageText = "messageType=valueTypeIncoherence," 
        + "japcParameter=" + deviceAndProperty + "/" + fieldName + ","
        + "japcValueType=" + valueType + ","
        + "japcDescriptorType=" + descriptorType + ","
        + "stackTrace=" + stackTrace;
    return messageText;
  }

  private void logMessage(final String message) throws IOException {

    Map<String, String> headers = new HashMap<String, String>();

    headers.put("HOST", HOST_NAME);
    headers.put("PROCESSNAME", MAIN_CLASS_NAME);
    headers.put("PID", PROCESS_ID);

    headers.put("DOMAIN", DOMAIN);
    headers.put("SUBDOMAIN", SUBDOMAIN);
    headers.put("SOURCE", SOURCE);
    headers.put("UNIQUEID", UNIQUEID);

    headers.put("TS", Long.toString(System.currentTimeMillis() / 1000));
    headers.put("TSNANOS", Long.toString(System.currentTimeMillis() % 1000));

    headers.put("LEVEL", "AUDIT");
    headers.put("VERSION", "1.0.1");

    StringBuilder toSend = new StringBuilder("SEND\n");
    for (Map.Entry<String, String> e : headers.entrySet()) {
      toSend.append(e.getKey()).append(":").append(e.getValue()).append("\n");
    }
    toSend.append("\n").append(message).append("\n\n");

    send_intern(toSend.toString());
  }

  private void send_intern(final String toSend) throws IOException {
    try (DatagramSocket socket = new DatagramSocket()) {
      InetAddress address = InetAddress.getByName(ValueTypeIncoherenceLogger.URI.getHost());

      byte[] buffer = toSend.getBytes("ISO-8859-1");
      // the frame is terminated by a NUL byte
      buffer[buffer.length - 1] = '\u0000';
      socket.send(new DatagramPacket(buffer, buffer.length, address, ValueTypeIncoherenceLogger.URI.getPort()));
    }
  }

}

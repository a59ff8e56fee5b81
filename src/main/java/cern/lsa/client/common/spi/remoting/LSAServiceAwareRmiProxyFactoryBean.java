/*
 * Builds Spring RMI client proxies for LSA services and fills in any configuration that was left
 * out. Before the base class initializes, a missing service interface is loaded from a class name
 * derived from the bean name. A missing service URL is assembled from a server properties file,
 * whose path and entries can be overridden by JVM system properties. Stub lookup is deferred to
 * first use, and connection refusals are rethrown with a readable message. Each remote call
 * unpacks a LoggingAwareRemoteInvocationResult and replays the server's log messages into the
 * thread-local logger; the finished proxy can be wrapped again to trim exception stack traces.
 */
package cern.lsa.client.common.spi.remoting;

import cern.accsoft.commons.util.ExceptionUtils;
import cern.lsa.domain.commons.logging.ThreadLocalLogger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.remoting.RemoteLookupFailureException;
import org.springframework.remoting.rmi.RmiInvocationHandler;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;
import org.springframework.util.StringUtils;

/**
 * This class is a replacement for {@link RmiProxyFactoryBean} and supports 2 functionality: 1) configuring the
 * bean via a xml reference name (for instance serviceUrl property) 2) System Properties based override for properties
 * (the properties will be taken over instead).
 * <p>
 * The most significant advantage is that one can access RMI against another LSA Server just by passing in -Dlsa.server
 * parameters into the JVM.
 * </p>
 * 
 */
public class LSAServiceAwareRmiProxyFactoryBean extends RmiProxyFactoryBean implements BeanNameAware {

  private static final Logger LOGGER = LoggerFactory.getLogger(LSAServiceAwareRmiProxyFactoryBean.class);

  /**
   * Keys read both from the server properties file and from system properties; a system property
   * with the same key replaces the file value.
   */
  private static final String SERVER_NAME = "lsa.server.name";
  private static final String SERVER_RMIPORT = "lsa.server.rmiport";

  /**
   * Prepended to the interface class name to form the fully qualified name passed to
   * Class.forName.
   */
  private static final String LSA_CLIENT_PACKAGE = "cern.lsa.client.";

  /**
   * Set by Spring through BeanNameAware; used only when no interface class name was configured.
   */
  private String beanName;

  /**
   * Service name used in the RMI URL; defaults to the interface class name when unset.
   */
  private String logicalInterfaceName;

  private String interfaceClassName;

  /**
   * The server need not be reachable while the context starts, because no stub is looked up then;
   * after a connect failure the stub is looked up again.
   */
  public LSAServiceAwareRmiProxyFactoryBean() {
    setRefreshStubOnConnectFailure(true);
    setLookupStubOnStartup(false);
  }

  @Override
  public void setBeanName(String name) {
    this.beanName = name;
  }

  public void setLogicalInterfaceName(String name) {
    this.logicalInterfaceName = name;
  }

  public void setInterfaceClassName(String name) {
    this.interfaceClassName = name;
  }

  @Override
  public void afterPropertiesSet() {
    // Missing properties must be filled before the superclass runs, because its initialization
    // relies on the service interface and URL being set.
    initMissingProperties();
    super.afterPropertiesSet();
  }

  @Override
  public Object getObject() {
    Object proxy = super.getObject();
    // check if there are any stacktraceFilters
    if (FilteringStackTraceInvocationHandler.containsFilters()) {
      // proxy the proxy!
      FilteringStackTraceInvocationHandler handler = new FilteringStackTraceInvocationHandler(proxy);
      // The outer proxy implements only the service interface and delegates each call to the RMI
      // proxy, filtering the stack trace of any exception the call throws.
      return Proxy.newProxyInstance(getBeanClassLoader(), new Class[] { getServiceInterface() }, handler);
    }
    return proxy;
  }

  private void initMissingProperties() {
    // An explicitly configured serviceInterface or serviceUrl is kept; only null values are
    // computed.
    if (getServiceInterface() == null) {
      initServiceInterface();
    }
    if (getServiceUrl() == null) {
      setServiceUrl(computeLsaServiceUrl());
    }
  }

  private void initServiceInterface() {
    try {
      setServiceInterface(Class.forName(LSA_CLIENT_PACKAGE + getInterfaceClassName()));
    } catch (ClassNotFoundException e) {
      // A missing class stops bean initialization with an IllegalArgumentException that keeps the
      // lookup failure as its cause.
      throw new IllegalArgumentException("Could not initialize 'serviceInterface' property", e);
    }
  }

  private String getInterfaceClassName() {
    if (interfaceClassName == null) {
      // Example: bean name "contextServiceProxy" gives substring(1, 14) = "ontextService", and
      // adding the capitalized first letter gives "ContextService". A bean name without "Proxy"
      // makes indexOf return -1, and substring then throws. The result is cached in the field.
      String beanNameWithoutProxyAndFirstLetter = beanName.substring(1, beanName.indexOf("Proxy"));
      interfaceClassName = Character.toUpperCase(beanName.charAt(0)) + beanNameWithoutProxyAndFirstLetter;
    }

    return interfaceClassName;
  }

  private String getLogicalInterfaceName() {
    // Computed once and cached, like the interface class name.
    if (this.logicalInterfaceName == null) {
      this.logicalInterfaceName = getInterfaceClassName();
    }
    return this.logicalInterfaceName;
  }

  private String computeLsaServiceUrl() {
    Properties properties = getServerProperties();
    StringBuilder serviceUrl = new StringBuilder();
    serviceUrl.append("rmi://");
    serviceUrl.append(properties.get(SERVER_NAME));
    serviceUrl.append(':');
    serviceUrl.append(properties.get(SERVER_RMIPORT));
    serviceUrl.append('/');
    serviceUrl.append(getLogicalInterfaceName());
    serviceUrl.append("-rmiinvoker");
    return serviceUrl.toString();
  }

  /**
   * Retrieves LSA Server Properties from the file and overload them with system property overrides.
   * 
   * @return the lsa server properties
   */
  private static Properties getServerProperties() {

    // The file is read again on every call, and the overrides below are written only into this
    // fresh copy.
    Properties serverProperties = loadServerProperties();

    String serverName = System.getProperty(SERVER_NAME);
    if (serverName != null) {
      serverProperties.setProperty(SERVER_NAME, serverName);
    }

    String rmiPort = System.getProperty(SERVER_RMIPORT);
    if (rmiPort != null) {
      serverProperties.setProperty(SERVER_RMIPORT, rmiPort);
    }

    return serverProperties;
  }

  private static Properties loadServerProperties() {
    InputStream inputStream = null;
    try {
      ClassLoader classLoader = LSAServiceAwareRmiProxyFactoryBean.class.getClassLoader();
      // The path is resolved as a classpath resource through this class's loader, not as a
      // file-system path.
      inputStream = classLoader.getResourceAsStream(getServerPropertiesFilePath());
      Properties properties = new Properties();
      properties.load(inputStream);
      return properties;
    } catch (IOException ioException) {
      throw new RuntimeException(ioException);
    } finally {
      // Closing happens in finally, so the stream is released even when load fails. A close
      // failure is only logged, so it never replaces the returned properties or the original
      // exception.
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException ioException) {
          LOGGER.error("Failed to close input streeam", ioException);
        }
      }
    }
  }

  private static String getServerPropertiesFilePath() {
    // The lsa.server.properties system property must be set before any proxy computes its URL;
    // without it, URL computation fails with a RuntimeException.
    final String lsaServerPropertiesFileName = System.getProperty("lsa.server.properties");
    if (lsaServerPropertiesFileName == null) {
      throw new RuntimeException(
              "Internal Error: JVM property 'lsa.server.properties' not configured by the ServiceLocator");
    }
    return lsaServerPropertiesFileName;

  }

  @Override
  protected Remote getStub() throws RemoteLookupFailureException {
    try {
      return super.getStub();
    } catch (RemoteLookupFailureException e) {
      Throwable rootCause = ExceptionUtils.getRootCause(e);
      if (rootCause instanceof ConnectException) {
        RemoteLookupFailureException newException = new RemoteLookupFailureException(
                "LSA Server is down or unreachable.\nAre you in the Technical Network?\n"
                        + "If yes, then most likely the LSA server is being restarted now.\n"
                        + "Please wait a moment and re-try.\n"
                        + "If after a few minutes you still can't connect then contact: support@helpdesk.example\n");
        newException.initCause(e.getCause());
        throw newException;
      } else {
        throw e;
      }
    }

  }

  @Override
  protected Object doInvoke(MethodInvocation methodInvocation, RmiInvocationHandler invocationHandler)
          throws RemoteException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
    // The server may answer with a LoggingAwareRemoteInvocationResult; any other result passes
    // through untouched.
    Object result = super.doInvoke(methodInvocation, invocationHandler);
    if (result instanceof LoggingAwareRemoteInvocationResult) {
      LoggingAwareRemoteInvocationResult loggingAwareResult = (LoggingAwareRemoteInvocationResult) result;
      // first we clear the current ThreadLocal and log into it all the log messages from the middleTier
      ThreadLocalLogger.clear();
      ThreadLocalLogger.log(loggingAwareResult.getMiddleTierLogs());
      Throwable throwable = loggingAwareResult.getException();
      // A server-side exception is thrown as an InvocationTargetException, and it is wrapped if it
      // isn't one already; the logs above are replayed even when the call failed.
      if (throwable != null) {
        if (throwable instanceof InvocationTargetException) {
          throw (InvocationTargetException) throwable;
        } else {
          throw new InvocationTargetException(throwable);
        }
      }
      return loggingAwareResult.getValue();
    }
    return result;
  }

  /** InvocationHandler, which filters the stacktrace of any exception, which is thrown by the proxy */
  public static class FilteringStackTraceInvocationHandler implements InvocationHandler {

    /** System-property which can be set, to disable the stacktrace-filter */
    public static final String PROPERTY_STACKTRACE_FILTER_DISABLED = "lsa.stacktraceFilter.disabled";

    /**
     * System-property which contains a comma-separated list of filters for the stacktraces of the exceptions, thrown
     * from the LSA-services
     */
    public static final String PROPERTY_STACKTRACE_FILTER_PATTERNS = "lsa.stacktraceFilter.patterns";

    /**
     * Loaded lazily by containsFilters and shared by all handlers. Handlers are created only after
     * containsFilters returned true, so invoke always sees a loaded, non-empty set.
     */
    private static Set<String> filterPatterns;

    private final Object target;

    private FilteringStackTraceInvocationHandler(Object target) {
      this.target = target;
    }

    /**
     * Synchronized so the patterns are loaded once, even when several beans build proxies
     * concurrently; the result is kept for the life of the class.
     */
    static synchronized boolean containsFilters() {
      if (filterPatterns == null) {
        filterPatterns = loadFilterPatterns();
      }
      return !filterPatterns.isEmpty();
    }

    private static Set<String> loadFilterPatterns() {
      boolean fileringDisabled = Boolean.getBoolean(PROPERTY_STACKTRACE_FILTER_DISABLED);
      String filters = System.getProperty(PROPERTY_STACKTRACE_FILTER_PATTERNS);
      // Patterns apply only when the patterns property has non-blank text and the disable flag is
      // not "true". Example: " a.b , c.d" gives the set {"a.b", "c.d"}.
      if (StringUtils.hasText(filters) && !fileringDisabled) {
        String[] patterns = filters.split(",");
        patterns = StringUtils.trimArrayElements(patterns);
        return new HashSet<String>(Arrays.asList(patterns));
      }

      return Collections.emptySet();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      try {
        return method.invoke(target, args);
      } catch (InvocationTargetException invocationException) {
        // write the exception to the log
        LOGGER.error("Exception when invoking method: " + method, invocationException);

        // unpack the targetException from the invocationException, handle it to the caller
        Throwable throwable = invocationException.getTargetException();

        // Every pattern is applied to the same throwable before it is rethrown; the set's
        // iteration order is unspecified.
        for (String pattern : filterPatterns) {
          // filter as configured
          ExceptionUtils.filterStackTrace(throwable, pattern);
        }
        // let the caller handle the exception ...
        throw throwable;
      }
    }

  }

}

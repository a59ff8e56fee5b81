package cern.rba.util.relogin;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.login.DefaultCallbackHandler;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;
import cern.rba.util.holder.ClientTierSubjectHolder;
import cern.rba.util.lookup.RbaTokenLookup;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 
 * <code>RbaLoginService</code> executes the RBAC login with <code>javax.security.auth.callback.CallbackHandler</code>
 * specified. The mandatory role-specific application name of the RBAC role can be set on the service using this API.
 * <p>
 * For the client-side, the service supports the functionality of auto-logging in and keeping the RBAC token always
 * valid. It is enabled/disabled by invocation of <code>start()</code> and <code>stop()</code> methods of this class.
 * Once started, it launches a thread with a scheduler running with a configurable period. It could be reconfigured
 * with <code>setRefreshRateSec()</code>. While running, it checks the RBAC token validity. If found invalid, it
 * re-logins using <code>CallbackHandler</code> provided. Note, that before it is started it won't trigger any login to
 * RBAC! To enforce this operation, one may invoke appropriate <code>relogin</code> or <code>login</code> ones or
 * simpler - <code>startAndLogin()</code>.
 * </p>
 * <p>
 * <b>Note:</b> Use <code>RbaLoginService</code> only with client-side applications, <b>NOT</b> on application servers
 * to avoid massive issues.
 * </p>
 * 
 * 
 */
public class RbaLoginService implements Runnable {

  private static final Logger LOGGER = LoggerFactory.getLogger(RbaLoginService.class);

  /**
   * First token check runs this many seconds after start, regardless of the refresh rate.
   */
  private static final int DELAY_BEFORE_START_SEC = 10;

  /** Timeout in waiting for tasks running by executor service before its shutdown. */
  private static final int TIMEOUT_FOR_EXECUTOR_SHUTDOWN_SEC = 2;

  /**
   * Also sets the validity leeway: with 30 the token must stay valid for 60 more seconds or a
   * re-login happens.
   */
  private static final int DEFAULT_REFRESH_RATE_SEC = 30;

  private CallbackHandler callbackHandler;

  private boolean autoRefresh = false;
  private int refreshRateSec = DEFAULT_REFRESH_RATE_SEC;
  private RBALoginContext rbaLoginContext;
  private String applicationName;
  private String userName;
  private char[] userPassword;

  private LoginPolicy loginPolicy = LoginPolicy.LOCATION;
  private InitialLoginPolicy initialLoginPolicy = InitialLoginPolicy.PERFORM_LOGIN;

  private ScheduledThreadPoolExecutor executor;

  private ScheduledFuture<?> refreshTaskFuture;
  private final Object refreshTaskFutureLock = new Object();

  /**
   * Create LoginService with no default callbackHandler supplied.
   */
  public RbaLoginService() {
  }

  /**
   * Create LoginService with specified callback handler provided.
   * 
   * @param callbackHandler
   *          - security callback handler to interactively ask user about role and the password
   */
  public RbaLoginService(CallbackHandler callbackHandler) {
    this.callbackHandler = callbackHandler;
  }

  /**
   * Obtains the RBAC role application name.
   * 
   * @return the RBAC role application name
   */
  public String getApplicationName() {
    return applicationName;
  }

  /**
   * Sets the RBAC role application name.
   * 
   * @param applicationName
   *          the application name
   */
  public void setApplicationName(String applicationName) {
    Assert.hasText(applicationName, "Application name is null/empty");
    this.applicationName = applicationName;
  }

  /**
   * Obtains the current user name.
   * 
   * @return user name
   */
  public String getUser() {
    return userName;
  }

  /**
   * Set user name for RBAC to login with.
   * 
   * @param user
   *          username
   */
  public void setUser(String user) {
    Assert.hasText(user, "User name is null/empty");
    this.userName = user;
  }

  /**
   * Obtains the password.
   * 
   * @return password
   */
  public String getPassword() {
    // Throws NullPointerException if no password was set.
    return new String(userPassword);
  }

  /**
   * Set password for RBAC to login with.
   * 
   * @param password
   *          user password
   */
  public void setPassword(String password) {
    Assert.hasText(password, "Password is null/empty");
    // Leading and trailing spaces are stripped, so a password that really has them cannot be
    // entered here.
    this.userPassword = password.trim().toCharArray();
  }

  /**
   * Get CallbackHandler used in LoginService.
   * 
   * @return callbackHandler
   */
  public CallbackHandler getCallbackHandler() {
    return callbackHandler;
  }

  /**
   * Set CallbackHandler used in LoginService.
   * 
   * @param callbackHandler
   *          to set
   */
  public void setCallbackHandler(CallbackHandler callbackHandler) {
    Assert.notNull(callbackHandler, "CallbackHandler is null");
    this.callbackHandler = callbackHandler;
  }

  /**
   * Get LoginPolicy used with RBACLoginContext.
   * 
   * @return the loginPolicy
   */
  public LoginPolicy getLoginPolicy() {
    return loginPolicy;
  }

  /**
   * Set LoginPolicy used with RBACLoginContext.
   * 
   * @param loginPolicy
   *          the loginPolicy to set
   */
  public void setLoginPolicy(LoginPolicy loginPolicy) {
    Assert.notNull(loginPolicy, "LoginPolicy is null");
    this.loginPolicy = loginPolicy;
  }

  /**
   * @return the initialLoginPolicy
   */
  public InitialLoginPolicy getInitialLoginPolicy() {
    return initialLoginPolicy;
  }

  /**
   * @param initialLoginPolicy
   *          the initialLoginPolicy to set
   */
  public void setInitialLoginPolicy(InitialLoginPolicy initialLoginPolicy) {
    Assert.notNull(initialLoginPolicy, "InitialLoginPolicy is null");
    this.initialLoginPolicy = initialLoginPolicy;
  }

  /**
   * Set flag to enable automatic RBAC login (re-login) by this LoginService
   * 
   * @param autoRefresh
   *          flag
   */
  public void setAutoRefresh(boolean autoRefresh) {
    this.autoRefresh = autoRefresh;
  }

  /**
   * Set rate period in seconds to poll for existing RBAC token.
   * 
   * @param refreshRateSec
   *          refresh rate in seconds
   */
  public void setRefreshRateSec(int refreshRateSec) {
    // Not checked; zero or a negative value makes scheduleAtFixedRate throw at start, and a change
    // only takes effect on the next start.
    this.refreshRateSec = refreshRateSec;
  }

  /**
   * Initiates service.<br/>
   * Creates a <code>CallbackHandler</code> if none provided (either via getter or constructor).<br/>
   * In case the service is configured to auto-refresh the Token, it starts the thread with a scheduler doing that.
   */
  public void start() {
    logExistingToken();

    // create a default CallbackHandler if none provided
    if (callbackHandler == null) {
      // Built from the name and password set so far, so the setters must be called before start to
      // have any effect here.
      this.callbackHandler = new DefaultCallbackHandler(this.applicationName, this.userName, this.userPassword);
    }

    synchronized (refreshTaskFutureLock) {
      // The null check keeps a second start from scheduling a second refresh task.
      if (autoRefresh && refreshTaskFuture == null) {

        startExecutorService();
        /* Start the scheduler */
        refreshTaskFuture = executor.scheduleAtFixedRate(this, DELAY_BEFORE_START_SEC, refreshRateSec,
            TimeUnit.SECONDS);
        LOGGER.debug("Next token check in {} seconds ...", refreshRateSec);
      }
    }
  }

  /** Starts the service thread. */
  private void startExecutorService() {
    if (executor == null) {
      executor = new ScheduledThreadPoolExecutor(1, new DefaultThreadFactory("RbaLoginService-Thread-", true));
    }
  }

  /**
   * Denotes the end of the usage of this service. In case the service was configured to auto-refresh the RBAC token, it
   * stops the thread which is doing that. Calling this method may result in a <code>java.lang.InterruptedException</code>
   * thrown in a thread where the token is currently being refreshed.
   */
  public void stop() {
    synchronized (refreshTaskFutureLock) {
      // Stop refreshing the RBAC token if necessary
      if (refreshTaskFuture != null) {
        // cancel(false) lets a running refresh finish; the executor shutdown below bounds that
        // wait.
        refreshTaskFuture.cancel(false);
        refreshTaskFuture = null;
      }
      stopExecutorService();
      // Cleared so a later start builds a fresh executor, since a shut down one cannot be reused.
      executor = null;
    }
  }

  /** Terminates the service thread. */
  private void stopExecutorService() {
    if (executor == null) {
      return;
    }

    // Shutdown first so the pending periodic run is not started again while waiting.
    executor.shutdown(); // does not destroy the task if it is still running.
    waitForRunningTasksToFinish();
    stopRunningTasksAndShutdownScheduler();
  }

  /**
   * Waits for any active tasks to finish or timeout to expire (defined in
   * <code>TIMEOUT_FOR_EXECUTOR_SHUTDOWN_SEC</code>).
   */
  private void waitForRunningTasksToFinish() {
    try {
      if (executor.awaitTermination(TIMEOUT_FOR_EXECUTOR_SHUTDOWN_SEC, TimeUnit.SECONDS)) {
        LOGGER.info("Executor's tasks terminated before '{}' seconds deadline", TIMEOUT_FOR_EXECUTOR_SHUTDOWN_SEC);
      } else {
        LOGGER.info("Executor's tasks have not terminated before '{}' seconds deadline", TIMEOUT_FOR_EXECUTOR_SHUTDOWN_SEC);
      }
    } catch (InterruptedException exc) {
      LOGGER.info("Executor was interrupted while awaiting tasks termination: {}", exc.getMessage(), exc);
    }
  }

  /** Halts the thread and actively shuts down all scheduled tasks. */
  private void stopRunningTasksAndShutdownScheduler() {
    // Anything still running after the timeout is interrupted here.
    List<Runnable> interruptedTasks = executor.shutdownNow();
    if (!interruptedTasks.isEmpty()) {
      for (Runnable task : interruptedTasks) {
        LOGGER.info(String.format("Interrupted task: '%s'\n", task.toString()));
      }
    }
  }

  /**
   * Initiates service by {@code start()} method and enforces RBAC login.
   * 
   * @throws LoginException if failed
   */
  public void startAndLogin() throws LoginException {
    start();
    // Runs after start so the default CallbackHandler exists before the first login.
    performInitialLogin();
  }

  /**
   * <code>Runnable</code>'s <code>run()</code> implementation, which is invoked by scheduler running in
   * <code>RbaLoginService</code> with the configured frequency.
   * 
   * @see java.lang.Runnable#run()
   */
  @Override
  public synchronized void run() {
    RBAToken rbaToken = RbaTokenLookup.findClientTierRbaToken();

    if (rbaToken != null) {
      LOGGER.debug("RBA token found as [{}], valid until: {}", rbaToken.getUser(), rbaToken.getEndTime());
      LOGGER.debug("RBA token details: [{}]", rbaToken);
    } else {
      LOGGER.debug("No client RBA token found");
    }

    /* Check token validity period's sufficient leeway */
    int validityPeriod = getTokenValidityPeriod();
    // The token must remain valid for twice the refresh period; with 30 s the token is renewed
    // once it has under 60 s left, so it cannot expire between two checks.
    boolean isValid = rbaToken != null && rbaToken.isValid(validityPeriod);

    if (isValid) {
      LOGGER.debug("Token still valid within {} secs.", validityPeriod);
    } else {
      LOGGER.debug("Token invalid within {} secs. Re-login in RBAC ...", validityPeriod);

      try {
        reloginUser();
      } catch (LoginException le) {
        // Failures are only logged so the periodic task keeps running; an exception thrown from
        // run would stop all later executions.
        LOGGER.error("Failed to automatically refresh RBA token: " + le.getMessage(), le);
      } catch (Exception ex) {
        LOGGER.error("Failed to automatically refresh RBA token: unexpected exception --> " + ex.getMessage(), ex);
      }
    }
  }

  /**
   * User manually logins out (if needed) and entering new user login name. User has then to enter password.
   * 
   * @throws LoginException if failed
   */
  public synchronized void loginNewUser() throws LoginException {
    logout();
    login();
  }

  /**
   * A user withdraws only the password used for current session.
   * 
   * @throws LoginException if failed
   */
  public synchronized void reloginUser() throws LoginException {
    login();
  }

  /** Does logout from RBAC. */
  public synchronized void logout() {
    if (rbaLoginContext != null) {
      try {
        rbaLoginContext.logout();
      } catch (LoginException le) {
        // Logged and ignored so the holder is still cleared below.
        LOGGER.warn("should not be thrown", le);
      }
    }

    rbaLoginContext = null;
    ClientTierSubjectHolder.setRBASubject(null);
  }

  private void login() throws LoginException {
    /* Login */
    rbaLoginContext = new RBALoginContext(loginPolicy, callbackHandler);
    rbaLoginContext.login();
    // Setting the subject is what notifies token listeners such as the RDA one.
    ClientTierSubjectHolder.setRBASubject(rbaLoginContext.getRBASubject());

    RBAToken token = rbaLoginContext.getRBASubject().getAppToken();

    if (token != null) {
      LOGGER.debug("RBA token successfully acquired as [{}] valid until: {}", token.getUser().getName(),
          token.getEndTime());
      LOGGER.debug("User roles: {}", Arrays.toString(token.getUser().getRoles()));
    } else {
      LOGGER.error("Token was not acquired or not found !?");
    }
  }

  private synchronized void performInitialLogin() throws LoginException {
    RBAToken initialToken = RbaTokenLookup.findClientTierRbaToken();
    if (initialToken != null) {
      LOGGER.debug("InitialLogin: Client token for [{}] already exists. Valid until: {}", initialToken.getUser()
          .getName(), initialToken.getEndTime());

      // A valid token is kept only under NO_LOGIN_IF_TOKEN_PRESENT; with PERFORM_LOGIN a login
      // happens anyway.
      if (initialToken.isValid(getTokenValidityPeriod())) {
        if (initialLoginPolicy == InitialLoginPolicy.NO_LOGIN_IF_TOKEN_PRESENT) {
          LOGGER.debug("InitialLogin: Client token still valid --> skipping initial login.");
          return;
        }
      }

      LOGGER.debug("InitialLogin: Client token not valid or InitialLoginPolicy.PERFORM_LOGIN --> perform initial login.");
    } else {
      LOGGER.debug("InitialLogin: Client token not found --> perform initial login.");
    }

    login();
  }

  private void logExistingToken() {
    RBAToken token = RbaTokenLookup.findClientTierRbaToken();
    if (token != null) {
      LOGGER.warn("Found existing client token while starting RbaLoginService: {}", token);
    }
  }

  private int getTokenValidityPeriod() {
    // For example a 30 s refresh rate gives a 60 s leeway.
    return refreshRateSec * 2;
  }
}

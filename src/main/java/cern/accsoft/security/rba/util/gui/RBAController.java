package cern.accsoft.security.rba.util.gui;

import cern.accsoft.commons.util.concurrent.DefaultThreadFactory;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.RoleUtils;
import cern.accsoft.security.rba.TokenExpirationListener;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;
import cern.accsoft.security.rba.util.gui.RBAIntegratorContext.ReloginPolicy;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/**
 * This class provides actions for an RBA integrator.
 */
class RBAController {

  /** Holds the initialization set up. */
  private final RBAIntegratorContext context;

  /** The handler for the RBA classes. Deals with interaction with RBAC modules. */
  private final RBAIntegratorPerformer rbaPerformer;

  /**
   * The first entry is the template that every getCtrl* method clones, so one GUI must be added
   * before those methods are used.
   */
  private final List<RBAIntegratorGUI> guiList = new ArrayList<RBAIntegratorGUI>();

  /** Watches for changes in token state and notifies relative listeners */
  private final ReloginDecorator listener;

  /** Listens for change in token status. */
  private final TokenExpirationListener myTokenListener = new TokenExpirationListener() {

    @Override
    public void tokenExpired() {
      // Runs on the token library's callback thread, not necessarily on the Swing thread.
      notifyListener(RBATokenLifetimeEvents.TOKEN_EXPIRED);
    }
  };

  /**
   * Policy of the last performed login, used to decide whether the token is renewed automatically.
   */
  private LoginPolicy lastPerformedLogin = LoginPolicy.DEFAULT;

  /**
   * Constructor of RBAController.
   */
  public RBAController(RBAIntegratorContext context) {
    this.context = context;
    this.rbaPerformer = new RBAIntegratorPerformer(context);
    // Must run before the decorator is built, because its scheduler starts the background checks.
    setLoginPolicy(LoginPolicy.DEFAULT);

    // The ReloginDecorator watches for changes in token state
    // and notifies relative listeners (i.e. listeners).
    listener = new ReloginDecorator(context.getReloginPolicy());

    RBALog.debug("loginPolicy: " + this.getLoginPolicy() + ", showRolePicker: " + this.context.isShowRolePicker());
    // The GUI list is still empty here, so this call updates nothing yet.
    update();
  }

  public RBAIntegratorContext getContext() {
    return this.context;
  }

  public String getLoggedUsername() {
    RBAToken token = retrieveToken();
    return (token != null) ? token.getUser().getName() : null;
  }

  public boolean isUserLogged() {
    return retrieveToken() != null;
  }

  public String[] getRoles() {
    RBAToken token = retrieveToken();
    return (token != null) ? RoleUtils.getRoleNames(token.getUser().getRoles()) : new String[0];
  }

  /**
   * Adds another gui to the list of GUIs to be controlled.
   *
   * @param gui RBAIntegratorGUI to add.
   */
  void addIntegratorGui(RBAIntegratorGUI gui) {
    this.guiList.add(gui);
    update();
  }

  /**
   * Returns the RBAToken for the current login context.
   *
   * @return The current RBAToken. Returns null if token is not yet set.
   */
  RBAToken retrieveToken() {
    return this.rbaPerformer.retrieveToken();
  }

  /**
   * Returns whether or not a user is authorized to carry out an action on a property.
   *
   * @param className Name of the class the property belongs to.
   * @param deviceName Name of the device the property belongs to.
   * @param propertyName Name of the property to be checked.
   *
   * @return whether the subject defined by the integrator context is authorized to carry out the action on the property
   *         of the device.
   */
  boolean authorize(String className, String deviceName, String propertyName) {
    return this.rbaPerformer.authorize(className, deviceName, propertyName);
  }

  /**
   * Get a control container with the current status of the integrator. Each time this method is called, a new button is
   * returned.
   *
   * @return new control container with its internal button
   */
  Container getCtrlContainer() {
    // Throws IndexOutOfBoundsException if no GUI has been added. Every call adds a further clone
    // that stays registered for later updates.
    RBAIntegratorGUI anotherGui = (RBAIntegratorGUI) this.guiList.get(0).clone();
    this.guiList.add(anotherGui);
    Container r = anotherGui.getHolder();
    update();
    return r;
  }

  /**
   * Get a menu item with the current status of the integrator. Each time this method is called, a new one is returned.
   *
   * @return new menu item
   */
  JMenuItem getCtrlMenuItem() {
    RBAIntegratorGUI anotherGui = (RBAIntegratorGUI) this.guiList.get(0).clone();
    this.guiList.add(anotherGui);

    JMenuItem r = anotherGui.getControlComponentAsMenuItem();
    update();
    return r;
  }

  /**
   * Get the tool bar for the current integrator
   *
   * @return tool bar created by this controller
   */
  JToolBar getCtrlToolBar() {
    RBAIntegratorGUI anotherGui = (RBAIntegratorGUI) guiList.get(0).clone();
    this.guiList.add(anotherGui);

    JToolBar r = anotherGui.getToolBar();
    update();
    return r;
  }

  /**
   * Returns the login policy for the underlying performer.
   */
  LoginPolicy getLoginPolicy() {
    return this.rbaPerformer.getLoginPolicy();
  }

  /**
   * @return the current RBAC LoginContext, so that subject can be extracted
   */
  RBALoginContext getLoginContext() {
    return rbaPerformer.getLoginContext();
  }

  /**
   * Just a passthrough to the RBAIntegratorPerformer
   *
   * @param loginPolicy the policy to be set
   */
  void setLoginPolicy(LoginPolicy loginPolicy) {
    this.rbaPerformer.setLoginPolicy(loginPolicy);
  }

  void setReloginPolicy(RBAIntegratorContext.ReloginPolicy reloginPolicy) {
    listener.setReloginPolicy(reloginPolicy);
  }

  boolean isAuthorized(String className, String deviceName, String propertyName) {
    return this.rbaPerformer.isAuthorized(className, deviceName, propertyName);
  }

  /**
   * Try to Authorize a value against the MCS Policies without asking the user for a login if the current user has no
   * permissions
   *
   * @return true if the user is authorized by Location info. False, if has no write user has no permissions
   */
  boolean isMcsAuthorized(String className, String deviceName, String propertyName) {
    return this.rbaPerformer.isMcsAuthorized(className, deviceName, propertyName);
  }

  /**************************************************************************
   * Destroys the current token, if any, and retrieves a new one through an explicit login. Errors are logged.
   ***************************************************************************/
  void newToken() {
    // Exceptions are only logged, so a failed login leaves the user logged out.
    try {
      // Note: performLogout notifies LOGOUT
      performLogout();

      // Note: performLoginWithPolicy notifies LOGIN
      performLoginWithPolicy(LoginPolicy.EXPLICIT);
    } catch (Exception e) {
      RBALog.error(e.toString());
      e.printStackTrace();
    }
  }

  /***************************************************************************
   * This method retrieves the master token for the user.
   *
   * @return the master token for the context.
   ****************************************************************************/
  RBAToken retrieveMasterToken() {
    return this.rbaPerformer.retrieveMasterToken();
  }

  /**
   * Removes the application token from the current context.<br>
   * The master context token will be kept.
   *
   * @return true If the token was successfully removed, false if something went wrong.
   */
  boolean removeApplicationToken() {
    return this.rbaPerformer.removeApplicationToken();
  }

  /**
   * Register a listener that listens to the relogin policy. The listener is notified in 3 cases:
   * <ul>
   * <li>When a new token has been generated,</li>
   * <li>when the current token has been deleted,</li>
   * <li>when the current token has expired.</li>
   * </ul>
   *
   * @param aListener Listener to add.
   */
  void addAuthenticationListener(AuthenticationListener aListener) {
    listener.addDelegate(aListener);
  }

  /**
   * Reset the GUIs when the token changes.
   */
  void update() {
    RBAToken token = this.retrieveToken();
    for (RBAIntegratorGUI guiCtrl : guiList) {
      guiCtrl.update(token);
    }
  }

  /**
   * When the user is logged in, pick the specific role for future RBA-factor login
   */
  void pickRoles() {
    // Drops only the application token, so the master login is kept while roles are picked again.
    this.rbaPerformer.removeApplicationToken();
    RBALog.info("Selecting roles");
    boolean success = this.rbaPerformer.performLogin(true);

    if (success) {
      notifyListener(RBATokenLifetimeEvents.LOGIN);
    }
  }

  /**
   * Methods that allows to role-pick from the context menu.
   */
  void loginWithRolePicker() {
    this.performLogout();
    this.setLoginPolicy(LoginPolicy.EXPLICIT);
    this.rbaPerformer.removeApplicationToken();
    boolean success = this.rbaPerformer.loginWithRolePicker();
    // The policy is reset to DEFAULT whether or not the login succeeded.
    this.setLoginPolicy(LoginPolicy.DEFAULT);

    if (success) {
      notifyListener(RBATokenLifetimeEvents.LOGIN);
    }
  }

  /**
   * Retrieve an RBA user token.<br>
   * <p>
   * First deletes the current master token if any.
   * </p>
   * <p>
   * Then obtain a new master token according to the specified policy.
   * </p>
   *
   * @param policy the LoginPolicy to be used
   *
   * @return true if a token has been found, false otherwise
   */
  boolean performLoginWithPolicy(LoginPolicy policy) {
    setLoginPolicy(policy);
    performLogout();
    boolean retval = performLogin();
    // Restores DEFAULT afterwards, not the previous policy.
    setLoginPolicy(LoginPolicy.DEFAULT);
    return retval;
  }

  /**
   * Performs the login, using the default configuration of the object.
   *
   * @return true if logged in successfully, false on failure.
   */
  boolean performLogin() {
    return performLogin(context.isShowRolePicker());
  }

  /**
   * Performs the login, allowing one to specify whether a role picker is to be displayed.
   *
   * @param showRolePicker whether or not the role picker is to be displayed
   *
   * @return true if logged in successfully, false on failure.
   */
  boolean performLogin(boolean showRolePicker) {
    // Set before each login so that expiry of the new token reaches myTokenListener.
    this.rbaPerformer.setTokenExpirationListener(myTokenListener);
    boolean success = this.rbaPerformer.performLogin(showRolePicker);

    if (success) {
      // Must run before notifying, because the background check reads lastPerformedLogin.
      updateLastPerformedLogin();
      notifyListener(RBATokenLifetimeEvents.LOGIN);
    }
    // Called even on failure, so the GUIs show the absence of a token.
    update();
    return success;
  }

  /**
   * Performs the logout
   *
   * @return true if logged out successfully, false on failure.
   */
  boolean performLogout() {
    this.rbaPerformer.performLogout();

    // LOGOUT is notified only if the token is really gone.
    if (null == this.retrieveToken()) {
      notifyListener(RBATokenLifetimeEvents.LOGOUT);
    }
    update();
    return (null == this.retrieveToken());
  }

  /***********************************************************************************************
   * Login by location
   **********************************************************************************************/
  void loginByLocation() {
    // Set before the login so the background renewal check sees the policy straight away.
    this.lastPerformedLogin = LoginPolicy.LOCATION;
    loginWithPolicy(LoginPolicy.LOCATION);
  }

  /***********************************************************************************************
   * Login using the RBAC dialog
   **********************************************************************************************/
  void loginExplicit() {
    this.lastPerformedLogin = LoginPolicy.EXPLICIT;
    loginWithPolicy(LoginPolicy.EXPLICIT);
  }

  /**
   * Tries to renew an existing RBA-token.
   */
  void renewToken() {
    boolean success = this.rbaPerformer.renewToken(context.isShowRolePicker());

    if (success) {
      notifyListener(RBATokenLifetimeEvents.LOGIN);
    }
  }

  /**
   * Notify the listener about the token state change.
   *
   * @param event the token lifetime event to forward
   */
  private void notifyListener(RBATokenLifetimeEvents event) {
    // Can be null only while the constructor is still running, before the decorator is assigned.
    if (listener == null) {
      return;
    }

    if (event.equals(RBATokenLifetimeEvents.LOGIN)) {
      listener.loginPerformed();
    } else if (event.equals(RBATokenLifetimeEvents.LOGOUT)) {
      listener.logoutPerformed();
    } else if (event.equals(RBATokenLifetimeEvents.TOKEN_EXPIRED)) {
      listener.tokenExpired();
    }
  }

  /**
   * Login.
   *
   * @param newPolicy the LoginPolicy to be used.
   */
  private void loginWithPolicy(LoginPolicy newPolicy) {
    // Clears the context first, so a failed login leaves no token behind.
    this.rbaPerformer.clearContext();
    LoginPolicy oldPolicy = getLoginPolicy();
    if (oldPolicy != newPolicy) {
      setLoginPolicy(newPolicy);
    }
    // The role picker is always suppressed for location and explicit logins made here.
    performLogin(false);

    if (oldPolicy != newPolicy) {
      setLoginPolicy(oldPolicy);
    }

    // Logging out after a failed login sends LOGOUT to listeners and refreshes the GUIs.
    if (null == this.retrieveToken()) {
      performLogout();
    }
  }

  /**
   * Wrapper for the AuthenticationListener.
   * </p>
   * The ReloginDecorator tries to automatically renew an
   * existing RBA security token or force the user to explicitly relogin,
   * notifying all registered AuthenticationListeners in case of:
   * <ul>
   * <li>Login</li>
   * <li>Logout</li>
   * <li>Token expiration</li>
   * </ul>
   *
   * <p>
   * The underlying task retrieves the RBA performer's Token and performs the expected operation, based on the current
   * ReloginPolicy.
   * </p>
   * <p>
   * It's triggered by a ScheduledExecutor. The threads of such executor are started as daemon, so that they do not
   * block the JVM.
   * </p>
   */
  private class ReloginDecorator implements AuthenticationListener, Runnable {

    /** The initial delay of the background thread */
    private static final int INITIAL_DELAY = 60;

    /** Delay between two expiration checks (seconds). */
    private static final int TASK_DELAY = 5 * 60;

    /** Token is considered expired if its remaining time is less that this value (seconds). */
    private static final int VALIDITY_PERIOD = 60 * 60;

    /** Name of the scheduler */
    private static final String THREAD_NAME_PREFIX = "RBAControllerScheduledExecutor-thread-";

    /** Executes the expiration check */
    private ScheduledExecutorService scheduler;

    /** List to be decorated */
    private final List<AuthenticationListener> delegates = new ArrayList<AuthenticationListener>();

    /** What to do when the RBA token expires */
    private ReloginPolicy reloginPolicy;

    /**
     * Constructor
     *
     * @param policy Relogin policy
     */
    public ReloginDecorator(ReloginPolicy policy) {
      this.reloginPolicy = policy;

      // Init the expiration checker
      scheduler = Executors.newSingleThreadScheduledExecutor(new DefaultThreadFactory(THREAD_NAME_PREFIX, true));
      // The first check runs after 60 s and then every 5 min, measured from the end of the
      // previous run. The threads are daemons.
      scheduler.scheduleWithFixedDelay(this, INITIAL_DELAY, TASK_DELAY, TimeUnit.SECONDS);
    }

    /**
     * Set the current relogin policy.
     *
     * @param policy Relogin policy to set.
     */
    public synchronized void setReloginPolicy(ReloginPolicy policy) {
      this.reloginPolicy = policy;
    }

    /**
     * Triggered by the scheduled executor, checks the expiration and optionally relogin if necessary
     */
    @Override
    public void run() {
      try {
        // Check whether the token has a lifetime greater than 1 hour
        RBAToken token = retrieveToken();
        if (shouldTokenBeRenewed(token)) {
          tokenExpired();
        }
      } catch (Exception exc) {
        // Catching here keeps an exception from cancelling future runs, which
        // scheduleWithFixedDelay would otherwise do.
        RBALog.error(exc.toString());
      }
    }

    /**
     * Check whether the current token's lifetime is lower than VALIDITY_PERIOD (and should be renewed). Essentially,
     * to avoid out-of-the-blue expirations, explicit logins do not get a check here.
     *
     * @param token Token to check (<code>null</code>) means no token
     *
     * @return Whether or not the current token should be renewed.
     */
    private boolean shouldTokenBeRenewed(RBAToken token) {
      RBALog.debug("Validating existing token...");
      RBALog.debug("LastPerformed login is: " + lastPerformedLogin.toString());

      if (token == null) {
	RBALog.debug("No token (nothing to renew)");
	return false;
      }

      // Tokens from an explicit login are never renewed automatically, so they simply expire.
      if (lastPerformedLogin == LoginPolicy.EXPLICIT) {
	RBALog.info("Skipped automatic renew of token because token was obtained by EXPLICIT login.");
	RBALog.info("Current token will expire at: " + token.getEndTime() + ".");
	return false;
      }

      // Tokens with more than 3600 s of life remaining are left alone.
      if (token.isValid(VALIDITY_PERIOD)) {
	RBALog.debug("Token is still valid (lifetime > 1 hour)");
	return false;
      }

      // Token is expired, renew...
      RBALog.info("Token is considered as expired (lifetime < 1 hour). Expiration time: " + token.getEndTime());
      return true;
    }

    /**
     * Regiter a listener to be notified.
     *
     * @param delegate listener to be decorated
     */
    public synchronized void addDelegate(AuthenticationListener delegate) {
      this.delegates.add(delegate);
    }

    /**
     * Notified whenever a new token is available.
     */
    @Override
    public void loginPerformed() {
      // update() runs in the finally block, so the GUIs refresh even if a delegate throws.
      try {
        synchronized (this) {
          for (AuthenticationListener delegate : delegates) {
            delegate.loginPerformed();
          }
        }
      } finally {
        RBAController.this.update();
      }
    }

    /**
     * Notified whenever a token is destroyed.
     */
    @Override
    public void logoutPerformed() {
      try {
        synchronized (this) {
          for (AuthenticationListener delegate : delegates) {
            delegate.logoutPerformed();
          }
        }
      } finally {
        RBAController.this.update();
      }
    }

    /**
     * Notified whenever a token expires.
     */
    @Override
    public void tokenExpired() {
      try {
        // If user relogged in some way recently, do not do anything now
        RBAToken oldToken = retrieveToken();
        // From now on, try to perform some action based on the relogin policy
        ReloginPolicy policy;
        synchronized (this) {
          // The policy is read under the lock, so a concurrent setReloginPolicy cannot change the
          // action halfway through.
          policy = reloginPolicy;
          // 1st, notify the expiration
          for (AuthenticationListener delegate : delegates) {
            delegate.tokenExpired();
          }
        }
        // If nothing has been done from the previous notification,
        // force an action
        RBAToken token = retrieveToken();
        // The forced action runs only if no delegate obtained a different token during the
        // notification.
        if ((token == null) || (token.equals(oldToken))) {
          // Logs the field rather than the local copy, so it may differ from the policy actually
          // used.
          RBALog.info("Trying to relogin with policy: " + reloginPolicy);
          switch (policy) {
            case LOCATION:
              // loginByLocation also changes lastPerformedLogin to LOCATION.
              loginByLocation();
              break;
            case RENEW:
              renewToken();
              break;
            case LOGOUT:
              // Perform logout (see performLogout)
              performLogout();
              break;
            default:
              break;
          }
        }
      } finally {
        RBAController.this.update();
      }
    }
  }

  /**
   * Store the lastPerformedLogin, maps an EXPLICIT policy login to {@link LoginPolicy#LOCATION} or
   * {@link LoginPolicy#EXPLICIT} depending on how the last login was actually done.
   */
  private void updateLastPerformedLogin() {
    // A non-EXPLICIT policy is stored as it is. EXPLICIT is refined by whether credentials were
    // actually entered.
    lastPerformedLogin = rbaPerformer.getLoginPolicy();
    if (lastPerformedLogin == LoginPolicy.EXPLICIT) {
      lastPerformedLogin = rbaPerformer.isLastLoginExplicit() ? LoginPolicy.EXPLICIT : LoginPolicy.LOCATION;
    }
    RBALog.debug("LastPerformed login is: " + lastPerformedLogin.toString());
  }
}

package cern.accsoft.security.rba.util.gui;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.login.LoginPolicy;

import java.awt.Container;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JMenuItem;
import javax.swing.JToolBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides easy definition of the log onto the Role Based Access Service and permits integrating the Role Based Access
 * Service with a minimal amount of code.
 *
 * This class should be used as if it was a singleton per integrator id.
 */
public class RBAIntegrator {
    
  private static final Logger LOGGER = LoggerFactory.getLogger(RBAIntegrator.class);

  /** Key used to identify a default RBAIntegrator object. */
  static final String DEFAULT_INSTANCE = "DEFAULT_INSTANCE";

  /** Map that contains different instances of the integrator identified by its keys. */
  private static final ConcurrentHashMap<String, RBAIntegrator> integratorsMap =
	  new ConcurrentHashMap<String, RBAIntegrator>();

  private final RBAController rbaController;
  private final RBAControllerFactory factory = new RBAControllerFactory();

  /**
   * Constructor of RBAIntegrator class.
   * 
   * @param context RBAIntegratorContext with the context information of the RBAIntegrator component.
   */
  private RBAIntegrator(RBAIntegratorContext context) {
    // The controller is created and its initial login is performed here, inside the static
    // synchronized integrateRBAC.
    super();
    this.rbaController = factory.createController(context);
  }

  /**
   * <p> Creates a new instance with the given context information and stores it under the context's integrator id. If
   * an instance with that id has already been created, an {@link IllegalStateException} is thrown.
   * <p> This method should be called exclusively during RBAIntegrator setup, once per object and before its use.
   * 
   * @param context RBAIntegratorContext with the context information of the integrator.
   * 
   * @return the created component.
   */
  public synchronized static RBAIntegrator integrateRBAC(RBAIntegratorContext context) {
    Assert.argNotNull(context, "RBAIntegratorContext");
    // The check and the put run together under the class lock. That lock, not the concurrent map,
    // is what prevents duplicate ids.
    if (integratorsMap.containsKey(context.getIntegratorId())) {
      throw new IllegalStateException("RBAIntegrator with ID '" + context.getIntegratorId() + "' has been already created !");
    }
    
    integratorsMap.put(context.getIntegratorId(), new RBAIntegrator(context));
    return integratorsMap.get(context.getIntegratorId());
  }

  /**
   * Returns the default instance of the RBAIntegrator object.
   * 
   * @return the existing instance, or <code>null</code> if the default instance has not been created yet.
   *         
   */
  public synchronized static RBAIntegrator getInstance() {
    return getInstanceById(DEFAULT_INSTANCE);
  }

  /**
   * Returns the instance identified by the id passed by parameter in the map. If it is not present, a warning is
   * logged.
   * 
   * @param integratorId id which identifies the instance.
   * 
   * @return RBAIntegrator instance associated to the id, or <code>null</code> if the instance has not been created yet.
   *         
   */
  public synchronized static RBAIntegrator getInstanceById(String integratorId) {
    Assert.argHasText(integratorId, "integratorId");
    
    if (!integratorsMap.containsKey(integratorId)) {
      // A missing id is logged and null is returned instead of an exception being thrown.
      LOGGER.warn("RBAIntegrator with ID '{}' has NOT been created yet.", integratorId);
      return null;
    }
    
    return integratorsMap.get(integratorId);
  }

  /**
   * Check, if an instance of the {@link RBAIntegrator} with the given id has been created.
   *
   * @param integratorId id of the integrator to check
   * @return <code>true</code> if an instance has been created withthe given id, <code>false</code> otherwise.
   */
  public synchronized static boolean instanceExists(String integratorId) {
    Assert.argHasText(integratorId, "integratorId");
    return integratorsMap.containsKey(integratorId);
  }

  /**
   * Removes an instances of {@link RBAIntegrator} object using its key.
   * 
   * @param integratorId id which identifies the instance.
   * 
   * @return <code>true</code> if an integrator was removed, <code>false</code> if there was no integrator with the
   *         specified id.
   */
  public synchronized static boolean removeInstanceById(String integratorId) {
    Assert.argHasText(integratorId, "integratorId");
    // Removing an instance does not stop its controller's scheduler, whose daemon thread keeps
    // running.
    return integratorsMap.remove(integratorId) != null;
  }

  public String getLoggedUsername() {
    return this.rbaController.getLoggedUsername();
  }

  public String getLoginContextName() {
    // Assumes that the performer always returns a non-null login context.
    return this.rbaController.getLoginContext().getContextName();
  }

  public String[] getUserRoles() {
    return this.rbaController.getRoles();
  }

  public boolean isUserLogged() {
    return this.rbaController.isUserLogged();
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
  public boolean isAuthorized(String className, String deviceName, String propertyName) {
    return this.rbaController.isAuthorized(className, deviceName, propertyName);
  }

  /**
   * Tries to authorize a device action by asking the user for a login if the current user has no permissions.
   * 
   * @return true if the user is authorized otherwise false.
   */
  public boolean authorize(String className, String deviceName, String propertyName) {
    return this.rbaController.authorize(className, deviceName, propertyName);
  }

  /**
   * Performs the login, using the default configuration of the object.
   *
   * @return true if logged in successfully, false on failure.
   */
  public boolean performLogin() {
    return this.rbaController.performLogin();
  }

  /**
   * Retrieve an RBA user token.<br>
   * 
   * First deletes the current master token if any.
   * 
   * Then obtain a new master token according to the specified policy.
   * 
   * @param policy the LoginPolicy to be used
   * 
   * @return true if a token has been found, false otherwise
   */
  public boolean performLoginWithPolicy(LoginPolicy policy) {
    return this.rbaController.performLoginWithPolicy(policy);
  }

  /**
   * Performs the logout
   * 
   * @return true if logged out successfully, false on failure.
   */
  public boolean performLogout() {
    return this.rbaController.performLogout();
  }

  /**
   * Returns the RBAToken for the current login context.
   * 
   * @return The current RBAToken. Returns null if token is not yet set.
   */
  public RBAToken getCurrentToken() {
    return this.rbaController.retrieveToken();
  }

  /**
   * Register a listener that listens to the relogin policy. The listener is notified in 3 cases:
   * <ul>
   * <li>When a new token has been generated,</li>
   * <li>when the current token has been deleted,</li>
   * <li>when the current token has expired.</li>
   * </ul>
   * 
   * @param authListener Listener to add.
   */
  public void setAuthenticationListener(AuthenticationListener authListener) {
    // Adds the listener rather than replacing earlier ones, despite the method's name.
    this.rbaController.addAuthenticationListener(authListener);
  }

  /**
   * Get the tool bar for the current integrator
   * 
   * @return tool bar created by this controller
   */
  public JToolBar getCtrlToolBar() {
    return this.rbaController.getCtrlToolBar();
  }

  /**
   * Get a control container with the current status of the integrator. Each time this method is called, a new button is
   * returned.
   * 
   * @return new control container with its internal button
   */
  public Container getCtrlContainer() {
    return this.rbaController.getCtrlContainer();
  }

  /**
   * Get a menu item with the current status of the integrator. Each time this method is called, a new one is returned.
   * 
   * @return new menu item
   */
  public JMenuItem getCtrlMenuItem() {
    return this.rbaController.getCtrlMenuItem();
  }

  /**
   * Destroys the current instance of the {@link RBAIntegrator}s object. This action allows creation another instance.
   */
  static synchronized void destroySingleton() {
    // Removes only the default instance. Integrators stored under other ids are kept.
    integratorsMap.remove(DEFAULT_INSTANCE);
  }
}

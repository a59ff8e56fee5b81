package cern.rba.util.relogin;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.TokenExpiredException;
import cern.accsoft.security.rba.TokenFormatException;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.cmw.rda3.client.service.ClientService;
import cern.cmw.rda3.common.data.SessionContext;
import cern.rba.util.holder.ClientTierRbaTokenChangeListener;
import cern.rba.util.holder.ClientTierSubjectHolder;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>RdaRbaLoginService</code> is a <code>RbaLoginService</code>
 * specialization mechanism responsible for prolonging the validity of the
 * RBACToken. It is written especially for client applications using RDA3.
 * Every new client-tier RBAC token is passed to the RDA
 * <code>ClientService</code> through a
 * {@link ClientTierRbaTokenChangeListener#rbaTokenChanged(RBAToken)}
 * registered on startup.
 * <p>
 * By startup, it creates a <code>RbaLoginService</code> instance. The mandatory
 * application name with the RBAC role must be set on the service using this
 * API.
 * </p>
 * <p>
 * Use <code>RdaRbaLoginService</code> only with client-side applications,
 * <b>NOT</b> on application servers to avoid massive issues.
 * </p>
 * 
 * 
 */
public class RdaRbaLoginService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(RdaRbaLoginService.class);

	private final RbaLoginService loginService;

	private final ClientService rdaClient;

	public RdaRbaLoginService(ClientService rdaClient) {
		this(null, rdaClient);
	}

	/**
	 * Create LoginService with specified callback handler provided.
	 * 
	 * @param callbackHandler
	 *            - security callback handler to interactively ask user about
	 *            role and the password
	 * @param rdaClient
	 *            RDA client service to receive the RBAC tokens
	 */
	public RdaRbaLoginService(CallbackHandler callbackHandler,
			ClientService rdaClient) {
		Assert.notNull(rdaClient, "RDA ClientService is null");
		this.loginService = new RbaLoginService(callbackHandler);
		// Set explicitly so the RDA service uses LOCATION even if the default of RbaLoginService
		// changes.
		loginService.setLoginPolicy(LoginPolicy.LOCATION);

		this.rdaClient = rdaClient;

		// Registered in the constructor, before any login, so the very first token also reaches
		// the RDA client.
		setupTokenUpdateInRda();
	}

	/**
	 * Obtains the RBAC role application name.
	 * 
	 * @return the RBAC role application name
	 */
	public String getApplicationName() {
		return loginService.getApplicationName();
	}

	/**
	 * Sets the RBAC role application name.
	 * 
	 * @param applicationName
	 *            the application name
	 */
	public void setApplicationName(String applicationName) {
		loginService.setApplicationName(applicationName);
	}

	/**
	 * Obtains the current user name.
	 * 
	 * @return user name
	 */
	public String getUser() {
		return loginService.getUser();
	}

	/**
	 * Set user name for RBAC to login with.
	 * 
	 * @param user
	 *            username
	 */
	public void setUser(String user) {
		loginService.setUser(user);
	}

	/**
	 * Obtains the password.
	 * 
	 * @return password
	 */
	public String getPassword() {
		return loginService.getPassword();
	}

	/**
	 * Set password for RBAC to login with.
	 * 
	 * @param password
	 *            user password
	 */
	public void setPassword(String password) {
		loginService.setPassword(password);
	}

	/**
	 * Get CallbackHandler used in LoginService.
	 * 
	 * @return callbackHandler
	 */
	public CallbackHandler getCallbackHandler() {
		return loginService.getCallbackHandler();
	}

	/**
	 * Set CallbackHandler used in LoginService.
	 * 
	 * @param callbackHandler
	 *            to set
	 */
	public void setCallbackHandler(CallbackHandler callbackHandler) {
		loginService.setCallbackHandler(callbackHandler);
	}

	/**
	 * Get LoginPolicy used with RBACLoginContext.
	 * 
	 * @return the loginPolicy
	 */
	public LoginPolicy getLoginPolicy() {
		return loginService.getLoginPolicy();
	}

	/**
	 * Set LoginPolicy used with RBACLoginContext.
	 * 
	 * The default setting is <code>LoginPolicy.LOCATION</code>.
	 * 
	 * @param loginPolicy
	 *            the loginPolicy to set
	 */
	public void setLoginPolicy(LoginPolicy loginPolicy) {
		loginService.setLoginPolicy(loginPolicy);
	}

	/**
	 * @return the initialLoginPolicy
	 */
	public InitialLoginPolicy getInitialLoginPolicy() {
		return loginService.getInitialLoginPolicy();
	}

	/**
	 * @param initialLoginPolicy
	 *            the initialLoginPolicy to set
	 */
	public void setInitialLoginPolicy(InitialLoginPolicy initialLoginPolicy) {
		loginService.setInitialLoginPolicy(initialLoginPolicy);
	}

	/**
	 * Set flag to enable automatic RBAC token refresh by the underlying
	 * <code>RbaLoginService</code>.
	 * 
	 * @param autoRefresh
	 *            flag
	 */
	public void setAutoRefresh(boolean autoRefresh) {
		loginService.setAutoRefresh(autoRefresh);
	}

	/**
	 * Set rate period in seconds to auto-refresh RBAC token and RDA connection
	 * to new one.
	 * 
	 * @param refreshRateSec
	 *            refresh rate in seconds
	 */
	public void setRefreshRateSec(int refreshRateSec) {
		loginService.setRefreshRateSec(refreshRateSec);
	}

	/**
	 * Initiates service.<br/>
	 * Creates a <code>CallbackHandler</code> if none provided (either via getter
	 * or constructor) and, if auto-refresh is enabled, starts the thread with a
	 * scheduler doing the token refresh.
	 */
	public void start() {
		loginService.start();
	}

	/**
	 * Denotes the end of the usage of this service. Stops the thread which is
	 * doing the rollover of RBAC tokens in RDA client. Calling this method may
	 * result in a <code>java.lang.InterruptedException</code> thrown in a
	 * thread where the token is currently being refreshed.
	 */
	public void stop() {
		loginService.stop();
	}

	/**
	 * Initiates service by {@code start()} method and enforces one-shot RBAC
	 * login. Thus to start RDA session with valid RBAC token.
	 * 
	 * @throws LoginException
	 *             if failed
	 */
	public void startAndLogin() throws LoginException {
		loginService.startAndLogin();
	}

	/**
	 * User manually logins out (if needed) and entering new user login name.
	 * User has then to enter password to start new RDA session with valid RBAC
	 * token.
	 * 
	 * @throws LoginException
	 *             if failed
	 */
	public void loginNewUser() throws LoginException {
		loginService.loginNewUser();
	}

	/**
	 * A user withdraws only the password used for current RDA session
	 * refreshing the RBAC token.
	 * 
	 * @throws LoginException
	 *             if failed
	 */
	public void reloginUser() throws LoginException {
		loginService.reloginUser();
	}

	/** Does logout from RBAC. */
	public void logout() {
		loginService.logout();
	}

	private void setupTokenUpdateInRda() {
		ClientTierSubjectHolder.addRbaTokenChangeListener(new ClientTierRbaTokenChangeListener() {
					// Remembers the last context given to RDA so the next token can replace it.
					private SessionContext oldSessionContext;

					public void rbaTokenChanged(RBAToken rbaToken)
							throws TokenFormatException, TokenExpiredException {

						if (rbaToken == null) {
							LOGGER.debug("Obtained null RBAC token.");
							// A null token, as set on logout, leaves the RDA client with its last
							// context.
							return;
						}
						LOGGER.debug("About to set new RBAC token in RDA ClientService: {}", rbaToken);

						// re-configure RDAClient with new RBAC token
						SessionContext newSessionContext = rdaClient
								.getSessionFactory().getSessionContext(
										rbaToken.getEncoded());
						// New sessions use the new token from here on.
						rdaClient.setDefaultSessionContext(newSessionContext);

						// try to replace old RBAC token in RDA Client
						if (oldSessionContext != null) {
							// Skipped for the first token, when there is nothing to replace yet.
							rdaClient.replaceSessionContext(oldSessionContext,
									newSessionContext);
						}

						// Updated after the replace so the next change targets the context now in
						// use.
						oldSessionContext = newSessionContext;
					}
				});
	}
}

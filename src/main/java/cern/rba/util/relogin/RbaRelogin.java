package cern.rba.util.relogin;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.login.RBALoginContext;
import cern.rba.util.holder.ClientTierSubjectHolder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>RbaRelogin</code> provides non-interactive relogin for client-tier threads, re-using credentials stored in the
 * login context supplied.
 * <p>
 * The re-use of the same <code>CallbackHandler</code> in the login context passed to the
 * {@link #relogin(RBALoginContext)} method is strongly discouraged. When the same <code>CallbackHandler</code> is
 * reused, the external user interface is to be displayed to the user again (the same LoginDialog window).
 * </p>
 * 
 */
public class RbaRelogin {

  private static final Logger log = LoggerFactory.getLogger(RbaRelogin.class);

  /**
   * Holds the re-login in progress, shared by all threads; cleared when that login ends.
   */
  private static Future<Boolean> reloginProcess = null;

  /**
   * Perform re-login of the application while re-using the existing credentials stored in the LoginContext.
   * 
   * @param rbaLoginContext
   *          login context to re-use
   * @return true if login operation succeeded, otherwise false
   */
  public static boolean relogin(final RBALoginContext rbaLoginContext) {
    Future<Boolean> waitResult = null;
    FutureTask<Boolean> newTask = null;

    // The class lock guards only the choice of the re-login to wait for; the login and the wait on
    // get run outside it, so other callers join the running re-login.
    synchronized (RbaRelogin.class) {
      waitResult = reloginProcess;
      if (waitResult != null) {

        if (log.isInfoEnabled()) {
          log.info("Another thread already performing re-login. Waiting for it...");
        }

      } else {
        RBAToken rbaToken = ClientTierSubjectHolder.getRbaToken();
        // Only checked when no re-login is running, so a fresh valid token skips the login
        // entirely.
        if (rbaToken != null && rbaToken.isValid()) {
          return true;
        }

        Callable<Boolean> rc = new Callable<Boolean>() {
          public Boolean call() {
            try {
              if (log.isInfoEnabled())
                log.info("Trying to re-login using currently available Subject...");

              rbaLoginContext.login();
              ClientTierSubjectHolder.setRBASubject(rbaLoginContext.getRBASubject());

              if (log.isInfoEnabled())
                log.info("Re-login finished");

              return true;
            } catch (LoginException le) {
              log.error("Re-login failed", le);
              return false;
            } finally {
              // Cleared in finally so a failed login does not block later attempts.
              synchronized (RbaRelogin.class) {
                reloginProcess = null;
              }
            }
          }
        };

        newTask = new FutureTask<Boolean>(rc);
        waitResult = newTask;
        reloginProcess = waitResult;
      }
    }

    if (newTask != null) {
      // Run on the calling thread, not an executor, so get below returns at once for the caller
      // that started it.
      newTask.run();
    }

    try {

      return waitResult.get();

    } catch (InterruptedException ie) {
      log.error("Re-login operation was interrupted", ie);
      return false;
    } catch (ExecutionException ee) {
      // A RuntimeException from the login ends up here and is reported as false.
      log.error("Re-login has failed", ee);
      return false;
    }
  }

}

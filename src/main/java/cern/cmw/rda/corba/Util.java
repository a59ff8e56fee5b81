/*
 * Holds the process-wide CORBA ORB used by this API and the configuration needed to create it.
 * init fills JacORB settings into Config, keeping values already present and otherwise using
 * cmw.rda.* settings or fixed defaults. It then creates the ORB, activates the root POA and
 * installs an ORB-level timeout policy. orb() and setTimeout depend on init having run first; the
 * deprecated methods only read Config.
 */
package cern.cmw.rda.corba;

import cern.cmw.CmwInternalError;
import cern.cmw.Config;
import cern.cmw.InternalException;

import java.util.Set;
import java.util.Vector;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.InvalidPolicies;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.PolicyManager;
import org.omg.CORBA.PolicyManagerHelper;
import org.omg.CORBA.SetOverrideType;
import org.omg.CORBA.SystemException;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.POAManagerPackage.AdapterInactive;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides static utility methods used internally by this API. User programs should not normally invoke
 * methods of this class.
 */
@SuppressWarnings("deprecation")
public final class Util {

    /**
     * Assigned by init and never cleared; null means the API is not initialized.
     */
    private static ORB orb = null;

    private static final Logger LOGGER = LoggerFactory.getLogger(Util.class);

    private static final String CORBA_ORB_CLASS = "org.omg.CORBA.ORBClass";
    private static final String JACORB_ORB_CLASS = "org.jacorb.orb.ORB";

    private static final String CORBA_ORB_SINGLETON_CLASS = "org.omg.CORBA.ORBSingletonClass";
    private static final String JACORB_ORB_SINGLETON_CLASS = "org.jacorb.orb.ORBSingleton";

    private static final String JACORB_DNS_ENABLE = "jacorb.dns.enable";
    private static final String JACORB_CONNECTION_NONBLOCKING = "jacorb.connection.nonblocking";
    private static final String JACORB_INIT_INTERCEPTOR = "org.omg.PortableInterceptor.ORBInitializerClass.standard_init";
    private static final String JACORB_DEFAULT_INIT_INTERCEPTOR = "org.jacorb.orb.standardInterceptors.IORInterceptorInitializer";
    private static final String JACORB_QUEUE_WAIT = "jacorb.poa.queue_wait";
    private static final String JACORB_QUEUE_MAX_SIZE = "jacorb.poa.queue_max";
    private static final String JACORB_PRINT_VERSION = "jacorb.orb.print_version";
    private static final String JACORB_REPLY_TIMEOUT = "jacorb.connection.client.pending_reply_timeout";
    private static final String JACORB_IDLE_TIMEOUT = "jacorb.connection.client.idle_timeout";
    private static final String JACORB_CONNECT_TIMEOUT = "jacorb.connection.client.connect_timeout";
    private static final String JACORB_TIMEOUT_IGNORE_PENDING_MESSAGES = "jacorb.connection.client.timeout_ignores_pending_messages";
    private static final String JACORB_RETRY_ON_FAILURE = "jacorb.connection.client.retry_on_failure";
    private static final String JACORB_RETRIES = "jacorb.retries";

    private Util() {
    }

    /**
     * Returns an ORB singleton.
     * 
     * @return the ORB to be used
     */
    public static ORB orb() {
        // Fails fast before init, so callers get IllegalArgumentException rather than a null ORB.
        if (orb == null) {
            throw new IllegalArgumentException("RDA is not initialized.");
        }
        return orb;
    }

    /**
     * Initializes the object request broker. In case of subsequent calls to this method the initialization parameters
     * are ignored.
     * 
     * @param args
     *            arguments passed to the ORB
     * @see org.omg.CORBA.ORB
     * @exception InternalException
     *                in case of failure on initializing
     */
    public static synchronized void init(String[] args) throws InternalException {
        // The check is inside the synchronized method, so concurrent first calls create only one
        // ORB; later calls ignore their args.
        if (orb != null) {
            return;
        }

        LOGGER.info("Initializing Utils.");

        // These two are set unconditionally, overriding any configured value, so that ORB.init
        // below picks the JacORB classes.
        Config.setProperty(CORBA_ORB_CLASS, JACORB_ORB_CLASS);
        Config.setProperty(CORBA_ORB_SINGLETON_CLASS, JACORB_ORB_SINGLETON_CLASS);

        // From here on each JacORB key is written only when absent, so a value already in Config
        // takes precedence over the default.
        if (Config.getProperty(JACORB_DNS_ENABLE) == null) {
            Config.setProperty(JACORB_DNS_ENABLE, "off");
        }

        if (Config.getProperty(JACORB_CONNECTION_NONBLOCKING) == null) {
            Config.setProperty(JACORB_CONNECTION_NONBLOCKING, "off");
        }

        if (Config.getProperty(JACORB_INIT_INTERCEPTOR) == null) {
            Config.setProperty(JACORB_INIT_INTERCEPTOR, JACORB_DEFAULT_INIT_INTERCEPTOR);
        }

        // The cmw.rda.* settings take effect only when the matching JacORB key itself is unset.
        // For example, with cmw.rda.client.reply_timeout=5000 and no pending_reply_timeout, JacORB
        // gets 5000.
        String poaQueueWait = Config.getProperty("cmw.rda.poa_queue_wait", "off");
        if (Config.getProperty(JACORB_QUEUE_WAIT) == null) {
            Config.setProperty(JACORB_QUEUE_WAIT, poaQueueWait);
        }
        if (Config.getProperty(JACORB_QUEUE_MAX_SIZE) == null) {
            // Defaults to 1000 when the key is unset.
            Config.setProperty(JACORB_QUEUE_MAX_SIZE, Integer.toString(1000));
        }

        if (Config.getProperty(JACORB_PRINT_VERSION) == null) {
            Config.setProperty(JACORB_PRINT_VERSION, "off");
        }

        int replyTimeout = Config.getInteger("cmw.rda.client.reply_timeout", 10000);
        if (Config.getProperty(JACORB_REPLY_TIMEOUT) == null) {
            Config.setProperty(JACORB_REPLY_TIMEOUT, Integer.toString(replyTimeout));
        }
        int idleTimeout = Config.getInteger("cmw.rda.client.idle_timeout", 60000);
        if (Config.getProperty(JACORB_IDLE_TIMEOUT) == null) {
            Config.setProperty(JACORB_IDLE_TIMEOUT, Integer.toString(idleTimeout));
        }
        int connectionTimeout = Config.getInteger("cmw.rda.client.connection_timeout", 5000);
        if (Config.getProperty(JACORB_CONNECT_TIMEOUT) == null) {
            Config.setProperty(JACORB_CONNECT_TIMEOUT, Integer.toString(connectionTimeout));
        }

        String ignorePendingMsgs = Config.getProperty("cmw.rda.client.ignore_pending_messages", "on");
        if (Config.getProperty(JACORB_TIMEOUT_IGNORE_PENDING_MESSAGES) == null) {
            Config.setProperty(JACORB_TIMEOUT_IGNORE_PENDING_MESSAGES, ignorePendingMsgs);
        }
        if (Config.getProperty(JACORB_RETRY_ON_FAILURE) == null) {
            Config.setProperty(JACORB_RETRY_ON_FAILURE, "off");
        }

        if (Config.getProperty(JACORB_RETRIES) == null) {
            Config.setProperty(JACORB_RETRIES, "0");
        }

        // Seconds for the ORB-level round-trip timeout; zero or negative values fall back to 10.
        int timeout = Config.getInteger("cmw.rda.timeout", 10);
        if (timeout <= 0) {
            timeout = 10;
        }

        try {
            if (args == null) {
                // ORB.init is given an empty array rather than null.
                args = new String[0];
            }
            // Built from Config's properties, so every property set above applies to this ORB.
            orb = ORB.init(args, Config.getProperties());

            POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
            poa.the_POAManager().activate();

            // relative round-trip timeout, expressed in units of 100 ns
            Any any = orb.create_any();
            // The long casts make the product long before it can overflow int: 10 s gives
            // 10*1000*10000 = 100,000,000 units, and 300 s gives 3,000,000,000, beyond int range.
            any.insert_ulonglong(timeout * ((long) 1000) * ((long) 10000));

            Policy[] policies = new Policy[1];
            policies[0] = orb.create_policy(32, any);
            PolicyManager pm = PolicyManagerHelper.narrow(orb.resolve_initial_references("ORBPolicyManager"));
            // ADD_OVERRIDE adds this policy to the ORB-level overrides instead of replacing the
            // existing ones.
            pm.set_policy_overrides(policies, SetOverrideType.ADD_OVERRIDE);
        } catch (SystemException ex) {
            // Each failure is rethrown as the unchecked CmwInternalError carrying the cause's
            // text.
            throw new CmwInternalError("Can't initialize CORBA: " + ex);
        } catch (AdapterInactive ex) {
            throw new CmwInternalError("Can't activate POA: " + ex);
        } catch (PolicyError ex) {
            throw new CmwInternalError("Can't set Timeout policy: " + ex);
        } catch (InvalidName ex) {
            throw new CmwInternalError("Can't set Timeout policy: " + ex);
        } catch (InvalidPolicies ex) {
            throw new CmwInternalError("Can't set Timeout policy: " + ex);
        }
    }

    /**
     * Sets the timeout for a certain object.
     * 
     * @return the new object, or the given object if the policy could not be set
     */
    public static org.omg.CORBA.Object setTimeout(final org.omg.CORBA.Object obj, final int timeoutSecs) {
        // Uses the static orb without a check, so init must have succeeded first. Same unit
        // conversion as in init: 5 s becomes 50,000,000 units of 100 ns.
        org.omg.CORBA.Object timeoutObj = null;
        try {
            Policy[] policies = new Policy[1];

            // relative round-trip timeout, expressed in units of 100 ns
            Any any = orb.create_any();
            any.insert_ulonglong(timeoutSecs * ((long) 1000) * ((long) 10000));

            policies[0] = orb.create_policy(32, any);

            // Returns a new reference carrying the policy and leaves obj as it was, so callers
            // must use the returned object.
            timeoutObj = obj._set_policy_override(policies, SetOverrideType.ADD_OVERRIDE);
        } catch (PolicyError ex) {
            // On either failure the stack trace is printed and the original reference returned, so
            // neither exception reaches the caller.
            ex.printStackTrace();
            return obj;
        } catch (BAD_OPERATION ex) {
            ex.printStackTrace();
            return obj;
        }
        LOGGER.info("Set timeout policies succeed.");
        return timeoutObj;
    }

    /**
     * Property methods
     */
    @Deprecated
    public static String configFile() {
        return Config.configFile();
    }

    @Deprecated
    public static String getProperty(String key) {
        return Config.getProperty(key);
    }

    @Deprecated
    public static String[] getKeys() {
        // Keys come from the Properties key set and are converted with toString; their order is
        // not defined.
        Set<Object> keySet = Config.getProperties().keySet();
        String[] result = new String[keySet.size()];
        int i = 0;
        for (Object key : keySet) {
            result[i++] = key.toString();
        }

        return result;
    }

    @Deprecated
    public static String[] getKeys(String prefix) {
        Vector<String> vec = new Vector<String>();

        for (Object key : Config.getProperties().keySet()) {
            // An empty prefix matches every key.
            if (key.toString().startsWith(prefix))
                vec.add(key.toString());
        }

        String[] result = new String[vec.size()];
        // Fills the array in the order the matching keys were collected.
        vec.copyInto(result);

        return result;
    }
}

package cern.accsoft.commons.mgt.jmx.sanity;

import cern.accsoft.commons.mgt.jmx.sanity.impl.SanityCheckImpl;
import cern.accsoft.commons.mgt.jmx.sanity.impl.SanityCheckManager;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contract of the main framework component, registering the main operation of the Sanity framework.
 *
 */
public class Sanity implements SanityMXBean {

    /**
     * @see org.slf4j
     */
    private static final Logger logger = LoggerFactory.getLogger(Sanity.class);

    /**
     * The logic to be used to register checks
     */
    private static final SanityCheckManager sanityCheckManager = new SanityCheckManager();

    /**
     * Registering its own instance of the MBean
     */
    private static Sanity INSTANCE;

    private Sanity() {
    }

    /**
     * Creates the singleton lazily and registers it with the platform MBean server on first use.
     * There is no synchronization, so concurrent first calls could create and register two
     * instances.
     */
    static Sanity get() {
        if (INSTANCE == null) {
            INSTANCE = new Sanity();
            INSTANCE.registerSanityOperation();
        }
        return INSTANCE;
    }

    /**
     * Allow the user to register a specific task as an actual executable sanity check.
     *
     * @param sanityCheckRunner core of business of the current check.
     * @return the registered check
     */
    public static SanityCheck<?> registerSanityCheck(SanityCheckRunner<?> sanityCheckRunner) {
        // Called for its side effect, so the SanityChecks MXBean exists before any individual
        // check is added.
        Sanity.get();
        SanityCheckImpl<?> sanityCheck = new SanityCheckImpl<>(sanityCheckRunner);
        sanityCheckManager.register(sanityCheck);
        sanityCheckManager.registerMBean(sanityCheck);
        return sanityCheck;
    }

    @Override
    public List<Assessment> runSanityChecks() {
        // Checks that return null are left out, so the list may be shorter than the number of
        // checks and no longer lines up with names by index.
        final List<Assessment> result = new ArrayList<>();
        for (String name: sanityCheckManager.getCheckNames()) {
            final Assessment assessment = sanityCheckManager.runCheck(name);
            if (assessment != null) {
                result.add(assessment);
            }
        }
        return result;
    }

    private void registerSanityOperation() {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        try {
            // A failed registration, for example because the name is already taken, is only
            // logged. The instance is still returned and checks still work locally.
            mbs.registerMBean(this, new ObjectName("cern.jmx.mgt:type=SanityChecks"));
        } catch (Exception e) {
            logger.warn("Cannot register Check in MBean server : " + e.getMessage());
        }
    }

    @Override
    public List<String> getCheckNames() {
        // Copied so JMX clients get a snapshot rather than the manager's collection.
        return new ArrayList<>(sanityCheckManager.getCheckNames());
    }

    @Override
    public Assessment runSanityCheck(String name) {
        return sanityCheckManager.runCheck(name);
    }
}

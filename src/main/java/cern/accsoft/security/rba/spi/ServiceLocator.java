package cern.accsoft.security.rba.spi;

import cern.accsoft.security.rba.spi.exec.ExecutionService;
import cern.accsoft.security.rba.spi.exec.ExecutionServiceImpl;

/** This class is a simplified Service Locator.
 *  Can be used to retrieve implementations of certain services.
 */
public abstract class ServiceLocator {

    private static volatile ExecutionService instance = null;


    private ServiceLocator() {
    }

    /** Return execution service implementation instance. */
    public static ExecutionService getExecutionService() {

        // Lazy creation under the class lock; volatile makes the unlocked read see a fully built
        // instance.
        if (instance != null) return instance;

        synchronized (ServiceLocator.class) {
            if (instance == null) {
                instance = new ExecutionServiceImpl();
            }
        }
        return instance;
    }
}

/*
 * Lazily creates one process-wide RDA3 client service, either a mock or a real one depending on a
 * system property, and hands it to parameters. It also remembers the session context built from
 * the last RBA token. Setting a new token makes its session the default and swaps it in for the
 * previously set one.
 */
package cern.japc.ext.cmwrda3;

import cern.accsoft.security.rba.RBAToken;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.mock.MockRDAService;
import cern.cmw.rda3.client.service.ClientService;
import cern.cmw.rda3.client.service.ClientServiceBuilder;
import cern.cmw.rda3.client.service.SessionContextFactory;
import cern.cmw.rda3.common.data.SessionContext;
import cern.cmw.rda3.common.exception.RdaException;

public class AccessPointFactory {

    public static final String SYSPROP_SIMULATED = "cern.japc.ext.cmwrda3.simulated";

    private static AccessPointFactory accessPointFactory;
    private ClientService rdaService;
    private SessionContext currentSession;

    private AccessPointFactory() throws RdaException {
        // Boolean.getBoolean is true only when the property reads "true" in any case; it is read
        // once per construction, so after a successful construction later changes to it are
        // ignored.
        boolean simulationMode = Boolean.getBoolean(SYSPROP_SIMULATED);
        if (simulationMode) {
            rdaService = MockRDAService.init();
        } else {
            rdaService = ClientServiceBuilder.newInstance().build();
        }

    }

    /**
     * If construction throws RdaException it is rethrown wrapped in an IllegalStateException; the
     * next call tries again because the field stays null.
     */
    public static synchronized AccessPointFactory getInstance() {
        if (accessPointFactory == null) {
            try {
                accessPointFactory = new AccessPointFactory();
            } catch (RdaException ex) {
                throw new IllegalStateException("Cannot create the RDA3 client service", ex);
            }
        }
        return accessPointFactory;
    }

    public ClientService getRdaService() {
        return rdaService;
    }

    public AccessPoint createAccessPoint(String name) throws RdaException {
        return rdaService.getAccessPoint(name);
    }

    public void setRbaToken(RBAToken rbaToken) {
        SessionContextFactory scf = getRdaService().getSessionFactory();
        // A null token falls back to a session built from a fresh Data object instead of an
        // encoded token.
        SessionContext newSession = (rbaToken == null) ? scf.createSessionContext(DataFactory.createData()) : scf.getSessionContext(rbaToken.getEncoded());
        getRdaService().setDefaultSessionContext(newSession);

        synchronized (this) {
            // On the first call there is no earlier session to replace, so the new one only
            // becomes current.
            if (currentSession != null) {
                getRdaService().replaceSessionContext(currentSession, newSession);
            }
            currentSession = newSession;
        }
    }
}

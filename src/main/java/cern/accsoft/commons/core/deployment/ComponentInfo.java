package cern.accsoft.commons.core.deployment;

import java.io.Serializable;

/**
 * <p> Represents a component information - basically name, version and jar file name.
 *
 */
public interface ComponentInfo extends Serializable {

    /**
     * Name is the map key in the deployment service, compared without regard to case.
     */
    String getName();

    String getVersion();

    String getLibraryName();
}

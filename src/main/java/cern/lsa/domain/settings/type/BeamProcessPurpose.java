package cern.lsa.domain.settings.type;

import cern.accsoft.commons.util.Named;

/**
 * A beam process purpose.
 * 
 */
public interface BeamProcessPurpose extends Named {

    /**
     * Retrieves the default flag.
     * 
     * @return true if this is a default purpose.
     */
    boolean isDefault();
}

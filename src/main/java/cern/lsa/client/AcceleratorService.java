package cern.lsa.client;

import cern.accsoft.commons.domain.Accelerator;

import java.util.Set;

/**
 * Gives access to the accelerators known to the LSA server.
 */
public interface AcceleratorService {

    /**
     * @return all accelerators
     */
    Set<Accelerator> findAccelerators();
}

package cern.lsa.client;

import cern.lsa.domain.optics.Optic;

/**
 * Gives access to the optics known to the LSA server.
 */
public interface OpticService {

    /**
     * Find the optic with the given id.
     *
     * @param id the optic id, as the timing telegram's OPTID group carries it
     * @return the optic, with its base and override strength files
     */
    Optic findOpticById(int id);
}

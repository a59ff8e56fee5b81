package cern.lsa.domain.optics;

import cern.accsoft.commons.util.Named;
import cern.lsa.domain.commons.IdentifiedEntity;

/**
 * An optic of the machine model: its id (as the timing telegram carries it), its name and the MAD-X strength
 * files that set it up.
 */
public interface Optic extends Named, IdentifiedEntity {

    /** the strength file the optic starts from, relative to the model folder */
    String getBaseStrengthFile();

    /** the strength files applied over the base one, joined by " & "; empty when there are none */
    String getOverrideStrengthFile();
}

package cern.lsa.domain.settings;

import cern.lsa.domain.exploitation.DriveResult;

/**
 * Result of a trim, with the drive result present only when a drive was performed.
 */
public interface TrimResponse {

    /**
     * @return trim result
     */
    TrimResult getTrimResult();

    /**
     * @return drive result
     */
    DriveResult getDriveResult();

    /**
     * Returns true if the trim response contains a drive result.
     * 
     */
    boolean isDrivePerformed();
}

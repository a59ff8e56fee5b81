/*
 * Identified entity for a trim header, offering only getters for its description, beam processes,
 * creation date and client info.
 */
package cern.lsa.domain.settings;

import cern.lsa.domain.commons.IdentifiedEntity;

import java.util.Date;
import java.util.List;

public interface TrimHeader extends IdentifiedEntity {

    String getDescription();

    List<BeamProcess> getBeamProcesses();

    Date getCreatedDate();

    String getClientInfo();
}

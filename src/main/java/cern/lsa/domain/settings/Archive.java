/*
 * Describes an identified, named, comparable archive tied to one stand-alone context, whose
 * versions are found by number, as the latest, or as a sorted set.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Named;
import cern.lsa.domain.commons.IdentifiedEntity;

import java.util.SortedSet;

public interface Archive extends IdentifiedEntity, Named, Comparable<Archive> {

    StandAloneContext getStandAloneContext();

    ArchiveVersion getVersion(double versionNumber);

    ArchiveVersion getLatestVersion();

    SortedSet<ArchiveVersion> getVersions();

}

/*
 * Describes one numbered, dated, comparable archive version, with its description and setting
 * count.
 */
package cern.lsa.domain.settings;

import java.util.Date;

public interface ArchiveVersion extends Comparable<ArchiveVersion> {

    Archive getArchive();

    String getDescription();

    double getVersion();

    Date getCreationDate();

    int getSettingCount();

}

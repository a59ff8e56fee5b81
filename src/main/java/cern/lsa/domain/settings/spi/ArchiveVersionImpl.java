package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.commons.util.format.DefaultDateFormatter;
import cern.lsa.domain.settings.Archive;
import cern.lsa.domain.settings.ArchiveVersion;

import java.io.Serializable;
import java.util.Date;

/**
 * Implementation of the {@link ArchiveVersion} interface.
 * 
 * 
 */
public class ArchiveVersionImpl implements ArchiveVersion, Serializable {

	private static final long serialVersionUID = 1L;

	private final Archive archive;
	private final double version;
	private final String description;
	private final Date creationDate;
	private final int settingCount;

	/**
	 * @param archive The global Archive object for this version (of an archive)
	 * @param version The version number of this Archive
	 * @param creationDate The date when this version was created
	 * @param description The description of the Archive version
	 * @param settingCount Number of SettingConfigSnapshot records, which will be created along with the new version of
	 *            Archive
	 */
	public ArchiveVersionImpl(Archive archive, double version, Date creationDate, String description, int settingCount) {
		Assert.notNull(archive, "Archive object must be specified");
		// Zero and negative numbers are rejected; NaN also fails because NaN > 0.0 is false.
		Assert.isTrue(version > 0.0, "Archive version must be a positive number");
		Assert.notNull(creationDate, "Creation date must be specified");
		Assert.notNull(description, "Description must be specified");

		this.archive = archive;
		this.creationDate = creationDate;
		this.version = version;
		this.description = description;
		this.settingCount = settingCount;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.ArchiveVersion#getArchive()
	 */
	@Override
	public Archive getArchive() {
		return this.archive;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.ArchiveVersion#getDescription()
	 */
	@Override
	public String getDescription() {
		return this.description;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.ArchiveVersion#getVersion()
	 */
	@Override
	public double getVersion() {
		return this.version;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.ArchiveVersion#getCreationDate()
	 */
	@Override
	public Date getCreationDate() {
		return this.creationDate;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.ArchiveVersion#getSettingCount()
	 */
	@Override
	public int getSettingCount() {
		return this.settingCount;
	}

	/**
	 * @see cern.lsa.domain.settings.ArchiveVersion#compareTo(cern.lsa.domain.settings.ArchiveVersion)
	 */
	@Override
	public int compareTo(ArchiveVersion archiveVersion) {
		// Versions of different archives are not comparable, so a TreeSet must only hold versions
		// of one archive or insertion throws.
		Assert.isTrue(archive.getId() == archiveVersion.getArchive().getId(),
				"Can't compare to a version that belongs to a different Archive (archiveId mismatch)");
		// Sign of the difference decides the order, e.g. 2.0 against 1.5 gives 0.5 and returns 1.
		final double diff = version - archiveVersion.getVersion();
		if (diff == 0.0) {
			return 0;
		}
		// If either version were NaN, diff is NaN, neither branch matches, and -1 is returned both
		// ways, breaking ordering symmetry.
		return diff > 0.0 ? 1 : -1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Archive [name=" + getArchive().getName() + ", version=" + getVersion() + ", created="
				+ DefaultDateFormatter.format(getCreationDate()) + "]";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only the archive id while equals compares the whole archive with equals, so
		// consistency depends on Archive equality implying equal ids; the long id is truncated to
		// int.
		result = prime * result + ((archive == null) ? 0 : (int) archive.getId());
		result = prime * result + ((creationDate == null) ? 0 : creationDate.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + settingCount;
		long temp;
		temp = Double.doubleToLongBits(version);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ArchiveVersionImpl other = (ArchiveVersionImpl) obj;
		if (archive == null) {
			if (other.archive != null) {
				return false;
			}
		} else if (!archive.equals(other.archive)) {
			return false;
		}
		if (creationDate == null) {
			if (other.creationDate != null) {
				return false;
			}
		} else if (!creationDate.equals(other.creationDate)) {
			return false;
		}
		if (description == null) {
			if (other.description != null) {
				return false;
			}
		} else if (!description.equals(other.description)) {
			return false;
		}
		if (settingCount != other.settingCount) {
			return false;
		}
		// Bitwise comparison so NaN equals NaN and 0.0 differs from -0.0, matching the hash
		// computed from doubleToLongBits.
		if (Double.doubleToLongBits(version) != Double.doubleToLongBits(other.version)) {
			return false;
		}
		return true;
	}

}

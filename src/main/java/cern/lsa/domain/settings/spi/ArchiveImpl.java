package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.commons.spi.AbstractIdentifiedNamedEntity;
import cern.lsa.domain.settings.Archive;
import cern.lsa.domain.settings.ArchiveVersion;
import cern.lsa.domain.settings.StandAloneContext;

import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Implementation of the {@link Archive} interface.
 * 
 */
public class ArchiveImpl extends AbstractIdentifiedNamedEntity<Archive> implements Archive {
	private static final long serialVersionUID = 1L;
	private final StandAloneContext standAloneContext;
	private final SortedSet<ArchiveVersion> versions;

	/**
	 * @param id The generated Id of the Archive
	 * @param name The name of the Archive
	 * @param standAloneContext The context for which this archive belongs to
	 */
	public ArchiveImpl(long id, String name, StandAloneContext standAloneContext) {
		super(id, name);
		// Asserted because toString() dereferences the context's name without a null check.
		Assert.notNull(standAloneContext, "StandAloneContext must be specified");
		this.standAloneContext = standAloneContext;
		// store versions sorted by their "natural" order - ascending via version numbers
		this.versions = new TreeSet<>();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.Archive#getLatestVersion()
	 */
	@Override
	public ArchiveVersion getLatestVersion() {
		// TreeSet keeps versions ascending by compareTo, so last() is the highest version number;
		// an empty archive yields null.
		return versions.isEmpty() ? null : versions.last();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.Archive#getStandAloneContext()
	 */
	@Override
	public StandAloneContext getStandAloneContext() {
		return this.standAloneContext;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.Archive#getVersion(double)
	 */
	@Override
	public ArchiveVersion getVersion(double version) {
		// Linear scan with exact double equality: 1.1 matches only a version stored as exactly
		// that double, not one produced by arithmetic such as 1.0 + 0.1.
		synchronized (this) {
			for (ArchiveVersion v : versions) {
				if (v.getVersion() == version) {
					return v;
				}
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.Archive#getVersions()
	 */
	@Override
	public SortedSet<ArchiveVersion> getVersions() {
		// Read-only view over the live set, not a copy; iterating it while addArchiveVersion runs
		// on another thread is not guarded by this lock.
		return Collections.unmodifiableSortedSet(versions);
	}

	/**
	 * Adds a version to this archive.
	 */
	public void addArchiveVersion(ArchiveVersion archiveVersion) {
		Assert.notNull(archiveVersion);
		// A version whose number equals an existing one compares as 0 and is silently dropped by
		// the TreeSet.
		synchronized (this) {
			versions.add(archiveVersion);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ArchiveImpl [name=" + this.getName() + ", standAloneContext=" + this.standAloneContext.getName()
				+ "]";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((standAloneContext == null) ? 0 : standAloneContext.hashCode());
		// Including the version set makes the hash change whenever a version is added, so an
		// ArchiveImpl used as a HashMap key or HashSet element becomes unfindable after
		// addArchiveVersion.
		result = prime * result + ((versions == null) ? 0 : versions.hashCode());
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
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ArchiveImpl other = (ArchiveImpl) obj;
		if (standAloneContext == null) {
			if (other.standAloneContext != null) {
				return false;
			}
		} else if (!standAloneContext.equals(other.standAloneContext)) {
			return false;
		}
		if (versions == null) {
			if (other.versions != null) {
				return false;
			}
		} else if (!versions.equals(other.versions)) {
			return false;
		}
		return true;
	}
}

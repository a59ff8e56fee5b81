/*
 * Immutable description of one file (its name, size and last-modified time) as listed by the
 * controller. Ordering uses the name alone, while equality and the hash use all three fields.
 */
package cern.accsoft.commons.core.file.viewer.impl;

import cern.accsoft.commons.core.file.viewer.FileInfo;
import cern.accsoft.commons.util.Assert;

import java.io.Serializable;

public class FileInfoImpl implements FileInfo, Comparable<FileInfo>, Serializable {

	private static final long serialVersionUID = 1L;

	private final long size;
	private final long lastModified;
	private final String name;

	FileInfoImpl(String name, long size, long lastModified) {
		Assert.notNull(name);
		this.size = size;
		this.lastModified = lastModified;
		this.name = name;
	}

	@Override
	public long getLastModified() {
		return this.lastModified;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public long getSize() {
		return this.size;
	}

	@Override
	public int compareTo(FileInfo other) {
		// A TreeSet therefore treats two entries with the same name as one, whatever their size or
		// time.
		return this.name.compareTo(other.getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof FileInfoImpl)) {
			return false;
		}
		FileInfoImpl fii = (FileInfoImpl) obj;
		return fii.name.equals(this.name) && fii.size == this.size && fii.lastModified == this.lastModified;
	}

	@Override
	public int hashCode() {
		return (int) (this.name.hashCode() + this.size + this.lastModified) % Integer.MAX_VALUE;
	}

}

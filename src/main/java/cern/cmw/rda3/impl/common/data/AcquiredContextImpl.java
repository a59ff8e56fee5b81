/*
 * Holds the cycle name, cycle stamp, acquisition stamp and payload that describe one acquisition,
 * with every field fixed at construction. The constructor replaces a null cycle name with an empty
 * string and a null payload with a new object from DataFactory.createData(). equals and hashCode
 * both use the same four fields, so instances built from equal arguments compare equal and hash
 * alike.
 */
package cern.cmw.rda3.impl.common.data;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;
import cern.cmw.rda3.common.data.AcquiredContext;

import java.io.Serializable;

/**
 * This is immutable implementation of the interface.
 */
public class AcquiredContextImpl implements AcquiredContext, Serializable {
	private static final long serialVersionUID = 1L;
	private static final String DEFAULT_EMPTY_CYCLE_NAME = "";
	private final String cycleName;
	private final long cycleStamp;
	private final long acqStamp;
	private final Data data;

	public AcquiredContextImpl(final String cycleName, final long cycleStamp, final long acqStamp, final Data data) {
		// A null name is stored as the empty string, so passing null or "" here gives instances
		// that are equal and have the same hash.
		this.cycleName = cycleName == null ? DEFAULT_EMPTY_CYCLE_NAME : cycleName;
		this.cycleStamp = cycleStamp;
		this.acqStamp = acqStamp;
		// A null payload is swapped for a new Data from the factory, so getData hands out that
		// object rather than null.
		this.data = data == null ? DataFactory.createData() : data;
	}

	@Override
	public String getCycleName() {
		return this.cycleName;
	}

	@Override
	public long getCycleStamp() {
		return this.cycleStamp;
	}

	@Override
	public long getAcqStamp() {
		return this.acqStamp;
	}

	@Override
	public Data getData() {
		return this.data;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + String.format("[cycleName=%s; cycleStamp=%d; acqStamp=%d; data=%s]", getCycleName(), getCycleStamp(), getAcqStamp(), getData());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (this.cycleName == null ? 0 : this.cycleName.hashCode());
		// Folds the 64-bit stamp into 32 bits by XOR-ing its high half onto its low half, the same
		// mix Long.hashCode uses; for example, a stamp of 1L << 32 contributes 1.
		result = prime * result + (int) (this.cycleStamp ^ (this.cycleStamp >>> 32));
		result = prime * result + (int) (this.acqStamp ^ (this.acqStamp >>> 32));
		result = prime * result + (this.data == null ? 0 : this.data.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing exact classes rather than using instanceof means a subclass instance is never
		// equal to an AcquiredContextImpl, which keeps equals symmetric.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AcquiredContextImpl other = (AcquiredContextImpl) obj;
		if (this.cycleName == null) {
			if (other.cycleName != null) {
				return false;
			}
		} else if (!this.cycleName.equals(other.cycleName)) {
			return false;
		}
		if (this.cycleStamp != other.cycleStamp) {
			return false;
		}
		if (this.acqStamp != other.acqStamp) {
			return false;
		}
		if (this.data == null) {
			if (other.data != null) {
				return false;
			}
		} else if (!this.data.equals(other.data)) {
			return false;
		}
		return true;
	}
}

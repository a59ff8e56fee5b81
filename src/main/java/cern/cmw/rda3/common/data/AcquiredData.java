package cern.cmw.rda3.common.data;

import cern.cmw.data.Data;
import cern.cmw.data.DataFactory;

import java.io.Serializable;

/**
 * Represents the acquired data from an RDA server. This object contains the acquired data values together with an
 * {@link AcquiredContext acquired context}.
 */
public class AcquiredData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Data data;

	private final AcquiredContext acqContext;
	
	/**
	 * Constructs an {@code AcquiredData} from a {@link Data} object.
	 * Associated acquired context has its fields set to default values.
	 * 
	 * @param data {@link Data} instance to wrap.
	 */
	public AcquiredData(Data data) {
	    this(data, null);
	}
	
    /**
     * Constructs an {@code AcquiredData} from a {@link Data} object and associated acquired context.
     * 
     * @param data {@link Data} instance to wrap.
     * @param acquiredContext {@link AcquiredContext}.
     */
    public AcquiredData(Data data, AcquiredContext acquiredContext) {
        // A null Data is replaced with an empty one, so getData never returns null.
        if (data != null) {
            this.data = data;
        } else {
            this.data = DataFactory.createData();
        }

        // A null context is replaced with AcquiredContextFactory.create(): empty cycle name and
        // both stamps 0.
        if (acquiredContext != null) {
            this.acqContext = acquiredContext;
        } else {
            this.acqContext = AcquiredContextFactory.create();
        }
    }

	public Data getData() {
		return data;
	}

	public AcquiredContext getContext() {
		return acqContext;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + String.format("[context=%s; data=%s]", getContext(), getData());
	}

    /**
     * Built from the same two fields that equals compares, so equal objects always give equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((acqContext == null) ? 0 : acqContext.hashCode());
        result = prime * result + ((data == null) ? 0 : data.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing classes rather than using instanceof means an instance of a subclass is never
        // equal to a plain AcquiredData.
        if (getClass() != obj.getClass())
            return false;
        AcquiredData other = (AcquiredData) obj;
        if (acqContext == null) {
            if (other.acqContext != null)
                return false;
        } else if (!acqContext.equals(other.acqContext))
            return false;
        if (data == null) {
            if (other.data != null)
                return false;
        } else if (!data.equals(other.data))
            return false;
        return true;
    }
}

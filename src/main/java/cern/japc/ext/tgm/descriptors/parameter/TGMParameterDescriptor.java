/*
 * Describes a TGM parameter entirely through inherited support, changing only one thing: it
 * reports itself as monitorable.
 */
package cern.japc.ext.tgm.descriptors.parameter;

import cern.japc.spi.ParameterDescriptorSupport;

public class TGMParameterDescriptor extends ParameterDescriptorSupport {
    private static final long serialVersionUID = 1389388209384839469L;

    public TGMParameterDescriptor() {
	}
    
    public boolean isMonitorable() {
        return true;
    }
}

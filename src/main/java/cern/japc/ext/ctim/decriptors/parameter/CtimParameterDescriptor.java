package cern.japc.ext.ctim.decriptors.parameter;

import cern.japc.spi.ParameterDescriptorSupport;

/**
 * Defines the CTIM parameter description
 * @see cern.japc.spi.ParameterDescriptorSupport
 */
public class CtimParameterDescriptor extends ParameterDescriptorSupport {

    private static final long serialVersionUID = 1389388209384839469L;
	
	/**
	 * @see cern.japc.spi.ParameterDescriptorSupport#isMonitorable()
	 */
	@Override
	public boolean isMonitorable() {
		// CTIM parameters always report themselves as monitorable, so subscriptions are accepted
		// for every CTIM parameter regardless of other descriptor settings.
		return true;
	}

}

/*
 * Checks whether the current RBAC integrator permits access to an LSA parameter. Only critical
 * parameters are actually checked.
 */
package cern.lsa.app.util;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.util.gui.RBAIntegrator;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.Parameters;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RBAIntegratorUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(RBAIntegratorUtils.class);
	
	private RBAIntegratorUtils(){
	}
	
	/**
	 * Both arguments are checked by Assert.notNull first. A non-critical parameter returns true
	 * without asking the integrator. A critical one is checked using its device type name, its
	 * device name and the property name taken from the parameter name.
	 */
	public static boolean authorize(RBAIntegrator integrator, Parameter parameter){
		Assert.notNull(integrator, "RBA integrator is null");
		Assert.notNull(parameter, "LSA Parameter is null");
		
		if(!parameter.isCritical()){
			return true;
		}

		String propertyName = Parameters.extractPropertyName(parameter.getName());
		return integrator.authorize(parameter.getDevice().getDeviceTypeVersion().getDeviceType().getName(), parameter.getDevice().getName(),
				propertyName);
	}
}

/*
 * Exposes a single text view of deployment information by delegating getComponentInfoAsText to a
 * DeploymentInfoService, either one passed in or a DeploymentInfoServiceImpl created by the
 * no-argument or filter constructor.
 */
package cern.accsoft.commons.core.deployment.impl;

import cern.accsoft.commons.core.deployment.ComponentInfoFilter;
import cern.accsoft.commons.core.deployment.DeploymentInfoService;
import cern.accsoft.commons.core.deployment.JmxDeploymentInfoService;

import org.springframework.util.Assert;

/**
 * <p> Implementation of {@link JmxDeploymentInfoService} which just calls methods on the {@link DeploymentInfoService}
 * (injected...).
 * </p>
 *  (check the JmxDeploymentInfoService for details).
 * 
 */
public class JmxDeploymentInfoServiceImpl implements JmxDeploymentInfoService {


	private final DeploymentInfoService deploymentInfoService;

	public JmxDeploymentInfoServiceImpl() {
	    this(new DeploymentInfoServiceImpl());
	}

	public JmxDeploymentInfoServiceImpl(ComponentInfoFilter componentInfoFilter) {
	    this(new DeploymentInfoServiceImpl());
	    ((DeploymentInfoServiceImpl)deploymentInfoService).setFilter(componentInfoFilter);
	}

	public JmxDeploymentInfoServiceImpl(DeploymentInfoService deploymentInfoService) {
    	// Spring's Assert.notNull throws IllegalArgumentException with this message when the
    	// service is null.
    	Assert.notNull(deploymentInfoService, "No deployment information service provided!");
	    this.deploymentInfoService = deploymentInfoService;
	}

	@Override
	public String getComponentInfoAsText() {
		return deploymentInfoService.getComponentInfoAsText();
	}
}

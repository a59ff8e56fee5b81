package cern.accsoft.commons.core.deployment;

import java.util.Map;

/**
 * <p> The service providing deployment information, which is basically the version of each component.
 * </p>
 *
 */
public interface DeploymentInfoService extends JmxDeploymentInfoService {

    /**
     * Never null: an empty unmodifiable map when nothing could be loaded.
     */
    Map<String, ComponentInfo> getComponentInfo();

    /**
     * Null when the name is unknown or loading failed; lookup ignores case.
     */
    ComponentInfo getComponentInfo(String componentName);

}

package cern.accsoft.commons.core.deployment;

/**
 * <p> Service to retrieve deployment information via JMX (for example by jConsole). Like this, it is easy for support
 * people to find out which version contains which component.
 * </p>
 *  
 */
public interface JmxDeploymentInfoService {

    /**
     * (needs to be String so it can be read in jconsole) return component info listed by components
     */
    String getComponentInfoAsText();
}

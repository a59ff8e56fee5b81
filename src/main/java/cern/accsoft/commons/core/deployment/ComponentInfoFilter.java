package cern.accsoft.commons.core.deployment;

/**
 * <p> A filter to filter deployment information
 *
 */
public interface ComponentInfoFilter {

    /**
     * @param componentInfo
     *            the {@link ComponentInfo} to check.
     * @return true if the component information is accepted by the filter. False otherwise.
     */
    boolean isAccepted(ComponentInfo componentInfo);
}

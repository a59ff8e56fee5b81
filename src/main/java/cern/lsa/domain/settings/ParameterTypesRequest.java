/*
 * Request for parameter types by type name or device type name, or for all types.
 */
package cern.lsa.domain.settings;

import java.util.Set;

public interface ParameterTypesRequest {
    Set<String> getParameterTypeNames();

    Set<String> getDeviceTypeNames();

    boolean isAllParameterTypesRequested();
}

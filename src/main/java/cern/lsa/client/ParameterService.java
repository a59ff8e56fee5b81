package cern.lsa.client;

import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterTreeNode;
import cern.lsa.domain.settings.ParameterTreesRequest;
import cern.lsa.domain.settings.ParametersRequest;

import java.util.Collection;
import java.util.Set;

/**
 * Gives access to the LSA parameters and their hierarchies.
 */
public interface ParameterService {

    /**
     * @param request the criteria the parameters must meet
     * @return the parameters meeting the request
     */
    Set<Parameter> findParameters(ParametersRequest request);

    /**
     * @param parameterName the parameter name
     * @return the parameter with that name, or null when there is none
     */
    Parameter findParameterByName(String parameterName);

    /**
     * @param deviceAndProperty the full device name and property, e.g. DEVICE/PROPERTY
     * @return the parameters of that device property
     */
    Set<Parameter> findParametersByDeviceProperty(String deviceAndProperty);

    /**
     * @param request the parameters, hierarchy and direction of the trees
     * @return the roots of the parameter trees meeting the request
     */
    Set<ParameterTreeNode> findParameterTrees(ParameterTreesRequest request);

    /**
     * @param parameters the parameters
     * @return the names of the hierarchies the parameters belong to
     */
    Set<String> findHierarchyNames(Collection<Parameter> parameters);
}

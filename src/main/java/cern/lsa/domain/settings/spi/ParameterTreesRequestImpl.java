package cern.lsa.domain.settings.spi;

import cern.lsa.domain.commons.spi.AbstractPropertiesHolder;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterTreesRequest;

import java.util.Map;
import java.util.Set;

/**
 * Implementation of {@link ParameterTreesRequest}. Valid keys for the used {@link PropertiesHolder} implementation are
 * defined as constants of this class.
 */
public class ParameterTreesRequestImpl extends AbstractPropertiesHolder implements ParameterTreesRequest {
    /**
     * The getters cast stored values without checking them, so callers must put values of the
     * documented types under these keys or a ClassCastException occurs on read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Key for the {@link PropertiesHolder} implementation. Gives the name of the parameters for which the trees are
     * requested. Expects a {@link Set} of {@link String} as value.
     */
    public static final String PARAMETER_NAMES = "ParameterTreesRequestImpl.parameterNames";

    /**
     * Key for the {@link PropertiesHolder} implementation. Gives the parameters for which the trees are requested.
     * Expects a {@link Set} of {@link Parameter} as value.
     */
    public static final String PARAMETERS = "ParameterTreesRequestImpl.parameters";

    /**
     * Key for the {@link PropertiesHolder} implementation. Gives the hierarchy for the requested trees. Expects a
     * {@link String} as value.
     */
    public static final String HIERARCHY = "ParameterTreesRequestImpl.hierarchy";

    /**
     * Key for the {@link PropertiesHolder} implementation. Gives the tree direction. Expects a
     * {@link TreeDirection} as value.
     */
    public static final String TREE_DIRECTION = "ParameterTreesRequestImpl.treeDirection";

    /**
     * Creates a new {@link ParameterTreesRequest} using the provided property attributes.
     * 
     * @param attributes
     *            the property attributes
     */
    public ParameterTreesRequestImpl(Map<String, Object> attributes) {
        super(attributes);
    }

    @Override
    public Set<String> getParameterNames() {
        return getPropertyAsSet(PARAMETER_NAMES, String.class);
    }

    @Override
    public Set<Parameter> getParameters() {
        return getPropertyAsSet(PARAMETERS, Parameter.class);
    }

    @Override
    public String getHierarchy() {
        // Returns null when the key is absent; a value of any type other than String fails here
        // with ClassCastException.
        return (String) getProperty(HIERARCHY);
    }

    @Override
    public TreeDirection getTreeDirection() {
        // Returns null when no direction was supplied, so callers need to handle the null case.
        return (TreeDirection) getProperty(TREE_DIRECTION);
    }
}

package cern.lsa.domain.settings;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.CollectionUtils;
import cern.accsoft.commons.util.Filters;
import cern.accsoft.commons.util.Mappers;
import cern.accsoft.commons.util.Nameds;
import cern.accsoft.commons.util.StringUtils;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.japc.EnumType;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.devices.DeviceTypeImplementation;
import cern.lsa.domain.devices.DeviceTypeVersion;
import cern.lsa.domain.devices.Devices;
import cern.lsa.domain.devices.Property;
import cern.lsa.domain.devices.PropertyField;
import cern.lsa.domain.settings.spi.DevicePropertyParametersImpl;
import cern.lsa.domain.settings.spi.ParameterTypeBuilder;
import cern.lsa.domain.settings.spi.ParameterTypeGroupImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Contains utility methods for parameters. For example parameters can be filtered or grouped.
 *
 * <p>Utility methods for common use cases:
 * <ul>
 * <li>{@link #belongsToParticleTransfer(Parameter, cern.accsoft.commons.domain.particletransfers.ParticleTransfer)}
 * <li>{@link #getAllParameters(Collection)}
 * <li>{@link #getDescendants(Collection)}
 * <li>{@link #getAncestors(Collection)}
 * <li>{@link #filterRootNodes(Collection)}
 * <li>{@link #filterLeafNodes(Collection)}
 * <li>{@link #getParameters(Collection)}
 * <li>...
 * </ul>
 */
public final class Parameters {
    private static final String PARAMETERS_ARGUMENT_NAME = "parameters";
    private static final String PARAMETER_ARGUMENT_NAME = "parameter";
    private static final String NODES_ARGUMENT_NAME = "nodes";
    private static final String PROPERTY_FIELD_ARGUMENT_NAME = "property field";

    /**
     * The default field name for a parameter type.
     */
    public static final String DEFAULT_FIELD_NAME = "value";

    /**
     * {@code NO_GROUP} parameter group, used for parameters that belong to no group.
     */
    public static final String NO_GROUP = "~NONE";

    /**
     * The separator between device name and property name in case of parameter name generation.
     */
    public static final char DEVICE_PROPERTY_NAME_SEPARATOR = '/';

    /**
     * The separator between property name and field name in case of parameter name generation.
     */
    public static final char PROPERTY_NAME_FIELD_SEPARATOR = '#';

    /**
     * The default name of the default hierarchy.
     */
    public static final String DEFAULT_PARAMETER_HIERARCHY = "DEFAULT";

    // -------------------------------------------------------------------------
    // Filters
    // -------------------------------------------------------------------------

    /**
     * @return a {@link cern.accsoft.commons.util.Filters.Filter} that accepts {@link Parameter}s that belong to one of
     * the parameter types
     */
    public static Filters.Filter<Parameter> parameterTypeNameIn(
            Collection<String> parameterTypeNames) {
        return new ParameterFilters.ParameterTypeNameIn(parameterTypeNames);
    }

    /**
     * @return a {@link cern.accsoft.commons.util.Filters.Filter} that accepts {@link Parameter}s that belong to one of
     * the property names
     */
    public static Filters.Filter<Parameter> propertyNameIn(
            Collection<String> propertyNames) {
        return new ParameterFilters.PropertyNameIn(propertyNames);
    }

    /**
     * @return a {@link cern.accsoft.commons.util.Filters.Filter} that accepts {@link Parameter}s that belong to one of
     * the devices
     */
    public static Filters.Filter<Parameter> deviceNameIn(
            Collection<String> deviceNames) {
        return new ParameterFilters.DeviceNameIn(deviceNames);
    }

    /**
     * @return a {@link cern.accsoft.commons.util.Filters.Filter} that accepts {@link Parameter}s that belong to one of
     * the devices
     */
    public static Filters.Filter<Parameter> deviceIn(
            Collection<Device> devices) {
        return new ParameterFilters.DeviceIn(devices);
    }

    /**
     * @return a {@link cern.accsoft.commons.util.Filters.Filter} that accepts {@link Parameter}s that belong to one of
     * the devices type names
     */
    public static Filters.Filter<Parameter> deviceTypeNameIn(
            Collection<String> deviceTypeNames) {
        return new ParameterFilters.DeviceTypeNameIn(deviceTypeNames);
    }

    /**
     * @return a {@link cern.accsoft.commons.util.Filters.Filter} that accepts {@link Parameter}s whose
     * device has one of implementations
     */
    public static Filters.Filter<Parameter> implementationIn(
            Collection<DeviceTypeImplementation> deviceTypeImplementations) {
        return new ParameterFilters.ImplementationIn(deviceTypeImplementations);
    }

    /**
     * @return a {@link cern.accsoft.commons.util.Filters.Filter} that accepts {@link Parameter}s that belong to one of
     * the particle transfers
     */
    public static Filters.Filter<Parameter> particleTransferIn(
            Collection<ParticleTransfer> particleTransfers) {
        return new ParameterFilters.ParticleTransferIn(particleTransfers);
    }

    /**
     * A {@link cern.accsoft.commons.util.Filters.Filter} for {@link Parameter}s. Accepts all {@link Parameter}s that do
     * <b>not</b> support partial set.
     */
    public static final Filters.Filter<Parameter> NOT_SUPPORTING_PARTIAL_SET = new Filters.Filter<Parameter>() {
        @Override
        public boolean accepts(Parameter parameter) {
            return !parameter.isPropertySupportingPartialSet();
        }
    };

    /**
     * A {@link cern.accsoft.commons.util.Filters.Filter} for {@link Parameter}s. Accepts all {@link Parameter}s that
     * are <b>not</b> virtual.
     *
     * @see Parameter#isVirtual()
     */
    public static final Filters.Filter<Parameter> NON_VIRTUAL = new Filters.Filter<Parameter>() {
        @Override
        public boolean accepts(Parameter parameter) {
            return !parameter.isVirtual();
        }
    };

    /**
     * A {@link cern.accsoft.commons.util.Filters.Filter} for {@link Parameter}s. Accepts all {@link Parameter}s that
     * are virtual.
     *
     * @see Parameter#isVirtual()
     */
    public static final Filters.Filter<Parameter> VIRTUAL = new Filters.Filter<Parameter>() {
        @Override
        public boolean accepts(Parameter parameter) {
            return parameter.isVirtual();
        }
    };

    /**
     * A {@link cern.accsoft.commons.util.Filters.Filter} for {@link Parameter}s. Accepts all {@link Parameter}s that
     * are writable and readable.
     */
    public static final Filters.Filter<Parameter> SETTING = new Filters.Filter<Parameter>() {
        @Override
        public boolean accepts(Parameter parameter) {
            return isSettingParameter(parameter);
        }
    };

    /**
     * A {@link cern.accsoft.commons.util.Filters.Filter} for {@link Parameter}s. Accepts all {@link Parameter}s that
     * are critical.
     */
    public static final Filters.Filter<Parameter> CRITICAL = new Filters.Filter<Parameter>() {
        @Override
        public boolean accepts(Parameter parameter) {
            return parameter.isCritical();
        }
    };

    /**
     * A {@link cern.accsoft.commons.util.Filters.Filter} for {@link Parameter}s. Accepts all {@link Parameter}s that
     * are readable.
     */
    public static final Filters.Filter<Parameter> READABLE = new Filters.Filter<Parameter>() {
        @Override
        public boolean accepts(Parameter parameter) {
            return parameter.isReadable();
        }
    };

    /**
     * A {@link cern.accsoft.commons.util.Filters.Filter} for {@link Parameter}s. Accepts all {@link Parameter}s that
     * are writable.
     */
    public static final Filters.Filter<Parameter> WRITABLE = new Filters.Filter<Parameter>() {
        @Override
        public boolean accepts(Parameter parameter) {
            return parameter.isWritable();
        }
    };

    /**
     * A {@link cern.accsoft.commons.util.Filters.Filter} for {@link Parameter}s. Accepts all {@link Parameter}s that
     * are monitorable.
     */
    public static final Filters.Filter<Parameter> MONITORABLE = new Filters.Filter<Parameter>() {
        @Override
        public boolean accepts(Parameter parameter) {
            return parameter.isMonitorable();
        }
    };

    /**
     * A {@link cern.accsoft.commons.util.Filters.Filter} for {@link Parameter}s. Accepts all {@link Parameter}s that
     * are readable and writable.
     */
    public static final Filters.Filter<Parameter> READABLE_AND_WRITABLE = new Filters.Filter<Parameter>() {
        @Override
        public boolean accepts(Parameter parameter) {
            return parameter.isReadable() && parameter.isWritable();
        }
    };

    /**
     * A {@link cern.accsoft.commons.util.Filters.Filter} for {@link Parameter}s. Accepts all {@link Parameter}s that
     * are not multiplexed.
     */
    public static final Filters.Filter<Parameter> NON_MULTIPLEXED = new Filters.Filter<Parameter>() {
        @Override
        public boolean accepts(Parameter parameter) {
            return !parameter.isMultiplexed();
        }
    };

    // -------------------------------------------------------------------------
    // Mappers
    // -------------------------------------------------------------------------

    /**
     * A {@link cern.accsoft.commons.util.Mappers.Mapper} for {@link Parameter}s. Maps to the FEC name of the
     * parameter's device.
     */
    public static final Mappers.Mapper<Parameter, String> FEC_NAME = new Mappers.Mapper<Parameter, String>() {
        @Override
        public String map(Parameter parameter) {
            return parameter.getDevice().getFecName();
        }
    };

    /**
     * A {@link cern.accsoft.commons.util.Mappers.Mapper} for {@link Parameter}s. Maps to the field name.
     *
     * @see #getFieldName(Parameter)
     */
    public static final Mappers.Mapper<Parameter, String> FIELD_NAME = new Mappers.Mapper<Parameter, String>() {
        @Override
        public String map(Parameter parameter) {
            return getFieldName(parameter);
        }
    };

    private Parameters() {
        // prevent instantiation
    }

    // -------------------------------------------------------------------------
    // General
    // -------------------------------------------------------------------------

    /**
     * @param parameter the {@link cern.lsa.domain.settings.Parameter}
     * @param particleTransfer the {@link cern.accsoft.commons.domain.particletransfers.ParticleTransfer}
     * @return {@code true} if the {@link cern.lsa.domain.settings.Parameter} belongs to the given {@link cern.accsoft.commons.domain.particletransfers.ParticleTransfer}
     */
    public static boolean belongsToParticleTransfer(Parameter parameter, ParticleTransfer particleTransfer) {
        Assert.argNotNull(parameter, PARAMETER_ARGUMENT_NAME);
        Assert.argNotNull(particleTransfer, "particle transfer");
        return parameter.getParticleTransfers().contains(particleTransfer);
    }

    // -------------------------------------------------------------------------
    // ParameterTreeNodes
    // -------------------------------------------------------------------------

    /**
     * Collects all parameters that are contained in the
     * {@link cern.lsa.domain.settings.ParameterTreeNode}s and all their children.
     *
     * @param rootNodes the root {@link cern.lsa.domain.settings.ParameterTreeNode}s to start with
     * @return the set of {@link Parameter}s
     */
    @Deprecated
    public static Set<Parameter> getAllParameters(Collection<ParameterTreeNode> rootNodes) {
        Assert.argNotNull(rootNodes, "rootNodes");

        Set<Parameter> allParameters = new HashSet<>();
        allParameters.addAll(getParameters(rootNodes));
        // Roots and all their descendants are merged into one set, so a parameter reached through
        // several paths is kept once.
        allParameters.addAll(getParameters(getDescendants(rootNodes)));
        return allParameters;

    }

    /**
     * Collects all parameter tree nodes that are descendants of the parameter tree nodes passed as an argument.
     *
     * @param nodes the nodes to start with
     * @return the set of parameter tree nodes
     */
    public static Set<ParameterTreeNode> getDescendants(Collection<ParameterTreeNode> nodes) {
        Assert.argNotNull(nodes, "parameter tree nodes");

        Set<ParameterTreeNode> descendants = new HashSet<>();
        for (ParameterTreeNode node : nodes) {
            addChildNodes(node, descendants);
        }

        return descendants;
    }

    /**
     * Collects all children from the input node and fills them into the descendants set.
     */
    private static void addChildNodes(ParameterTreeNode node, Set<ParameterTreeNode> descendants) {
        // Recursion follows every child path. A node reachable through two parents is visited
        // again each time, and the Set only removes the duplicates afterwards. A cycle in the
        // children would recurse without end.
        for (ParameterTreeNode child : node.getChildren()) {
            descendants.add(child);
            addChildNodes(child, descendants); // recursive!
        }
    }

    /**
     * Collects all parameter tree nodes that are ancestors (parents, grand-parents, ...) of the parameter tree nodes
     * passed as an argument.
     *
     * @param nodes the nodes to start with
     * @return the set of parameter tree nodes
     */
    public static Set<ParameterTreeNode> getAncestors(Collection<ParameterTreeNode> nodes) {
        Assert.argNotNull(nodes, "parameter tree nodes");

        Set<ParameterTreeNode> ancestors = new HashSet<>();
        for (ParameterTreeNode node : nodes) {
            addParentNodes(node, ancestors);
        }

        return ancestors;
    }

    /**
     * Collects all parents from the input node and fills them into the ancestors set.
     */
    private static void addParentNodes(ParameterTreeNode node, Set<ParameterTreeNode> ancestors) {
        // Same as for children: every parent path is walked, and a cycle in the parents would
        // overflow the stack.
        for (ParameterTreeNode parent : node.getParents()) {
            ancestors.add(parent);
            addParentNodes(parent, ancestors); // recursive!
        }
    }

    /**
     * Filters the input nodes for the root nodes.
     *
     * @param nodes collection of nodes to filter
     * @return the root nodes
     */
    public static Set<ParameterTreeNode> filterRootNodes(Collection<ParameterTreeNode> nodes) {
        Assert.argNotNull(nodes, NODES_ARGUMENT_NAME);

        Set<ParameterTreeNode> result = new LinkedHashSet<>();

        for (ParameterTreeNode node : nodes) {
            if (node.isRoot()) {
                result.add(node);
            }
        }

        return result;
    }

    /**
     * Filters the nodes for the leaf nodes.
     *
     * @param nodes the collection of {@link cern.lsa.domain.settings.ParameterTreeNode}s to be filtered
     * @return the leaf nodes
     */
    public static Set<ParameterTreeNode> filterLeafNodes(Collection<ParameterTreeNode> nodes) {
        Assert.argNotNull(nodes, NODES_ARGUMENT_NAME);

        Set<ParameterTreeNode> leafNodes = new LinkedHashSet<>();

        for (ParameterTreeNode node : nodes) {
            if (node.isLeaf()) {
                leafNodes.add(node);
            }
        }

        return leafNodes;
    }

    // -------------------------------------------------------------------------
    // Collections of Parameters
    // -------------------------------------------------------------------------

    /**
     * Collects all parameters that belong to the set of parameter tree nodes.
     *
     * @param nodes the parameter tree nodes
     * @return the parameters
     */
    public static List<Parameter> getParameters(Collection<ParameterTreeNode> nodes) {
        Assert.argNotNull(nodes, NODES_ARGUMENT_NAME);

        List<Parameter> parameters = new ArrayList<>(nodes.size());
        for (ParameterTreeNode node : nodes) {
            // The list keeps one entry per node, so duplicates and nulls from getParameter pass
            // through unchanged.
            parameters.add(node.getParameter());
        }
        return parameters;
    }

    /**
     * Collects all parameters that belong to the map of parameters for a device property.
     *
     * @param devicePropertyParametersMap the parameters
     * @return the parameters
     */
    public static Set<Parameter> getParameters(Map<String, DevicePropertyParameters> devicePropertyParametersMap) {
        Assert.argNotNull(devicePropertyParametersMap, "device property parameters");

        Set<Parameter> parameters = new LinkedHashSet<>();
        // The LinkedHashSet keeps the first-seen order across the map values and drops a parameter
        // repeated in two groups.
        for (DevicePropertyParameters devicePropertyParameters : devicePropertyParametersMap.values()) {
            parameters.addAll(devicePropertyParameters.getParameters());
        }
        return parameters;
    }

    /**
     * Returns a set of device names, for which the parameters are defined in the input collection.
     *
     * @param parameters parameters
     * @return device names
     */
    public static Set<String> getDeviceNames(Collection<Parameter> parameters) {
        return Nameds.getNames(getDevices(parameters));
    }

    /**
     * Return the devices, for which the parameters are defined in the input collection.
     *
     * @param parameters the parameters to be filtered
     * @return the set of {@link Device}s for the input {@link Parameter}s
     */
    public static Set<Device> getDevices(Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);

        Set<Device> devices = new LinkedHashSet<>();
        for (Parameter parameter : parameters) {
            devices.add(parameter.getDevice());
        }
        return devices;
    }

    /**
     * Return the device type names, for which the parameters are defined in the input collection.
     *
     * @param parameters the parameters to be filtered
     * @return the set of device type names for the input {@link Parameter}s
     */
    public static Set<String> getDeviceTypeNames(Collection<Parameter> parameters) {
        return Nameds.getNames(Devices.getDeviceTypes(getDevices(parameters)));
    }

    /**
     * Returns the first {@link Parameter} found in the collection that is associated with the given {@code
     * parameterTypeName} or {@code null} if no parameter could be found.
     *
     * @return The first {@link Parameter} with the given type name or {@code null}.
     */
    public static Parameter getParameterByTypeName(Collection<Parameter> parameters, String parameterTypeName) {
        // singleton with a null type name is allowed here. What then matches depends on the
        // filter.
        Set<Parameter> params = filterParametersByTypes(parameters, Collections.singleton(parameterTypeName));
        // The filter collects into a HashSet, so when several parameters share the type name,
        // which one is returned is not tied to the input order.
        return params.isEmpty() ? null : params.iterator().next();
    }

    // -------------------------------------------------------------------------
    // Filter collections of Parameters
    // -------------------------------------------------------------------------

    /**
     * Filters a collection of {@link Parameter} from all those that are not {@link Parameter#isCritical()}.
     *
     * @param parameters the collection of parameters to be filtered
     * @return the {@link Set} of {@link cern.lsa.domain.settings.Parameter}s that are critical only.
     */
    public static Set<Parameter> filterCriticalParameters(Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);
        return Filters.filter(parameters).to(new HashSet<Parameter>()).being(CRITICAL);
    }

    /**
     * Filters a collection of {@link Parameter}s from all those that correspond to a signature.
     *
     * @param parameters the collection of parameters to be filtered
     * @return the {@link Set} of {@link cern.lsa.domain.settings.Parameter}s that are not signature parameters
     */
    public static Set<Parameter> filterNonSignatureParameters(Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);

        Set<Parameter> nonSignatureParameters = new LinkedHashSet<>();
        for (Parameter parameter : parameters) {
            if (!isSignatureParameter(parameter.getName())) {
                nonSignatureParameters.add(parameter);
            }
        }

        return nonSignatureParameters;
    }

    /**
     * Checks whether the parameter belongs to a signature.
     *
     * @param parameter parameter
     * @return true or false
     */
    public static boolean isSignatureParameter(Parameter parameter) {
        Assert.argNotNull(parameter, PARAMETER_ARGUMENT_NAME);
        return isSignatureParameter(parameter.getName());
    }

    /**
     * Checks whether the parameter with a given name belongs to a signature.
     *
     * @param parameterName name of parameter
     * @return true or false
     */
    public static boolean isSignatureParameter(String parameterName) {
        Assert.argNotNull(parameterName, "parameter name");
        // The test is purely on the name suffix "#signature", so it depends on the field being
        // named signature.
        return parameterName.endsWith("#signature");
    }

    /**
     * Checks whether parameter is command.
     *
     * @param parameter parameter
     * @return true or false
     */
    public static boolean isCommandParameter(Parameter parameter) {
        Assert.argNotNull(parameter, PARAMETER_ARGUMENT_NAME);
        // A command is writable but not readable. Settings are both, so the two never overlap.
        return parameter.isWritable() && !parameter.isReadable();
    }

    /**
     * @param parameter the parameter to test for
     * @return {@code true} if the {@link Parameter} is writable and readable
     */
    public static final boolean isSettingParameter(Parameter parameter) {
        Assert.argNotNull(parameter, PARAMETER_ARGUMENT_NAME);
        return parameter.isWritable() && parameter.isReadable();
    }

    /**
     * Checks if at least one of the parameters is multiplexed.
     *
     * @param parameters parameters
     * @return true or false
     */
    public static boolean atLeastOneIsMultiplexed(Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);

        for (Parameter p : parameters) {
            if (p.isMultiplexed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if at least one of the parameters is readable.
     *
     * @param parameters parameters
     * @return true or false
     */
    public static boolean atLeastOneIsReadable(Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);

        for (Parameter p : parameters) {
            if (p.isReadable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if at least one of the parameters is writable.
     *
     * @param parameters parameters
     * @return true or false
     */
    public static boolean atLeastOneIsWritable(Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);

        for (Parameter p : parameters) {
            if (p.isWritable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Groups input parameters by particle transfer. Null parameters are skipped.
     *
     * @param parameters parameters for grouping
     * @return grouped parameters by particle transfers
     */
    public static Map<ParticleTransfer, Set<Parameter>> groupParametersByParticleTransfers(
            Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);

        Map<ParticleTransfer, Set<Parameter>> map = new HashMap<>();
        for (Parameter parameter : parameters) {
            // Null entries are skipped only here. The other grouping methods would throw on them.
            if (parameter == null) {
                continue;
            }

            // A parameter with several particle transfers is added to each of their sets. One with
            // none appears in no group.
            for (ParticleTransfer particleTransfer : parameter.getParticleTransfers()) {
                Set<Parameter> params = map.get(particleTransfer);
                if (params == null) {
                    params = new HashSet<>();
                    map.put(particleTransfer, params);
                }
                params.add(parameter);
            }
        }
        return map;
    }

    /**
     * Filters the parameters with given property access modes.
     *
     * @param parameters parameters for filtering
     * @param propertyAccessModes required access modes
     * @return parameters with given access modes
     */
    public static Set<Parameter> filterParametersByAccessMode(Collection<Parameter> parameters,
            Collection<PropertyAccessMode> propertyAccessModes) {
        Assert.notNull(parameters);
        Assert.notNull(propertyAccessModes);
        // An empty mode collection means no restriction: a copy of all parameters is returned in
        // input order.
        if (propertyAccessModes.isEmpty()) {
            return new LinkedHashSet<>(parameters);
        } else {
            Set<Parameter> result = new LinkedHashSet<>();
            for (Parameter param : parameters) {
                boolean accessModeMatch = true;
                // Every listed mode must match, not just one, so two conflicting modes produce an
                // empty result.
                for (PropertyAccessMode propertyAccessMode : propertyAccessModes) {
                    if (!propertyAccessMode.hasTheSameAccessMode(param)) {
                        accessModeMatch = false;
                        break;
                    }
                }

                if (accessModeMatch) {
                    result.add(param);
                }
            }
            return result;
        }
    }

    /**
     * Filters the parameters: extracts those that are writable.
     *
     * @param parameters to be filtered.
     * @return the set of {@link Parameter}s that are writable only.
     */
    public static Set<Parameter> filterWritableParameters(Collection<Parameter> parameters) {
        // There is no argument check, so a null collection fails on size() before the filter runs.
        return Filters.filter(parameters).to(new LinkedHashSet<Parameter>(parameters.size())).being(WRITABLE);
    }

    /**
     * Filters the parameters: extracts those that are readable.
     *
     * @param parameters the original parameters
     * @return the filtered parameters
     */
    public static Set<Parameter> filterReadableParameters(Collection<Parameter> parameters) {
        return Filters.filter(parameters).to(new LinkedHashSet<Parameter>(parameters.size())).being(READABLE);
    }

    /**
     * Filters the parameters: extracts those that are monitorable.
     *
     * @param parameters the original parameters
     * @return the filtered parameters
     */
    public static Set<Parameter> filterMonitorableParameters(Collection<Parameter> parameters) {
        return Filters.filter(parameters).to(new LinkedHashSet<Parameter>(parameters.size())).being(MONITORABLE);
    }

    /**
     * Groups parameters by device property into a map.
     *
     * @param parameters parameters
     * @return the {@link DevicePropertyParameters} grouped by device property name
     */
    public static Map<String, DevicePropertyParameters> groupParametersByDeviceProperty(
            Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);

        Map<String, Set<Parameter>> groupedParameters = new LinkedHashMap<>();
        for (Parameter parameter : parameters) {
            // The key comes from getDeviceProperty, so parameters of one device property are
            // grouped in input order whatever their field.
            String deviceProperty = getDeviceProperty(parameter);

            Set<Parameter> params = groupedParameters.get(deviceProperty);
            if (params == null) {
                params = new LinkedHashSet<>();
                groupedParameters.put(deviceProperty, params);
            }
            params.add(parameter);
        }

        Map<String, DevicePropertyParameters> propertyParameters = new LinkedHashMap<>();
        for (Map.Entry<String, Set<Parameter>> entry : groupedParameters.entrySet()) {
            propertyParameters.put(entry.getKey(), new DevicePropertyParametersImpl(entry.getValue()));
        }
        return propertyParameters;
    }

    /**
     * @param parameters
     * @return device property names grouped by device type.
     */
    public static Map<String, Set<String>> groupDevicePropertiesByDeviceType(Collection<Parameter> parameters) {
        Assert.notNull(parameters, "Parameters set must not be null");
        Map<String, Set<String>> deviceTypeToProperties = new HashMap<>();

        for (Parameter param : parameters) {
            // Keys are device type names, and values are device/property names with the field
            // removed from the parameter name.
            Set<String> deviceProperties = deviceTypeToProperties.get(param.getDevice().getDeviceTypeVersion()
                    .getDeviceType().getName());
            if (deviceProperties == null) {
                deviceProperties = new HashSet<>();
                deviceTypeToProperties
                        .put(param.getDevice().getDeviceTypeVersion().getDeviceType().getName(), deviceProperties);
            }
            String deviceProperty = extractParameterName(param.getName());
            deviceProperties.add(deviceProperty);
        }
        return deviceTypeToProperties;
    }

    /**
     * @param parameters
     * @return a map of parameters grouped by hierarchy name
     */
    public static SortedMap<String, Set<Parameter>> groupParametersByDefaultHierarchy(Collection<Parameter> parameters) {
        Assert.notNull(parameters, "Parameters collection must not be null");

        // A TreeMap sorts the hierarchy names. A null default hierarchy would throw on insertion.
        SortedMap<String, Set<Parameter>> groupedParameters = new TreeMap<>();

        for (Parameter parameter : parameters) {
            String hierarchy = parameter.getDefaultHierarchy();

            Set<Parameter> list = groupedParameters.get(hierarchy);

            if (list == null) {
                list = new HashSet<>();
                groupedParameters.put(hierarchy, list);
            }

            list.add(parameter);
        }

        return groupedParameters;
    }

    /**
     * @param parameters
     * @return a set of unique default hierarchy names.
     */
    public static Set<String> extractDefaultHierarchies(Collection<Parameter> parameters) {
        Assert.notNull(parameters, "Parameters collection must not be null");

        return Mappers.map(parameters).to(new HashSet<String>()).of(defaultHierarchies());
    }

    private static Mappers.Mapper<? super Parameter, String> defaultHierarchies() {
        return new Mappers.Mapper<Parameter, String>() {
            @Override
            public String map(Parameter parameter) {
                return parameter.getDefaultHierarchy();
            }
        };
    }

    /**
     * @param parameter
     * @return the property name for the given parameter.
     */
    public static String getPropertyName(Parameter parameter) {
        Assert.argNotNull(parameter, PARAMETER_ARGUMENT_NAME);
        String propertyName = parameter.getType().getPropertyName();
        // The property name stored on the type is preferred. The name-based parse is used only
        // when the type has none, not when it is empty.
        return propertyName == null ? extractPropertyName(parameter.getName()) : propertyName;
    }

    /**
     * @param parameters the {@link Parameter}s to get the names from
     * @return the set of property names from the list of {@link Parameter}s
     */
    public static Set<String> getPropertyNames(Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);
        Set<String> propertyNames = new HashSet<>();
        for (Parameter p : parameters) {
            propertyNames.add(getPropertyName(p));
        }
        return propertyNames;
    }

    /**
     * @param parameter requested parameter
     * @return the field within a property that this parameter represents, taken from the parameter type if it has
     * one, otherwise extracted from the parameter name
     */
    public static String getFieldName(Parameter parameter) {
        Assert.argNotNull(parameter, PARAMETER_ARGUMENT_NAME);
        String fieldName = parameter.getType().getFieldName();
        // A field name that is null, empty or whitespace on the type counts as absent, and the
        // "#field" suffix of the parameter name is parsed instead. That may yield null when the
        // name has no field.
        return StringUtils.hasText(fieldName) ? fieldName : extractPropertyField(parameter.getName());
    }

    /**
     * @param parameters list of parameters
     * @return set of field names that are used in the parameters
     */
    public static Set<String> getFieldNames(Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);
        Set<String> fields = new HashSet<>();
        for (Parameter p : parameters) {
            fields.add(getFieldName(p));
        }
        return fields;
    }

    /**
     * The field seperator is '#'.
     *
     * @param parameter requested parameter
     * @return true if this parameter refers to a certain field within a property
     */
    public static boolean hasField(Parameter parameter) {
        Assert.argNotNull(parameter, PARAMETER_ARGUMENT_NAME);
        // This is true when either the type or the name supplies a non-blank field.
        return StringUtils.hasText(getFieldName(parameter));
    }

    /**
     * @param parameter requested parameter
     * @return the device and the property (excluding the field), with the separator '/' inbetween.
     */
    public static String getDeviceProperty(Parameter parameter) {
        Assert.argNotNull(parameter, PARAMETER_ARGUMENT_NAME);
        // A null field builds just device and property with the '/' separator, for example
        // "DEV/PROP".
        return constructParameterName(parameter.getDevice().getName(), getPropertyName(parameter), null);
    }

    /**
     * @param parameters list of parameters
     * @return set of device properties that are used in the parameters
     */
    public static Set<String> getDeviceProperties(Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, "parameters");
        Set<String> deviceProperties = new HashSet<>();
        for (Parameter p : parameters) {
            deviceProperties.add(getDeviceProperty(p));
        }
        return deviceProperties;
    }

    /**
     * Extracts the property field of a parameter name, e.g. for LHC.BCT/Intensity#dcDiff this method returns "dcDiff".
     *
     * @param parameterName the parameter name, e.g. LHC.BCT/Intensity#dcDiff
     * @return the property field, null if there is no field specified in the parameter name, e.g. dcDiff
     */
    public static String extractPropertyField(String parameterName) {
        return cern.japc.Parameters.extractPropertyField(parameterName);
    }

    /**
     * @param parameterName e.g. "LHC.BCT/Intensity#dcDiff"
     * @return true if the parameter name contains the property field separator after its first character
     */
    public static boolean containsField(String parameterName) {
        // A '#' at index 0 does not count, because the name must have something before the
        // separator. A null name gives false.
        return parameterName != null && parameterName.indexOf(PROPERTY_NAME_FIELD_SEPARATOR) > 0;
    }

    /**
     * Extracts a property name from the given parameter name.
     *
     * @param parameterName the parameter name, for example LHC.BCT/Intensity#dcDiff
     * @return the property name, e.g. Intensity
     */
    public static String extractPropertyName(String parameterName) {
        return cern.japc.Parameters.extractPropertyName(parameterName);
    }

    // -------------------------------------------------------------------------
    // String utilities
    // -------------------------------------------------------------------------

    /**
     * Extracts the device name from a parameter name.
     *
     * @param parameterName the parameter name, e.g. LHC.BQBBQ.LDM.B1H/Acquisition#lines
     * @return the device name, i.e. LHC.BQBBQ.LDM.B1H
     */
    public static String extractDeviceName(String parameterName) {
        return cern.japc.Parameters.extractDeviceName(parameterName);
    }

    /**
     * Extracts the device type name from an instance of ParameterType
     *
     * @param parameterType the {@link cern.lsa.domain.settings.ParameterType}, whose device type name is being
     * extracted
     * @return the device type name or null if it cannot be extracted
     */

    public static String extractDeviceTypeName(ParameterType parameterType) {
        String ptName = parameterType.getName();
        return extractDeviceTypeName(ptName);
    }

    /**
     * Extracts the device type name from a parameter type name, i.e. the part before the last '/'.
     *
     * @param parameterTypeName the parameter type name, e.g. MyDeviceType/Setting#value
     * @return the device type name, i.e. MyDeviceType, or null if the name contains no '/'
     */
    public static String extractDeviceTypeName(String parameterTypeName) {
        // lastIndexOf is used, so for "A/B/C#x" the device type is "A/B". A null name throws
        // NullPointerException here.
        int separatorIndex = parameterTypeName.lastIndexOf('/');
        if (separatorIndex == -1) {
            return null;
        }
        return parameterTypeName.substring(0, separatorIndex);
    }

    /**
     * Extracts the device type name for each of the input parameter types.
     *
     * @param parameterTypes a collection of {@link cern.lsa.domain.settings.ParameterType}
     * @return a set of device type names
     */
    public static Set<String> extractDeviceTypeNames(Collection<ParameterType> parameterTypes) {
        Set<String> result = new HashSet<>(parameterTypes.size());
        for (ParameterType pt : parameterTypes) {
            // Types whose name contains no '/' return null and are left out of the result rather
            // than stored as null.
            String devType = extractDeviceTypeName(pt);
            if (devType != null) {
                result.add(devType);
            }
        }
        return result;
    }

    /**
     * Extracts the device/property part from a parameter name, i.e. the name without the field.
     *
     * @param parameterName the parameter name, e.g. LHC.BPM.6R8.B2/HlaExpertSetting#horV.
     * @return the parameter name without the field, i.e. LHC.BPM.6R8.B2/HlaExpertSetting
     */
    public static String extractParameterName(String parameterName) {
        return cern.japc.Parameters.extractParameterName(parameterName);
    }

    /**
     * Extract list of parameter names from full names.
     *
     * @param parameterNames full parameter names.
     * @return set of extracted parameter names.
     */
    public static Set<String> extractParameterNames(Collection<String> parameterNames) {
        Assert.notNull(parameterNames, "parameterNames");
        Set<String> resultParameterNames = new HashSet<>();
        for (String pn : parameterNames) {
            resultParameterNames.add(extractParameterName(pn));
        }
        return resultParameterNames;
    }

    /**
     * Assert whether numbers of parameters corresponds to the numbers of parameter names.
     *
     * @param parameters found parameters
     * @param parameterNames wanted parameter names
     * @throws ParameterNotFoundException if numbers of parameters and parameter names don't match.
     */
    public static void assertParametersDefined(Collection<Parameter> parameters, Collection<String> parameterNames) {
        Assert.notNull(parameters, "Parameters must not be null");
        // notEmpty also rejects an empty name collection, so at least one name must be asked for.
        Assert.notEmpty(parameterNames, "Parameter names must not be null");

        // Only the sizes are compared. A list that has the same count as the names but holds other
        // parameters passes without error, and duplicate names in the name list also shift the
        // count.
        if (parameters.size() != parameterNames.size()) {
            List<String> missingParameters = new LinkedList<>();
            Map<String, Parameter> map = Nameds.mapByName(parameters);
            for (String name : parameterNames) {
                // Lookup is by full parameter name, so every wanted name that no given parameter
                // carries lands in the exception's list. That list can be empty if the count
                // differs only because of duplicates.
                if (!map.containsKey(name)) {
                    missingParameters.add(name);
                }
            }

            throw new ParameterNotFoundException(missingParameters);
        }
    }

    // -------------------------------------------------------------------------
    // Grouping and Filtering (advanced)
    // -------------------------------------------------------------------------

    /**
     * Returns the subset of parameters based on their multiplexing characteristic.
     *
     * @param parameters collection of parameters to filter
     * @param multiplexed if true then multiplexed parameters are returned, else non-multiplexed
     * @return the subset of the input parameters.
     */
    public static Set<Parameter> filterParametersByMultiplexingCriteria(Collection<Parameter> parameters,
            boolean multiplexed) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);

        Set<Parameter> result = new LinkedHashSet<>();
        for (Parameter p : parameters) {
            if (p.isMultiplexed() == multiplexed) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Returns the subset of parameters based on their trimable characteristic.
     *
     * @param parameters collection of parameters to filter
     * @param trimable if true then trimable parameters are returned, else non-trimable are returned
     * @return the subset of the input parameters.
     */
    public static Set<Parameter> filterParametersByTrimableCriteria(Collection<Parameter> parameters, boolean trimable) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);

        Set<Parameter> result = new LinkedHashSet<>();
        for (Parameter p : parameters) {
            if (p.isTrimable() == trimable) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Filters input parameters by property names.
     *
     * @param parameters collection of parameters to filter
     * @param propertyNames allowed property names
     * @return parameters that belong to one of properties
     */
    public static Set<Parameter> filterParametersByPropertyNames(Collection<Parameter> parameters,
            Collection<String> propertyNames) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);
        Assert.argNotNull(propertyNames, "propertyNames");
        return Filters.filter(parameters).to(new HashSet<Parameter>()).having(propertyNameIn(propertyNames));
    }

    /**
     * @param parameters the parameters to filter
     * @param parameterTypeNames the names of the parameter types, each parameter must be of one of these types
     * @return the filtered set of parameters
     */
    public static Set<Parameter> filterParametersByTypes(Collection<Parameter> parameters,
            Collection<String> parameterTypeNames) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);
        Assert.argNotNull(parameterTypeNames, "parameterTypeNames");
        return Filters.filter(parameters).to(new HashSet<Parameter>()).having(parameterTypeNameIn(parameterTypeNames));
    }

    /**
     * @param parameters the parameters to filter
     * @param deviceNames the names of the devices to for the parameters to belong
     * @return the filtered set of parameters
     */
    public static Set<Parameter> filterParametersByDeviceNames(Collection<Parameter> parameters,
            Collection<String> deviceNames) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);
        Assert.argNotNull(deviceNames, "deviceNames");
        return Filters.filter(parameters).to(new HashSet<Parameter>()).having(deviceNameIn(deviceNames));
    }

    /**
     * Filters input parameters by devices.
     *
     * @param parameters collection of parameters to filter
     * @param devices allowed devices
     * @return parameters that belong to one of devices
     */
    public static Set<Parameter> filterParametersByDevices(Collection<Parameter> parameters, Collection<Device> devices) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);
        Assert.argNotNull(devices, "devices");
        return Filters.filter(parameters).to(new HashSet<Parameter>()).having(deviceIn(devices));
    }

    /**
     * Filters input parameters by device types.
     *
     * @param parameters collection of parameters to filter
     * @param deviceTypeNames allowed device type names
     * @return parameters that belong to device types with given names
     */
    public static Set<Parameter> filterParametersByDeviceTypeNames(Collection<Parameter> parameters,
            Collection<String> deviceTypeNames) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);
        Assert.argNotNull(deviceTypeNames, "deviceTypeNames");
        return Filters.filter(parameters).to(new HashSet<Parameter>()).having(deviceTypeNameIn(deviceTypeNames));
    }

    /**
     * Filters parameters trough device type implementation.
     *
     * @param parameters collection of parameters to filter
     * @param deviceTypeImplementations device type implementations to allowed
     * @return filtered parameters
     */
    public static Set<Parameter> filterParametersByImplementation(Collection<Parameter> parameters,
            Collection<DeviceTypeImplementation> deviceTypeImplementations) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);
        Assert.argNotNull(deviceTypeImplementations, "deviceTypeImplementations");
        return Filters.filter(parameters).to(new HashSet<Parameter>()).having(implementationIn(deviceTypeImplementations));
    }

    /**
     * Filters the parameters: extracts those that are NOT {@link Parameter#isVirtual()}.
     *
     * @param parameters to be filtered.
     * @return the filtered set of {@link Parameter}s in a {@link Set}
     */
    public static Set<Parameter> filterNonVirtualParameters(Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);
        return Filters.filter(parameters).to(new HashSet<Parameter>()).being(NON_VIRTUAL);
    }

    /**
     * Filters the parameters: extracts those that are {@link Parameter#isVirtual()}.
     *
     * @param parameters to be filtered.
     * @return the filtered set of {@link Parameter}s in a {@link Set}
     */
    public static Set<Parameter> filterVirtualParameters(Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);
        return Filters.filter(parameters).to(new HashSet<Parameter>()).being(VIRTUAL);
    }

    /**
     * Filters the parameters: extracts those that are {@link Parameters#isSettingParameter(cern.lsa.domain.settings.Parameter)}
     *
     * @param parameters to be filtered.
     * @return the filtered set of {@link Parameter}s in a {@link Set}
     */
    public static Set<Parameter> filterSettingParameters(Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);
        return Filters.filter(parameters).to(new HashSet<Parameter>()).being(SETTING);
    }

    /**
     * Filters input parameters by parameter groups.
     *
     * @param parameters collection of parameters to filter
     * @param parameterGroups names of parameter groups
     * @return filtered parameters
     */
    public static Set<Parameter> filterParametersByParameterGroups(Collection<Parameter> parameters,
            Collection<String> parameterGroups) {
        Set<Parameter> result = new HashSet<>();
        // The copy into a HashSet gives constant-time contains for each parameter. It fails on a
        // null collection, because no argument check is done first.
        Set<String> parameterGroupsSet = new HashSet<>(parameterGroups);

        for (Parameter parameter : parameters) {
            // A parameter with no groups is kept only when NO_GROUP was asked for. Otherwise it
            // is dropped without the group check.
            if (CollectionUtils.isEmpty(parameter.getParameterGroups()) && parameterGroupsSet.contains(NO_GROUP)) {
                result.add(parameter);
            } else if (!CollectionUtils.isEmpty(parameter.getParameterGroups())
                    && parameterBelongsToOneOfGroupsGroup(parameter, parameterGroupsSet)) {
                result.add(parameter);
            }
        }
        return result;
    }

    /**
     * @param parameter the parameters to test
     * @param parameterGroupsSet the parameter groups
     * @return {@code true} if the test parameter is in one of the groups
     */
    private static boolean parameterBelongsToOneOfGroupsGroup(Parameter parameter, Set<String> parameterGroupsSet) {
        for (String parameterGroupName : parameter.getParameterGroups()) {
            if (parameterGroupsSet.contains(parameterGroupName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param parameters
     * @param particleTransfers
     * @return the parameters that belong to one of the particle transfers
     */
    public static Set<Parameter> filterParametersByParticleTransfers(Collection<Parameter> parameters,
            Collection<ParticleTransfer> particleTransfers) {
        // There is no argument check here, unlike the other filter methods.
        return Filters.filter(parameters).to(new HashSet<Parameter>()).with(particleTransferIn(particleTransfers));
    }

    /**
     * @param deviceName
     * @param propertyName
     * @param fieldName
     * @return the parameter name.
     */
    public static String constructParameterName(String deviceName, String propertyName, String fieldName) {
        return cern.japc.Parameters.buildParameterName(deviceName, propertyName, fieldName);
    }

    /**
     * @param parameter from which we get row count
     * @return row count or {@code 0} if the value descriptor or its row count is null
     */
    public static int getRowCount(Parameter parameter) {
        int rowCount = 0;
        // Missing descriptor or row count both give 0. A 0 is therefore not a real size and cannot
        // be told apart from those cases.
        ValueDescriptor valueDescriptor = parameter.getValueDescriptor();
        if (valueDescriptor != null) {
            Integer rows = valueDescriptor.getRowCount();
            if (rows != null) {
                rowCount = rows;
            }
        }
        return rowCount;
    }

    /**
     * @param parameter from which we get column count
     * @return column count or {@code 0} if the value descriptor or its column count is null
     */
    public static int getColumnCount(Parameter parameter) {
        int columnCount = 0;
        ValueDescriptor valueDescriptor = parameter.getValueDescriptor();
        if (valueDescriptor != null) {
            Integer rows = valueDescriptor.getColumnCount();
            if (rows != null) {
                columnCount = rows;
            }
        }
        return columnCount;
    }

    /**
     * See {@link #getParameterGroupsOrNoGroup(Collection)}.
     */
    @Deprecated
    public static Set<String> getParameterGroups(Collection<Parameter> parameters) {
        return getParameterGroupsOrNoGroup(parameters);
    }

    /**
     * @param parameters
     * @return sorted set of parameter group names used by the parameters, {@link #NO_GROUP} for parameters without
     * a group
     */
    public static Set<String> getParameterGroupsOrNoGroup(Collection<Parameter> parameters) {
        Set<String> groups = new HashSet<>();
        for (Parameter p : parameters) {
            Set<String> grp = p.getParameterGroups();
            // A null or empty group set is reported as NO_GROUP ("~NONE"), so callers can pass
            // that name back into filterParametersByParameterGroups.
            if (CollectionUtils.isEmpty(grp)) {
                groups.add(NO_GROUP);
            } else {
                groups.addAll(grp);
            }
        }

        // The names are sorted alphabetically and then kept in that order by the LinkedHashSet.
        // Because '~' sorts after letters and digits, "~NONE" usually ends up last.
        List<String> groupsList = new ArrayList<>(groups);
        Collections.sort(groupsList);

        return new LinkedHashSet<>(groupsList);
    }

    public static Set<ParticleTransfer> getParticleTransfers(Collection<Parameter> parameters) {
        Set<ParticleTransfer> particleTransfers = new HashSet<>();
        for (Parameter p : parameters) {
            particleTransfers.addAll(p.getParticleTransfers());
        }
        return particleTransfers;
    }

    /**
     * @param parameters
     * @return returns the array of {@link Parameter}s
     */
    public static Parameter[] toArray(Collection<Parameter> parameters) {
        // A null collection yields an empty array, not an exception.
        if (parameters == null) {
            return new Parameter[0];
        }
        return parameters.toArray(new Parameter[parameters.size()]);
    }

    /**
     * @param parameters the parameter to get
     * @return a {@link Map} of devices names to {@link Parameter}
     */
    public static Map<String, Parameter> mapByDeviceName(Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);
        Map<String, Parameter> dev2Param = new HashMap<>();
        for (Parameter p : parameters) {
            // When several parameters share a device, the last one iterated wins. With a HashSet
            // input, which one that is has no fixed rule.
            dev2Param.put(p.getDevice().getName(), p);
        }
        return dev2Param;
    }

    /**
     * Groups parameters by their {@link Device}s.
     *
     * @param parameters to be grouped
     * @return the {@link Map} of devices with parameters belonging to them
     */
    public static Map<Device, Set<Parameter>> groupParametersByDevices(Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);
        Map<Device, Set<Parameter>> result = new HashMap<>();
        Set<Parameter> deviceParameters;
        for (Parameter p : parameters) {
            deviceParameters = result.get(p.getDevice());
            if (deviceParameters == null) {
                deviceParameters = new HashSet<>();
                result.put(p.getDevice(), deviceParameters);
            }
            deviceParameters.add(p);
        }
        return result;
    }

    /**
     * @param parameters the collection of parameters to be grouped
     * @return map of device names to a sets of parameters grouped by names
     */
    public static Map<String, Set<Parameter>> groupParametersByDeviceNames(Set<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);
        Map<String, Set<Parameter>> result = new HashMap<>();
        Set<Parameter> deviceParameters;
        for (Parameter p : parameters) {
            deviceParameters = result.get(p.getDevice().getName());
            if (deviceParameters == null) {
                deviceParameters = new HashSet<>();
                result.put(p.getDevice().getName(), deviceParameters);
            }
            deviceParameters.add(p);
        }
        return result;
    }

    /**
     * @param field field for property
     * @return the parameter type based on PropertyField data definition
     */
    public static ParameterType createParameterType(PropertyField field) {
        Assert.argNotNull(field, PROPERTY_FIELD_ARGUMENT_NAME);

        String devType = field.getProperty().getDeviceTypeVersion().getDeviceType().getName();
        String propName = field.getProperty().getName();

        // The type name is built from the device type, not the device, for example
        // "TYPE/PROP#field". The field name is also used as the display name.
        return ParameterTypeBuilder.newBuilder()
                .setName(constructParameterName(devType, propName, field.getName()))
                .setDeviceTypeName(devType)
                .setPropertyName(propName)
                .setFieldName(field.getName())
                .setMainStatus(false)
                .setDefaultParameterValueCompareType()
                .setLinkRuleApplicable(true)
                .setCategoryType(ParameterTypeCategory.HW_SETTINGS)
                .setDisplayName(field.getName())
                .noDisplayFormat()
                .noControlWarningMessage()
                .setNoAssociatedParameterType()
                .build();
    }

    private static Type getEnumSetArray2DType(EnumType enumType) {
        // Each of these three helpers maps the enum's bit size to the matching scalar, 1D or 2D
        // value type. Any other size is rejected rather than guessed.
        switch (enumType.getBitSize()) {
        case BYTE:
            return Type.BYTE_ARRAY_2D;
        case INT:
            return Type.INT_ARRAY_2D;
        case LONG:
            return Type.LONG_ARRAY_2D;
        case SHORT:
            return Type.SHORT_ARRAY_2D;
        case STRING:
            return Type.STRING_ARRAY_2D;
        default:
            throw new IllegalArgumentException(createUnexpectedEnumTypeBitSizeMessage(enumType));
        }
    }

    private static String createUnexpectedEnumTypeBitSizeMessage(EnumType enumType) {
        return "Unexpected EnumType.bitSize: " + enumType.getBitSize();
    }

    private static Type getEnumSetArrayType(EnumType enumType) {
        switch (enumType.getBitSize()) {
        case BYTE:
            return Type.BYTE_ARRAY;
        case INT:
            return Type.INT_ARRAY;
        case LONG:
            return Type.LONG_ARRAY;
        case SHORT:
            return Type.SHORT_ARRAY;
        case STRING:
            return Type.STRING_ARRAY;
        default:
            throw new IllegalArgumentException(createUnexpectedEnumTypeBitSizeMessage(enumType));

        }
    }

    private static Type getEnumSetType(EnumType enumType) {
        switch (enumType.getBitSize()) {
        case BYTE:
            return Type.BYTE;
        case INT:
            return Type.INT;
        case LONG:
            return Type.LONG;
        case SHORT:
            return Type.SHORT;
        case STRING:
            return Type.STRING;
        default:
            throw new IllegalArgumentException(createUnexpectedEnumTypeBitSizeMessage(enumType));
        }
    }

    /**
     * @param parameters the collection of parameters to get the {@link cern.lsa.domain.settings.ParameterType}s from
     * @return the set of parameter types from the list of {@link Parameter}s
     */
    public static Set<ParameterType> getParameterTypes(Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, "Collection of parameters");

        Set<ParameterType> parameterTypeNames = new HashSet<>();

        for (Parameter parameter : parameters) {
            parameterTypeNames.add(parameter.getType());
        }
        return parameterTypeNames;
    }

    /**
     * Extracts the device names from a list of parameter names.
     *
     * @param parameterNames parameter names, of type: device/property(#field)
     * @return set of device names extracted from the parameter names
     */
    public static Set<String> extractDeviceNames(Collection<String> parameterNames) {
        Set<String> deviceNames = new HashSet<>(parameterNames.size());

        for (String param : parameterNames) {
            deviceNames.add(extractDeviceName(param));
        }

        return deviceNames;
    }

    /**
     * Extracts the property names from a list of parameter names.
     *
     * @param parameterNames parameter names, of type: device/property(#field)
     *
     * @return property names
     */
    public static Set<String> extractPropertyNames(Collection<String> parameterNames) {
        Set<String> propertyNames = new HashSet<>(parameterNames.size());

        for (String param : parameterNames) {
            propertyNames.add(extractPropertyName(param));
        }
        return propertyNames;
    }

    /**
     * Returns the parameter type groups created from a list of parameters. Each group contains parameter types of the
     * parameters associated with the same property.
     */
    public static List<ParameterTypeGroup> groupToParameterTypeGroups(Collection<Parameter> parameters) {
        Map<String, ParameterTypeGroupImpl> groups = new HashMap<>();
        ParameterTypeGroupImpl group;

        // create a group out of each parameter and order them in a map
        // with the key being the device/property
        for (Parameter p : parameters) {
            // The group key is the parameter type name cut to device-type/property, so types that
            // differ only in their field share one group. For example, "T/P#a" and "T/P#b" both go
            // under "T/P".
            String deviceProperty = extractParameterName(p.getType().getName());
            group = groups.get(deviceProperty);

            if (group == null) {
                // The category is taken from the first parameter seen for that key. Later types in
                // the same group never change it.
                group = new ParameterTypeGroupImpl(deviceProperty, p.getType().getCategory());
                groups.put(group.getName(), group);
            }

            // add the parameter type to the group
            group.addParameterType(p.getType());
        }

        List<ParameterTypeGroupImpl> sortedGroups = new ArrayList<>(groups.values());

        // sort groups by name
        Collections.sort(sortedGroups);

        // return groups as ParameterTypeGroup
        List<ParameterTypeGroup> result = new ArrayList<>();
        result.addAll(sortedGroups);
        return result;
    }

    /**
     * Filters the input collection of parameters from those that do not have check mode specified.
     *
     * @param parameters the collection of parameters to be filtered
     * @return parameters that do have check mode specified
     */
    public static Set<Parameter> filterParametersWithCheckMode(Collection<Parameter> parameters) {
        Set<Parameter> filtered = new HashSet<>();

        for (Parameter p : parameters) {
            // Check compare type specified
            if (p.getValueDescriptor().getValueCompareType() != ValueDescriptor.ValueCompareType.NONE) {
                filtered.add(p);
            }
        }
        return filtered;

    }

    /**
     * Filters {@link Parameter}s that do not belong to one of the specified device properties.
     *
     * @param parametersToFilter the input parameters
     * @param deviceProperties the device property names to filter against
     * @return the set of parameters that do not belong to one of the specified device properties.
     */
    public static Set<Parameter> filterParametersNotBelongingToDeviceProperties(Set<Parameter> parametersToFilter,
            Set<String> deviceProperties) {
        return filterParametersByDevicePropertiesInternal(parametersToFilter, deviceProperties, false);
    }

    /**
     * Filters {@link Parameter}s that belong to one of the specified device properties.
     *
     * @param parametersToFilter the input parameters
     * @param deviceProperties the device property names to filter against
     * @return the set of parameters that belong to one of the specified device properties.
     */
    public static Set<Parameter> filterParametersByDeviceProperties(Set<Parameter> parametersToFilter,
            Set<String> deviceProperties) {
        return filterParametersByDevicePropertiesInternal(parametersToFilter, deviceProperties, true);
    }

    private static Set<Parameter> filterParametersByDevicePropertiesInternal(Set<Parameter> parametersToFilter,
            Set<String> deviceProperties, boolean belongsToDeviceProperty) {
        Assert.argNotNull(parametersToFilter, "parametersToFilter");
        Assert.argNotNull(deviceProperties, "deviceProperties");

        Set<Parameter> filteredParameters = new HashSet<>();

        for (Parameter p : parametersToFilter) {
            // The parameter name is cut to device/property before the lookup, so a name like
            // "DEV/PROP#field" matches the entry "DEV/PROP". The flag picks the side: true keeps
            // the matches and false keeps the rest.
            if (deviceProperties.contains(extractParameterName(p.getName())) == belongsToDeviceProperty) {
                filteredParameters.add(p);
            }
        }

        return filteredParameters;
    }

    /**
     * Returns the 'main status' parameter from the device parameters. If this parameter is not found (some devices do
     * not have one) - just returns <null>.
     *
     * @param deviceParameters all device parameters from which to get the 'main status' one
     * @return main status parameter
     */
    public static Parameter getDeviceMainStatus(Collection<Parameter> deviceParameters) {
        Assert.argNotNull(deviceParameters, "deviceParameters");

        for (Parameter p : deviceParameters) {
            // The first match in iteration order is returned. Only one is expected per device, but
            // nothing enforces that.
            if (p.getParameterType().isMainStatus()) {
                return p;
            }
        }
        return null;
    }

    /**
     * Filters parameters and returns only those that are 'main status' parameters. On filtered set should usually be
     * only one parameter, but the framework does not enforce this - it uses the value stored in the ParameterType. If
     * the parameter is not found (some devices do not have one) it simply won't return it.
     *
     * @param parameters parameters from which to filter 'main status' ones
     * @return filtered parameters
     */
    public static Set<Parameter> filterDeviceMainStatuses(Collection<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);

        Set<Parameter> filteredParameters = new HashSet<>();

        for (Parameter p : parameters) {
            if (p.getType().isMainStatus()) {
                filteredParameters.add(p);
            }
        }
        return filteredParameters;
    }

    /**
     * Returns the set of associated parameter types in the input parameters.
     *
     * @param parameters parameters containing associated parameter types
     */
    public static Set<ParameterType> getAssociatedParameterTypes(Set<Parameter> parameters) {
        Assert.argNotNull(parameters, "parameters");

        Set<ParameterType> result = new HashSet<>();

        for (Parameter p : parameters) {
            if (p.getType().getAssociatedParameterType() != null) {
                result.add(p.getType().getAssociatedParameterType());
            }
        }

        return result;
    }

    /**
     * Check if parameters belongs to the map type device property.
     *
     * @param devicePropertyParameters parameters of device and property
     * @return true if parameter belongs to the map property
     */
    public static boolean isMapProperty(Collection<Parameter> devicePropertyParameters) {
        Assert.notEmpty(devicePropertyParameters, "devicePropertyParameters");

        // Any count other than one is treated as a map property straight away. Only a single
        // parameter goes on to the per-parameter check below.
        if (devicePropertyParameters.size() != 1) {
            return true;
        } else {
            Parameter parameter = devicePropertyParameters.iterator().next();
            return isMapProperty(parameter);
        }
    }

    /**
     * Check if parameter belongs to the map type device.
     *
     * @param parameter parameter to be checked
     * @return true if parameter is a part of the map device
     */
    public static boolean isMapProperty(Parameter parameter) {
        // A virtual parameter has no device implementation to look at here, so whether it carries
        // a field decides the answer.
        if (parameter.isVirtual()) {
            return hasField(parameter);
        }
        DeviceTypeVersion version = parameter.getDevice().getDeviceTypeVersion();
        // Parameters on GM devices are never taken as map properties.
        if (version.getImplementation() == DeviceTypeImplementation.GM) {
            return false;
        } else if (version.getImplementation() == DeviceTypeImplementation.HARDWARE &&
                version.getDeviceType().getName().startsWith("FGC_")) {
            String fieldName = parameter.getType().getFieldName();
            return fieldName != null && !DEFAULT_FIELD_NAME.equals(fieldName);
        } else {
            // Every other implementation counts as a map property.
            return true;
        }
    }

    /**
     * Finds the device property for a given {@link ParameterType} pt.
     *
     * @param pt {@link ParameterType}
     * @param propertiesByDeviceTypeVersion
     * @param device {@link Device}
     * @return {@link Property} found
     */
    public static Property findPropertyForParameter(ParameterType pt,
            SortedMap<DeviceTypeVersion, Set<Property>> propertiesByDeviceTypeVersion, Device device) {
        Set<Property> deviceTypeVersionProperties = propertiesByDeviceTypeVersion.get(device.getDeviceTypeVersion());

        if (deviceTypeVersionProperties != null && !deviceTypeVersionProperties.isEmpty()) {
            // The property is found by name within the device's own type version. It returns null
            // when that version has no entry or an empty set.
            return Nameds.findByName(deviceTypeVersionProperties, pt.getPropertyName());
        }
        return null;
    }

    /**
     * @param property {@link Property}
     * @param pt {@link ParameterType}
     * @return the property field from a given property which has the name as the field name of the parameter type
     * set: property.getField(pt.getFieldName())
     */
    public static PropertyField getPropertyField(Property property, ParameterType pt) {
        // The field is found by the name stored on the parameter type, not by one parsed from a
        // parameter name.
        return Nameds.findByName(property.getFields(), pt.getFieldName());
    }

    /**
     * Converts a set of parameters into a map that contains device name as key and parameter as a value (useful when
     * parameter is accessed by device name)
     *
     * @param parameters collection of parameters which need to be mapped
     * @return map of pairs (device name, parameter)
     */
    public static Map<String, Parameter> mapByDeviceName(Set<Parameter> parameters) {
        Assert.argNotNull(parameters, PARAMETERS_ARGUMENT_NAME);
        Map<String, Parameter> dev2Param = new HashMap<>();
        for (Parameter p : parameters) {
            // Same rule as the Collection overload: duplicate device names keep only the last
            // parameter iterated.
            dev2Param.put(p.getDevice().getName(), p);
        }
        return dev2Param;
    }

    /**
     * Converts a set of parameters into a map that contains param type name as key and parameter as a value (useful
     * when parameter is accessed by param type name)
     *
     * @param parameters collection of parameters that need to be mapped
     * @return map of pairs (parameter type name, parameter)
     */
    public static Map<String, Parameter> mapByParameterTypeNames(Set<Parameter> parameters) {
        // Collectors.toMap throws IllegalStateException if two parameters share a type name. It
        // also throws on a null value, so each parameter must map to a distinct type.
        return parameters.stream().collect(
                Collectors.toMap(param -> param.getParameterType().getName(), param -> param));
    }
}

/*
 * Package-private filters that accept a parameter when one of its attributes is in a set given at
 * construction. The attribute is the parameter type name, property name, device name, device,
 * device type name, type implementation, or any of its particle transfers. Each constructor keeps
 * a passed Set as given, so later changes to that set show up in the filter; any other collection
 * is copied into a HashSet. Matching uses contains, so it depends on the elements' equals and
 * hashCode, and an empty set rejects every parameter.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Filters;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.devices.DeviceTypeImplementation;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * Filters for Parameter.
 * </p>
 *
 */
abstract class ParameterFilters {

    static class ParameterTypeNameIn implements Filters.Filter<Parameter> {

        private final Set<String> parameterTypeNameSet;

        ParameterTypeNameIn(Collection<String> parameterTypeNames) {
            // A passed Set keeps its own contains rules, for example a TreeSet compares with its
            // comparator; a list is copied and loses its duplicates.
            this.parameterTypeNameSet = parameterTypeNames instanceof Set<?> ? (Set<String>) parameterTypeNames
                    : new HashSet<>(parameterTypeNames);
        }

        @Override
        public boolean accepts(Parameter parameter) {
            // Matches the type's name only, so two distinct type objects that share a name are
            // treated alike.
            return parameterTypeNameSet.contains(parameter.getType().getName());
        }

    }

    static class PropertyNameIn implements Filters.Filter<Parameter> {

        private final Set<String> propertyNameSet;

        PropertyNameIn(Collection<String> propertyNames) {
            this.propertyNameSet = propertyNames instanceof Set<?> ? (Set<String>) propertyNames : new HashSet<>(
                    propertyNames);
        }

        @Override
        public boolean accepts(Parameter parameter) {
            // The property name comes from the text of the full parameter name through
            // Parameters.extractPropertyName, not from the parameter's type.
            String propertyName = Parameters.extractPropertyName(parameter.getName());
            return propertyNameSet.contains(propertyName);
        }

    }

    static class DeviceNameIn implements Filters.Filter<Parameter> {

        private final Set<String> deviceNameSet;

        DeviceNameIn(Collection<String> deviceNames) {
            this.deviceNameSet = deviceNames instanceof Set<?> ? (Set<String>) deviceNames
                    : new HashSet<>(deviceNames);
        }

        @Override
        public boolean accepts(Parameter parameter) {
            // Compares by device name, so distinct Device objects that share a name both match.
            return deviceNameSet.contains(parameter.getDevice().getName());
        }
    }

    static class DeviceIn implements Filters.Filter<Parameter> {

        private final Set<Device> deviceSet;

        DeviceIn(Collection<Device> devices) {
            this.deviceSet = devices instanceof Set<?> ? (Set<Device>) devices : new HashSet<>(devices);
        }

        @Override
        public boolean accepts(Parameter parameter) {
            // Unlike DeviceNameIn, this relies on Device equality instead of the device name.
            return deviceSet.contains(parameter.getDevice());
        }
    }

    static class DeviceTypeNameIn implements Filters.Filter<Parameter> {

        private final Set<String> deviceTypeNameSet;

        DeviceTypeNameIn(Collection<String> deviceTypeNames) {
            this.deviceTypeNameSet = deviceTypeNames instanceof Set<?> ? (Set<String>) deviceTypeNames
                    : new HashSet<>(deviceTypeNames);
        }

        @Override
        public boolean accepts(Parameter parameter) {
            // Walks from the device through its type version to its device type and matches that
            // type's name.
            return deviceTypeNameSet.contains(parameter.getDevice().getDeviceTypeVersion().getDeviceType()
                    .getName());
        }
    }

    static class ImplementationIn implements Filters.Filter<Parameter> {

        private final Set<DeviceTypeImplementation> deviceTypeImplementationSet;

        ImplementationIn(Collection<DeviceTypeImplementation> deviceTypeImplementations) {
            this.deviceTypeImplementationSet = deviceTypeImplementations instanceof Set<?> ? (Set<DeviceTypeImplementation>) deviceTypeImplementations
                    : new HashSet<>(deviceTypeImplementations);
        }

        @Override
        public boolean accepts(Parameter parameter) {
            // Matches the implementation recorded on the device's type version, compared by
            // equality.
            return deviceTypeImplementationSet.contains(parameter.getDevice().getDeviceTypeVersion()
                    .getImplementation());
        }
    }

    static class ParticleTransferIn implements Filters.Filter<Parameter> {

        private final Set<ParticleTransfer> particleTransfersSet;

        ParticleTransferIn(Collection<ParticleTransfer> particleTransfers) {
            this.particleTransfersSet = particleTransfers instanceof Set<?> ? (Set<ParticleTransfer>) particleTransfers
                    : new HashSet<>(particleTransfers);
        }

        @Override
        public boolean accepts(Parameter parameter) {
            // Accepts on the first transfer found in the set; a parameter whose particle transfer
            // set is empty falls through and is rejected.
            for (ParticleTransfer pt : parameter.getParticleTransfers()) {
                if (particleTransfersSet.contains(pt)) {
                    return true;
                }
            }
            return false;
        }
    }

}

/*
 * Stands in for a descriptor source that knows every parameter and nothing else. It builds a new
 * parameter descriptor for any name on every call, so a parameter lookup never gives null and a
 * batch lookup answers every name. Device and value lookups always give null or an empty map, so
 * other providers must supply those.
 */
package cern.japc.spi.provider;

import cern.japc.DeviceDescriptor;
import cern.japc.ParameterDescriptor;
import cern.japc.ValueDescriptor;
import cern.japc.spi.ParameterDescriptorImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The last resort for parameters that no other provider knows: every parameter gets a default
 * descriptor (a simple, readable, writable and monitorable parameter); devices and values stay
 * unknown.
 */
public class DefaultDescriptorProvider implements DescriptorProvider {

    /**
     * Only the name and the three flags are set; every other property keeps the default of
     * ParameterDescriptorImpl. A new object is built on each call, so callers may change it
     * without affecting later answers.
     */
    public static ParameterDescriptor createDefaultParameterDescriptor(String parameterName) {
        ParameterDescriptorImpl descriptor = new ParameterDescriptorImpl();
        descriptor.setName(parameterName);
        descriptor.setReadable(true);
        descriptor.setWritable(true);
        descriptor.setMonitorable(true);
        return descriptor;
    }

    @Override
    public DeviceDescriptor findDeviceDescriptor(String deviceName) {
        return null;
    }

    @Override
    public Map<String, DeviceDescriptor> findDeviceDescriptors(Collection<String> deviceNames) {
        // A new empty map on each call, so the caller may add to it.
        return new HashMap<>();
    }

    @Override
    public ParameterDescriptor findParameterDescriptor(String parameterName) {
        return createDefaultParameterDescriptor(parameterName);
    }

    @Override
    public Map<String, ParameterDescriptor> findParameterDescriptors(Collection<String> parameterNames) {
        Map<String, ParameterDescriptor> result = new HashMap<>();
        for (String name : parameterNames) {
            // Every name gets an entry; if this provider comes last among providers asked in turn,
            // no name is left unanswered.
            result.put(name, createDefaultParameterDescriptor(name));
        }
        return result;
    }

    @Override
    public ValueDescriptor findValueDescriptor(String parameterName) {
        return null;
    }

    @Override
    public Map<String, ValueDescriptor> findValueDescriptors(Collection<String> parameterNames) {
        return new HashMap<>();
    }
}

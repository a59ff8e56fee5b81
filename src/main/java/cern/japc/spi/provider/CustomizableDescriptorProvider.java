/*
 * Answers lookups from three static concurrent maps that the static add methods fill at run time.
 * Because the maps are static, every instance answers the same, and a descriptor added through any
 * instance, or from any thread, is seen by all. Adding a name again replaces its earlier
 * descriptor; no method removes one. A name that was never added gives null, and batch lookups
 * leave it out.
 */
package cern.japc.spi.provider;

import cern.japc.DeviceDescriptor;
import cern.japc.ParameterDescriptor;
import cern.japc.ValueDescriptor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers from the descriptors that the program added at run time; they are shared by all instances.
 */
public class CustomizableDescriptorProvider implements DescriptorProvider {
    /**
     * ConcurrentHashMap accepts no null key or value, so adding a null name or a null descriptor
     * throws NullPointerException.
     */
    private static final Map<String, DeviceDescriptor> DEVICES = new ConcurrentHashMap<>();
    private static final Map<String, ParameterDescriptor> PARAMETERS = new ConcurrentHashMap<>();
    private static final Map<String, ValueDescriptor> VALUES = new ConcurrentHashMap<>();

    public static void addDeviceDescriptor(String deviceName, DeviceDescriptor deviceDescriptor) {
        // Replaces any descriptor added before under the same device name.
        DEVICES.put(deviceName, deviceDescriptor);
    }

    public static void addParameterDescriptor(String parameterName, ParameterDescriptor parameterDescriptor) {
        PARAMETERS.put(parameterName, parameterDescriptor);
    }

    public static void addValueDescriptor(String parameterName, ValueDescriptor valueDescriptor) {
        VALUES.put(parameterName, valueDescriptor);
    }

    public static void addParameterAndValueDescriptor(String parameterName, ParameterDescriptor parameterDescriptor,
            ValueDescriptor valueDescriptor) {
        // The two maps are filled one after the other; a concurrent reader can see the parameter
        // descriptor before the value descriptor.
        addParameterDescriptor(parameterName, parameterDescriptor);
        addValueDescriptor(parameterName, valueDescriptor);
    }

    /** The device is the part of the parameter name before the first '/'. */
    public static void addAllDescriptors(String parameterName, DeviceDescriptor deviceDescriptor,
            ParameterDescriptor parameterDescriptor, ValueDescriptor valueDescriptor) {
        // Example: "dev/prop/field" gives the device "dev"; a name without '/', such as "dev", is
        // used whole as the device name.
        int slash = parameterName.indexOf('/');
        addDeviceDescriptor(slash < 0 ? parameterName : parameterName.substring(0, slash), deviceDescriptor);
        addParameterAndValueDescriptor(parameterName, parameterDescriptor, valueDescriptor);
    }

    /**
     * Builds a new HashMap on each call and adds only names with a stored descriptor, so an
     * unknown name is absent rather than mapped to null.
     */
    static <T> Map<String, T> findAll(Map<String, T> map, Collection<String> names) {
        Map<String, T> result = new HashMap<>();
        for (String name : names) {
            T d = map.get(name);
            if (d != null) {
                result.put(name, d);
            }
        }
        return result;
    }

    @Override
    public DeviceDescriptor findDeviceDescriptor(String deviceName) {
        return DEVICES.get(deviceName);
    }

    @Override
    public Map<String, DeviceDescriptor> findDeviceDescriptors(Collection<String> deviceNames) {
        return findAll(DEVICES, deviceNames);
    }

    @Override
    public ParameterDescriptor findParameterDescriptor(String parameterName) {
        return PARAMETERS.get(parameterName);
    }

    @Override
    public Map<String, ParameterDescriptor> findParameterDescriptors(Collection<String> parameterNames) {
        return findAll(PARAMETERS, parameterNames);
    }

    @Override
    public ValueDescriptor findValueDescriptor(String parameterName) {
        return VALUES.get(parameterName);
    }

    @Override
    public Map<String, ValueDescriptor> findValueDescriptors(Collection<String> parameterNames) {
        return findAll(VALUES, parameterNames);
    }
}

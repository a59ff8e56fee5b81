package cern.japc.spi.provider;

import cern.japc.DeviceDescriptor;
import cern.japc.ParameterException;
import cern.japc.ParameterDescriptor;
import cern.japc.ValueDescriptor;

import java.util.Collection;
import java.util.Map;

/**
 * Finds the descriptors of devices, parameters and values by name. A name that is not known gives
 * null, and is left out of the maps.
 */
public interface DescriptorProvider {
    /**
     * Only the parameter and value lookups declare ParameterException; a device lookup reports an
     * unknown name by null alone.
     */
    DeviceDescriptor findDeviceDescriptor(String deviceName);

    /**
     * The map keys are the requested names.
     */
    Map<String, DeviceDescriptor> findDeviceDescriptors(Collection<String> deviceNames);

    ParameterDescriptor findParameterDescriptor(String parameterName) throws ParameterException;

    Map<String, ParameterDescriptor> findParameterDescriptors(Collection<String> parameterNames) throws ParameterException;

    ValueDescriptor findValueDescriptor(String parameterName) throws ParameterException;

    Map<String, ValueDescriptor> findValueDescriptors(Collection<String> parameterNames) throws ParameterException;
}

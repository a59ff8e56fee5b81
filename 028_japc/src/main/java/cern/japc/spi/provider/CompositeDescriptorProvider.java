package cern.japc.spi.provider;

import cern.japc.DeviceDescriptor;
import cern.japc.ParameterDescriptor;
import cern.japc.ValueDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Asks its providers in order of priority: the first one that knows a name answers for it.
 */
public class CompositeDescriptorProvider implements DescriptorProvider {
    private final DescriptorProvider[] providers;

    public CompositeDescriptorProvider(DescriptorProvider[] providers) {
        this.providers = providers.clone();
    }

    private <T> T first(java.util.function.Function<DescriptorProvider, T> find) {
        for (DescriptorProvider p : providers) {
            T d = find.apply(p);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    private <T> Map<String, T> all(Collection<String> names,
            BiFunction<DescriptorProvider, Collection<String>, Map<String, T>> find) {
        Map<String, T> result = new HashMap<>();
        List<String> missing = new ArrayList<>(names);
        for (DescriptorProvider p : providers) {
            if (missing.isEmpty()) {
                break;
            }
            Map<String, T> found = find.apply(p, missing);
            for (Map.Entry<String, T> e : found.entrySet()) {
                if (e.getValue() != null) {
                    result.put(e.getKey(), e.getValue());
                }
            }
            missing.removeAll(result.keySet());
        }
        return result;
    }

    @Override
    public DeviceDescriptor findDeviceDescriptor(String deviceName) {
        return first(p -> p.findDeviceDescriptor(deviceName));
    }

    @Override
    public Map<String, DeviceDescriptor> findDeviceDescriptors(Collection<String> deviceNames) {
        return all(deviceNames, DescriptorProvider::findDeviceDescriptors);
    }

    @Override
    public ParameterDescriptor findParameterDescriptor(String parameterName) {
        return first(p -> p.findParameterDescriptor(parameterName));
    }

    @Override
    public Map<String, ParameterDescriptor> findParameterDescriptors(Collection<String> parameterNames) {
        return all(parameterNames, DescriptorProvider::findParameterDescriptors);
    }

    @Override
    public ValueDescriptor findValueDescriptor(String parameterName) {
        return first(p -> p.findValueDescriptor(parameterName));
    }

    @Override
    public Map<String, ValueDescriptor> findValueDescriptors(Collection<String> parameterNames) {
        return all(parameterNames, DescriptorProvider::findValueDescriptors);
    }
}

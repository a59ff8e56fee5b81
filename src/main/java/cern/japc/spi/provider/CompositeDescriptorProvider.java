/*
 * Combines several providers in the order of the array given to the constructor. A single lookup
 * asks them one after another and takes the first non-null answer. A batch lookup hands each
 * provider only the names that no earlier provider has answered, so an earlier provider always
 * wins over a later one for the same name. Names that no provider knows are null or left out of
 * the maps.
 */
package cern.japc.spi.provider;

import cern.japc.DeviceDescriptor;
import cern.japc.ParameterException;
import cern.japc.ParameterDescriptor;
import cern.japc.ValueDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks its providers in order of priority: the first one that knows a name answers for it.
 */
public class CompositeDescriptorProvider implements DescriptorProvider {
    private final DescriptorProvider[] providers;

    public CompositeDescriptorProvider(DescriptorProvider[] providers) {
        // The array is copied, so later changes to the caller's array do not change the order or
        // the set of providers.
        this.providers = providers.clone();
    }

    private interface Find<A, T> {
        T apply(DescriptorProvider provider, A argument) throws ParameterException;
    }

    /**
     * An exception from one provider ends the search at once; the providers after it are not
     * asked.
     */
    private <T> T first(String name, Find<String, T> find) throws ParameterException {
        for (DescriptorProvider p : providers) {
            T d = find.apply(p, name);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    private <T> Map<String, T> all(Collection<String> names,
            Find<Collection<String>, Map<String, T>> find) throws ParameterException {
        Map<String, T> result = new HashMap<>();
        // Starts with every requested name; duplicates are kept until one of them is found.
        List<String> missing = new ArrayList<>(names);
        for (DescriptorProvider p : providers) {
            // Once every name is answered, the remaining providers are not called at all.
            if (missing.isEmpty()) {
                break;
            }
            Map<String, T> found = find.apply(p, missing);
            for (Map.Entry<String, T> e : found.entrySet()) {
                // Entries with a null value count as not found, so the name stays missing for the
                // next provider.
                if (e.getValue() != null) {
                    result.put(e.getKey(), e.getValue());
                }
            }
            // Removing the found names keeps a later provider from replacing an earlier answer.
            // Example: for [a, b, c], if the first provider knows a, the second is asked only for
            // [b, c].
            missing.removeAll(result.keySet());
        }
        return result;
    }

    @Override
    public DeviceDescriptor findDeviceDescriptor(String deviceName) {
        // Device lookups do not use the first helper because findDeviceDescriptor declares no
        // ParameterException.
        for (DescriptorProvider p : providers) {
            DeviceDescriptor d = p.findDeviceDescriptor(deviceName);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    @Override
    public Map<String, DeviceDescriptor> findDeviceDescriptors(Collection<String> deviceNames) {
        // Each device name goes through the single lookup, so each name may pass through all the
        // providers.
        Map<String, DeviceDescriptor> result = new HashMap<>();
        for (String name : deviceNames) {
            DeviceDescriptor d = findDeviceDescriptor(name);
            if (d != null) {
                result.put(name, d);
            }
        }
        return result;
    }

    @Override
    public ParameterDescriptor findParameterDescriptor(String parameterName) throws ParameterException {
        return first(parameterName, DescriptorProvider::findParameterDescriptor);
    }

    @Override
    public Map<String, ParameterDescriptor> findParameterDescriptors(Collection<String> parameterNames) throws ParameterException {
        return all(parameterNames, DescriptorProvider::findParameterDescriptors);
    }

    @Override
    public ValueDescriptor findValueDescriptor(String parameterName) throws ParameterException {
        return first(parameterName, DescriptorProvider::findValueDescriptor);
    }

    @Override
    public Map<String, ValueDescriptor> findValueDescriptors(Collection<String> parameterNames) throws ParameterException {
        return all(parameterNames, DescriptorProvider::findValueDescriptors);
    }
}

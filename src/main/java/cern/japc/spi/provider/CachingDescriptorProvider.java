/*
 * Wraps another provider and keeps every descriptor it finds in one concurrent map per kind, keyed
 * by name, until clearAll empties them. A lookup first tries its map and asks the wrapped provider
 * only on a miss. A null answer is not stored, so an unknown name goes to the wrapped provider
 * again on every lookup. The batch lookups go name by name through the same path, so they fill the
 * same maps as the single lookups.
 */
package cern.japc.spi.provider;

import cern.japc.DeviceDescriptor;
import cern.japc.ParameterException;
import cern.japc.ParameterDescriptor;
import cern.japc.ValueDescriptor;
import cern.japc.spi.cache.JapcCache;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the descriptors that another provider found, until the cache is cleared.
 */
public class CachingDescriptorProvider implements DescriptorProvider, JapcCache {
    /**
     * The provider asked on a cache miss; its answers fill the three maps below.
     */
    private final DescriptorProvider provider;
    private final Map<String, DeviceDescriptor> devices = new ConcurrentHashMap<>();
    private final Map<String, ParameterDescriptor> parameters = new ConcurrentHashMap<>();
    private final Map<String, ValueDescriptor> values = new ConcurrentHashMap<>();

    public CachingDescriptorProvider(DescriptorProvider provider) {
        this.provider = provider;
    }

    /**
     * After this, every name is looked up in the wrapped provider again on its next request.
     */
    @Override
    public void clearAll() {
        devices.clear();
        parameters.clear();
        values.clear();
    }

    private interface Find<T> {
        T apply(String name) throws ParameterException;
    }

    private static <T> T cached(Map<String, T> cache, String name, Find<T> find) throws ParameterException {
        T d = cache.get(name);
        if (d == null) {
            // An exception from the wrapped provider passes to the caller and leaves the map
            // unchanged.
            d = find.apply(name);
            if (d != null) {
                cache.put(name, d);
            }
        }
        return d;
    }

    /**
     * Each missing name is asked singly, not through the wrapped provider's batch method. Example:
     * for names [a, b] with a already cached, only b is asked, with findParameterDescriptor or
     * findValueDescriptor.
     */
    private static <T> Map<String, T> cached(Map<String, T> cache, Collection<String> names, Find<T> find)
            throws ParameterException {
        Map<String, T> result = new HashMap<>();
        for (String name : names) {
            T d = cached(cache, name, find);
            if (d != null) {
                result.put(name, d);
            }
        }
        return result;
    }

    @Override
    public DeviceDescriptor findDeviceDescriptor(String deviceName) {
        // computeIfAbsent stores nothing when the provider answers null, so an unknown device is
        // asked for again on the next call.
        return devices.computeIfAbsent(deviceName, provider::findDeviceDescriptor);
    }

    @Override
    public Map<String, DeviceDescriptor> findDeviceDescriptors(Collection<String> deviceNames) {
        // Names that no provider knows are left out, so the map may have fewer entries than the
        // names given.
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
        return cached(parameters, parameterName, provider::findParameterDescriptor);
    }

    @Override
    public Map<String, ParameterDescriptor> findParameterDescriptors(Collection<String> parameterNames) throws ParameterException {
        return cached(parameters, parameterNames, provider::findParameterDescriptor);
    }

    @Override
    public ValueDescriptor findValueDescriptor(String parameterName) throws ParameterException {
        return cached(values, parameterName, provider::findValueDescriptor);
    }

    @Override
    public Map<String, ValueDescriptor> findValueDescriptors(Collection<String> parameterNames) throws ParameterException {
        return cached(values, parameterNames, provider::findValueDescriptor);
    }
}

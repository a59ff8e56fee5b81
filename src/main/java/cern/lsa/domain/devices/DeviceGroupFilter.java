package cern.lsa.domain.devices;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.util.Filters;

import java.util.Collection;
import java.util.Collections;

/**
 * Utility class for generating/filtering device groups matching specific criteria. When filtering device groups, the logical
 * operator AND is applied between parameters. Within a single parameter, the logical operator OR is applied.
 * <p>
 * Here are some examples how the filtering works:
 * <ul>
 *   <li>If you filter: accelerator="CTF3" AND type="PROCESS", only device groups allocated to the accelerator "CTF3" AND of type
 *   "PROCESS" will be returned.</li>
 * </ul>
 * </p>
 */
public class DeviceGroupFilter implements Filters.Filter<DeviceGroup> {

    /**
     * A null field is not applied. An empty types collection rejects every group.
     */
    private Accelerator accelerator = null;
    private Collection<DeviceGroupType> types = null;

    public static DeviceGroupFilter accelerator(final Accelerator accelerator) {
        return new DeviceGroupFilter().setAccelerator(accelerator);
    }

    public static DeviceGroupFilter type(final DeviceGroupType type) {
        return new DeviceGroupFilter().setType(type);
    }

    public static DeviceGroupFilter typeIn(final Collection<DeviceGroupType> types) {
        return new DeviceGroupFilter().setTypes(types);
    }

    public DeviceGroupFilter setAccelerator(final Accelerator accelerator) {
        this.accelerator = accelerator;
        return this;
    }

    public DeviceGroupFilter setType(final DeviceGroupType type) {
        // A null type does not clear the criterion. It becomes a set holding null.
        return setTypes(Collections.singleton(type));
    }

    public DeviceGroupFilter setTypes(final Collection<DeviceGroupType> types) {
        this.types = types;
        return this;
    }

    @Override
    public boolean accepts(final DeviceGroup deviceGroup) {
        if (accelerator != null) {
            // equals is called on the filter's accelerator, so a group with a null accelerator is
            // rejected rather than failing.
            if (!accelerator.equals(deviceGroup.getAccelerator())) {
                return false;
            }
        }
        if (types != null) {
            if (!types.contains(deviceGroup.getType())) {
                return false;
            }
        }
        return true;
    }

}

/*
 * Immutable description of a device property: its device type version, access and behaviour flags,
 * visibility, and the set of its fields. Fields need a reference back to the property, so the
 * constructor starts with an empty set and PropertyBuilder fills it once through the
 * package-private setFields. Equality and hashing rest on the superclass plus the device type
 * version. Flags, description and fields are ignored.
 */
package cern.lsa.domain.devices.spi;

import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Nameds;
import cern.lsa.domain.devices.DeviceTypeVersion;
import cern.lsa.domain.devices.Property;
import cern.lsa.domain.devices.PropertyField;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

class PropertyImpl extends AbstractNamedSerializable<Property> implements Property {

    private static final long serialVersionUID = 1L;

    private final DeviceTypeVersion deviceTypeVersion;

    private final String description;
    private final boolean readable;
    private final boolean writable;
    private final boolean monitorable;
    private final boolean multiplexed;
    private final boolean virtual;
    private final boolean supportingPartialSet;

    private final PropertyVisibility propertyVisibility;

    /**
     * The reference is final but the contents are mutable: setFields replaces what the set holds,
     * and getFields exposes it through a read-only view.
     */
    private final Set<PropertyField> fields;

    /*============================================================================*/
    /* CONSTRUCTOR                                                                */
    /*============================================================================*/

    public PropertyImpl(String name,
                        DeviceTypeVersion deviceTypeVersion,
                        String description,
                        boolean readable, boolean writable,
                        boolean monitorable, boolean multiplexed,
                        boolean virtual,
                        boolean supportingPartialSet,
                        PropertyVisibility propertyVisibility) {
        super(name);
        this.deviceTypeVersion = deviceTypeVersion;
        this.description = description;
        this.readable = readable;
        this.writable = writable;
        this.monitorable = monitorable;
        this.multiplexed = multiplexed;
        this.virtual = virtual;
        this.supportingPartialSet = supportingPartialSet;
        this.propertyVisibility = propertyVisibility;

        // A LinkedHashSet keeps fields in the order given to setFields, which is the order they
        // were added to the builder.
        this.fields = new LinkedHashSet<>();
    }

    /*============================================================================*/
    /* GETTERS/SETTERS                                                            */
    /*============================================================================*/

    void setFields(Set<PropertyField> fields) {
        // Checks every field before touching the set, so a failing assertion leaves the previous
        // contents in place. The check uses PropertyImpl.equals, so a field pointing at a
        // different but equal property also passes.
        for (PropertyField f : fields) {
            Assert.isTrue(f.getProperty().equals(this), "fields must have this as property");
        }
        // Clearing and then adding replaces the fields rather than merging them, so a second call
        // discards the earlier set.
        this.fields.clear();
        this.fields.addAll(fields);
    }

    /*============================================================================*/    
    /* DOMAIN IMPLEMENTATION                                                      */
    /*============================================================================*/

    @Override
    public DeviceTypeVersion getDeviceTypeVersion() {
        return this.deviceTypeVersion;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public Set<PropertyField> getFields() {
        // Returns a view, not a copy, so later setFields calls show through in sets already
        // returned.
        return Collections.unmodifiableSet(this.fields);
    }

    @Override
    public boolean isMonitorable() {
        return this.monitorable;
    }

    @Override
    public boolean isMultiplexed() {
        return this.multiplexed;
    }

    @Override
    public boolean isReadable() {
        return this.readable;
    }

    @Override
    public boolean isWritable() {
        return this.writable;
    }

    @Override
    public boolean isSupportingPartialSet() {
        return this.supportingPartialSet;
    }

    @Override
    public boolean isVirtual() {
        return this.virtual;
    }

    @Override
    public PropertyVisibility getPropertyVisibility() {
        return this.propertyVisibility;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        PropertyImpl property = (PropertyImpl) o;

        // Two properties that match in the superclass but have different device type versions are
        // not equal. The boolean flags take no part in the comparison.
        if (!this.deviceTypeVersion.equals(property.deviceTypeVersion)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null device type version falls back to the superclass hash alone. For example, a
        // superclass hash of 7 gives 217, and adding a version hash of 5 gives 222.
        if (this.deviceTypeVersion == null) {
            return 31 * super.hashCode();
        }
        return 31 * super.hashCode() + this.deviceTypeVersion.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Property [ name=").append(this.getName());
        builder.append(", deviceTypeVersion=").append(this.deviceTypeVersion);
        builder.append(", readable=").append(this.readable);
        builder.append(", writable=").append(this.writable);
        builder.append(", monitorable=").append(this.monitorable);
        builder.append(", multiplexed=").append(this.multiplexed);
        builder.append(", virtual=").append(this.virtual);
        builder.append(", propertyVisibility=").append(this.propertyVisibility);
        builder.append(", supportsPartialSet=").append(this.supportingPartialSet);
        // Lists only field names, so printing does not recurse into each field's own description.
        builder.append(", fields=").append(Nameds.getNames(this.getFields())).append(" ]");
        return builder.toString();
    }
}

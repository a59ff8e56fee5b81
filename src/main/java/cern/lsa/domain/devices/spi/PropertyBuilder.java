/*
 * Collects the attributes of a device property and its fields, then build() assembles a
 * PropertyImpl and attaches one PropertyFieldImpl per collected field info. The flags are boxed
 * Booleans, so build() can tell a flag that was never set (null) from one set to false, and it
 * rejects any unset flag before creating anything. Each field's read/write access comes from its
 * own direction string when one is given. Otherwise PropertyFieldAccess derives it from the
 * property's readable and writable flags. Field infos keep their insertion order through the list
 * and the LinkedHashSet used in build().
 */
package cern.lsa.domain.devices.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Named;
import cern.accsoft.commons.util.Nameds;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.lsa.domain.devices.DeviceTypeVersion;
import cern.lsa.domain.devices.Property;
import cern.lsa.domain.devices.PropertyField;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class PropertyBuilder {
    private String name;
    private DeviceTypeVersion deviceTypeVersion;
    private String description;
    private Boolean readable;
    private Boolean writable;
    private Boolean monitorable;
    private Boolean multiplexed;
    private Boolean virtual;
    private Boolean supportingPartialSet;
    private Property.PropertyVisibility propertyVisibility;

    /**
     * Insertion order is kept here and carried into the property's field set. The same infos are
     * used again if build() is called a second time.
     */
    private final List<PropertyFieldInfo> fieldInfos = new LinkedList<>();

    /*============================================================================*/    
    /* GETTERS/SETTERS                                                            */
    /*============================================================================*/

    public PropertyBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public PropertyBuilder setDeviceTypeVersion(DeviceTypeVersion deviceTypeVersion) {
        this.deviceTypeVersion = deviceTypeVersion;
        return this;
    }

    public PropertyBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Boxes the primitive argument, which is how the null checks in build() know the flag was set.
     */
    public PropertyBuilder setReadable(boolean readable) {
        this.readable = readable;
        return this;
    }

    public PropertyBuilder setWritable(boolean writable) {
        this.writable = writable;
        return this;
    }

    public PropertyBuilder setMonitorable(boolean monitorable) {
        this.monitorable = monitorable;
        return this;
    }

    public PropertyBuilder setMultiplexed(boolean multiplexed) {
        this.multiplexed = multiplexed;
        return this;
    }

    public PropertyBuilder setVirtual(boolean virtual) {
        this.virtual = virtual;
        return this;
    }

    public PropertyBuilder setSupportingPartialSet(boolean supportingPartialSet) {
        this.supportingPartialSet = supportingPartialSet;
        return this;
    }

    public PropertyBuilder setPropertyVisibility(Property.PropertyVisibility propertyVisibility) {
        this.propertyVisibility = propertyVisibility;
        return this;
    }

    public PropertyBuilder addField(PropertyFieldInfo propertyFieldInfo) {
        this.fieldInfos.add(propertyFieldInfo);
        return this;
    }

    /**
     * Lets callers check for an existing field name before calling addField, which accepts
     * duplicates without complaint.
     */
    public boolean hasFieldWithName(String fieldName) {
        return Nameds.findByName(this.fieldInfos, fieldName) != null;
    }

    /*============================================================================*/
    /* DOMAIN IMPLEMENTATION                                                      */
    /*============================================================================*/

    public Property build() {
        // Description is the only attribute left unchecked, so it may stay null. Fields are
        // optional too: an empty list gives a property with no fields.
        Assert.notNull(this.name, "name");
        Assert.notNull(this.deviceTypeVersion, "deviceTypeVersion");
        Assert.notNull(this.readable, "readable");
        Assert.notNull(this.writable, "writable");
        Assert.notNull(this.monitorable, "monitorable");
        Assert.notNull(this.multiplexed, "multiplexed");
        Assert.notNull(this.virtual, "virtual");
        Assert.notNull(this.supportingPartialSet, "supportingPartialSet");
        Assert.notNull(this.propertyVisibility, "propertyVisibility");

        // The property is created before its fields because each field keeps a reference to it,
        // and setFields later checks that reference.
        PropertyImpl property = new PropertyImpl(
                this.name,
                this.deviceTypeVersion,
                this.description,
                this.readable,
                this.writable,
                this.monitorable,
                this.multiplexed,
                this.virtual,
                this.supportingPartialSet,
                this.propertyVisibility
        );

        Set<PropertyField> fields = new LinkedHashSet<>();
        for (PropertyFieldInfo fieldInfo : this.fieldInfos) {
            // Example: for a property with readable true and writable false, a field info with no
            // direction gets READ_ONLY, so the field is readable but not writable. Direction IN
            // gives WRITE_ONLY, the reverse, and READ_WRITE makes both flags true.
            PropertyFieldAccess propertyFieldAccess = PropertyFieldAccess.getPropertyFieldAccessOrDefaultValue(property, fieldInfo.propertyFieldAccess);
            boolean readable = propertyFieldAccess != PropertyFieldAccess.WRITE_ONLY;
            boolean writable = propertyFieldAccess != PropertyFieldAccess.READ_ONLY;
            PropertyFieldImpl field =
                    new PropertyFieldImpl(
                            fieldInfo.name,
                            property,
                            fieldInfo.valueType,
                            readable,
                            writable,
                            fieldInfo.valueDescriptor,
                            fieldInfo.description
                    );
            // Set membership follows PropertyFieldImpl.equals, which compares through its
            // superclass and the owning property, so infos that produce equal fields collapse into
            // one entry.
            fields.add(field);
        }
        property.setFields(fields);
        return property;
    }

    /*============================================================================*/
    /* STATIC HELPERS                                                             */
    /*============================================================================*/

    public static class PropertyFieldInfo implements Named {
        private final String name;
        private final Type valueType;
        private final PropertyFieldAccess propertyFieldAccess;
        private final ValueDescriptor valueDescriptor;
        private final String description;

        /**
         * The direction string is converted here, so an unknown value throws IllegalStateException
         * at construction rather than in build(). A null direction leaves the access to be derived
         * later.
         */
        public PropertyFieldInfo(
                String name,
                Type valueType,
                String fieldDirectionOrNull,
                ValueDescriptor valueDescriptor,
                String description
        ) {
            this.name = name;
            this.valueType = valueType;
            this.propertyFieldAccess = getFieldAccessOrNull(fieldDirectionOrNull);
            this.valueDescriptor = valueDescriptor;
            this.description = description;
        }

        @Override
        public String getName() {
            return this.name;
        }
    }

    /**
     * Null-tolerant wrapper around PropertyFieldAccess.getFromString, which throws when given
     * null.
     */
    private static PropertyFieldAccess getFieldAccessOrNull(String fieldDirection) {
        PropertyFieldAccess propertyFieldAccess = null;
        if (fieldDirection != null) {
            propertyFieldAccess = PropertyFieldAccess.getFromString(fieldDirection);
        }
        return propertyFieldAccess;
    }

}

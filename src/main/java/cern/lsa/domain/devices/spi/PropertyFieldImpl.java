/*
 * Immutable field of a device property, created by PropertyBuilder with its access flags already
 * resolved. Equality and hashing combine the superclass comparison with the owning property, so
 * fields that match in the superclass but belong to different properties stay distinct. The owning
 * property must be non-null, since hashCode, equals and toString all dereference it.
 */
package cern.lsa.domain.devices.spi;

import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.lsa.domain.devices.Property;
import cern.lsa.domain.devices.PropertyField;

class PropertyFieldImpl extends AbstractNamedSerializable<PropertyField> implements PropertyField {

    private static final long serialVersionUID = 1L;

    private final Property property;
    private final Type valueType;
    private final ValueDescriptor valueDescriptor;
    private final boolean readable;
    private final boolean writable;
    private final String description;

    /*============================================================================*/
    /* CONSTRUCTOR                                                                */
    /*============================================================================*/

    PropertyFieldImpl(
            String name,
            Property property,
            Type valueType,
            boolean readable,
            boolean writable,
            ValueDescriptor valueDescriptor,
            String description
    ) {
        // The name goes to the superclass, which supplies getName and the base of equals and
        // hashCode.
        super(name);
        this.property = property;
        this.valueType = valueType;
        this.readable = readable;
        this.writable = writable;
        this.valueDescriptor = valueDescriptor;
        this.description = description;
    }

    /*============================================================================*/
    /* DOMAIN IMPLEMENTATION                                                      */
    /*============================================================================*/

    @Override
    public Property getProperty() {
        return this.property;
    }

    @Override
    public Type getValueType() {
        return this.valueType;
    }

    @Override
    public ValueDescriptor getValueDescriptor() {
        return this.valueDescriptor;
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
    public String getDescription() {
        return this.description;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the property's hash. In PropertyImpl that hash does not read the fields, so hashing
        // a field does not loop back into the field set.
        result = 31 * result + this.property.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so a different PropertyField implementation is never
        // equal to this one, even with the same name and property.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        PropertyFieldImpl that = (PropertyFieldImpl) o;

        if (!this.property.equals(that.property)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PropertyField[ name=");
        builder.append(this.getName());
        // Prints only the property's name, not the property itself. PropertyImpl.toString lists
        // its fields, so printing the whole property would pull it in again for each field.
        builder.append(", propertyName=").append(this.property.getName());
        builder.append(", type=").append(this.valueType);
        builder.append(", readable=").append(this.readable);
        builder.append(", writable=").append(this.writable);
        builder.append(", valueDescriptor=").append(this.valueDescriptor);
        builder.append(", description=").append(this.description);
        builder.append("]");
        return builder.toString();
    }
}

/*
 * Read/write access of a property field. It is parsed from a direction string, or derived from the
 * owning property's flags when no direction is known.
 */
package cern.lsa.domain.devices.spi;

import cern.lsa.domain.devices.Property;

enum PropertyFieldAccess {

    /**
     * Readable field.
     */
    READ_ONLY,
    /**
     * Writable field.
     */
    WRITE_ONLY,

    /**
     * Readable and writable field.
     */
    READ_WRITE;

    /**
     * Maps IN to WRITE_ONLY, OUT to READ_ONLY and INOUT to READ_WRITE. Matching is exact and
     * case-sensitive, and anything else, null included, throws.
     */
    public static PropertyFieldAccess getFromString(String s) {
        if ("IN".equals(s)) {
            return WRITE_ONLY;
        } else if ("OUT".equals(s)) {
            return READ_ONLY;
        } else if ("INOUT".equals(s)) {
            return READ_WRITE;
        } else {
            throw new IllegalStateException("Unexpected property field access (fieldDirection in FESA) value: '" + s + "'");
        }
    }

    static PropertyFieldAccess getPropertyFieldAccessOrDefaultValue(Property property, PropertyFieldAccess propertyFieldAccess) {
        if (propertyFieldAccess != null) {
            return propertyFieldAccess;
        }
        // A property that is neither readable nor writable also ends up READ_WRITE.
        if (property.isReadable() && !property.isWritable()) {
            return READ_ONLY;
        } else if (!property.isReadable() && property.isWritable()) {
            return WRITE_ONLY;
        } else {
            return READ_WRITE;
        }
    }

}

package cern.lsa.domain.devices;

import cern.accsoft.commons.util.Named;

import java.util.Set;

/**
 * Property is modeled as a behaviour or capability of a DeviceType and is represented by a set of PropertyFields which
 * gives a more detail explanation of the property structure.
 *
 * As DeviceType names may be environment specific in LSA we recommend to qualify Property (or PropertyField) with type
 * name when referenced. I.e. "RPMBC.RBCAux/b". For single dimensional properties this notation is also permitted
 * (i.e. "Optics") (single dimension means that that a device property has no dimensions or only 1 dimension).
 *
 */
public interface Property extends Named {

    /**
     * Intended usage level of a property, as declared by the user (see getPropertyVisibility).
     * Code that switches over these constants must be checked when one is added.
     */
    enum PropertyVisibility {
        /**
         * Per getPropertyVisibility, operational fields are usually ones such as DC, POLARITY,
         * SETTING and YMO.
         */
        OPERATIONAL,
        EXPERT,
        DEVELOPMENT,
        /** used for deprecated properties that should not be referenced in new code */
        DEPRECATED,
    }

    /**
     * Get the deviceTypeVersion.
     */
    DeviceTypeVersion getDeviceTypeVersion();

    /**
     * @return the description
     */
    String getDescription();

    /**
     * @return true if the property is readable; false otherwise
     */
    boolean isReadable();

    /**
     * @return true if the property is writable; false otherwise
     */
    boolean isWritable();

    /**
     * @return true if the property is monitorable; false otherwise
     */
    boolean isMonitorable();

    /**
     * @return true if the property is multiplexed; false otherwise
     */
    boolean isMultiplexed();

    /**
     * @return true if the property could have a partial set value; false otherwise
     */
    boolean isSupportingPartialSet();

    /**
     * @return true if the property is virtual, with no associated backend implementation; false otherwise
     */
    boolean isVirtual();

    /**
     * Usually operational fields are: DC, POLARITY, SETTING, YMO etc.
     *
     * NB: the user has to indicate what are the intended usage of the property.
     *
     * @return the visibility of the Property
     */
    PropertyVisibility getPropertyVisibility();

    /**
     * @return all PropertyField of this Property
     */
    Set<PropertyField> getFields();

}

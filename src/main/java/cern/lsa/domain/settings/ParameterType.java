package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Named;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.lsa.domain.commons.IdentifiedEntity;

/**
 * Represents parameter type. Common grouping of parameters that share common characteristics. For example type
 * controlio groups all corrector power converters.
 *
 */
public interface ParameterType extends Named, IdentifiedEntity, Comparable<ParameterType> {
    /**
     * Returns name of the device type the Parameter / Parameter type is based upon
     *
     * @return the device type name
     */
    String getDeviceTypeName();

    /**
     * Returns name of the property the Parameter is based upon
     *
     * @return the property name
     */
    String getPropertyName();

    /**
     * Returns name of the property field the Parameter / Parameter type is based upon
     *
     * @return the property field name
     */
    String getFieldName();

    /**
     * Returns display name
     *
     * @return display name
     */
    String getDisplayName();

    /**
     * Returns the category of the parameter type
     *
     * @return the category
     */
    ParameterTypeCategory getCategory();

    /**
     * Returns true if link rule methods are applicable for parameters of this type (need explicit implementation)
     *
     * @return boolean (when {@code true} is for sure an implementation of it
     */
    boolean isLinkRuleApplicable();

    /**
     * Returns true if property field is mainly used --> so only main parameters will appear in simple UIs
     *
     * @return boolean (when {@code true} is for sure an implementation of it
     */
    boolean isMainStatus();

    /**
     * Returns an associated parameter type (no attribute. in such case this method returns null)
     *
     * @return the associated parameter type (no attribute. in such case this method returns null)
     */
    ParameterType getAssociatedParameterType();

    /**
     * Returns the control warning message
     *
     * @return the control warning message
     */
    String getControlWarningMessage();

    /**
     * Returns the value compare type defined at parameter type level
     *
     * @return the value compare type defined at parameter type level
     */
    ValueDescriptor.ValueCompareType getParameterValueCompareType();

    /**
     * Returns the display format for parameter values chosen to be displayed
     *
     * @return the display format for parameter values chosen to be displayed
     */
    String getDisplayFormat();

}

/*
 * Static helpers for parameter types: a filter for parameters with enum or boolean values, names
 * of the form deviceType/property#field, display names derived from field names, and creation of
 * types with default attributes. createParameterType finds the property by name and maps its
 * fields by name. For each requested field it builds a type whose name comes from
 * generateParameterTypeName and whose display name comes from buildParameterTypeDisplayName. A
 * missing property or field fails an assertion and aborts the whole call, so no partial list is
 * returned.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Filters;
import cern.accsoft.commons.util.Nameds;
import cern.accsoft.commons.util.StringUtils;
import cern.accsoft.commons.value.Type;
import cern.lsa.domain.devices.DeviceTypeVersion;
import cern.lsa.domain.devices.Property;
import cern.lsa.domain.devices.PropertyField;
import cern.lsa.domain.settings.spi.ParameterTypeBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ParameterTypes {

    /**
     * Filter for parameters with meta data, i.e. parameters with an enum or boolean value type.
     */
    public static final Filters.Filter<Parameter> PARAMETERS_WITH_META_DATA = new Filters.Filter<Parameter>() {
        @Override
        public boolean accepts(Parameter parameter) {
            return Type.isEnumericType(parameter.getValueType()) || Type.isBooleanType(parameter.getValueType());
        }
    };

    public static String generateParameterTypeName(String deviceType, String property, String propField) {
        // Example: device type "PC", property "SETTING" and field "current" give
        // "PC/SETTING#current"; the arguments are not checked, so a null part appears as the text
        // "null".
        return deviceType + "/" + property
                + "#" + propField;
    }

    /**
     * Creates parameter types with default attributes for the given fields of a property.
     */
    public static List<ParameterType> createParameterType(DeviceTypeVersion deviceTypeVersion, String propertyName,
            Collection<String> propertyFieldNames, Collection<Property> props) {

        Property property = Nameds.findByName(props, propertyName);
        Assert.notNull(property, "Property not found: " + propertyName);
        Map<String, PropertyField> fieldsMap = Nameds.mapByName(property.getFields());

        // Parameter types to return
        List<ParameterType> resultTypes = new ArrayList<ParameterType>(propertyFieldNames.size());

        for (String fieldName : propertyFieldNames) {
            PropertyField field = fieldsMap.get(fieldName);
            String deviceTypeName = deviceTypeVersion.getDeviceType().getName();
            Assert.notNull(field, "Property field doesn't belong to property '" + propertyName
                    + "' of device type '" + deviceTypeName + "'");
            // Uses the same deviceType/property#field format as buildParameterTypeName, which
            // reads the parts from a PropertyField instead.
            String parameterTypeName = generateParameterTypeName(deviceTypeName, propertyName, fieldName);
            // The new parameter types get default values
            ParameterType newType = ParameterTypeBuilder.newBuilder() //
                    .setName(parameterTypeName) //
                    .setDeviceTypeName(deviceTypeName) //
                    .setPropertyName(propertyName) //
                    .setFieldName(fieldName) //
                    .setMainStatus(false) //
                    .setDefaultParameterValueCompareType() //
                    .setLinkRuleApplicable(true) //
                    .setDefaultCategoryType() //
                    .setDisplayName(buildParameterTypeDisplayName(propertyName, fieldName))//
                    .noDisplayFormat()//
                    .noControlWarningMessage()//
                    .setNoAssociatedParameterType()//
                    .build(); //
            resultTypes.add(newType);
        }

        return resultTypes;
    }

    public static String buildParameterTypeDisplayName(String propertyName, String fieldName) {
        Assert.argNotNull(propertyName, "property name");

        // A null or blank field name yields just the property name.
        if (!StringUtils.hasText(fieldName)) {
            return propertyName;
        }

        // A field named exactly "value" also shows as the property alone, so property "Current"
        // with field "value" displays as "Current".
        if ("value".equals(fieldName)) {
            return propertyName;
        }

        // Example: "maxValue_ref" becomes "maxValue ref", then "MaxValue ref" after capitalising,
        // and the regex then puts a space where a lowercase letter or digit meets an uppercase
        // letter, giving "Max Value ref".
        String fieldDisplayName = fieldName.replace('_', ' ');
        fieldDisplayName = StringUtils.capitalize(fieldDisplayName);
        return fieldDisplayName.replaceAll("([a-z0-9])([A-Z])", "$1 $2");
    }

    public static String buildParameterTypeName(PropertyField dtvPropertyField) {
        Assert.argNotNull(dtvPropertyField, "dtvPropertyField");
        Assert.notNull(dtvPropertyField.getProperty(),
                "PropetyField needs to have correct reference to its corresponding Property");
        Assert.notNull(dtvPropertyField.getProperty().getDeviceTypeVersion(),
                "Property needs to have correct reference to its corresponding DeviceTypeVersion");
        // Reached only when the field has a property and that property has a device type version;
        // field "current" of property "SETTING" on device type "PC" gives "PC/SETTING#current".
        return dtvPropertyField.getProperty().getDeviceTypeVersion().getDeviceType().getName() + "/"
                + dtvPropertyField.getProperty().getName() + "#" + dtvPropertyField.getName();
    }
}

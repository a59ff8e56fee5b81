package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.lsa.domain.settings.ParameterType;
import cern.lsa.domain.settings.ParameterTypeCategory;

/**
 * A step builder: each interface returned exposes only the next setter, so callers must set the
 * fields in a fixed order, from name through associated type, before build becomes reachable.
 */
public class ParameterTypeBuilder {

    /**
     * Creates a new empty {@link ParameterTypeBuilder}.
     */
    public static SetNameAndIdParameterTypeBuilder newBuilder() {
        // Starts with every field unset: null references, false flags and id 0.
        return new ParameterTypeStepBuilder();
    }

    /**
     * Creates a new {@link ParameterTypeBuilder} and initializes the attributes with the attributes of the given
     * {@link ParameterType}.
     *
     * @param parameterType existing {@link ParameterType}.
     * @return the {@link ParameterTypeBuilder} which will initially have the attributes of the given {@link ParameterType}.
     */
    public static ParameterTypeStepBuilder newBuilder(ParameterType parameterType) {
        // Returns the concrete class, which implements every step, so any field can be overwritten
        // in any order before build.
        return new ParameterTypeStepBuilder(parameterType);
    }

    public static class ParameterTypeStepBuilder implements SetNameAndIdParameterTypeBuilder,
            SetDeviceTypeNameTypeBuilder, SetPropertyNameParameterTypeBuilder, SetFieldNameParameterTypeBuilder,
            SetMainStatusParameterTypeBuilder, SetParameterValueCompareTypeParameterTypeBuilder,
            SetAssociatedParameterTypeBuilder, SetLinkRuleApplicableParameterTypeBuilder,
            SetParameterTypeCategoryBuilder, SetDisplayNameParameterTypeBuilder, SetDisplayFormatParameterTypeBuilder,
            SetControlWarningMessageParameterTypeBuilder, BuildParameterType {

        private String displayName;

        private boolean linkRuleApplicable;

        private ParameterTypeCategory category;

        private ValueDescriptor.ValueCompareType parameterValueCompareType;

        private String displayFormat;

        private String propertyName;

        private String fieldName;

        private boolean mainStatus;

        private ParameterType associatedParameterType;

        private String controlWarningMessage;

        private long id;

        private String name;

        private String deviceTypeName;

        /**
         * Keeps callers from creating the builder directly, so they have to go through newBuilder.
         */
        private ParameterTypeStepBuilder() {

        }

        /**
         * Instantiates a new parameter type builder.
         *
         * @param parameterType Class parameter type.
         */
        private ParameterTypeStepBuilder(ParameterType parameterType) {
            this.displayName = parameterType.getDisplayName();
            this.linkRuleApplicable = parameterType.isLinkRuleApplicable();
            this.category = parameterType.getCategory();
            this.parameterValueCompareType = parameterType.getParameterValueCompareType();
            this.displayFormat = parameterType.getDisplayFormat();
            this.propertyName = parameterType.getPropertyName();
            this.fieldName = parameterType.getFieldName();
            this.mainStatus = parameterType.isMainStatus();
            this.associatedParameterType = parameterType.getAssociatedParameterType();
            this.controlWarningMessage = parameterType.getControlWarningMessage();
            this.id = parameterType.getId();
            this.name = parameterType.getName();
            this.deviceTypeName = parameterType.getDeviceTypeName();
        }

        @Override
        public ParameterType build() {
            return new ParameterTypeImpl(id, name, deviceTypeName, propertyName, fieldName, mainStatus,
                    parameterValueCompareType, associatedParameterType, linkRuleApplicable, category, displayName,
                    displayFormat, controlWarningMessage);
        }

        @Override
        public ParameterTypeStepBuilder setAssociatedParameterType(ParameterType parameterType) {
            this.associatedParameterType = parameterType;
            return this;
        }

        /**
         * Leaves any earlier value in place. After newBuilder(ParameterType), "no associated type"
         * therefore keeps the copied associated type rather than clearing it. The other no...
         * steps behave the same way.
         */
        @Override
        public ParameterTypeStepBuilder setNoAssociatedParameterType() {
            return this;
        }

        @Override
        public ParameterTypeStepBuilder setControlWarningMessage(String controlWarningMessage) {
            this.controlWarningMessage = controlWarningMessage;
            return this;
        }

        @Override
        public ParameterTypeStepBuilder noControlWarningMessage() {
            return this;
        }

        @Override
        public ParameterTypeStepBuilder setDisplayFormat(String displayFormat) {
            this.displayFormat = displayFormat;
            return this;
        }

        @Override
        public ParameterTypeStepBuilder noDisplayFormat() {
            return this;
        }

        @Override
        public ParameterTypeStepBuilder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        @Override
        public ParameterTypeStepBuilder noDisplayName() {
            return this;
        }

        @Override
        public ParameterTypeStepBuilder setFieldName(String fieldName) {
            this.fieldName = fieldName;
            return this;
        }

        @Override
        public ParameterTypeStepBuilder setLinkRuleApplicable(boolean linkRuleApplicable) {
            this.linkRuleApplicable = linkRuleApplicable;
            return this;
        }

        @Override
        public ParameterTypeStepBuilder setMainStatus(boolean mainStatus) {
            this.mainStatus = mainStatus;
            return this;
        }

        @Override
        public ParameterTypeStepBuilder setIdAndName(long id, String parameterTypeName) {
            Assert.argHasText(parameterTypeName, "parameterTypeName");
            // Ids must be strictly positive; setName is the path that records the absence of an
            // id.
            Assert.isTrue(id > 0, "ParameterType id invalid: " + id);

            this.name = parameterTypeName;
            this.id = id;
            return this;
        }

        @Override
        public ParameterTypeStepBuilder setName(String parameterTypeName) {
            Assert.argHasText(parameterTypeName, "parameterTypeName");

            this.name = parameterTypeName;
            // Id 0 marks a parameter type with no id, and it overwrites any id copied from an
            // existing type.
            this.id = 0;
            return this;
        }

        @Override
        public ParameterTypeStepBuilder setCategoryType(ParameterTypeCategory category) {
            Assert.argNotNull(category, "category");

            this.category = category;
            return this;
        }

        @Override
        public ParameterTypeStepBuilder setDefaultCategoryType() {
            // Chosen when the caller gives no category, so build always receives a non-null
            // category on the step path.
            this.category = ParameterTypeCategory.HW_SETTINGS;
            return this;
        }

        @Override
        public ParameterTypeStepBuilder setPropertyName(String propertyName) {
            Assert.argHasText(propertyName, "propertyName");

            this.propertyName = propertyName;
            return this;
        }

        @Override
        public ParameterTypeStepBuilder setParameterValueCompareType(ValueDescriptor.ValueCompareType parameterValueCompareType) {
            Assert.argNotNull(parameterValueCompareType, "parameterValueCompareType");

            this.parameterValueCompareType = parameterValueCompareType;
            return this;
        }

        @Override
        public ParameterTypeStepBuilder setDefaultParameterValueCompareType() {
            // Used when no comparison type is given, so the built type never has a null compare
            // type on the step path.
            this.parameterValueCompareType = ValueDescriptor.ValueCompareType.NONE;
            return this;
        }

        @Override
        public ParameterTypeStepBuilder setDeviceTypeName(String deviceTypeName) {
            Assert.argHasText(deviceTypeName, "deviceTypeName");

            this.deviceTypeName = deviceTypeName;
            return this;
        }

        /**
         * Gets the main status of builder.
         *
         * @return True if it is main status.
         */
        public boolean isMainStatus() {
            return mainStatus;
        }

        /**
         * Gets the displayname for ParameterType.
         */
        public String getDisplayName() {
            return displayName;
        }

        /**
         * Gets the DisplayFormat.
         */
        public String getDisplayFormat() {
            return displayFormat;
        }

        /**
         * Gets the ParameterValueCompareType.
         */
        public ValueDescriptor.ValueCompareType getParameterValueCompareType() {
            return parameterValueCompareType;
        }

        /**
         * Gets the AssociatedParameterType.
         */
        public ParameterType getAssociatedParameterType() {
            return associatedParameterType;
        }
    }

    public interface SetNameAndIdParameterTypeBuilder {

        /**
         * Sets the parameter type name.
         *
         * @param parameterTypeName Name of the parameter type.
         * @return Step builder for a {@link ParameterType}.
         */
        SetDeviceTypeNameTypeBuilder setName(String parameterTypeName);

        /**
         * Sets the parameter type name and the parameter type id.
         *
         * @param id   Id of parameter type.
         * @param parameterTypeName Name of parameter type.
         * @return Step builder for a {@link ParameterType}.
         */
        SetDeviceTypeNameTypeBuilder setIdAndName(long id, String parameterTypeName);

    }

    public interface SetDeviceTypeNameTypeBuilder {

        /**
         * Sets the Device type name.
         *
         * @param deviceTypeName Device type name.
         * @return Step builder for a {@link ParameterType}.
         */
        SetPropertyNameParameterTypeBuilder setDeviceTypeName(String deviceTypeName);
    }

    public interface SetPropertyNameParameterTypeBuilder {

        /**
         * Sets the property name for ParameterType.
         *
         * @param propertyName Property name.
         * @return Step builder for a {@link ParameterType}.
         */
        SetFieldNameParameterTypeBuilder setPropertyName(String propertyName);
    }

    public interface SetFieldNameParameterTypeBuilder {

        /**
         * Sets the FieldName.
         *
         * @param fieldName Attribute FieldName.
         * @return Step builder for a {@link ParameterType}.
         */
        SetMainStatusParameterTypeBuilder setFieldName(String fieldName);
    }

    public interface SetMainStatusParameterTypeBuilder {

        /**
         * Sets the main status.
         *
         * @param mainStatus the main status.
         * @return Step builder for a {@link ParameterType}.
         */
        SetParameterValueCompareTypeParameterTypeBuilder setMainStatus(boolean mainStatus);
    }

    public interface SetParameterValueCompareTypeParameterTypeBuilder {

        /**
         * Sets the ParameterValueCompareType.
         *
         * @param parameterValueCompareType Attribute ParameterValueCompareType.
         * @return Step builder for a {@link ParameterType}.
         */
        SetLinkRuleApplicableParameterTypeBuilder setParameterValueCompareType(ValueDescriptor.ValueCompareType parameterValueCompareType);

        /**
         * Sets default ParameterValueCompareType.
         *
         * @return Step builder for a {@link ParameterType}.
         */
        SetLinkRuleApplicableParameterTypeBuilder setDefaultParameterValueCompareType();
    }

    public interface SetLinkRuleApplicableParameterTypeBuilder {

        /**
         * Sets the LinkRuleApplicable.
         *
         * @param linkRuleApplicable Attribute LinkRuleApplicable.
         * @return Step builder for a {@link ParameterType}.
         */
        SetParameterTypeCategoryBuilder setLinkRuleApplicable(boolean linkRuleApplicable);
    }

    public interface SetParameterTypeCategoryBuilder {

        /**
         * Sets the ParameterTypeCategory.
         *
         * @param category Attribute ParameterTypeCategory.
         * @return Step builder for a {@link ParameterType}.
         */
        SetDisplayNameParameterTypeBuilder setCategoryType(ParameterTypeCategory category);

        /**
         * Sets default ParameterTypeCategory.
         *
         * @return Step builder for a {@link ParameterType}.
         */
        SetDisplayNameParameterTypeBuilder setDefaultCategoryType();
    }

    public interface SetDisplayNameParameterTypeBuilder {

        /**
         * Sets the DisplayName.
         *
         * @param displayName Attribute DisplayName.
         * @return Step builder for a {@link ParameterType}.
         */
        SetDisplayFormatParameterTypeBuilder setDisplayName(String displayName);

        /**
         * Sets no DisplayName.
         *
         * @return Step builder for a {@link ParameterType}.
         */
        SetDisplayFormatParameterTypeBuilder noDisplayName();
    }

    public interface SetDisplayFormatParameterTypeBuilder {

        /**
         * Sets the DisplayFormat.
         *
         * @param displayFormat Attribute DisplayFormat.
         * @return Step builder for a {@link ParameterType}.
         */
        SetControlWarningMessageParameterTypeBuilder setDisplayFormat(String displayFormat);

        /**
         * Sets no DisplayFormat.
         *
         * @return Step builder for a {@link ParameterType}.
         */
        SetControlWarningMessageParameterTypeBuilder noDisplayFormat();
    }

    public interface SetControlWarningMessageParameterTypeBuilder {

        /**
         * Sets the ControlWarningMessage.
         *
         * @param controlWarningMessage Attribute ControlWarningMessage.
         * @return Step builder for a {@link ParameterType}.
         */
        SetAssociatedParameterTypeBuilder setControlWarningMessage(String controlWarningMessage);

        /**
         * Sets no ControlWarningMessage.
         *
         * @return Step builder for a {@link ParameterType}.
         */
        SetAssociatedParameterTypeBuilder noControlWarningMessage();
    }

    public interface SetAssociatedParameterTypeBuilder {

        /**
         * Sets the AssociatedParameterType.
         *
         * @param associatedParameterType Attribute AssociatedParameterType.
         * @return Step builder for a {@link ParameterType}.
         */
        BuildParameterType setAssociatedParameterType(ParameterType associatedParameterType);

        /**
         * Sets no associated ParameterType.
         *
         * @return Step builder for a {@link ParameterType}.
         */
        BuildParameterType setNoAssociatedParameterType();
    }

    public interface BuildParameterType {

        /**
         * Build a new {@link ParameterType}.
         *
         * @return the built {@link ParameterType}
         */
        ParameterType build();
    }

}

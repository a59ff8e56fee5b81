/*
 * Groups shared string constants into nested holder classes by area: layout, contexts, parameters,
 * parameter groups, trim, setting copy, meta devices and parameter URLs. The outer class cannot be
 * instantiated from outside, so the constants are reached through the nested classes. Each value
 * is a compile-time constant, so Java copies it into the classes that use it, and changing one
 * means recompiling those classes too.
 */
package cern.lsa.domain.commons;

public class LSAConstants {

    /**
     * Both layout defaults and the default parameter hierarchy point at this one value, so all
     * three names are equal and change together.
     */
    private static final String DEFAULT = "DEFAULT";

    /**
     * Hidden constructor
     */
    private LSAConstants() {
    }

    /**
     * Layout-specific constants.
     *
     */
    public static final class LayoutConstants {
        public static final String DEFAULT_PARTICLE_TRANSFER_NAME = DEFAULT;
        public static final String DEFAULT_BEAMPROCESS_TYPE_NAME = DEFAULT;

        private LayoutConstants() {
        }
    }

    /**
     * Contexts-specific constants.
     *
     */
    public static final class ContextsConstants {
        public static final String DEFAULT_CONTEXT_CATEGORY_NAME = "OPERATIONAL";

        /**
         * Context category name for obsolete settings.
         */
        public static final String OBSOLETE_CONTEXT_CATEGORY_NAME = "OBSOLETE";
    }

    /**
     * Parameters-specific constants.
     *
     */
    public static final class ParameterConstants {
        public static final String SIGNATURE_FIELD_NAME = "signature";
        public static final String DEFAULT_PARAMETER_HIERARCHY = DEFAULT;

        private ParameterConstants() {
        }
    }

    public static final class ParameterGroupConstants {
        public static final String NOT_USED_PARAMETER_GROUP = "NOT USED";
    }

    /**
     * Trim-specific constants.
     *
     */
    public static final class TrimConstants {
        /**
         * Each trim attribute key begins with its holder's class name and a dot, so these keys
         * never clash with the setting copy keys below even when the part after the dot is
         * similar.
         */
        public static final String ATTR_CONTEXT_SETTINGS = "TrimConstants.contextSettings";
        public static final String ATTR_TRIMMED_CONTEXT_SETTINGS = "TrimConstants.trimmedContextSettings";
        public static final String ATTR_ALLOW_NON_TRIMMABLE_PARAMETERS = "TrimConstants.allowNonTrimmableParameters";
        public static final String ATTR_PARAMETER_HIERARCHY = "TrimConstants.parameterHierarchy";
    }

    /**
     * Setting Copy specific constants.
     *
     */
    public static final class SettingCopyConstants {
        public static final String ATTR_IS_SETTINGS_COPY = "SettingCopyConstants.isSettingsCopy";
        public static final String ATTR_SOURCE_CONTEXT = "SettingCopyConstants.sourceContext";
        /**
         * The key shortens destination-to-source to dest2Src, so it does not spell out the
         * constant name the way the other keys do.
         */
        public static final String ATTR_DESTINATION_TO_SOURCE_BEAMPROCESS = "SettingCopyConstants.dest2SrcBeamProcess";
        public static final String ATTR_TRIM_DATE = "SettingCopyConstants.trimDate";
        public static final String ATTR_ARCHIVE_VERSION = "SettingCopyConstants.archiveVersion";
        public static final String ATTR_COPY_ALL_PARAMETERS = "SettingCopyConstants.copyAllParameters";
        public static final String ATTR_COPY_BEAM_OUT = "SettingCopyConstants.copyBeamOut";
    }

    public static final class MetaDeviceConstants {
        /**
         * The suffix is the only value in this holder that starts with a dot; the names that
         * follow it are property names.
         */
        public static final String LSA_META_DEVICE_SUFFIX = ".INFO";
        public static final String CYCLES_PROPERTY_NAME = "Cycles";
        public static final String LSA_CONTEXT_MAPPING_PROPERTY_NAME = "LsaContextMapping";
        public static final String LSA_CONTEXT_PROPERTY_NAME = "LsaContext";
        public static final String REFERENCE_UPDATE_PROPERTY_NAME = "ReferenceUpdate";
        public static final String TRIM_PROPERTY_NAME = "Trim";
        public static final String DRIVE_PROPERTY_NAME = "Drive";

        /**
         * Field names, as opposed to the property names above; they are written in lower camel
         * case, while the property names begin with a capital letter.
         */
        public static final String DRIVABLE_CONTEXTS_FIELD_NAME = "drivableContexts";
        public static final String DRIVABLE_CONTEXT_NAME_FIELD_NAME = "drivableContextName";
        public static final String CONTEXT_SELECTORS_FIELD_NAME = "contextSelectors";
        public static final String DRIVABLE_CONTEXT_TYPE_FIELD_NAME = "drivableContextType";
        public static final String LIST_FIELD_NAME = "list";
        public static final String PARAMETER_NAMES_FIELD_NAME = "parameterNames";
        public static final String USERS_FIELD_NAME = "users";
        public static final String USER_FIELD_NAME = "user";
    }

    public static final class ParameterUrlConstants {
        public static final String LSA_SERVER_NAMES_PREFIX = "virtual_";
    }
}

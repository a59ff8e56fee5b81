package cern.japc.factory;

/**
 * Parameter factory configuration constants:
 * <ul>
 * <li> Default service configuration - used when creating parameter instances and service is not specified:
 * <ul>
 * <li> <tt>DEFAULT_SERVICE_NAME</tt> and <tt>SYSPROP_DEFAULT_SERVICE_NAME</tt> allows to configure default service
 * <li> <tt>DEFAULT_PROTOCOL_NAME</tt> and <tt>SYSPROP_DEFAULT_PROTOCOL_NAME</tt> allows to configure default protocol
 * </ul>
 * <li>Service name resolvers
 * <ul>
 * <li>
 * <tt>SYSPROP_SERVICE_NAME_RESOLVERS</tt> - allows to define service name and protocol resolvers e.g. based on service
 * configuration or CMW publication server
 * <li>
 * <tt>SYSPROP_SERVICE_CONFIG_LOOKUPS</tt> - used to configure the lookup order of JAPC configuration
 * </ul>
 * </ul>
 *
 */
public interface ParameterMetaFactoryConstants {

    /** predefined parameter factory for RDA service */
    String RDA_SERVICE_NAME = "rda";
    /** predefined parameter factory for RDA3 service */
    String RDA3_SERVICE_NAME = "rda3";
    /** predefined parameter factory for TGM service */
    String TGM_SERVICE_NAME = "tgm";
    /** predefined parameter factory for SNMP service */
    String SNMP_SERVICE_NAME = "snmp";
    /** predefined parameter factory for RMI service */
    String RMI_SERVICE_NAME = "rmi";

    String RDA_PROTOCOL = "rda";
    String RDA3_PROTOCOL = "rda3";
    String TGM_PROTOCOL = "tgm";

    /**
     * System property that overrides DEFAULT_SERVICE_NAME when a parameter name carries no
     * service.
     */
    String SYSPROP_DEFAULT_SERVICE_NAME = "metafactory.default.service.name";
    /**
     * System property that overrides DEFAULT_PROTOCOL_NAME when none is specified.
     */
    String SYSPROP_DEFAULT_PROTOCOL_NAME = "metafactory.default.protocol.name";
    String DEFAULT_SERVICE_NAME = RDA_SERVICE_NAME;
    String DEFAULT_PROTOCOL_NAME = RDA_PROTOCOL;
    String SYSPROP_WILDCARD_SELECTOR_RESOLVER = "wildcard.selector.resolver";

    String SYSPROP_SERVICE_NAME_RESOLVERS = "metafactory.service.name.resolvers";

    String SYSPROP_SERVICE_CONFIG_LOOKUPS = "metafactory.service.config.lookups";

    /**
     * Read once, by Boolean.getBoolean, in ParameterFactory's static initializer. It must be set
     * to "true" before that class loads to take effect.
     */
    String SYSPROP_DEFAULT_WILDCARD_SUBSCRIPTION_ON = "default.wildcard.subscription.on";
}

/*
 * Picks and builds the creator for each parameter the factory is asked for. The four-argument
 * newParameterImpl sends a request to the composite creator when one is set and knows the URL.
 * Otherwise it goes to a lazily loaded reliable creator when the characteristics ask for one.
 * Otherwise it goes to a per-service creator, found by resolving a service name and protocol and
 * then loading the configured creator class by reflection. Wildcard subscription results are then
 * wrapped in a WildcardParameterDecorator. Creators are cached in a map keyed by
 * ParameterCreatorId, and the lazy getters are synchronized on the factory instance.
 */
package cern.japc.spi.factory.impl;

import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ValueDescriptor;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.ParameterMetaFactoryConstants;
import cern.japc.factory.ServiceNameResolver;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.cache.JapcCache;
import cern.japc.spi.cache.JapcCacheController;
import cern.japc.spi.factory.AdvancedParameterCreator;
import cern.japc.spi.factory.CompositeParameterCreator;
import cern.japc.spi.factory.InternalParameterCharacteristics;
import cern.japc.spi.factory.ParameterCreator;
import cern.japc.spi.factory.ServiceConfigLookup;
import cern.japc.spi.subscription.WildcardParameterDecorator;
import cern.japc.spi.subscription.WildcardSelectorResolver;
import cern.japc.transaction.TransactionalParameter;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParameterMetaFactory extends ParameterFactory implements ParameterMetaFactoryConstants {
    private static final Logger LOG = LoggerFactory.getLogger(ParameterMetaFactory.class);

    private static final String WILDCARD_SELECTOR_RESOLVER_CLASS = "cern.japc.ext.subscription.TgmWildcardSelectorResolver";
    private static final String RELIABLE_PARAMETER_CREATOR_CLASS = "cern.japc.ext.reliable.ReliableParameterCreator";
    /**
     * Read from system properties when the object is built, with "rda" as the fallback for both.
     * They are used only when a partial URL gets no name from any resolver.
     */
    private String defaultServiceName = System.getProperty("metafactory.default.service.name", "rda");
    private String defaultProtocol = System.getProperty("metafactory.default.protocol.name", "rda");
    /**
     * Maps a creator id to its creator. One instance may sit under two keys: the protocol-less id
     * that was asked for and the configured protocol and service id. It is touched only inside the
     * synchronized getParameterCreator.
     */
    private final Map<ParameterCreatorId, ParameterCreator> parameterCreators = new HashMap<>();
    private final List<ServiceNameResolver> serviceNameResolvers;
    private final ParameterCreatorConfigurationManager parameterCreatorConfigManager;
    /**
     * Consulted on a request only when it has been set through setCompositeParameterCreator.
     */
    private CompositeParameterCreator compositeParameterCreator = null;
    private AdvancedParameterCreator reliableParameterCreator = null;
    /**
     * When set through the setter, getWildcardSelectorResolver returns it as is.
     */
    private WildcardSelectorResolver wildcardSelectorResolver = null;

    public ParameterMetaFactory() {
        // Null arrays are passed on as they are; ServiceNameResolvers turns a null array into an
        // empty list before building its chain.
        this(null, null);
    }

    public ParameterMetaFactory(ServiceNameResolver[] serviceNameResolvers, ServiceConfigLookup[] serviceConfigLookups) {
        LOG.debug("instantiating ParameterMetafactory");
        this.serviceNameResolvers = ServiceNameResolvers.createChainOfResponsibility(serviceNameResolvers);
        parameterCreatorConfigManager = new ParameterCreatorConfigurationManagerImpl(serviceConfigLookups);
        // The cast requires the configuration manager implementation to also be a JapcCache, or
        // construction fails with a ClassCastException.
        JapcCacheController.getInstance().registerCache((JapcCache) parameterCreatorConfigManager);
        LOG.debug("ParameterMetafactory instantiated");
    }

    public ParameterMetaFactory(ServiceNameResolver[] serviceNameResolvers, ServiceConfigLookup[] serviceConfigLookups,
            String defaultServiceName, String defaultProtocol) {
        this(serviceNameResolvers, serviceConfigLookups);
        // Field initializers run before this body, so these arguments replace the property-based
        // defaults, including with null.
        this.defaultServiceName = defaultServiceName;
        this.defaultProtocol = defaultProtocol;
    }

    /**
     * Registers under this class name, and also under the generic factory key when the property
     * cern.japc.factory.ParameterFactory names this class. The same happens when the property is
     * unset, since its default is this class name.
     */
    public void registerInParameterFactory() {
        String className = ParameterMetaFactory.class.getName();
        addParameterFactory(className, this);
        if (className.equals(System.getProperty("cern.japc.factory.ParameterFactory",
                "cern.japc.spi.factory.impl.ParameterMetaFactory"))) {
            addParameterFactory("cern.japc.factory.ParameterFactory", this);
        }
    }

    @Override
    @Deprecated
    protected TransactionalParameter newParameterImpl(ParameterUrl parameterUrl,
            ParameterDescriptor parameterDescriptor, ValueDescriptor valueDescriptor)
            throws ParameterException {
        // The variant without characteristics is not supported here: every call logs the exception
        // and then throws it.
        UnsupportedOperationException uoe = new UnsupportedOperationException(
                "DEPRECATED method newParameterImpl(ParameterUrl, ParameterDescriptor, ValueDescriptor) was called on MetaParameterFactory!!!");
        LOG.error("Exception caught", uoe);
        throw uoe;
    }

    @Override
    protected TransactionalParameter newParameterImpl(ParameterUrl parameterUrl,
            ParameterDescriptor parameterDescriptor, ValueDescriptor valueDescriptor, InternalParameterCharacteristics parameterCharacteristics)
            throws ParameterException {

        TransactionalParameter tp;

        // Order of precedence is composite, then reliable, then per-service. A URL the composite
        // creator knows wins even when the reliable flag is set.
        if (compositeParameterCreator != null
                && compositeParameterCreator.isKnownCompositeParameter(parameterUrl)) {
            tp = compositeParameterCreator.createParameter(parameterUrl, parameterDescriptor,
                    valueDescriptor, this, parameterCharacteristics);
        }
        else if (parameterCharacteristics.isReliableParameter()
                && !parameterCharacteristics.isCreatingReliableParameter()) {
            // When the characteristics say a reliable parameter is already being created, this
            // branch is skipped. A nested request carrying that flag therefore goes to the
            // per-service creator instead of reaching the reliable creator again.
            AdvancedParameterCreator apc = getReliableParameterCreator();
            tp = apc.createParameter(parameterUrl, parameterDescriptor, valueDescriptor, this,
                    parameterCharacteristics);
        }
        else {
            ParameterCreatorId pcid = getParameterCreatorId(parameterUrl, parameterDescriptor);
            ParameterCreator pc = getParameterCreator(pcid);

            // Advanced creators are also given the characteristics; plain creators get the call
            // without them.
            if (pc instanceof AdvancedParameterCreator) {
                tp = ((AdvancedParameterCreator) pc).createParameter(parameterUrl,
                        parameterDescriptor, valueDescriptor, this, parameterCharacteristics);
            }
            else {
                tp = pc.createParameter(parameterUrl, parameterDescriptor, valueDescriptor, this);
            }
        }

        // Decoration is skipped while a composite or reliable parameter is being created, so
        // parameters built under those flags are returned unwrapped.
        if (parameterCharacteristics.isWildcardSubscriptionParameter()
                && !parameterCharacteristics.isCreatingCompositeParameter()
                && !parameterCharacteristics.isCreatingReliableParameter()) {
            WildcardSelectorResolver wsr = getWildcardSelectorResolver();
            tp = new WildcardParameterDecorator(tp, wsr);
        }

        return tp;
    }

    /**
     * A full URL supplies both service and protocol. For a partial URL, resolvers are tried in
     * list order and the first non-null name wins, leaving the protocol null. If every resolver
     * returns null, both defaults are used. Example: a partial URL whose first resolver answers
     * "x" gives the id (null, "x").
     */
    private ParameterCreatorId getParameterCreatorId(ParameterUrl parameterUrl,
            ParameterDescriptor parameterDescriptor) throws ParameterException {

        String serviceName = null;
        String protocol = null;

        if (!parameterUrl.isFull()) {
            for (ServiceNameResolver serviceNameResolver : serviceNameResolvers) {
                serviceName = serviceNameResolver.getServiceName(parameterUrl.getParameterName(),
                        parameterDescriptor);
                if (serviceName != null) {
                    break;
                }
            }

            if (serviceName == null) {
                serviceName = defaultServiceName;
                protocol = defaultProtocol;
            }
        }
        else {
            serviceName = parameterUrl.getServiceName();
            protocol = parameterUrl.getProtocolName();
        }

        // Reached when the chosen default service name is null (possible through the four-argument
        // constructor) or a full URL yields no service name.
        if (serviceName == null) {
            throw new ParameterException("Can't find suitable service for the parameter '"
                    + parameterUrl + "' (unknown prefix or no default service name)");
        }

        return new ParameterCreatorId(protocol, serviceName);
    }

    /**
     * Synchronized so the lookup, creation and insertion on the plain HashMap happen as one step
     * per factory.
     */
    private synchronized ParameterCreator getParameterCreator(ParameterCreatorId pcid)
            throws ParameterException {

        ParameterCreator pc = parameterCreators.get(pcid);

        if (pc == null) {
            // The configuration supplies the keys creatorClass, protocol and serviceName used
            // below.
            Properties config = parameterCreatorConfigManager.getConfig(pcid);

            if (config == null) {
                throw new ParameterException("No configurations available for the service '" + pcid
                        + "'");
            }

            // without a protocol, reuse a creator already registered under the configured protocol and service
            if (!pcid.isProtocolDefined()) {
                pc = parameterCreators.get(new ParameterCreatorId(config
                        .getProperty("protocol"), config.getProperty("serviceName")));
                if (pc != null) {
                    parameterCreators.put(pcid, pc);
                    return pc;
                }
            }

            try {
                // The creator class needs a public constructor taking Properties; it receives the
                // service configuration.
                Class<?> pcClass = Class.forName(config.getProperty("creatorClass"));
                Constructor<?> pcConstructor = pcClass.getConstructor(Properties.class);
                pc = (ParameterCreator) pcConstructor.newInstance(config);
            } catch (ClassNotFoundException cnfe) {
                LOG.error("Exception caught", cnfe);
                throw new ParameterException("Can't find creator class "
                        + config.getProperty("creatorClass"), cnfe);
            } catch (NoSuchMethodException nsme) {
                LOG.error("Exception caught", nsme);
                throw new ParameterException("Creator class "
                        + config.getProperty("creatorClass")
                        + " should implement constructor with Properties argument", nsme);
            } catch (Exception e) {
                LOG.error("Exception caught", e);
                throw new ParameterException("Can't instantiate creator class "
                        + config.getProperty("creatorClass"), e);
            }

            // A protocol-less request also stores the creator under its configured id, so later
            // requests for either key share one instance. Example: (null, "x") with configured
            // protocol "rda" and serviceName "x" fills both (null, "x") and ("rda", "x").
            parameterCreators.put(pcid, pc);
            if (!pcid.isProtocolDefined()) {
                parameterCreators.put(new ParameterCreatorId(config
                        .getProperty("protocol"), config.getProperty("serviceName")), pc);
            }

            // Registration happens only here, when the creator is first built, so each cached
            // creator is registered once.
            if (pc instanceof JapcCache) {
                JapcCacheController.getInstance().registerCache((JapcCache) pc);
            }
        }

        return pc;
    }

    /**
     * Built on first use and then held, so later calls return the same instance.
     */
    private synchronized AdvancedParameterCreator getReliableParameterCreator()
            throws ParameterException {
        if (reliableParameterCreator != null) {
            return reliableParameterCreator;
        }

        LOG.debug("instantiating {}", RELIABLE_PARAMETER_CREATOR_CLASS);

        try {
            Class<?> pcClass = Class.forName(RELIABLE_PARAMETER_CREATOR_CLASS);
            Constructor<?> pcConstructor = pcClass.getConstructor(Properties.class);
            // The null is wrapped in an array so it reaches the constructor as a single null
            // Properties argument rather than being read as an empty argument list.
            reliableParameterCreator = (AdvancedParameterCreator) pcConstructor
                    .newInstance(new Object[] { null });
        } catch (ClassNotFoundException cnfe) {
            LOG.error("Exception caught", cnfe);
            throw new ParameterException("Can't find reliable parameter creator class "
                    + RELIABLE_PARAMETER_CREATOR_CLASS, cnfe);
        } catch (NoSuchMethodException nsme) {
            LOG.error("Exception caught", nsme);
            throw new ParameterException(
                    "Reliable parameter creator class "
                    + RELIABLE_PARAMETER_CREATOR_CLASS
                    + " should implement constructor with Properties argument",
                    nsme);
        } catch (Exception e) {
            LOG.error("Exception caught", e);
            throw new ParameterException("Can't instantiate reliable parameter creator class "
                    + RELIABLE_PARAMETER_CREATOR_CLASS, e);
        }

        return reliableParameterCreator;
    }

    private synchronized WildcardSelectorResolver getWildcardSelectorResolver()
            throws ParameterException {
        if (wildcardSelectorResolver != null) {
            return wildcardSelectorResolver;
        }

        // The property wildcard.selector.resolver can name another class, which must have a public
        // no-argument constructor.
        String wsResolver = System.getProperty("wildcard.selector.resolver",
                WILDCARD_SELECTOR_RESOLVER_CLASS);
        LOG.debug("instantiating {}", wsResolver);

        try {
            Class<?> pcClass = Class.forName(wsResolver);
            Constructor<?> pcConstructor = pcClass.getConstructor();
            return (WildcardSelectorResolver) pcConstructor.newInstance();
        } catch (ClassNotFoundException cnfe) {
            LOG.error("Exception caught", cnfe);
            throw new ParameterException("Can't find wildcard selector resolver class "
                    + wsResolver, cnfe);
        } catch (NoSuchMethodException nsme) {
            LOG.error("Exception caught", nsme);
            throw new ParameterException("Wildcard selector resolver class " + wsResolver
                    + " should implement empty constructor", nsme);
        } catch (Exception e) {
            LOG.error("Exception caught", e);
            throw new ParameterException("Can't instantiate wildcard selector resolver class "
                    + wsResolver, e);
        }
    }

    /**
     * Not synchronized; the field is read on every request to newParameterImpl.
     */
    public void setCompositeParameterCreator(
            CompositeParameterCreator compositeParameterCreator) {
        this.compositeParameterCreator = compositeParameterCreator;
    }

    /**
     * Once set, getWildcardSelectorResolver returns this instance instead of loading a class.
     */
    public void setWildcardSelectorResolver(WildcardSelectorResolver wildcardSelectorResolver) {
        this.wildcardSelectorResolver = wildcardSelectorResolver;
    }
}

package cern.japc.factory;

import cern.japc.DeviceDescriptor;
import cern.japc.MapDescriptor;
import cern.japc.MapParameterDescriptor;
import cern.japc.ParameterCharacteristics;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ParameterExplorer;
import cern.japc.Type;
import cern.japc.ValueDescriptor;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.ParameterUrlImpl;
import cern.japc.spi.cache.JapcCache;
import cern.japc.spi.cache.JapcCacheController;
import cern.japc.spi.factory.InternalParameterCharacteristics;
import cern.japc.spi.provider.CachingDescriptorProvider;
import cern.japc.spi.provider.CompositeDescriptorProvider;
import cern.japc.spi.provider.CustomizableDescriptorProvider;
import cern.japc.spi.provider.DefaultDescriptorProvider;
import cern.japc.spi.provider.DescriptorProvider;
import cern.japc.transaction.TransactionalParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory for creating parameters that hides the underlying service implementation i.e. RDA, RMI, Remote JAPC, etc. The
 * ParameterFactory class uses the <code>java.lang.ClassLoader</code> in the
 * following way. First, it looks for the factory ID <code>cern.japc.factory.ParameterFactory</code> in the system
 * properties. The factory ID is resolved to a class which is then instantiated. If the above procedure fails, the
 * ParameterFactory class defaults to <code>cern.japc.spi.factory.impl.ParameterMetaFactory</code>.
 * <p>
 * Parameter backend addition or replacement (e.g. for rda-less application or tests) is possible by calling the static
 * {@link #addParameterFactory(String, ParameterFactory)} method.
 * <p>
 * Applications can add new descriptors into the system via the addXXXDescriptor() methods. These are stored in the
 * {@link CustomizableDescriptorProvider}.
 */
public abstract class ParameterFactory implements IParameterFactory {
    // initialize logger
    private static final Logger LOGGER = LoggerFactory.getLogger(ParameterFactory.class);

    public static final String FACTORY_ID = "cern.japc.factory.ParameterFactory";
    public static final String DESCRIPTOR_PROVIDER_ID = "cern.japc.spi.provider.DescriptorProvider";
    protected static final String DEFAULT_FACTORY_CLASS = "cern.japc.spi.factory.impl.ParameterMetaFactory";

    private static final String DIR_SERVICE_PROVIDER = "cern.japc.ext.dirservice.DirServiceDescriptorProvider";
    public static final String SYSPROP_JAPC_DIRSERVICE_PROVIDER_ENABLED = "japc.dirservice.desc.provider.enabled";

    private static final String FGC_PROVIDER = "cern.fgc.japc.fgcDescriptorProvider";
    public static final String SYSPROP_JAPC_FGC_PROVIDER_DISABLED = "japc.fgc.desc.provider.disabled";

    public static final String SYSPROP_JAPC_IGNORE_SET = "japc.parameter.ignore.set";

    /**
     * Cache of factory instances keyed by factory ID. Every access goes through a static
     * synchronized method, so the plain HashMap is only touched under the class lock.
     */
    private static final Map<String, ParameterFactory> factoryIdInstanceMap = new HashMap<>();
    /**
     * Chosen once, when the class loads. Changing the wildcard system property after that has no
     * effect on parameters created without explicit characteristics.
     */
    private final static ParameterCharacteristics defaultParameterCharacteristics;
    /**
     * Shared empty result that stands in for null collections. It is returned to callers of
     * convertParNames2Urls, so anything added to it would leak into every later null-input call.
     */
    private final static Collection<ParameterUrl> NO_PARAMETER_URLS = new ArrayList<>( 0 );

    static {
        // Boolean.getBoolean is true only when the property is present and equals "true", ignoring
        // case. It is false when the property is unset or has any other value.
        boolean defWcSOn = Boolean.getBoolean( ParameterMetaFactoryConstants.SYSPROP_DEFAULT_WILDCARD_SUBSCRIPTION_ON );
        defaultParameterCharacteristics = (defWcSOn) ? ParameterCharacteristicsFactory.getWildcardCharacteristics()
                : ParameterCharacteristicsFactory.getNormalCharacteristics();
    }

    protected ParameterFactory() {
        // Does nothing
    }

    /**
     * Creates the default (MetaParameter) parameter factory providing access to all backend available via
     * MetaParameter API and JAPC default implementation.
     * 
     * @return the parameter factory instance
     */
    public static synchronized ParameterFactory newInstance() {
        // The default factory is cached under FACTORY_ID itself. A factory registered under that
        // ID via addParameterFactory therefore replaces the default for every later newInstance()
        // call.
        ParameterFactory factory = factoryIdInstanceMap.get( FACTORY_ID );

        if ( factory == null ) {
            if ( LOGGER.isDebugEnabled() ) {
                LOGGER.debug( "Creating ParameterFactory using default ID " + FACTORY_ID );
            }
            // shouldFail is true, so a missing or uninstantiable default class throws
            // FactoryConfigurationError instead of caching null.
            factory = (ParameterFactory) findInstance( FACTORY_ID, DEFAULT_FACTORY_CLASS, true );
            // The map is only filled after a successful lookup, so a failed creation is retried on
            // the next call.
            factoryIdInstanceMap.put( FACTORY_ID, factory );
        }

        return factory;
    }

    /**
     * Creates a specific implementation of a parameter factory based on the provided factory id
     * 
     * @param factoryId the factory implementation class name
     * @return the parameter factory instance
     */
    public static synchronized ParameterFactory newInstance( String factoryId ) {
        ParameterFactory factory = factoryIdInstanceMap.get( factoryId );

        if ( factory == null ) {
            if ( LOGGER.isDebugEnabled() ) {
                LOGGER.debug( "Creating ParameterFactory using provided ID " + factoryId );
            }
            // The ID serves both as the system property key and as the fallback class name.
            // Without the property set, the ID must itself be a loadable class with a public
            // no-arg constructor.
            factory = (ParameterFactory) findInstance( factoryId, factoryId, true );
            factoryIdInstanceMap.put( factoryId, factory );
        }

        return factory;
    }

    /**
     * adds an implementation of Parameter factory to the current Factory store.
     * 
     * @param factoryId The factory id
     * @param parameterFactory parameter factory implementation.
     */
    protected static synchronized void addParameterFactory( String factoryId, ParameterFactory parameterFactory ) {
        // A null factory is ignored rather than stored. A null entry would otherwise make
        // newInstance retry creation on every call.
        if ( parameterFactory != null ) {
            factoryIdInstanceMap.put( factoryId, parameterFactory );
        }
    }

    /**
     * Provides user with a method to add device descriptors dynamically into the factory instance. Adding can be done
     * only on the FactoryInstance using the default descriptor provider
     * (CustomizableDescriptorProvider instance). If a custom descriptor can not be added an Exception is thrown.
     * Overwriting existing descriptors via this call should NOT be used and in this implementation has no effect.
     * 
     * @param deviceName is the name of the device.
     * @param deviceDescriptor is the device descriptor to be added.
     */
    public static void addDeviceDescriptor( String deviceName, DeviceDescriptor deviceDescriptor ) {
        CustomizableDescriptorProvider.addDeviceDescriptor( deviceName, deviceDescriptor );
    }

    /**
     * Provides user with a method to add parameter descriptors dynamically into the factory instance. Adding can be done
     * only on the FactoryInstance using the default descriptor provider (CustomizableDescriptorProvider instance). If
     * a custom descriptor can not be added an Exception is thrown.
     * 
     * @param parameterName is the name of the parameter.
     * @param parameterDescriptor is the parameter descriptor to be added.
     */
    public static void addParameterDescriptor( String parameterName, ParameterDescriptor parameterDescriptor ) {
        CustomizableDescriptorProvider.addParameterDescriptor( parameterName, parameterDescriptor );
    }

    /**
     * Provides user with a method to add value descriptors dynamically into the factory instance. Adding can be done
     * only on the FactoryInstance using the default descriptor provider (CustomizableDescriptorProvider instance). If
     * a custom descriptor can not be added an Exception is thrown.
     * 
     * @param parameterName is the name of the parameter/value descriptor.
     * @param valueDescriptor is the value descriptor to be added.
     */
    public static void addValueDescriptor( String parameterName, ValueDescriptor valueDescriptor ) {
        CustomizableDescriptorProvider.addValueDescriptor( parameterName, valueDescriptor );
    }

    /**
     * Provides user with a method to add simultaneously parameter and value descriptors dynamically into the factory
     * instance. Adding can be done only on the FactoryInstance using the default descriptor provider
     * (CustomizableDescriptorProvider instance). If a custom descriptor can not be added an Exception is thrown.
     * 
     * @param parameterName is the name of the parameter/value descriptor.
     * @param parameterDescriptor is the parameter descriptor to be added.
     * @param valueDescriptor is the value descriptor to be added.
     */
    public static void addParameterAndValueDescriptor( String parameterName, ParameterDescriptor parameterDescriptor,
            ValueDescriptor valueDescriptor ) {
        CustomizableDescriptorProvider.addParameterAndValueDescriptor( parameterName, parameterDescriptor, valueDescriptor );
    }

    /**
     * Provides user with a method to add simultaneously device, parameter and value descriptors dynamically into the
     * factory instance. Adding can be done only on the FactoryInstance using the default descriptor provider
     * (CustomizableDescriptorProvider instance). If a custom descriptor can not be added an Exception is thrown.
     * 
     * @param parameterName is the name of the parameter/value descriptor.
     * @param deviceDescriptor is the device descriptor to be added.
     * @param parameterDescriptor is the parameter descriptor to be added.
     * @param valueDescriptor is the value descriptor to be added.
     */
    public static void addAllDescriptors( String parameterName, DeviceDescriptor deviceDescriptor,
            ParameterDescriptor parameterDescriptor, ValueDescriptor valueDescriptor ) {
        CustomizableDescriptorProvider.addAllDescriptors( parameterName, deviceDescriptor, parameterDescriptor,
                valueDescriptor );
    }

    /**
     * Indicates whether JAPC should support access to parameters which do not have descriptors in the database. If no
     * descriptor is available for a parameter and this 'support' is OFF an exception is thrown, if a descriptor is
     * 'guessed' by the system.
     * 
     * @return true if parameters without descriptors are allowed, false otherwise.
     */
    public boolean isUnknownParameterSupported() {
        // Read without synchronization, while getDescriptorProvider reads it under the instance
        // lock.
        return unknownParameterSupported;
    }

    /**
     * Defines if JAPC should support access to parameters which do not have descriptors in the database. If no
     * descriptor is available for a parameter and this 'support' is OFF an exception is thrown, if a descriptor is
     * 'guessed' by the system. This methods is not thread-safe. If invoked concurrently with parameter or descriptor
     * creation invokations, it creates undefined behavior.
     * 
     * @param unknownParam - defines if the support for unknown params is on
     */
    public void setUnknownParameterSupported( boolean unknownParam ) {
        // The flag only has effect before the first getDescriptorProvider call. Once the composite
        // provider exists, it is never rebuilt, so toggling later changes nothing about which
        // providers are used.
        this.unknownParameterSupported = unknownParam;
    }

    /**
     * Creates a parameter to access and manipulate the specified parameter in the control system. The parameter is
     * specified by providing device and property names. The default parameter characteristics are used.
     * 
     * @param deviceName Is the name of the device as known in the control system.
     * @param propertyName Is the name of the property as known in the control system.
     * @return the parameter instance
     */
    public final TransactionalParameter newParameter( String deviceName, String propertyName ) throws ParameterException {

        return newParameter( new ParameterUrlImpl( deviceName, propertyName ) );
    }

    /**
     * Creates a parameter to access and manipulate the specified parameter in the control system. The parameter is
     * specified by providing a parameter name. The default parameter characteristics are used.
     * 
     * @param parameterName the name of the parameter as known in the control system.
     * @return the parameter instance
     */
    public final TransactionalParameter newParameter( String parameterName ) throws ParameterException {

        return newParameter( new ParameterUrlImpl( parameterName ) );
    }

    /**
     * Creates a parameter to access and manipulate the specified parameter in the control system. The parameter is
     * specified by providing a parameter name.
     * 
     * @param parameterUrl the instance of parameter URL describing the parameter
     * @return the parameter instance
     */
    public final TransactionalParameter newParameter( ParameterUrl parameterUrl ) throws ParameterException {

        return newParameter( parameterUrl, defaultParameterCharacteristics );
    }

    /**
     * Creates a parameter to access and manipulate the specified parameter in the control system. The parameter is
     * specified by providing a parameter name. The parameter characteristics are already set into the parameter, so
     * there is no need to configure the parameter (ie. via parameter configurator) before invoking its initialize()
     * method.
     * 
     * @param parameterName the name of the parameter as known in the control system.
     * @param parameterCharacteristics the parameter characteristics object to be used on this parameter
     * @return the parameter instance
     */
    public final TransactionalParameter newParameter( String parameterName,
            ParameterCharacteristics parameterCharacteristics ) throws ParameterException {

        return newParameter( new ParameterUrlImpl( parameterName ), parameterCharacteristics );
    }

    /**
     * Creates a parameter to access and manipulate the specified parameter in the control system. The parameter is
     * specified by providing the parameter name and the service location. The parameter characteristics are already set
     * into the parameter, so there is no need to configure the parameter (ie. via parameter configurator) before
     * invoking its initialize() method.
     * 
     * @param parameterUrl the instance of parameter URL describing the parameter
     * @param parameterCharacteristics the parameter characteristics object to be used on this parameter
     * @return the parameter instance
     */
    public final TransactionalParameter newParameter( ParameterUrl parameterUrl,
            ParameterCharacteristics parameterCharacteristics ) throws ParameterException {

        // if not supported copy characteristics (if supported just use what is provided)
        // the parameterCharacteristics are not checked for null in order to have a faster here
        // anyway we have to check further in the process
        InternalParameterCharacteristics ipc;
        // Characteristics that are already internal are used as they are, so the caller's object
        // is shared. The field-name path later writes "fieldName" into its additional information.
        // A null argument is not an InternalParameterCharacteristics, so it goes to the wrapping
        // constructor.
        if ( parameterCharacteristics instanceof InternalParameterCharacteristics ) {
            ipc = (InternalParameterCharacteristics) parameterCharacteristics;
        }
        else {
            ipc = new InternalParameterCharacteristics( parameterCharacteristics );
        }
        return newParameterImpl( parameterUrl, ipc );
    }

    /**
     * Returns null; subclasses may override this to provide a ParameterExplorer.
     * 
     * @return a ParameterExplorer or null
     */
    public ParameterExplorer newParameterExplorer() {
        // let the subclasses do the real stuff
        return null;
    }

    public DeviceDescriptor getDeviceDescriptor( String deviceName ) {
        return getDescriptorProvider().findDeviceDescriptor( deviceName );
    }

    public Map<String, DeviceDescriptor> getDeviceDescriptors( Collection<String> deviceNames ) {
        return getDescriptorProvider().findDeviceDescriptors( deviceNames );
    }

    public ParameterDescriptor getParameterDescriptor( String parameterName ) throws ParameterException {
        return getParameterDescriptor( new ParameterUrlImpl( parameterName ) );
    }

    public ParameterDescriptor getParameterDescriptor( ParameterUrl parameterUrl ) throws ParameterException {
        // The lookup uses device plus property only. A field name is resolved afterwards, and only
        // for MAP descriptors.
        ParameterDescriptor descriptor = getDescriptorProvider().findParameterDescriptor(
                parameterUrl.getDevicePlusProperty() );
        if ( parameterUrl.hasFieldName() && ( descriptor != null ) && descriptor.getType().equals( Type.MAP ) ) {

            // For a MAP descriptor the field's own descriptor is taken. An unknown field falls
            // back to a default descriptor built from the full parameter name, so this method does
            // not return null for a missing field of a known map.
            descriptor = ( (MapParameterDescriptor) descriptor ).get( parameterUrl.getFieldName() );
            if ( descriptor == null ) {
                descriptor = DefaultDescriptorProvider.createDefaultParameterDescriptor( parameterUrl.getParameterName() );
            }
        }

        return descriptor;
    }

    /**
     * Names that differ only by field share one provider lookup, because the URLs are reduced to a
     * set of device plus property keys.
     */
    public Map<String, ParameterDescriptor> getParameterDescriptors( Collection<String> parameterNames )
            throws ParameterException {
        Collection<ParameterUrl> parUrls = convertParNames2Urls( parameterNames );
        Map<ParameterUrl, ParameterDescriptor> urlDescriptors = getParameterDescriptorsFromUrls( parUrls );
        return convertParUrls2Names( urlDescriptors );
    }

    public Map<ParameterUrl, ParameterDescriptor> getParameterDescriptorsFromUrls( Collection<ParameterUrl> parameterUrls )
            throws ParameterException {
        // A null collection is treated as empty and yields an empty map.
        Collection<ParameterUrl> paramUrls = ( parameterUrls == null ) ? NO_PARAMETER_URLS : parameterUrls;
        Collection<String> devicePlusProperties = convertParUrls2DevicePlusProperties( paramUrls );
        Map<String, ParameterDescriptor> descriptors = getDescriptorProvider().findParameterDescriptors(
                devicePlusProperties );
        Map<ParameterUrl, ParameterDescriptor> urlDescriptors = new HashMap<>( paramUrls.size() );

        for ( ParameterUrl parameterUrl : paramUrls ) {
            ParameterDescriptor descriptor = descriptors.get( parameterUrl.getDevicePlusProperty() );
            // Unlike the single-lookup variant, an unknown field of a MAP descriptor stays null
            // here, with no default descriptor substituted.
            if ( ( parameterUrl.hasFieldName() ) && ( descriptor != null ) && descriptor.getType().equals( Type.MAP ) ) {
                descriptor = ( (MapParameterDescriptor) descriptor ).get( parameterUrl.getFieldName() );
            }
            // Every requested URL gets an entry, with null when no descriptor was found.
            urlDescriptors.put( parameterUrl, descriptor );
        }

        return urlDescriptors;
    }

    public ValueDescriptor getValueDescriptor( String parameterName ) throws ParameterException {
        return getValueDescriptor( new ParameterUrlImpl( parameterName ) );
    }

    public ValueDescriptor getValueDescriptor( ParameterUrl parameterUrl ) throws ParameterException {
        // With a field name and a MAP value descriptor, the field's descriptor is returned, and it
        // may be null. In every other case the lookup below uses the full parameter name, field
        // included.
        if ( parameterUrl.hasFieldName() ) {
            String devicePropertyName = parameterUrl.getDevicePlusProperty();
            ValueDescriptor valueDescriptor = getDescriptorProvider().findValueDescriptor( devicePropertyName );
            if ( ( valueDescriptor != null ) && valueDescriptor.getType().equals( Type.MAP ) ) {
                return ( (MapDescriptor) valueDescriptor ).get( parameterUrl.getFieldName() );
            }
        }

        return getDescriptorProvider().findValueDescriptor( parameterUrl.getParameterName() );
    }

    /**
     * The result is keyed by full parameter name. Inputs that map to the same parameter name
     * collapse into one entry.
     */
    public Map<String, ValueDescriptor> getValueDescriptors( Collection<String> parameterNames ) throws ParameterException {
        Collection<ParameterUrl> parUrls = convertParNames2Urls( parameterNames );
        Map<ParameterUrl, ValueDescriptor> urlDescriptors = getValueDescriptorsFromUrls( parUrls );
        return convertParUrls2Names( urlDescriptors );
    }

    public Map<ParameterUrl, ValueDescriptor> getValueDescriptorsFromUrls( Collection<ParameterUrl> parameterUrls )
            throws ParameterException {
        Collection<ParameterUrl> paramUrls = ( parameterUrls == null ) ? NO_PARAMETER_URLS : parameterUrls;
        Collection<String> devicePlusProperties = convertParUrls2DevicePlusProperties( paramUrls );
        Map<String, ValueDescriptor> descriptors = getDescriptorProvider().findValueDescriptors( devicePlusProperties );
        Map<ParameterUrl, ValueDescriptor> urlDescriptors = new HashMap<>( paramUrls.size() );

        for ( ParameterUrl parameterUrl : paramUrls ) {
            ValueDescriptor descriptor = descriptors.get( parameterUrl.getDevicePlusProperty() );
            if ( ( parameterUrl.hasFieldName() ) && ( descriptor != null ) && descriptor.getType().equals( Type.MAP ) ) {
                descriptor = ( (MapDescriptor) descriptor ).get( parameterUrl.getFieldName() );
            }
            urlDescriptors.put( parameterUrl, descriptor );
        }

        return urlDescriptors;
    }

    /**
     * The descriptor provider is lazily initialized on the first call as a composite of all available providers.
     * 
     * @return the descriptor provider instance
     */
    public final synchronized DescriptorProvider getDescriptorProvider() {
        // Built once per factory and cached. Later changes to system properties or to
        // unknownParameterSupported are not picked up.
        if ( descriptorProvider == null ) {

            // load the descriptor providers
            List<DescriptorProvider> providerList = new ArrayList<>( 10 );

            // if some provider is specified explicitely, this gets the highest priority
            DescriptorProvider provider = (DescriptorProvider) findInstance( DESCRIPTOR_PROVIDER_ID, null, false );
            if ( provider != null ) {
                if ( LOGGER.isDebugEnabled() ) {
                    LOGGER.debug( "Loaded user defined descriptor provider : " + provider.getClass().getName() );
                }
                providerList.add( provider );
            }

            // the provider that allows user to add a description of parameter or device on the
            // fly has the second highest priority
            provider = new CustomizableDescriptorProvider();
            if ( LOGGER.isDebugEnabled() ) {
                LOGGER.debug( "Loaded customizable descriptor provider : " + provider.getClass().getName() );
            }

            // The list order is the priority order handed to CompositeDescriptorProvider: explicit
            // provider, customizable, FGC, directory service, default.
            providerList.add( provider );

            // loads the fgc descriptor provider unless disabled or not available
            boolean fgcProviderDisabled = System.getProperty( SYSPROP_JAPC_FGC_PROVIDER_DISABLED ) != null;
            if ( !fgcProviderDisabled ) {
                // Absence of the FGC class on the classpath is tolerated, and the provider is then
                // left out.
                provider = (DescriptorProvider) createInstance( FGC_PROVIDER, false );
                if ( provider != null ) {
                    if ( LOGGER.isDebugEnabled() ) {
                        LOGGER.debug( "Loaded fgc descriptor provider : " + provider.getClass().getName() );
                    }
                    // encapsulate the instance into caching provider to make it fast
                    provider = new CachingDescriptorProvider( provider );
                    // and register to cache controller to allow flush
                    JapcCacheController.getInstance().registerCache( (JapcCache) provider );

                    providerList.add( provider );
                }
            }

            // loads the directory service descriptor provider if enabled
            boolean dsProviderEnabled = System.getProperty( SYSPROP_JAPC_DIRSERVICE_PROVIDER_ENABLED ) != null;
            if ( dsProviderEnabled ) {
                provider = (DescriptorProvider) createInstance( DIR_SERVICE_PROVIDER, false );
                if ( provider != null ) {
                    if ( LOGGER.isDebugEnabled() ) {
                        LOGGER.debug( "Loaded directory service descriptor provider : " + provider.getClass().getName() );
                    }

                    providerList.add( provider );
                }
            }

            // we load the default provider if the unknown parameters are supported or the provider list is empty
            if ( unknownParameterSupported || ( providerList.size() == 0 ) ) {
                // now add the default descriptor provider that returns more or less null
                provider = new DefaultDescriptorProvider();
                if ( LOGGER.isDebugEnabled() ) {
                    LOGGER.debug( "Loaded default descriptor provider : " + provider.getClass().getName() );
                }

                providerList.add( provider );
            }

            descriptorProvider = new CompositeDescriptorProvider( providerList
                    .toArray( new DescriptorProvider[providerList.size()] ) );
        }
        return descriptorProvider;
    }

    /**
     * Should be overridden by the factory subclasses to provide device type specific parameter implementation
     * 
     * @param parameterUrl the parameter URL
     * @param parameterDescriptor the parameter description of null, if none
     * @param valueDescriptor the properties description or null if none
     * @return the parameter instance
     */
    @Deprecated
    protected abstract TransactionalParameter newParameterImpl( ParameterUrl parameterUrl,
            ParameterDescriptor parameterDescriptor, ValueDescriptor valueDescriptor ) throws ParameterException;

    /**
     * Should be overridden by the factory subclasses to provide device type specific parameter implementation
     * 
     * @param parameterUrl the parameter URL
     * @param parameterDescriptor the parameter description of null, if none
     * @param valueDescriptor the properties description or null if none
     * @param parameterCharacteristics Optional attributes to be set into the parameter on its creation. Can be null
     *            which means that the default parameter settings should be used. Note that parameter characteristics
     *            are already per-safed to be of type InternalParameterCharacteristics, which are recognized by
     *            implementers as such.
     * @return the parameter instance
     */
    protected abstract TransactionalParameter newParameterImpl( ParameterUrl parameterUrl,
            ParameterDescriptor parameterDescriptor, ValueDescriptor valueDescriptor, InternalParameterCharacteristics parameterCharacteristics )
            throws ParameterException;

    /**
     * Reusable <code>null</code> safe helper method to convert collection of parameter names into a collection
     * of {@link ParameterUrl}
     * 
     * @param parameterNames collection of parameter names
     * @return collection of parameter urls
     */
    static final Collection<ParameterUrl> convertParNames2Urls( Collection<String> parameterNames ) {
        if ( parameterNames == null ) {
            return NO_PARAMETER_URLS;
        }
        else {
            // Each name is parsed into a URL in order, and duplicates are kept. An empty input
            // gives a new empty list rather than the shared constant.
            List<ParameterUrl> urls = new ArrayList<ParameterUrl>( parameterNames.size() );
            for ( String parName : parameterNames ) {
                urls.add( new ParameterUrlImpl( parName ) );
            }
            return urls;
        }
    }

    /**
     * Reusable <code>null</code> safe helper method to convert collection of {@link ParameterUrl} into a associated
     * collection of parameter names
     * 
     * @param parameterUrls collection of parameter URLs
     * @return collection of parameter names
     */
    static final Set<String> convertParUrls2DevicePlusProperties( Collection<ParameterUrl> parameterUrls ) {
        Collection<ParameterUrl> parUrls = ( parameterUrls == null ) ? NO_PARAMETER_URLS : parameterUrls;
        // A set is used so that several fields of one property produce a single provider lookup.
        // For example, "D/P#a" and "D/P#b" both become one "D/P" key.
        Set<String> parNames = new HashSet<>( parUrls.size() );
        for ( ParameterUrl parUrl : parUrls ) {
            parNames.add( parUrl.getDevicePlusProperty() );
        }
        return parNames;
    }

    /**
     * Reusable helper method to convert a map of objects
     * indexed by {@link ParameterUrl} into a map of objects indexed by parameter
     * name
     * 
     * @param map
     *            map of objects indexed by {@link ParameterUrl}
     * @return map of objects indexed by parameter name
     */
    static final <T> Map<String, T> convertParUrls2Names( Map<ParameterUrl, T> map ) {
        // Two URLs with the same parameter name collapse into one key. The value that survives
        // depends on the iteration order of the input map.
        Map<String, T> resultMap = new HashMap<String, T>( map.size() );
        for ( Map.Entry<ParameterUrl, T> entry : map.entrySet() ) {
            resultMap.put( entry.getKey().getParameterName(), entry.getValue() );
        }
        return resultMap;
    }

    // --- Private implementation ---

    private final ParameterDecorations decorations = new ParameterDecorations();
    private boolean unknownParameterSupported = true;
    private DescriptorProvider descriptorProvider;

    private TransactionalParameter newParameterImpl( ParameterUrl parameterUrl,
            InternalParameterCharacteristics parameterCharacteristics ) throws ParameterException {
        // Placeholder logging: the string is only built when debug is enabled.
        LOGGER.debug( "Creating Parameter {}[{}]", parameterUrl, parameterCharacteristics );

        return instantiateParameterWithInterceptors( parameterUrl, parameterCharacteristics );
    }

    private TransactionalParameter instantiateParameterWithInterceptors( ParameterUrl parameterUrl,
            InternalParameterCharacteristics parameterCharacteristics ) throws ParameterException {
        TransactionalParameter parameter = instantiateParameterInterceptingFieldNames( parameterUrl,
                parameterCharacteristics );
        // Applied after any field filtering adapter, so the ignore-set decorator wraps the
        // outermost parameter.
        parameter = decorations.applyIgnoreSetParameterDecoratorIfNecessary( parameter );
        return parameter;
    }

    private TransactionalParameter instantiateParameterInterceptingFieldNames( ParameterUrl parameterUrl,
            InternalParameterCharacteristics parameterCharacteristics ) throws ParameterException {
        // Descriptors are looked up by device plus property even when a field is given. A missing
        // parameter descriptor fails creation here, before any subclass code runs.
        ParameterDescriptor parameterDescriptor = findNonNullParameterDescriptor( parameterUrl.getDevicePlusProperty() );
        ValueDescriptor valueDescriptor = findValueDescriptor( parameterUrl.getDevicePlusProperty() );
        if ( !parameterUrl.hasFieldName() ) {
            return newParameterImpl( parameterUrl, parameterDescriptor, valueDescriptor, parameterCharacteristics );
        }

        // This mutates the characteristics object, which may be the caller's own instance when it
        // was passed in already internal.
        parameterCharacteristics.getAdditionalInformation().put( "fieldName", parameterUrl.getFieldName() );
        // The backend sees the whole property without the field. The adapter below narrows the
        // results to the requested field.
        TransactionalParameter instantiatedParameter = newParameterImpl( parameterUrl.cloneWithoutField(),
                parameterDescriptor, valueDescriptor, parameterCharacteristics );
        return decorations.applyFieldFilteringParameterAdapter( parameterUrl, instantiatedParameter );
    }

    private ParameterDescriptor findNonNullParameterDescriptor( String parameterName ) throws ParameterException {
        ParameterDescriptor parameterDescriptor = getDescriptorProvider().findParameterDescriptor( parameterName );
        if ( parameterDescriptor != null ) {
            return parameterDescriptor;
        }
        else {
            throw new ParameterException( "couldn't find descriptor for " + parameterName );
        }
    }

    private ValueDescriptor findValueDescriptor( String parameterName ) throws ParameterException {
        return getDescriptorProvider().findValueDescriptor( parameterName );
    }

    private static Object findInstance( final String factoryId, String fallbackClassName, boolean shouldFail ) {
        // Use the system property first.
        final String classname = System.getProperty( factoryId );
        // A class named by the system property that fails to load is ignored silently, and lookup
        // moves on to the fallback.
        if ( classname != null ) {
            final Object o = createInstance( classname, false );
            if ( o != null ) {
                return o;
            }
        }

        if ( fallbackClassName == null ) {
            if ( shouldFail ) {
                // Second constructor argument is null: there is no underlying cause to attach.
                throw new FactoryConfigurationError( "Provider for " + factoryId + " cannot be found", null );
            }
            else {
                return null;
            }
        }

        // With shouldFail true, a failing fallback throws. With shouldFail false, it returns null.
        return createInstance( fallbackClassName, shouldFail );
    }

    private static Object createInstance( String classname, boolean shouldFail ) {
        ClassLoader classLoader = null;
        FactoryConfigurationError error = null;

        try {
            // The context loader is preferred so that classes visible to the application's
            // container can be found. Some environments forbid access or leave it null, so both
            // cases fall back to this class's loader.
            classLoader = Thread.currentThread().getContextClassLoader();
        }
        catch ( Exception e ) {
            classLoader = ParameterFactory.class.getClassLoader();
        }

        if ( classLoader == null ) {
            classLoader = ParameterFactory.class.getClassLoader();
        }

        try {
            final Class<?> spiClass = classLoader.loadClass( classname );
            // Needs a public no-arg constructor. Exceptions thrown by the constructor itself are
            // not caught here and propagate unchanged.
            return spiClass.newInstance();
        }
        catch ( SecurityException e ) {
            error = new FactoryConfigurationError( e.toString() );
        }
        catch ( ClassNotFoundException e ) {
            error = new FactoryConfigurationError( "Class " + classname + " not found" );
        }
        catch ( InstantiationException e ) {
            error = new FactoryConfigurationError( "Class " + classname + " could not be instantiated" );
        }
        catch ( IllegalAccessException e ) {
            error = new FactoryConfigurationError( e.toString() );
        }

        // error is always set when this point is reached, because every path out of the try block
        // either returns or assigns it.
        if ( shouldFail ) {
            throw error;
        }

        return null;
    }
}

/*
 * Resolves each supported parameter once, at construction, into a typed value held in a map. For
 * every parameter, a non-blank Java system property of the same name beats the user provider's
 * property, and blank text falls back to the parameter's default; the chosen text is then parsed
 * by the parameter's coder. A required parameter left without any value makes the constructor
 * throw, while user properties matching no supported name are only logged.
 */
package cern.accsoft.commons.config;

import cern.accsoft.commons.config.coders.CoderTxt;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public abstract class AbstractConfig implements Config {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractConfig.class);

    /**
     * Keyed by parameter name; if two definitions share a name, the later one in the list wins.
     */
    private final Map<String, SupportedParam> paramName2paramDef = new HashMap<>();
    private final Map<String, Object> effectiveConfig = new HashMap<>();
    private final UserConfigProvider userConfigurationProvider;
    private final SupportedConfig supportedConfig;


    protected AbstractConfig(UserConfigProvider userConfigurationProvider, SupportedConfig supportedConfig) {
        if (supportedConfig == null) {
            throw new IllegalArgumentException("Module configuration must not be null");
        }
        this.supportedConfig = supportedConfig;
        this.userConfigurationProvider = userConfigurationProvider;
        // initParamsMap must run before checkIgnoredValues, which looks names up in the map it
        // fills.
        initParamsMap();
        createEffectiveConfig();
        checkIgnoredValues();
    }

    private void initParamsMap() {
        for (SupportedParam paramDef : supportedConfig.getSupportedParams()) {
            paramName2paramDef.put(paramDef.getName(), paramDef);
        }
    }

    private void createEffectiveConfig() {
        for (SupportedParam param : supportedConfig.getSupportedParams()) {
            // With no provider the search starts from null, so only a system property or the
            // default can supply the value.
            String valueAsString = userConfigurationProvider != null ?
                    userConfigurationProvider.getParams().getProperty(param.getName()) :
                    null;
            //override configuration by Java system property
            if (StringUtils.hasText(System.getProperty(param.getName()))) {
                // Example: the provider gives timeout=5 and the JVM runs with -Dtimeout=10, so
                // "10" is parsed; a system property of only spaces does not override.
                valueAsString = System.getProperty(param.getName());
            }
            //if no user config return default, otherwise parse value from string using CoderTxt
            Object decodedValue = !StringUtils.hasText(valueAsString) ?
                    getDefaultValue(param) :
                    getConfigValue(param, valueAsString);
            // A null arises when the default is blank (or a coder returns null); the name is then
            // absent from the map, so getParam returns null for it.
            if (decodedValue != null) {
                effectiveConfig.put(param.getName(), decodedValue);
            } else {
                if (param.isRequired()) {
                    throw new RuntimeException("No value set for required parameter " + param.getName());
                }
            }
        }
    }

    private Object getConfigValue(SupportedParam param, String valueAsString) {
        try {
            return param.getParser().parse(valueAsString);
        } catch (CoderTxt.ParsingException e) {
            // Parse failures are rethrown with the parameter name, aborting construction.
            throw new RuntimeException("Error while parsing value for parameter " + param.getName(), e);
        }
    }

    private Object getDefaultValue(SupportedParam param) {
        String valueAsString = param.getDefaultValue();
        if (!StringUtils.hasText(valueAsString)) {
            LOGGER.warn("No default value for parameter {} ignoring", param.getName());
            return null;
        }
        try {
            return param.getParser().parse(valueAsString);
        } catch (CoderTxt.ParsingException e) {
            throw new RuntimeException("Error while parsing default value for parameter " + param.getName(), e);
        }
    }

    private void checkIgnoredValues() {
        if (userConfigurationProvider == null) {
            LOGGER.warn("No external configuration provided, skipping");
            return;
        }
        for (Map.Entry entry : userConfigurationProvider.getParams().entrySet()) {
            SupportedParam paramDef = paramName2paramDef.get(entry.getKey());
            if (paramDef == null) {
                LOGGER.warn("Ignored config param: {} with value: {}", entry.getKey(), entry.getValue());
            }
        }
    }


    @Override
    public Object getParam(String paramName) {
        // Returns null both for unsupported names and for supported ones that got no value.
        return effectiveConfig.get(paramName);
    }

    @Override
    public boolean isSupported(String paramName) {
        return paramName2paramDef.containsKey(paramName);
    }

}

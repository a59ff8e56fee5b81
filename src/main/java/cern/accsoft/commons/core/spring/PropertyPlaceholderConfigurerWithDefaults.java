/*
 * Lets a placeholder carry a default after a "|", as in "db.url|localhost". The key part is used
 * for system property lookup, and the default is returned when the properties lack the key.
 */
package cern.accsoft.commons.core.spring;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * This class extends the {@link PropertyPlaceholderConfigurer} allowing defaults values in case a property is not found
 * <p/>
 * 
 */
public class PropertyPlaceholderConfigurerWithDefaults extends PropertyPlaceholderConfigurer {
    private static final Logger LOGGER = LoggerFactory.getLogger(PropertyPlaceholderConfigurerWithDefaults.class);
    /**
     * This is a regex for String.split, so the pipe is escaped to match a literal "|".
     */
    public static final String DEFAULT_VALUE_SEPARATOR = "\\|";

    private String[] getSplittedPropName(String fullPropName) {
        return fullPropName.split(DEFAULT_VALUE_SEPARATOR);
    }

    @Override
    protected String resolveSystemProperty(String key) {
        // Drops the default part so only the key, such as "db.url", is looked up as a system
        // property.
        key = getSplittedPropName(key)[0];
        return super.resolveSystemProperty(key);
    }

    @Override
    protected String resolvePlaceholder(final String placeholder, final Properties props) {
        String[] split = getSplittedPropName(placeholder);

        // More than one "|" would give extra parts; this check fails only when assertions are
        // enabled.
        assert split.length <= 2;

        // split drops trailing empty strings, so "db.url|" also gives one part and is looked up as
        // written.
        if (split.length == 1) {
            return props.getProperty(placeholder);
        } else {
            if (LOGGER.isDebugEnabled() && !props.containsKey(split[0])) {
                LOGGER.debug("The property [" + split[0] + "] is not defined. The default [" + split[1]
                        + "] is taken instead");
            }
            // The default is returned only when the key is absent.
            return props.getProperty(split[0], split[1]);
        }
    }
}

/*
 * Builds one shared TimingInfoProvider on first request and returns that cached instance
 * afterwards. If the system property TIMING_INFO_PROVIDER_KEY is set, the named class's public
 * static getInstance is called reflectively; if the property is unset or that fails, the default
 * TimingInfoProviderImpl is used.
 */
package cern.lsa.app.selection;

import cern.lsa.app.selection.spi.TimingInfoProviderImpl;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimingInfoProviderFactory {

    private static Logger logger = LoggerFactory.getLogger(TimingInfoProviderFactory.class);
    private static TimingInfoProvider timingInfoProvider;

    private TimingInfoProviderFactory() {
    }

    /**
     * Synchronized so concurrent first calls cannot both build a provider; the internal method has
     * no lock of its own.
     */
    public static synchronized TimingInfoProvider getTimingInfoProvider() {
        return getTimingInfoProviderInternal();
    }

    private static TimingInfoProvider getTimingInfoProviderInternal() {
        if (timingInfoProvider == null) {
            String specifiedTimingProviderName = System.getProperty(TimingInfoProvider.TIMING_INFO_PROVIDER_KEY);
            if (specifiedTimingProviderName != null) {
                try {
                    Class<?> timingInfoProviderClazz = Class.forName(specifiedTimingProviderName);
                    Method getter = timingInfoProviderClazz.getMethod("getInstance");
                    // The argument is ignored for a static method; a null result leaves the cache
                    // empty, so the next call tries again.
                    timingInfoProvider = (TimingInfoProvider) getter.invoke(timingInfoProviderClazz);
                } catch (Exception ex) {
                    logger.error("Problem using custom TimingInfoProvider " + specifiedTimingProviderName + ": " +
                            ex.getLocalizedMessage(), ex);
                    // Any failure, such as a missing class or method or a wrong return type, is
                    // logged and the default provider is used instead.
                    timingInfoProvider = TimingInfoProviderImpl.getInstance();
                }
            } else {
                timingInfoProvider = TimingInfoProviderImpl.getInstance();
            }
        }
        return timingInfoProvider;
    }
}

package cern.accsoft.commons.mgt.jmx.instrumentation.detection.factory;

import cern.accsoft.commons.mgt.jmx.instrumentation.detection.SupportedLibrary;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.JarInformation;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.supplier.FluentMBeanSupplier;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.supplier.MetricSupplier;
import cern.accsoft.commons.util.ClassLoaderJarInfo;
import cern.accsoft.commons.util.JarInfo;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

/**
 * <p>
 * Factory for generating {@link MetricSupplier}s of {@link JarInformation} based on given JAR names. This factory
 * allows registration of new supported library to {@link JarInformation} definitions.
 * </p>
 *
 */
public final class JarInformationFactory implements Factory<String, MetricSupplier<JarInformation>> {

    private final Map<SupportedLibrary, JarInformation> definitions;

    public JarInformationFactory() {
        this.definitions = new EnumMap<>(SupportedLibrary.class);
    }

    public JarInformationFactory(Map<SupportedLibrary, JarInformation> definitions) {
        Objects.requireNonNull(definitions, "definitions can not be null!");
        // The map is copied, so later changes to the caller's map have no effect. EnumMap's copy
        // constructor throws IllegalArgumentException for an empty non-EnumMap source.
        this.definitions = new EnumMap<>(definitions);
    }

    /**
     *
     * @param libraryName
     *         Path to the JAR file, for which JAR information should be retrieved
     * @return {@link MetricSupplier} for the library with provided name or an empty {@link MetricSupplier} in case the
     *         library name is {@code null} or {@link SupportedLibrary#UNSUPPORTED} or the corresponding
     *         definition is not present in the map of supported libraries
     */
    @Override
    public MetricSupplier<JarInformation> getInstance(final String libraryName) {
        if (libraryName == null) {
            return FluentMBeanSupplier.empty();
        }
        final SupportedLibrary matchedLibrary = SupportedLibrary.fromName(libraryName);
        // Checked before the map lookup, so a definition stored under UNSUPPORTED is never
        // returned.
        if (SupportedLibrary.UNSUPPORTED.equals(matchedLibrary)) {
            return FluentMBeanSupplier.empty();
        }
        // The stored JarInformation instance is shared, not copied: every call for the same
        // library mutates and wraps that same object.
        final JarInformation jarInformation = definitions.get(matchedLibrary);
        if (jarInformation == null) {
            return FluentMBeanSupplier.empty();
        }
        // When jar details can't be resolved, the definition keeps whatever jar info an earlier
        // call set, if any.
        final JarInfo jarInfo = ClassLoaderJarInfo.getJarInfo(libraryName, this);
        if (jarInfo != null) {
            jarInformation.setJarInfo(jarInfo);
        }
        // The bean name is the library's friendly name, so two different jar versions matching one
        // library produce identically named suppliers.
        return new FluentMBeanSupplier<>(jarInformation).setType("Information").setName(matchedLibrary.get())
                .addProperty("category", "libraries");

    }

    public Map<SupportedLibrary, JarInformation> getDefinitions() {
        return Collections.unmodifiableMap(definitions);
    }

    /**
     * Replaces any earlier definition for the same key and returns this so calls can be chained.
     */
    public JarInformationFactory addDefinition(final SupportedLibrary key, final JarInformation value) {
        Objects.requireNonNull(key, "Supported library can not be null!");
        Objects.requireNonNull(value, "Jar library information can not be null!");
        definitions.put(key, value);
        return this;
    }
}

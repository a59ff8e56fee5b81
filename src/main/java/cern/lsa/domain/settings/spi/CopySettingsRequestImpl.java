/*
 * A TrimRequestImpl whose copy-specific data (settings source, source and destination contexts,
 * destination parameters) is read from the inherited property storage under the string keys
 * declared here. The collection getters substitute an empty collection when a key has no value, so
 * they never return null. getSettingsSource can still return null.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Nameds;
import cern.lsa.domain.settings.Context;
import cern.lsa.domain.settings.CopySettingsRequest;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.SettingsSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CopySettingsRequestImpl extends TrimRequestImpl implements CopySettingsRequest {

    private static final long serialVersionUID = 1L;

    /**
     * The getters cast whatever is stored under these keys. An object of the wrong class throws
     * ClassCastException on read, while element types inside the collections are not checked.
     */
    public static final String SETTINGS_SOURCE = "CopySettingsRequestImpl.settingsSource";
    public static final String SOURCE_CONTEXTS = "CopySettingsRequestImpl.sourceContexts";
    public static final String DESTINATION_CONTEXTS = "CopySettingsRequestImpl.destinationContexts";
    public static final String DESTINATION_PARAMETERS = "CopySettingsRequestImpl.destinationParameters";

    /**
     * Both maps go to TrimRequestImpl, and this class reads them only through getProperty.
     */
    public CopySettingsRequestImpl(Map<String, Object> attributes, Map<String, Object> customAttributes) {
        super(attributes, customAttributes);
    }

    @Override
    public SettingsSource getSettingsSource() {
        return (SettingsSource) super.getProperty(SETTINGS_SOURCE);
    }

    @Override
    public List<Context> getSourceContexts() {
        List<Context> contexts = (List<Context>) super.getProperty(SOURCE_CONTEXTS);
        if (contexts == null) {
            // When absent, the source contexts come back as a new mutable empty ArrayList. The
            // destination getters instead return the immutable Collections.emptyList and emptySet,
            // which throw UnsupportedOperationException if modified.
            return new ArrayList<>(0);
        } else {
            return contexts;
        }
    }

    @Override
    public List<Context> getDestinationContexts() {
        List<Context> contexts = (List<Context>) super.getProperty(DESTINATION_CONTEXTS);
        // A stored list is returned itself, not a copy, so changing it alters the request's
        // property.
        return contexts == null ? Collections.emptyList() : contexts;
    }

    @Override
    public Set<Parameter> getDestinationParameters() {
        Set<Parameter> parameters = (Set<Parameter>) getProperty(DESTINATION_PARAMETERS);
        return parameters == null ? Collections.emptySet() : parameters;
    }

    @Override
    public String toString() {
        // Contexts and parameters are printed by name through Nameds.getNames, and the settings
        // source through its own toString.
        final StringBuilder builder = new StringBuilder();
        builder.append("CopySettingsRequestImpl [ settingsSource=").append(getSettingsSource());
        builder.append(", sourceContexts=").append(Nameds.getNames(getSourceContexts()));
        builder.append(", destinationContexts=").append(Nameds.getNames(getDestinationContexts()));
        builder.append(", destinationParameters=").append(Nameds.getNames(getDestinationParameters()))
                .append(" ]");
        return builder.toString();
    }
}

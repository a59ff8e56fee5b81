/*
 * Wraps a trim request's attribute maps as a settings-generation request. It reads the
 * sub-contexts and a zero-settings flag from the inherited property store, using the two string
 * keys declared here. It also renders the request as a one-line summary built from the context
 * name, sub-context names, setting part, drive flags and parameter names.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Nameds;
import cern.lsa.domain.settings.SettingsGenerationRequest;
import cern.lsa.domain.settings.SubContext;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class SettingsGenerationRequestImpl extends TrimRequestImpl implements SettingsGenerationRequest {
    private static final long serialVersionUID = 1L;

    /**
     * Property key for the set of sub-contexts; getSubContexts casts whatever is stored here to a
     * set of SubContext without checking the element types.
     */
    public static final String SUBCONTEXTS = "SettingsGenerationRequestImpl.subContexts";

    /**
     * Property key for the zero-settings flag, read through the inherited getBoolean.
     */
    public static final String GENERATE_ZERO_SETTINGS = "SettingsGenerationRequestImpl.generateZeroSettings";

    public SettingsGenerationRequestImpl(Map<String, Object> attributes, Map<String, Object> customAttributes) {
        super(attributes, customAttributes);
    }


    @Override
    public Set<? extends SubContext> getSubContexts() {
        // A missing entry yields an empty set instead of null, so callers can iterate the result
        // directly.
        if (super.getProperty(SUBCONTEXTS) == null) {
            return Collections.emptySet();
        }

        return (Set<? extends SubContext>) super.getProperty(SUBCONTEXTS);
    }

    @Override
    public boolean isGenerateZeroSettings() {
        // A request that never set this property is treated as not asking for zero settings.
        return getBoolean(GENERATE_ZERO_SETTINGS, false);
    }

    /**
     * return this SettingsGenerationRequest as a human readable string
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("SettingsGenerationRequest[ ctx=").append(getContext().getName());
        if (getSubContexts() != null) {
            builder.append(", subCtx=").append(Nameds.getNames(getSubContexts()));
        }
        builder.append(", settingPart=").append(getSettingPart());
        builder.append(", drive=").append(isDrive());
        builder.append(", lenientDrive=").append(isLenientDrive());
        // Parameters and sub-contexts are printed as lists of names via Nameds.getNames, not
        // through their own toString.
        builder.append(", params=").append(Nameds.getNames(getParameters())).append(" ]");
        return builder.toString();
    }
}

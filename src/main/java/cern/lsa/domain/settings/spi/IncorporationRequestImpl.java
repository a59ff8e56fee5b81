/*
 * A trim request that reads its incorporation settings from the request property keyed by
 * INCORPORATION_SETTINGS. It decides whether a parameter should be incorporated by membership in
 * the parameters extracted from those settings. That parameter set is computed on the first
 * shouldIncorporate call and cached for later calls.
 */
package cern.lsa.domain.settings.spi;

import cern.lsa.domain.settings.IncorporationRequest;
import cern.lsa.domain.settings.IncorporationSetting;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.spi.util.TrimHelper;

import java.util.Map;
import java.util.Set;

/**
 * Description: Implementation of {@link IncorporationRequest}.
 */

public class IncorporationRequestImpl extends TrimRequestImpl implements IncorporationRequest {
    private static final long serialVersionUID = 1L;

    /**
     * constant for a request property holding incorporation settings
     */
    public static final String INCORPORATION_SETTINGS = "IncorporationRequest.incorporationSettings";

    /**
     * Stays null until the first shouldIncorporate call. It is not rebuilt if the property is
     * replaced afterwards.
     */
    private Set<Parameter> parametersToIncorporate = null;

    /**
     * Constructor
     * 
     * @param attributes
     * @param customAttributes
     */
    public IncorporationRequestImpl(final Map<String, Object> attributes, final Map<String, Object> customAttributes) {
        super(attributes, customAttributes);
    }

    /*
     * ============================== === Incorporation specific info === ===============================
     */

    /**
     * @return the incorporationSettings
     */
    @SuppressWarnings("unchecked")
    @Override
    public Set<IncorporationSetting> getIncorporationSettings() {
        // Unchecked cast: whatever is stored under INCORPORATION_SETTINGS must be a Set of
        // IncorporationSetting, or callers get a ClassCastException when they use its elements.
        return (Set<IncorporationSetting>) getProperty(INCORPORATION_SETTINGS);
    }

    /*
     * ======================= === toString, etc. === =======================
     */

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("IncorporationRequestImpl [ ");
        sb.append(getGeneralTrimDescription(sb));
        sb.append(" ]");
        return sb.toString();
    }

    /*
     * ================================== === Helper methods === ==================================
     */

    /**
     * see {@link IncorporationRequest#shouldIncorporate(cern.lsa.domain.settings.Parameter)}
     */
    @Override
    public boolean shouldIncorporate(final Parameter parameter) {
        // The lazy initialisation is not synchronized, so two threads may both compute the set.
        if (parametersToIncorporate == null) {
            initParametersToIncorporate();
        }
        return parametersToIncorporate.contains(parameter);
    }

    private void initParametersToIncorporate() {
        parametersToIncorporate = TrimHelper.extractParameters(getIncorporationSettings());
    }
}

/*
 * A trim request naming subcontexts and whether zero settings are generated.
 */
package cern.lsa.domain.settings;

import java.util.Set;

public interface SettingsGenerationRequest extends TrimRequest {
    Set<? extends SubContext> getSubContexts();
    boolean isGenerateZeroSettings();
}

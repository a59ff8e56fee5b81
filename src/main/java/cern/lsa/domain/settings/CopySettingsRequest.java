package cern.lsa.domain.settings;

import java.util.List;
import java.util.Set;

/**
 * Settings request used to trim the settings
 */
public interface CopySettingsRequest extends TrimRequest {

    /**
     * Where copied settings come from, plus the matching source and destination contexts.
     */
    SettingsSource getSettingsSource();

    List<Context> getSourceContexts();

    List<Context> getDestinationContexts();

    Set<Parameter> getDestinationParameters();

}

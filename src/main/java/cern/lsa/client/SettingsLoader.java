package cern.lsa.client;

import cern.accsoft.commons.util.value.Pair;
import cern.lsa.domain.settings.ErrorsAwareContextSettings;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.SettingsSource;
import cern.lsa.domain.settings.StandAloneContext;

/**
 * Each side pairs a StandAloneContext with a SettingsSource. The returned Pair holds the left
 * settings first and the right second, matching the left and right arguments of
 * SettingsComparator.compare.
 */
public interface SettingsLoader {
    /**
     * Retrieves left and right settings given the configuration parameters and the paramOrder.
     *
     * @param leftContext
     * @param leftSettingsSource
     * @param rightContext
     * @param rightSettingsSource
     * @param paramOrder
     * @return a pair of left and right settings corresponding to the left and right configuration
     */
    Pair<ErrorsAwareContextSettings, ErrorsAwareContextSettings> loadSettings(StandAloneContext leftContext,
                                                                              SettingsSource leftSettingsSource,
                                                                              StandAloneContext rightContext,
                                                                              SettingsSource rightSettingsSource,
                                                                              Parameter[] paramOrder);
}

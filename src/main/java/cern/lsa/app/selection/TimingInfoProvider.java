/*
 * Answers whether contexts and cycles are active and which users are active per timing name, maps
 * between accelerator names and timing names, and lets listeners register for user changes.
 */
package cern.lsa.app.selection;

import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.StandAloneContext;

import java.util.Set;

/**
 * Provides access to active cycles and active users.
 */
public interface TimingInfoProvider {
    /**
     * System property naming a provider class; TimingInfoProviderFactory loads that class by
     * reflection.
     */
    public static final String TIMING_INFO_PROVIDER_KEY = "lsa.selection.timing.provider";
    public static final String TIMING_INFO_PROVIDER_UPDATE_PERIOD = "lsa.selection.timing.updateperiod";

    boolean isActive(StandAloneContext standAloneContext);

    boolean isActive(Cycle cycle);

    Set<String> getActiveUsers(String tgmName);

    void addTimingInfoListener(TimingInfoListener l);

    void removeTimingInfoListener(TimingInfoListener l);

    String getTGMNameForAccelerator(String accelerator);

    String getAcceleratorForTGMName(String tgmName);
}

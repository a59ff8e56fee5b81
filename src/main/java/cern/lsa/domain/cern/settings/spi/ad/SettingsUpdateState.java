package cern.lsa.domain.cern.settings.spi.ad;

/**
 * Indicates if the LSA settings will be updated or not when performing an edition of the
 * AD cycle.
 */
public enum SettingsUpdateState {
    /**
     * The AD cycle structure edited won't use nor modify the associated settings.
     */
    CURRENT_SETTINGS,
    /**
     * The AD cycle structure edition visualization and generated structure will use the settings of LSA and
     * the structure witll modify LSA settings if saved.
     */
    UPDATED_SETTINGS;

}

/*
 * Extends the failed-parameters status with a CompositeContextSettings reference, which is fixed
 * at construction and returned unchanged by getSettings.
 */
package cern.lsa.domain.settings.spi;

import cern.lsa.domain.settings.CompositeContextSettings;
import cern.lsa.domain.settings.SettingsRestoreStatus;

import java.io.Serializable;

public class SettingsRestoreStatusImpl extends FailedParametersStatusImpl
        implements SettingsRestoreStatus, Serializable {
    private static final long serialVersionUID = 1L;

    private final CompositeContextSettings settings;

    public SettingsRestoreStatusImpl(CompositeContextSettings settings) {
        this.settings = settings;
    }

    @Override
    public CompositeContextSettings getSettings() {
        return settings;
    }
}

package cern.accsoft.gui.frame.util;

/**
 * Interface for tabs of a SettingsDialog.
 * 
 * 
 */
public interface SettingsSource {

    /**
     * Returns the settings of the tab.
     * 
     * @return The settings of the tab.
     */
    Settings getSettings();

}

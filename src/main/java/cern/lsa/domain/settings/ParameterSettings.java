/*
 * Settings of one parameter across beam processes, with current and updated settings kept apart. A
 * setting can be updated per beam process, either one part from a value or as a whole setting, and
 * the settings can be rounded.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Type;

import java.util.Set;

public interface ParameterSettings {

    Parameter getParameter();

    Set<ParticleTransfer> getParticleTransfers();

    Type getValueType();

    Setting getSetting(BeamProcess beamProcess);

    Setting getCurrentSetting(BeamProcess beamProcess);

    Setting getUpdatedSetting(BeamProcess beamProcess);

    Set<Setting> getSettings();

    Set<Setting> getCurrentSettings();

    Set<Setting> getUpdatedSettings();

    Set<BeamProcess> getCurrentBeamProcesses();

    Set<BeamProcess> getUpdatedBeamProcesses();

    int size();

    boolean isUpdated();

    boolean isUpdated(BeamProcess bProc);

    boolean isEmpty();

    /**
     * Changes only the given part of the setting for that beam process; the next overload takes a
     * complete setting instead.
     */
    void updateSetting(BeamProcess beamProcess, ImmutableValue value, SettingPartEnum settingPart);

    void updateSetting(BeamProcess beamProcess, Setting setting);

    void round();

}

package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Type;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterSettings;
import cern.lsa.domain.settings.Setting;
import cern.lsa.domain.settings.SettingFactory;
import cern.lsa.domain.settings.SettingPartEnum;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Parameter settings implementation class.
 * </p>
 * 
 */
public class ParameterSettingsImpl implements ParameterSettings, Serializable, Cloneable {

  private static final long serialVersionUID = 1L;
  private final Map<BeamProcess, Setting> currentBeamProcessSettingsMap = new HashMap<BeamProcess, Setting>();
  private final Map<BeamProcess, Setting> updatedBeamProcessSettingsMap = new HashMap<BeamProcess, Setting>();

  private Parameter parameter;
  private Set<ParticleTransfer> particleTransfers;
  /** Expected value type for the setting asked by the user */
  private Type valueType;

  /** See {@link #ParameterSettingsImpl(Parameter, Collection)}. */
  public ParameterSettingsImpl(Parameter parameter) {
    // With no transfers given, they are later derived from the beam processes of the added
    // settings.
    this(parameter, (Collection<ParticleTransfer>) null);
  }

  /** See {@link #ParameterSettingsImpl(Parameter, Collection)}. */
  public ParameterSettingsImpl(Parameter parameter, ParticleTransfer particleTransfer) {
    // A null single transfer is rejected by the element check in the main constructor.
    this(parameter, Arrays.asList(particleTransfer));
  }

  /**
   * Creates a new {@link ParameterSettingsImpl}.
   * 
   * @param parameter
   *          The {@link Parameter} of the {@link Setting}. It cannot be <code>null</code>.
   * @param particleTransfers
   *          The set of {@link ParticleTransfer}'s associated to the settings. If the settings spans multiple
   *          transfers, means that the set could have more than one {@link ParticleTransfer}. If <code>particleTransfers
   *          == null</code> the {@link ParticleTransfer}'s are deduced from the beam processes of the added
   *          {@link Setting}'s by {@link #getParticleTransfers()}.
   * 
   */
  public ParameterSettingsImpl(Parameter parameter, Collection<ParticleTransfer> particleTransfers) {
    Assert.notNull(parameter, "Parameter cannot be null");
    if (particleTransfers != null) {
      Assert.notNullElements(particleTransfers, "The specified particle transfer(s) must not be null");
    }
    this.parameter = parameter;
    if (particleTransfers != null) {
      // Copied so later changes to the caller's collection do not affect this instance.
      this.particleTransfers = new HashSet<ParticleTransfer>(particleTransfers);
    }
  }

  /**
   * Creates a new {@link ParameterSettingsImpl} by cloning an existing {@link ParameterSettings}.
   * 
   * @param parameterSettings
   *          the {@link ParameterSettings} to clone.
   */
  public ParameterSettingsImpl(ParameterSettings parameterSettings) {
    // Settings are replayed through the add methods so the compatibility checks run; current
    // settings must come first because an updated setting needs a current one for the same beam
    // process.
    this(parameterSettings.getParameter(), parameterSettings.getParticleTransfers());

    for (Setting currentSetting : parameterSettings.getCurrentSettings()) {
      this.addCurrentSetting(currentSetting);
    }

    for (Setting updatedSetting : parameterSettings.getUpdatedSettings()) {
      this.addUpdatedSetting(updatedSetting);
    }
  }

  /**
   * Adds a current setting, replacing any current setting for the same {@link BeamProcess}.
   */
  public void addCurrentSetting(Setting setting) {
    // The stored parameter and value type are replaced by those of the first added setting; until
    // a value type is known each added setting may replace them again.
    if (this.valueType == null || this.parameter == null) {
      // while no value type is known, take the value type and the parameter from the setting
      this.valueType = setting.getValueType();
      this.parameter = setting.getParameter();
    }
    assertSettingCompatible(setting);
    currentBeamProcessSettingsMap.put(setting.getBeamProcess(), setting);
  }

  /**
   * Adds an updated setting, replacing any updated setting for the same {@link BeamProcess}.
   * 
   * @throws IllegalStateException
   *           if no Current Setting found for this {@link BeamProcess}
   */
  public void addUpdatedSetting(Setting setting) {
    Setting currentSetting = getCurrentSetting(setting.getBeamProcess());
    if (currentSetting == null) {
      // Updated settings are only allowed on top of a current one, so every updated beam process
      // is also a current one.
      throw new IllegalStateException("Can not add the updated Setting[" + setting
          + "] since no current setting found for BeamProcess[" + setting.getBeamProcess() + "]");
    }
    assertSettingCompatible(setting);
    updatedBeamProcessSettingsMap.put(setting.getBeamProcess(), setting);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Set<ParticleTransfer> getParticleTransfers() {
    // Transfers given at construction are used only while no current setting exists; once one is
    // added, transfers are derived from the current and updated beam processes instead.
    if (particleTransfers != null && currentBeamProcessSettingsMap.isEmpty()) { // ignore updated particle transfers!!!
      return particleTransfers; // = particleTransfers specified in the constructor
    }

    Set<ParticleTransfer> pTransfers = new HashSet<ParticleTransfer>();
    pTransfers.addAll(Contexts.getParticleTransfersFromBeamProcesses(getCurrentBeamProcesses()));
    pTransfers.addAll(Contexts.getParticleTransfersFromBeamProcesses(getUpdatedBeamProcesses()));
    return pTransfers;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Parameter getParameter() {
    return parameter;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Type getValueType() {
    if (valueType == null) {
      // Falls back to the parameter's own value type until a setting has supplied one.
      return parameter.getValueType();
    }
    return valueType;
  }

  @Override
  public Setting getSetting(BeamProcess beamProcess) {
    // The updated setting has priority over the current one for the same beam process.
    Setting setting = getUpdatedSetting(beamProcess);
    if (setting == null) {
      setting = getCurrentSetting(beamProcess);
    }
    return setting;
  }

  @Override
  public Setting getCurrentSetting(BeamProcess beamProcess) {
    return this.currentBeamProcessSettingsMap.get(beamProcess);
  }

  @Override
  public Setting getUpdatedSetting(BeamProcess beamProcess) {
    return this.updatedBeamProcessSettingsMap.get(beamProcess);
  }

  @Override
  public void updateSetting(BeamProcess beamProcess, Setting srcSetting) {
    updateSetting(beamProcess, srcSetting.getTargetValue(), SettingPartEnum.TARGET);
    updateSetting(beamProcess, srcSetting.getCorrectionValue(), SettingPartEnum.CORRECTION);

  }

  @Override
  public void updateSetting(BeamProcess beamProcess, ImmutableValue updatedValue, SettingPartEnum settingPart) {
    Setting currentSetting = getCurrentSetting(beamProcess);
    // A missing current setting is first created from the parameter so that the updated setting
    // below has a base to clone from.
    if (currentSetting == null) {
      // no current setting, but we do have an updated value !!!
      currentSetting = SettingFactory.newInitialSetting(beamProcess, parameter);
      addCurrentSetting(currentSetting);
    }
    Setting updatedSetting = getUpdatedSetting(beamProcess);
    if (updatedSetting == null) {
      // Cloning keeps the current setting unchanged, so only the updated copy carries the new
      // value.
      updatedSetting = currentSetting.clone();
      addUpdatedSetting(updatedSetting);
    }

    updatedSetting.updateValue(updatedValue, settingPart);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Set<Setting> getCurrentSettings() {
    return new LinkedHashSet<Setting>(currentBeamProcessSettingsMap.values());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Set<BeamProcess> getCurrentBeamProcesses() {
    return new LinkedHashSet<BeamProcess>(currentBeamProcessSettingsMap.keySet());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Set<Setting> getUpdatedSettings() {
    return new LinkedHashSet<Setting>(updatedBeamProcessSettingsMap.values());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Set<BeamProcess> getUpdatedBeamProcesses() {
    return new LinkedHashSet<BeamProcess>(updatedBeamProcessSettingsMap.keySet());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Set<Setting> getSettings() {
    Set<Setting> result = new LinkedHashSet<Setting>();
    for (Setting currentSetting : currentBeamProcessSettingsMap.values()) {
      Setting updatedSetting = getUpdatedSetting(currentSetting.getBeamProcess());
      if (updatedSetting == null) {
        result.add(currentSetting);
      } else {
        result.add(updatedSetting);
      }
    }
    return result;
  }

  @Override
  public void round() {
    Set<BeamProcess> beamProcesses = getCurrentBeamProcesses();
    for (BeamProcess beamProcess : beamProcesses) {
      // The cast assumes every stored setting is an AbstractSetting; any other Setting
      // implementation throws ClassCastException here.
      AbstractSetting currentSetting = (AbstractSetting) getCurrentSetting(beamProcess);
      currentSetting.round();

      AbstractSetting updatedSetting = (AbstractSetting) getUpdatedSetting(beamProcess);
      if (updatedSetting != null) {
        updatedSetting.round();
      }

    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int size() {
    // Counts current settings only; updated ones always share a beam process with a current one
    // and add nothing.
    return currentBeamProcessSettingsMap.size();
  }

  @Override
  public boolean isUpdated() {
    return !updatedBeamProcessSettingsMap.isEmpty();
  }

  @Override
  public boolean isUpdated(BeamProcess beamProcess) {
    return updatedBeamProcessSettingsMap.get(beamProcess) != null;
  }

  @Override
  public boolean isEmpty() {
    return size() == 0;
  }

  private void assertSettingCompatible(Setting setting) {
    Assert.notNull(setting, "New Setting is null.");
    Assert.notNull(setting.getParameter(), "Parameter is not defined for the new Setting.");
    Assert.notNull(setting.getBeamProcess(), "BeamProcess is not defined for the new Setting.");
    // The comparison uses Parameter equality, which for ParameterImpl means same name.
    if (parameter != null && !parameter.equals(setting.getParameter())) {
      throw new IllegalArgumentException("The new settings is associated with a different parameter '"
          + setting.getParameter().getName() + "' and not with expected '" + getParameter().getName() + "'");
    }
  }
}

/*
 * Bundles the inputs for taking a source beam process at one point in time into a destination beam
 * process at another: all or chosen parameters, the setting part, and whether to drive.
 */
package cern.lsa.domain.settings;

import java.util.Set;

public interface BeamProcessIncorporationRequest {

    BeamProcess getSourceBeamProcess();

    BeamProcess getDestBeamProcess();

    double getSourcePointInTime();

    double getDestPointInTime();

    boolean shouldIncorporateAllParameters();

    Set<Parameter> getParameters();

    SettingPartEnum getSettingPart();

    boolean shouldDrive();

    String getDescription();

}

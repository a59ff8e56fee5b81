/*
 * Read-only description of one crate of beam loss monitors, named through Named and exposed only
 * as getters. Settings come in matching Mod1 and Mod2 groups, with voltage and period as ints and
 * gain and phase limits as short arrays.
 */
package cern.lsa.domain.cern.devices;

import cern.accsoft.commons.domain.lhc.LhcInteractionPoint;
import cern.accsoft.commons.util.Named;

/**
 * This interface describes a Crate of Beam Loss Monitors.
 */
public interface BlmCrateInfo extends Named {

    int getMod1Voltage();

    int getMod1Period();

    int getMod2Voltage();

    int getMod2Period();

    /**
     * Min and max limits are separate arrays for each module, and nothing here requires them to
     * have equal lengths.
     */
    short[] getMod1GainMin();

    short[] getMod1GainMax();

    short[] getMod1PhaseMin();

    short[] getMod1PhaseMax();

    short[] getMod2GainMin();

    short[] getMod2GainMax();

    short[] getMod2PhaseMin();

    short[] getMod2PhaseMax();

    int getNormalOpHv();

    int getNormalOpHv1Hv2Diff();

    int getModTestHv();

    int getHvcfcTestHv();

    int getRdacResetHv();

    int getRgohResetHv();

    int getHvcfcTestHvPeak();

    int getRdacResetHvPeak();

    int getRgohResetHvPeak();

    int getBletcPresent();

    int getBlecfPresent();

    int[] getChannelCableConnected();

    long getLastLSAModification();

    int getBlecsFirmwareVersion();

    long getBlecsSerial();

    String[][] getExpertNames();

    String[][] getOfficialNames();

    LhcInteractionPoint getLhcInteractionPoint();

}

/*
 * Describes one monitor through getters plus sizing constants, placing it by crate name, card
 * index and channel index and linking it to a BlmFamily.
 */
package cern.lsa.domain.cern.devices;

import cern.accsoft.commons.domain.lhc.LhcInteractionPoint;
import cern.accsoft.commons.util.Named;

/**
 * This interface represents a BLM Monitor.
 */
public interface BlmInfo extends Named {

    int NUM_CARDS = 16;

    int NUM_CHANNELS_PER_CARD = 16;

    int NUM_RUNNING_SUMS = 12;

    int NUM_ENERGY_LEVELS = 32;


    /**
     * 192 equals NUM_CHANNELS_PER_CARD times NUM_RUNNING_SUMS, that is 16 times 12.
     */
    int NUM_MAX_VALUES_PER_CARD = 192;

    /**
     * Twelve true entries, one per running sum, in the same boolean[] form that
     * getIncludedRunningSums returns.
     */
    boolean[] ALL_THRESHOLDS_INCLUDED = {true, true, true, true, true, true, true, true, true, true, true, true};

    boolean isSpare();

    String getMobileName();

    String getOfficialName();

    boolean[] getIncludedRunningSums();

    BlmFamily getBlmFamily();

    int getDcum();

    String getCrateName();

    int getCardIndex();

    int getChannelIndex();

    int getBlecfSerial();

    long getBletcSerial();

    int getBletcFirmwareVersion();

    long getLastLSAModification();

    boolean isMasked();

    boolean isCableConnected();

    boolean isConnectedToBis();

    LhcInteractionPoint getLhcInteractionPoint();

    int getFilterValueCapacitor();

    int getFilterValueResistor();

}

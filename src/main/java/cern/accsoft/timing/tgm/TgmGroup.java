package cern.accsoft.timing.tgm;

import java.io.Serializable;

/**
 * A named telegram group of a TgmMachine. Its accessors throw TgmNoLongerValidException once the
 * object is disconnected from its data source, which isValid reports without throwing.
 */
public interface TgmGroup extends Serializable {

    /**
     * The TgmGroup standard group supercycle number
     */
    String STANDARD_GROUP_SUPERCYCLE_NUMBER = "SCNUM";

    /**
     * The TgmGroup standard group cycle number
     */
    String STANDARD_GROUP_CYCLE_NUMBER = "CYCLE";

    /**
     * The TgmGroup standard group user
     */
    String STANDARD_GROUP_USER = "USER";

    /**
     * The TgmGroup standard group cycle tag
     */
    String STANDARD_GROUP_CYCLE_TAG = "CYTAG";

    /**
     * The TgmGroup standard group super cycle tag
     */
    String STANDARD_GROUP_SUPERCYCLE_TAG = "SCTAG";

    /**
     * The TgmGroup standard group beam identifier
     */
    String STANDARD_GROUP_BEAM_ID = "BEAMID";

    /**
     * The TgmGroup standard group cycle duration
     */
    String STANDARD_GROUP_CYCLE_DURATION = "DURN";

    /**
     * The TgmGroup standard group basic period number
     */
    String STANDARD_GROUP_BPERIOD_NUMBER = "BPNM";

    /**
     * The TgmGroup standard group destination
     */
    String STANDARD_GROUP_DESTINATION = "DEST";

    /**
     * The TgmGroup standard group particle type
     */
    String STANDARD_GROUP_PARTICULE_TYPE = "PARTY";

    /**
     * The TgmGroup standard group sequence id
     */
    String STANDARD_GROUP_SEQUENCE_ID = "SEQID";

    /**
     * The group value contained in the arrived telegram.
     */
    byte GROUP_PRESENT = 0;

    /**
     * The group value contained in the next arriving telegram.
     */
    byte GROUP_NEXT = 1;

    /**
     * Returns the name of the group.
     *
     * @return group name
     * @throws TgmNoLongerValidException object no longer connected to the data source
     * @see TgmGroupDescriptor
     */
    String getName() throws TgmNoLongerValidException;

    /**
     * Returns a parameter to get the valid telegram group value.
     *
     * @return Specifying which group value to read: GROUP_PRESENT or GROUP_NEXT
     * @throws TgmNoLongerValidException object no longer connected to the data source
     */
    byte getPresentNextInfo() throws TgmNoLongerValidException;

    /**
     * Returns the object validity status.
     *
     * @return true if object is valid otherwise false
     * @see TgmGroup#getDescriptor()
     */
    boolean isValid();

    /**
     * Returns the TgmGroupDescriptor corresponding to the group.
     *
     * @return group descriptor
     * @throws TgmNoLongerValidException object no longer connected to the data source
     */
    TgmGroupDescriptor getDescriptor() throws TgmNoLongerValidException;

    /**
     * Returns the value of the group as String object.
     *
     * @param bpNumber basic period number
     * @return group value as string is possible
     * @throws TgmIllegalParameterException if basic period number is out of range
     * @throws TgmNoLongerValidException    object no longer connected to the data source
     */
    String getGroupValueAsString(int bpNumber)
            throws TgmIllegalParameterException, TgmNoLongerValidException;
}

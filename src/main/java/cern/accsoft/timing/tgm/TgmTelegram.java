package cern.accsoft.timing.tgm;

import java.io.Serializable;

/**
 * This class represents telegram.
 *
 * @see TgmGroup
 * @see TgmEvent#getTelegram
 */
public interface TgmTelegram extends Serializable {

    /**
     * Maximum number of groups.
     */
    short MAX_GROUPS = 32;

    /**
     * Returns the telegram group wanted value.
     *
     * @param group a TgmGroup value
     * @return the telegram group wanted value
     * @throws TgmIllegalParameterException The argument is not valid.
     * @throws TgmNoLongerValidException    Object no longer valid.
     */
    int getGroupValue(TgmGroup group)
            throws TgmIllegalParameterException, TgmNoLongerValidException;

    /**
     * Returns the telegram group wanted value as a string.
     *
     * @param group a TgmGroup value.
     * @return the telegram group wanted value
     * @throws TgmIllegalParameterException The argument is not valid.
     * @throws TgmNoLongerValidException    Object no longer valid.
     */
    String getGroupValueAsString(TgmGroup group)
            throws TgmIllegalParameterException, TgmNoLongerValidException;

    /**
     * Returns the array of (up to 32) telegram group values from the telegram word.
     *
     * @return an array of telegram values
     */
    int[] getValues();

}

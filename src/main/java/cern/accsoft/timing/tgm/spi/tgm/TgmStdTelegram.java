package cern.accsoft.timing.tgm.spi.tgm;

import cern.accsoft.timing.tgm.TgmGroup;
import cern.accsoft.timing.tgm.TgmGroupDescriptor;
import cern.accsoft.timing.tgm.TgmIllegalParameterException;
import cern.accsoft.timing.tgm.TgmNoLongerValidException;
import cern.accsoft.timing.tgm.spi.TgmGroupSI;
import cern.accsoft.timing.tgm.spi.TgmTelegramSI;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents a Basic Period telegram.
 * <p>
 * Telegram gets the ability to handle a default value for
 * groups. Such a default value will be supplied when the
 * effective value is not in the range defined by groups minimum and maximum values.
 */
public class TgmStdTelegram implements TgmTelegramSI {
    private static final Logger logger = LoggerFactory.getLogger(TgmStdTelegram.class);

    static final transient long serialVersionUID = -2233511693807556666L;

    /** class version */
    private static final transient byte CLASS_VERSION = 3;

    /**
     * Telegram value handled as an int array.
     * Each group is stored according to its group number
     */
    private transient int[] telegram;

    /**
     * Constructor.
     * @param datas Telegram values
     * @throws TgmIllegalParameterException Parameter is null or size is not 32
     */
    public TgmStdTelegram(int[] datas) throws TgmIllegalParameterException {

        if (datas == null) {
            throw new TgmIllegalParameterException(this, 1, "Null pointer");
        }

        if (datas.length != MAX_GROUPS) {
            throw new TgmIllegalParameterException(this, 1, "Bad number of groups");
        }

        // The caller's array is copied, so later changes to it do not affect this telegram.
        telegram = new int[datas.length];
        System.arraycopy(datas, 0, telegram, 0, datas.length);
    }

    /**
     * To obtain group's values that compose the telegram
     * @return The values associated to the groups
     */
    @Override
    public int[] getValues() {
        // The internal array itself is returned, so changes made by the caller change this
        // telegram.
        return telegram;
    }

    /**
     * To obtain the value (as an integer) of a telegram's group
     * @param group The group which value is required
     * @throws TgmIllegalParameterException if input group is null
     * @throws TgmNoLongerValidException group is no more valid
     * @return The group value or (group default value if current value is an
     *         error (out of min-max range))
     */
    @Override
    public int getGroupValue(TgmGroup group) throws TgmIllegalParameterException, TgmNoLongerValidException {

        if (group == null) {
            throw new TgmIllegalParameterException(this, 1, "Null pointer");
        }

        // Gets the group value from its group number
        int value = telegram[((TgmGroupSI) group).getGroupNumber() - 1];

        // Check if group value is correct
        TgmGroupDescriptor gD = group.getDescriptor();
        // The bounds are inclusive. A value outside them is logged and replaced, and the raw value
        // is never returned.
        if ((value < gD.getMinimumValue()) || (value > gD.getMaximumValue())) {
            logger.warn("Group value ({}) set to default value ({}) for group " + group.getName(), value, gD.getDefaultValue());
            value = gD.getDefaultValue();
        }

        return value;
    }

    /**
     * To obtain group's value in string format (based on the description, decimal point
     * offset and precision of the group's format)
     * @param group The group which value is required
     * @throws TgmIllegalParameterException Input group is null
     * @throws TgmNoLongerValidException group is no more valid
     * @return The group value in string format
     */
    public String getGroupValueAsString(TgmGroup group) throws TgmIllegalParameterException, TgmNoLongerValidException {
        return group.getGroupValueAsString(getGroupValue(group));
    }

    /**
     * The writeObject method is responsible for writing the classes fields
     * to the stream
     */
    private void writeObject(ObjectOutputStream stream) throws IOException, ClassNotFoundException {

        // A version byte leads the stream so readObject can still accept older layouts, such as
        // version 1, which wrote the whole array as one object.
        stream.writeByte(CLASS_VERSION);

        switch (CLASS_VERSION) {
        case 1:
            stream.writeObject(telegram);
            break;
        case 3:
            int i = 0;
            // When all groups are zero it stays 0, and one int is still written.
            int lastNonZeroPos = 0;

            for (i = 0; i < MAX_GROUPS; i++) {
                if (telegram[i] != 0) {
                    lastNonZeroPos = i + 0;
                }
            }
            // Only groups 0..lastNonZeroPos are written, because trailing zeros can be rebuilt on
            // read. For example, if only group 5 (index 4) is non-zero, 4 is written and then 5
            // ints follow.
            stream.writeInt(lastNonZeroPos);

            for (i = 0; i <= lastNonZeroPos; i++) {
                stream.writeInt(telegram[i]);
            }
            break;
        default:
            throw new IOException(getClass().getName() + ": Bad version number");
        }
    }

    /**
     * The readObject method is responsible for reading from the stream and restoring the
     * classes fields
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {

        byte version = stream.readByte();
        int i;
        switch (version) {
        case 1: {
            telegram = (int[]) stream.readObject();
            break;
        }
        case 3:
            int telegramSize = stream.readInt();
            telegram = new int[MAX_GROUPS];

            for (i = 0; i < MAX_GROUPS; i++) {
                // The stored value is an inclusive last index, so telegramSize+1 ints are read and
                // the rest stay zero.
                if (i > telegramSize) {
                    telegram[i] = 0;
                } else {
                    telegram[i] = stream.readInt();
                }
            }
            break;

        default:
            throw new IOException(getClass().getName() + ": Bad stream version to recover this object");
        }

    }
}

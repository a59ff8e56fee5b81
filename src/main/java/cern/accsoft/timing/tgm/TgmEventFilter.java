package cern.accsoft.timing.tgm;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Event filter whose criteria are each enabled by one bit in fieldMask, or for telegram groups one
 * bit per group in fieldMaskTelegram. A cleared criterion keeps its old value in memory but is
 * ignored by checkEvent, the getters and serialization. All fields are transient, so only the
 * custom writeObject/readObject format below is persisted.
 */
public class TgmEventFilter implements Serializable {

    /* ----------------------------------------------------------------------------------------------------------------
    ** Private static variables
    ** --------------------------------------------------------------------------------------------------------------*/

    private static final Logger logger = LoggerFactory.getLogger(TgmEventFilter.class);

    /* ----------------------------------------------------------------------------------------------------------------
    ** Private static final variables
    ** --------------------------------------------------------------------------------------------------------------*/

    // Serial ID
    private static final transient long serialVersionUID = -3236325516928306233L;

    // Serialization format version
    private static final transient byte CLASS_VERSION = 2;

    /**
     * One bit per criterion in fieldMask. These bit positions are part of the serialized form, so
     * changing or reusing one breaks reading streams written earlier.
     */
    private static final transient int FIELD_MASK_HS_ID = 1;
    private static final transient int FIELD_MASK_BEAM_ID = 1 << 1;
    private static final transient int FIELD_MASK_CATEGORIES = 1 << 2;
    private static final transient int FIELD_MASK_CYCLE_ID = 1 << 3;
    private static final transient int FIELD_MASK_BP_INSTANCE = 1 << 4;
    private static final transient int FIELD_MASK_EVENT_ID = 1 << 5;
    private static final transient int FIELD_MASK_BCD_LEVEL = 1 << 6;
    private static final transient int FIELD_MASK_BEAM_STATE = 1 << 7;
    private static final transient int FIELD_MASK_CYCLE_INSTANCE = 1 << 8;
    private static final transient int FIELD_MASK_BEAM_INSTANCE = 1 << 9;
    private static final transient int FIELD_MASK_CYCLE_TIME = 1 << 10;
    private static final transient int FIELD_MASK_BEAM_TIME = 1 << 11;
    private static final transient int FIELD_MASK_MACHINE = 1 << 12;

    /* ----------------------------------------------------------------------------------------------------------------
    ** Private variables
    ** --------------------------------------------------------------------------------------------------------------*/

    // Event Filter
    private transient int fieldMask;
    /**
     * Bit n set means telegram group n+1 is filtered. The 32 bits of an int cover exactly the 32
     * groups of TgmTelegram.MAX_GROUPS.
     */
    private transient int fieldMaskTelegram;
    private transient int[] telegram; // The all 32 groups value
    /**
     * Resolved lazily from machineName after deserialization, because only the name is written to
     * the stream.
     */
    private transient TgmMachine tgmMachine;
    private transient String machineName; // The machine associated to
    private transient int eventId;
    private transient int hSId; // HS ID
    private transient int bcdLevel;
    private transient byte beamState;
    private transient int beamId;
    private transient int beamInstance;
    private transient long beamTime;
    private transient int cycleId;
    private transient int cycleInstance;
    private transient long cycleTime;
    private transient int bPeriodInstance;
    private transient int categories;

    /* ----------------------------------------------------------------------------------------------------------------
    ** Public methods
    ** --------------------------------------------------------------------------------------------------------------*/

    /**
     * Set the tgm machine for the event filter
     *
     * @param aMachine the tgm machine
     */
    public void setMachine(TgmMachine aMachine) {
        // A null machine is ignored and leaves any earlier machine filter in place; use
        // clearMachine to remove it.
        if (aMachine != null) {
            fieldMask |= FIELD_MASK_MACHINE;
            machineName = aMachine.getName();
            tgmMachine = aMachine;
        }
    }

    /**
     * Get the tgm machine of the event filter
     *
     * @return TgmMachine object of the event filter
     */
    public TgmMachine getMachine() {
        // Returns null when no machine filter is set, or when the name can no longer be resolved
        // through Tgm.
        TgmMachine rtn = null;

        if ((fieldMask & FIELD_MASK_MACHINE) == 0) {
            return rtn;
        }

        if (tgmMachine != null) {
            rtn = tgmMachine;

        } else {
            try {
                // The lookup result is cached, so only the first call after deserialization goes
                // through Tgm.
                rtn = tgmMachine = Tgm.getTgm().getMachine(machineName);
            } catch (TgmException ex) {
                logger.warn("Cannot get the TgmMachine object for the timing domain {}", machineName);
            }
        }

        return rtn;
    }

    /**
     * Only the bit is cleared; tgmMachine and machineName are kept, so a later check of the bit
     * alone would see the old machine.
     */
    public void clearMachine() {
        fieldMask &= ~FIELD_MASK_MACHINE;
    }

    /**
     * Adds a Telegram group value to the event filter.
     *
     * @param groupNumber group number 1..32
     * @param value       Telegram group value to filter
     */
    public void addTelegramGroupValue(int groupNumber, int value) {
        // The array is created on first use and is never shrunk, so values of cleared groups stay
        // in it.
        if (telegram == null) {
            telegram = new int[TgmTelegram.MAX_GROUPS];
        }

        // Groups are numbered from 1. For example, group 3 is stored at index 2 and sets mask bit
        // 1 << 2 = 4. Out-of-range numbers are only logged and change nothing.
        if (groupNumber > 0 && groupNumber <= TgmTelegram.MAX_GROUPS) {
            telegram[groupNumber - 1] = value;
            fieldMaskTelegram |= 1 << (groupNumber - 1);

        } else {
            logger.error("Group number {} is out of range", groupNumber);
        }
    }

    /**
     * Clears the Telegram groups filter.
     */
    public void clearTelegram() {
        // Group values stay in the array; only the mask decides which ones are checked.
        fieldMaskTelegram = 0;
    }

    /**
     * Returns a telegram group value from the filter or -1.
     *
     * @param groupNumber group number 1..32
     * @return group value or -1
     */
    public int getTelegramGroupValue(int groupNumber) {
        if (telegram != null) {
            if (groupNumber > 0 && groupNumber <= TgmTelegram.MAX_GROUPS) {
                // -1 also comes back for a group that is not set, so a stored value of -1 cannot
                // be told apart from "not set".
                if ((fieldMaskTelegram & (1 << (groupNumber - 1))) != 0) {
                    return telegram[groupNumber - 1];
                }
            } else {
                logger.error("Group number {} is out of range", groupNumber);
            }
        }

        return -1;
    }

    /**
     * Sets the Base Period Instance to filter.
     *
     * @param bpInstance base period instance
     */
    public void setBPeriodInstance(int bpInstance) {
        fieldMask |= FIELD_MASK_BP_INSTANCE;
        bPeriodInstance = bpInstance;
    }

    /**
     * Returns the Base Period Instance to filter.
     *
     * @return base period instance or -1 if not set
     */
    public int getBPeriodInstance() {
        return ((fieldMask & FIELD_MASK_BP_INSTANCE) != 0) ? bPeriodInstance : -1;
    }

    /**
     * Clears the Base Period Instance filter.
     */
    public void clearBPeriodInstance() {
        fieldMask &= ~FIELD_MASK_BP_INSTANCE;
    }

    /**
     * Sets the eventId to filter.
     *
     * @param id eventId
     */
    public void setEventId(int id) {
        fieldMask |= FIELD_MASK_EVENT_ID;
        eventId = id;
    }

    /**
     * Returns the Event Id to filter.
     *
     * @return event id or -1 if not set
     */
    public int getEventId() {
        return ((fieldMask & FIELD_MASK_EVENT_ID) != 0) ? eventId : -1;
    }

    /**
     * Clears the event id filter.
     */
    public void clearEventId() {
        fieldMask &= ~FIELD_MASK_EVENT_ID;
    }


    /**
     * Sets the Hyper-Cycle Identifier to filter.
     *
     * @param hSId hSId
     */
    public void setChsId(int hSId) {
        fieldMask |= FIELD_MASK_HS_ID;
        this.hSId = hSId;
    }

    /**
     * Returns the Hyper-Cycle Identifier to filter.
     *
     * @return HS Id or -1 if not set
     */
    public int getChsId() {
        return ((fieldMask & FIELD_MASK_HS_ID) != 0) ? hSId : -1;
    }

    /**
     * Clears the HyperCycle id. filter
     */
    public void clearChsId() {
        fieldMask &= ~FIELD_MASK_HS_ID;
    }

    /**
     * Sets the BCD level to filter.
     *
     * @param bcdLevel BCD level
     */
    public void setBcdLevel(int bcdLevel) {
        fieldMask |= FIELD_MASK_BCD_LEVEL;
        this.bcdLevel = bcdLevel;
    }

    /**
     * Returns the BCD level to filter.
     *
     * @return BCD level or -1 if not set
     */
    public int getBcdLevel() {
        return ((fieldMask & FIELD_MASK_BCD_LEVEL) != 0) ? bcdLevel : -1;
    }

    /**
     * Clears the BCD level filter.
     */
    public void clearBcdLevel() {
        fieldMask &= ~FIELD_MASK_BCD_LEVEL;
    }

    /**
     * Sets the state of the beam to filter.
     *
     * @param beamState beam state
     */
    public void setBeamState(byte beamState) {
        fieldMask |= FIELD_MASK_BEAM_STATE;
        this.beamState = beamState;
    }

    /**
     * Returns the state of the beam to filter.
     *
     * @return beam state or -1 if not set
     */
    public int getBeamState() {
        // The byte is widened to int with its sign kept, so a stored beam state of -1 looks the
        // same as "not set".
        return ((fieldMask & FIELD_MASK_BEAM_STATE) != 0) ? beamState : -1;
    }

    /**
     * Clears the beam state filter.
     */
    public void clearBeamState() {
        fieldMask &= ~FIELD_MASK_BEAM_STATE;
    }


    /**
     * Sets the Beam Id to filter.
     *
     * @param beamId beam id
     */
    public void setBeamId(int beamId) {
        fieldMask |= FIELD_MASK_BEAM_ID;
        this.beamId = beamId;
    }

    /**
     * Returns the Beam Id to filter.
     *
     * @return beam id or -1 if not set
     */
    public int getBeamId() {
        return ((fieldMask & FIELD_MASK_BEAM_ID) != 0) ? beamId : -1;
    }

    /**
     * Clears the beam id filter.
     */
    public void clearBeamId() {
        fieldMask &= ~FIELD_MASK_BEAM_ID;
    }

    /**
     * Sets the Beam Instance to filter.
     *
     * @param beamInstance beam instance
     */
    public void setBeamInstance(int beamInstance) {
        fieldMask |= FIELD_MASK_BEAM_INSTANCE;
        this.beamInstance = beamInstance;
    }

    /**
     * Returns the Beam Instance to filter.
     *
     * @return beam instance or -1 if not set
     */
    public int getBeamInstance() {
        return ((fieldMask & FIELD_MASK_BEAM_INSTANCE) != 0) ? beamInstance : -1;
    }

    /**
     * Clears the beam instance filter.
     */
    public void clearBeamInstance() {
        fieldMask &= ~FIELD_MASK_BEAM_INSTANCE;
    }

    /**
     * Sets the Cycle Id to filter.
     *
     * @param cycleId cycle id
     */
    public void setCycleId(int cycleId) {
        fieldMask |= FIELD_MASK_CYCLE_ID;
        this.cycleId = cycleId;
    }

    /**
     * Returns the Cycle Id to filter.
     *
     * @return cycle id or -1 if not set
     */
    public int getCycleId() {
        return ((fieldMask & FIELD_MASK_CYCLE_ID) != 0) ? cycleId : -1;
    }

    /**
     * Clears the cycle id filter.
     */
    public void clearCycleId() {
        fieldMask &= ~FIELD_MASK_CYCLE_ID;
    }

    /**
     * Sets the Cycle Instance to filter.
     *
     * @param cycleInstance cycle instance
     */
    public void setCycleInstance(int cycleInstance) {
        fieldMask |= FIELD_MASK_CYCLE_INSTANCE;
        this.cycleInstance = cycleInstance;
    }

    /**
     * Returns the Cycle Instance to filter.
     *
     * @return cycle instance or -1 if not set
     */
    public int getCycleInstance() {
        return ((fieldMask & FIELD_MASK_CYCLE_INSTANCE) != 0) ? cycleInstance : -1;
    }

    /**
     * Clears the cycle instance filter.
     */
    public void clearCycleInstance() {
        fieldMask &= ~FIELD_MASK_CYCLE_INSTANCE;
    }

    /**
     * Sets the Cycle Time to filter.
     *
     * @param cycleTime cycle time
     */
    public void setCycleTime(long cycleTime) {
        fieldMask |= FIELD_MASK_CYCLE_TIME;
        this.cycleTime = cycleTime;
    }

    /**
     * Gets the Cycle Time to filter
     *
     * @return the cycle time
     */
    public long getCycleTime() {
        return ((fieldMask & FIELD_MASK_CYCLE_TIME) != 0) ? cycleTime : -1;
    }


    /**
     * Clears the cycle time filter.
     */
    public void clearCycleTime() {
        fieldMask &= ~FIELD_MASK_CYCLE_TIME;

    }

    /**
     * Sets the Beam Time to filter.
     *
     * @param beamTime beam time
     */
    public void setBeamTime(long beamTime) {
        fieldMask |= FIELD_MASK_BEAM_TIME;
        this.beamTime = beamTime;
    }

    /**
     * Gets the Beam Time to filter.
     *
     * @return the beam time
     */
    public long getBeamTime() {
        return ((fieldMask & FIELD_MASK_BEAM_TIME) != 0) ? beamTime : -1;
    }

    /**
     * Clears the beam time filter.
     */
    public void clearBeamTime() {
        fieldMask &= ~FIELD_MASK_BEAM_TIME;
    }

    /**
     * Sets the machine event categories to filter.
     *
     * @param cat one or a bit mask of TgmMachine.CATEGORY_XXX
     */
    public void setEventCategories(int cat) {
        fieldMask |= FIELD_MASK_CATEGORIES;
        categories = cat;
    }

    /**
     * Returns the machine event categories of the filter.
     *
     * @return -1 if filter is not set or a bit mask of TgmMachine.CATEGORY_XXX.
     */
    public int getEventCategories() {
        return ((fieldMask & FIELD_MASK_CATEGORIES) != 0) ? categories : -1;
    }

    /**
     * Clears the event categories filter.
     */
    public void clearEventCategories() {
        fieldMask &= ~FIELD_MASK_CATEGORIES;
    }


    /**
     * Checks if a TgmEvent object is allowed. Returns true if all previously set filters match.
     *
     * @param event the event to be checked
     * @return true if event matches, otherwise false
     */
    public boolean checkEvent(TgmEvent event) {
        // Check Machine
        if ((fieldMask & FIELD_MASK_MACHINE) != 0) {
            // Machines are compared by reference identity, not by name. If the name cannot be
            // resolved, getMachine returns null and no event with a source will match.
            if (getMachine() != event.getSource()) {
                return false;
            }
        }

        // Check the hs
        if ((fieldMask & FIELD_MASK_HS_ID) != 0) {
            if (hSId != event.getHSId()) {
                return false;
            }
        }

        // Check the beam Id
        if ((fieldMask & FIELD_MASK_BEAM_ID) != 0) {
            if (beamId != event.getBeamId()) {
                return false;
            }
        }

        // Check the categories
        if ((fieldMask & FIELD_MASK_CATEGORIES) != 0) {
            // Every category bit in the filter must be present in the event; extra bits in the
            // event are allowed. For example, filter 2|4 = 6 fails against an event with
            // categories 2.
            if ((categories & event.getEventCategories()) != categories) {
                return false;
            }
        }

        // Check the cycle id
        if ((fieldMask & FIELD_MASK_CYCLE_ID) != 0) {
            if (cycleId != event.getCycleId()) {
                return false;
            }
        }

        // Check the BP instance
        if ((fieldMask & FIELD_MASK_BP_INSTANCE) != 0) {
            if (bPeriodInstance != event.getBPeriodInstance()) {
                return false;
            }
        }

        // Check the eventId
        if ((fieldMask & FIELD_MASK_EVENT_ID) != 0) {
            if (eventId != event.getEventId()) {
                return false;
            }
        }

        // Check the BCD level
        if ((fieldMask & FIELD_MASK_BCD_LEVEL) != 0) {
            if (bcdLevel != event.getBcdLevel()) {
                return false;
            }
        }

        // Check the beam state
        if ((fieldMask & FIELD_MASK_BEAM_STATE) != 0) {
            if (beamState != event.getBeamState()) {
                return false;
            }
        }

        // Check the cycle instance
        if ((fieldMask & FIELD_MASK_CYCLE_INSTANCE) != 0) {
            if (cycleInstance != event.getCycleInstance()) {
                return false;
            }
        }

        // Check the beam instance id
        if ((fieldMask & FIELD_MASK_BEAM_INSTANCE) != 0) {
            if (beamInstance != event.getBeamInstanceId()) {
                return false;
            }
        }

        // Check the cycle time
        if ((fieldMask & FIELD_MASK_CYCLE_TIME) != 0) {
            if (cycleTime != event.getCycleTime()) {
                return false;
            }
        }

        // Check the beam time
        if ((fieldMask & FIELD_MASK_BEAM_TIME) != 0) {
            if (beamTime != event.getBeamTime()) {
                return false;
            }
        }

        // Checks Telegram
        if (fieldMaskTelegram != 0) {
            // Walks the group bits from bit 0 upward and stops as soon as no set bits remain. For
            // example, mask 0b101 compares groups 1 and 3, then ends after index 2.
            int fMask = fieldMaskTelegram;
            int mask = 1;
            int idx = 0;
            // Indexes up to the highest set group, so the event's values array must be at least
            // that long.
            int[] eventTgm = event.getTelegram().getValues();

            while (fMask != 0) {
                if ((fMask & mask) != 0) {
                    if (eventTgm[idx] != telegram[idx]) {
                        return false;
                    }
                }
                fMask &= ~mask;
                mask <<= 1;
                idx++;
            }
        }

        // --- All test are successfully checked if executed ---
        return true;
    }

    /* ----------------------------------------------------------------------------------------------------------------
    ** Serialisation
    ** --------------------------------------------------------------------------------------------------------------*/

    /**
     * Serializator.
     *
     * @param stream output stream
     * @throws IOException exception
     */
    private void writeObject(ObjectOutputStream stream) throws IOException, ClassNotFoundException {
        // Write version
        stream.writeByte(CLASS_VERSION);

        // Write fields
        stream.writeInt(fieldMask);
        stream.writeInt(fieldMaskTelegram);

        if (fieldMaskTelegram != 0) {
            stream.writeObject(telegram);
        }

        if ((fieldMask & FIELD_MASK_EVENT_ID) != 0) {
            stream.writeInt(eventId);
        }

        if ((fieldMask & FIELD_MASK_HS_ID) != 0) {
            stream.writeInt(hSId);
        }

        if ((fieldMask & FIELD_MASK_BCD_LEVEL) != 0) {
            stream.writeInt(bcdLevel);
        }

        if ((fieldMask & FIELD_MASK_BEAM_STATE) != 0) {
            stream.writeByte(beamState);
        }

        if ((fieldMask & FIELD_MASK_BEAM_ID) != 0) {
            stream.writeInt(beamId);
        }

        if ((fieldMask & FIELD_MASK_BEAM_INSTANCE) != 0) {
            stream.writeInt(beamInstance);
        }

        if ((fieldMask & FIELD_MASK_BEAM_TIME) != 0) {
            stream.writeLong(beamTime);
        }

        if ((fieldMask & FIELD_MASK_CYCLE_ID) != 0) {
            stream.writeInt(cycleId);
        }

        if ((fieldMask & FIELD_MASK_CYCLE_INSTANCE) != 0) {
            stream.writeInt(cycleInstance);
        }

        if ((fieldMask & FIELD_MASK_CYCLE_TIME) != 0) {
            stream.writeLong(cycleTime);
        }

        if ((fieldMask & FIELD_MASK_BP_INSTANCE) != 0) {
            stream.writeInt(bPeriodInstance);
        }

        if ((fieldMask & FIELD_MASK_CATEGORIES) != 0) {
            stream.writeInt(categories);
        }

        // If the machine was set but the name is missing, the name is taken from tgmMachine just
        // before writing.
        if ((fieldMask & FIELD_MASK_MACHINE) != 0) {
            if (machineName == null) {
                machineName = tgmMachine.getName();
            }
            stream.writeObject(machineName);
        }
    }

    /**
     * Deserialiser.
     *
     * @param stream input stream.
     * @throws IOException exception
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // Compare versions
        switch (stream.readByte()) {
            // Last version
            case CLASS_VERSION:
                // Read fields
                fieldMask = stream.readInt();
                fieldMaskTelegram = stream.readInt();

                if (fieldMaskTelegram != 0) {
                    // The telegram array is read only when some group bit is set, matching
                    // writeObject. Otherwise telegram keeps its default value.
                    telegram = (int[]) stream.readObject();
                }

                if ((fieldMask & FIELD_MASK_EVENT_ID) != 0) {
                    eventId = stream.readInt();
                }

                if ((fieldMask & FIELD_MASK_HS_ID) != 0) {
                    hSId = stream.readInt();
                }

                if ((fieldMask & FIELD_MASK_BCD_LEVEL) != 0) {
                    bcdLevel = stream.readInt();
                }

                if ((fieldMask & FIELD_MASK_BEAM_STATE) != 0) {
                    beamState = stream.readByte();
                }

                if ((fieldMask & FIELD_MASK_BEAM_ID) != 0) {
                    beamId = stream.readInt();
                }

                if ((fieldMask & FIELD_MASK_BEAM_INSTANCE) != 0) {
                    beamInstance = stream.readInt();
                }

                if ((fieldMask & FIELD_MASK_BEAM_TIME) != 0) {
                    beamTime = stream.readLong();
                }

                if ((fieldMask & FIELD_MASK_CYCLE_ID) != 0) {
                    cycleId = stream.readInt();
                }

                if ((fieldMask & FIELD_MASK_CYCLE_INSTANCE) != 0) {
                    cycleInstance = stream.readInt();
                }

                if ((fieldMask & FIELD_MASK_CYCLE_TIME) != 0) {
                    cycleTime = stream.readLong();
                }

                if ((fieldMask & FIELD_MASK_BP_INSTANCE) != 0) {
                    bPeriodInstance = stream.readInt();
                }

                if ((fieldMask & FIELD_MASK_CATEGORIES) != 0) {
                    categories = stream.readInt();
                }

                if ((fieldMask & FIELD_MASK_MACHINE) != 0) {
                    // Only the name is restored; getMachine resolves it to a TgmMachine on first
                    // use.
                    machineName = (String) stream.readObject();
                }
                break;

            // Unknown version
            default:
                throw new IOException(getClass().getName() + ": Bad stream version to recover this object");
        }
    }
}

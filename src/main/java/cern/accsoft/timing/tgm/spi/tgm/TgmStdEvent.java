package cern.accsoft.timing.tgm.spi.tgm;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmBPeriodStamp;
import cern.accsoft.timing.tgm.TgmBeamStamp;
import cern.accsoft.timing.tgm.TgmCycleStamp;
import cern.accsoft.timing.tgm.TgmEventCategory;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmTelegram;
import cern.accsoft.timing.tgm.TgmUtilities;
import cern.accsoft.timing.tgm.spi.TgmEventSI;
import cern.accsoft.timing.tgm.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.EventObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This object identifies an event coming from a machine. It allows the access to the different stamp objects, which
 * provide information about the context in which the event was emitted.
 */
public class TgmStdEvent extends EventObject implements TgmEventSI {

    /**
     * Static and therefore not serialized with the event.
     */
    private static final Logger logger = LoggerFactory.getLogger(TgmStdEvent.class);

    /**
     * Generated number so that deserialization between different versions of the class is managed.
     */
    static final long serialVersionUID = -3263355169180756211L;
    /**
     * The stream version used for this class.
     */
    private static final byte CLASS_VERSION = 1;
    /**
     * Field not serialized
     */
    private TgmMachine tgmMachine;
    /**
     * Serialized instead of {@link #tgmMachine}
     */
    private String machineName;
    /**
     * The telegram from which this event is generated.
     */
    private TgmTelegram telegram = null;
    /**
     * The event identifier.
     */
    private int eventId = 0;
    /**
     * The event sequence number.
     */
    private int sequenceNumber = 0;
    /**
     * The event hyper set identifier.
     */
    private int hSId = 0;
    /**
     * The event BCD level.
     */
    private int bcdLevel = 0;
    /**
     * The beam state.
     */
    private byte beamState = 0;
    /**
     * The beam identifier.
     */
    private int beamId = 0;
    /**
     * The beam instance.
     */
    private int beamInstance = 0;
    /**
     * The beam instance id. Is it different from the {@link #beamInstance} field to allow fast retrieval in case of
     * multiple call to getBeamInstanceId
     */
    private int beamInstanceId = 0;
    /**
     * The beam instance time.
     */
    private long beamTime = 0;
    /**
     * The cycle identifier.
     */
    private int cycleId = 0;
    /**
     * The cycle instance of the beam event.
     */
    private int cycleInstance = 0;
    /**
     * The cycle time of the beam event.
     */
    private long cycleTime = 0;
    /**
     * The beam event itself, as a beam-stamp object.
     */
    private TgmBeamStamp beamStamp = null;
    /**
     * The cycle stamp of the beam event.
     */
    private TgmCycleStamp cycleStamp = null;
    /**
     * The beam-period stamp of the beam event.
     */
    private TgmBPeriodStamp bPeriodStamp = null;
    /**
     * The basic period instance of the beam event.
     */
    private int bPeriodInstance = 0;
    /**
     * The durarion of the basic period instance of the beam event.
     */
    private long bPeriodTime = 0;
    /**
     * The time when the event was received.
     */
    private long acqTime = 0;
    /**
     * The categories to which the event belongs to. In a bitfield form.
     */
    private int categories = 0;

    /**
     * Creates a <code>TgmStdEvent</code> object. Event parameters are set afterwards and are made available using
     * accessors.
     * 
     * @param machine The machine <code>EventObject source</code>.
     */
    public TgmStdEvent(TgmMachine machine) {
        // EventObject rejects a null source, so a machine is always required at construction.
        super(machine);
        this.tgmMachine = machine;
    }

    /**
     * Set the telegram from which the event is generated.
     */
    public void setTelegram(TgmTelegram telegram) {
        this.telegram = telegram;
    }

    /**
     * Set the basic period instance, once know.
     * 
     * @param bpInstance The instance number.
     */
    public void setBPeriodInstance(int bpInstance) {
        bPeriodInstance = bpInstance;
    }

    /**
     * Set the basic period time, once known
     * 
     * @param bpTime
     */
    public void setBPeriodTime(long bpTime) {
        bPeriodTime = bpTime;
    }

    /**
     * Set the event identifier.
     * 
     * @param id The event ID.
     */
    public void setEventId(int id) {
        eventId = id;
    }

    /**
     * Set the time when event has been received
     * 
     * @param acqTime
     */
    public void setAcqTime(long acqTime) {
        this.acqTime = acqTime;
    }

    /**
     * Set the event sequence number.
     * 
     * @param sequenceNumber The sequence Number.
     */
    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setChsId(int hSId) {
        this.hSId = hSId;
    }

    public void setBcdLevel(int bcdLevel) {
        this.bcdLevel = bcdLevel;
    }

    public void setBeamState(byte beamState) {
        this.beamState = beamState;
    }

    public void setBeamId(int beamId) {
        this.beamId = beamId;
    }

    public void setBeamInstance(int beamInstance) {
        this.beamInstance = beamInstance;
    }

    public void setBeamTime(long beamTime) {
        this.beamTime = beamTime;
    }

    public void setCycleId(int cycleId) {
        this.cycleId = cycleId;
    }

    public void setCycleInstance(int cycleInstance) {
        this.cycleInstance = cycleInstance;
    }

    public void setCycleTime(long cycleTime) {
        this.cycleTime = cycleTime;
    }

    public void setEventCategories(int cat) {
        this.categories = cat;
    }

    /**
     * Displays the object as a string.
     * 
     * @return The oject in the <code>String</code> format.
     */
    @Override
    public String toString() {
        // Goes through getSource() so that a deserialized event still shows its machine name;
        // fails if the machine cannot be resolved.
        return "TgmEvent: Machine(" + ((TgmMachine) getSource()).getName() + ") Cat(0x"
                + Integer.toHexString(getEventCategories()) + ")";
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    @Override
    public int getBcdSetId() {
        // Derived from the hyper set id and the BCD level: for example hSId 10 and bcdLevel 3 give
        // 8.
        return hSId - bcdLevel + 1;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    @Override
    public int getBcdId() {
        return hSId;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    @Override
    public Object getSource() {
        // A null tgmMachine means the object came from a stream; the machine is looked up once by
        // name and cached. On TgmException the error is logged and null is returned, so callers
        // that cast and dereference the result must expect that.
        if (tgmMachine == null) {
            try {
                tgmMachine = Tgm.getTgm().getMachine(machineName);
            } catch (TgmException x) {
                logger.error("Error in getSource() method: {}", x.getMessage(), x);
            }
        }
        return tgmMachine;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public TgmTelegram getTelegram() {
        return telegram;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public TgmBeamStamp getBeamStamp() {
        // The stamps are built lazily from the current fields and then cached, so setters called
        // after the first get do not change an already returned stamp.
        if (beamStamp == null) { // Create it if not exist.
            beamStamp = new TgmStdBeamStamp(getBeamId(), getBeamInstanceId(), getBeamState(), getHSId(), getBcdLevel(),
                    getBeamTime());
        }
        return beamStamp;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public TgmCycleStamp getCycleStamp() {
        if (cycleStamp == null) { // Create it if not exist.
            // The cycle stamp embeds the beam stamp, and the basic period stamp below embeds the
            // cycle stamp, so asking for the outermost one builds the whole chain.
            cycleStamp = new TgmStdCycleStamp((TgmMachine) getSource(), getCycleId(), getCycleInstance(),
                    getCycleTime(), getBeamStamp());
        }
        return cycleStamp;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public TgmBPeriodStamp getBPeriodStamp() {
        if (bPeriodStamp == null) { // Create it if not exist.
            bPeriodStamp = new TgmStdBPeriodStamp(getBPeriodInstance(), getBPeriodTime(), getCycleStamp());
        }
        return bPeriodStamp;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public int getBPeriodInstance() {
        return bPeriodInstance;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public long getBPeriodTime() {
        return bPeriodTime;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public long getAcqTime() {
        return acqTime;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public int getHSId() {
        return hSId;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public int getBcdLevel() {
        return bcdLevel;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public int getEventId() {
        return eventId;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public byte getBeamState() {
        return beamState;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public int getBeamId() {
        return beamId;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    @Deprecated
    public int getBeamInstance() {
        // Returns the encoded instance id, not the raw beamInstance value passed to
        // setBeamInstance.
        return getBeamInstanceId();
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public int getBeamInstanceId() {
        // Zero marks "not yet computed", so if the encoding itself yields zero it is redone on
        // every call. The id is rebuilt from the machine number and basic period packed in
        // beamInstance, plus the current beamState.
        if (beamInstanceId == 0) {
            beamInstanceId = Util.encodeBeamInstanceId(Util.getMachineNumberInBeamInstanceId(beamInstance),
                    Util.getBasicPeriodInBeamInstanceId(beamInstance), beamState);
        }
        return beamInstanceId;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public long getBeamTime() {
        return beamTime;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public int getCycleId() {
        return cycleId;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public int getCycleInstance() {
        return cycleInstance;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public long getCycleTime() {
        return cycleTime;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public int getEventCategories() {
        return categories;
    }

    /*
     * Method in the <code>TgmEvent</code> interface.
     */
    public String getEventCategoriesAsString() {
        // Adds the name of every category whose mask overlaps the bitfield, in the order returned
        // by getEventsCategories, separated by single spaces. Returns null, not an empty string,
        // when no category matches.
        TgmEventCategory[] cats = TgmUtilities.getEventsCategories();
        int size = cats.length;
        String ret = null;
        for (int i = 0; i < size; i++) {
            if ((categories & cats[i].getMask()) != 0) {
                if (ret == null) {
                    ret = cats[i].getName();
                } else {
                    ret = ret + " " + cats[i].getName();
                }
            }
        }
        return ret;
    }

    /**
     * Serialize this object using Java serialization mechanism.
     * 
     * @serialData A <code>byte</code> is written first to indicate the version of this class. The followings is for
     *             version 1. The name of the <code>TgmMachine</code> which has dispatched this event, as a
     *             <code>String</code>, the telegram, as a <code>TgmTelegram</code> object, the event identifier, event
     *             sequence number, hyper set identifier and BCD level coded in <code>int</code>, the beam state coded
     *             in a <code>byte</code>, beam identifier and instance coded in <code>int</code>, beam time in
     *             <code>long</code>, cycle identifier and instance coded in <code>int</code>, cycle time in
     *             <code>long</code>, basic period instance in <code>int</code>, basic period time and time in which the
     *             event was acquired in <code>long</code>, and categories to which the event belongs to in
     *             <code>int</code>.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException, ClassNotFoundException {
        // The field order below must match readObject exactly; adding or reordering a field means
        // a new CLASS_VERSION and a matching case there.
        stream.writeByte(CLASS_VERSION);
        // Writes the name of the source machine, resolving it first if this object was itself
        // deserialized; a null source here ends in a NullPointerException.
        stream.writeObject(((TgmMachine) getSource()).getName());
        stream.writeObject(this.telegram);
        stream.writeInt(this.eventId);
        stream.writeInt(this.sequenceNumber);
        stream.writeInt(this.hSId);
        stream.writeInt(this.bcdLevel);
        stream.writeByte(this.beamState);
        stream.writeInt(this.beamId);
        // The raw beamInstance is written, not the cached beamInstanceId, so the encoded id is
        // recomputed on demand after reading.
        stream.writeInt(this.beamInstance);
        stream.writeLong(this.beamTime);
        stream.writeInt(this.cycleId);
        stream.writeInt(this.cycleInstance);
        stream.writeLong(this.cycleTime);
        stream.writeInt(this.bPeriodInstance);
        stream.writeLong(this.bPeriodTime);
        stream.writeLong(this.acqTime);
        stream.writeInt(this.categories);
    }

    /**
     * Deserialize this object from a stream.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // The version byte is read first and selects the layout; only version 1 is known, any
        // other value fails with an IOException rather than reading the fields out of step.
        byte version = stream.readByte();
        switch (version) {
            case 1:
                // Only the machine name travels in the stream, so tgmMachine stays null here and
                // getSource() resolves it later by name through Tgm.getTgm().
                this.machineName = (String) stream.readObject();
                this.telegram = (TgmTelegram) stream.readObject();
                this.eventId = stream.readInt();
                this.sequenceNumber = stream.readInt();
                this.hSId = stream.readInt();
                this.bcdLevel = stream.readInt();
                this.beamState = stream.readByte();
                this.beamId = stream.readInt();
                this.beamInstance = stream.readInt();
                this.beamTime = stream.readLong();
                this.cycleId = stream.readInt();
                this.cycleInstance = stream.readInt();
                this.cycleTime = stream.readLong();
                this.bPeriodInstance = stream.readInt();
                this.bPeriodTime = stream.readLong();
                this.acqTime = stream.readLong();
                this.categories = stream.readInt();
                break;
            default:
                throw new IOException(getClass().getName() + ": Bad stream version to recover this object");
        }
    }
}

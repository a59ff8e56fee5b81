package cern.accsoft.timing.tgm.spi.hs;

import cern.accsoft.timing.tgm.TgmCycleInstance;
import cern.accsoft.timing.tgm.spi.TgmBeamSI;
import cern.accsoft.timing.tgm.spi.TgmCycleInstanceSI;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A beam and its cycle instances, kept in insertion order.
 */
public class TgmStdBeam implements TgmBeamSI {

    /**
     * Fields are transient; state is carried by writeObject and readObject after a version byte.
     */
    static final transient long serialVersionUID = -2269313039175698888L;

    private static final byte CLASS_VERSION = (byte) 2;

    private transient String name, description;
    private transient long creationDate, updateDate;
    private transient int id;
    private transient TgmCycleInstanceSI[] cycleInstances;

    /**
     * TgmStdBeam constructor.
     * 
     * @param aName
     *            the beam name.
     * @param aDesc
     *            the beam description.
     * @param aBeamId
     *            the beam id.
     * @param cDate
     *            the creation date.
     * @param uDate
     *            the update date.
     */
    public TgmStdBeam(String aName, String aDesc, int aBeamId, long cDate,
            long uDate) {
        name = aName;
        description = aDesc;
        id = aBeamId;
        creationDate = cDate;
        updateDate = uDate;
    }

    // ************************************************************************
    // TGM INTERFACE API METHODS (implements TgmBeam interface)
    // ************************************************************************

    /**
     * Returns the Beam's name.
     * 
     * @return the Beam name.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns the Beam's description.
     * 
     * @return the Beam description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the creation date in milliseconds from the epoch.
     * 
     * @return the creation date from the Java epoch.
     */
    public long getCreationDate() {
        return creationDate;
    }

    /**
     * Returns the update date in milliseconds from the epoch. The update date
     * is the last date the beam was updated, name, description and so on.
     * 
     * @return the last update date in milliseconds from the Java epoch.
     */
    public long getUpdateDate() {
        return updateDate;
    }

    /**
     * This method returns the beam id.
     * 
     * @return the Beam id.
     */
    public int getBeamId() {
        return id;
    }

    /**
     * Returns an array of the cycle instances of this Beam.
     * 
     * @return an array of TgmCycleInstance objects.
     */
    public TgmCycleInstance[] getCycleInstances() {
        // A fresh array so callers cannot alter the internal one; null when no cycle instance was
        // added.
        TgmCycleInstance[] clone = null;
        if (cycleInstances != null) {
            clone = new TgmCycleInstance[cycleInstances.length];
            System.arraycopy(cycleInstances, 0, clone, 0,
                    cycleInstances.length);
        }
        return clone;
    }

    /**
     * A string representation of the beam including all its cycleInstances.
     */
    @Override
    public String toString() {
        // Built by string concatenation in a loop, which copies the text on each instance; fine
        // for debugging output.
        String ret = getName() + " [" + getDescription() + "]";

        if (cycleInstances != null) {
            for (int i = 0; i < cycleInstances.length; i++) {
                if (cycleInstances[i] != null) {
                    ret += '\n' + cycleInstances[i].toString();
                }
            }
        }
        return ret;
    }

    // ************************************************************************
    // TGM SPI METHODS (implements TgmBeamSI interface)
    // ************************************************************************

    /**
     * Adds the cycleInstance in the internal list of cycleInstances configured
     * for this beam.
     * 
     * @param aCycleInstance
     *            the TgmCycleInstance to be added.
     */
    @Override
    public void addCycleInstance(TgmCycleInstanceSI aCycleInstance) {
        if (aCycleInstance == null) {
            return;
        }
        // Grows the array by one per add, keeping insertion order; a null instance is ignored.
        int newSize = (cycleInstances == null ? 1 : cycleInstances.length + 1);
        TgmCycleInstanceSI[] temp = new TgmCycleInstanceSI[newSize];
        if (newSize > 1) {
            System.arraycopy(cycleInstances, 0, temp, 0, cycleInstances.length);
        }
        temp[newSize - 1] = aCycleInstance;
        cycleInstances = temp;
    }

    // ************************************************************************
    // SERIALIZATION AND DESERIALIZATION
    // ************************************************************************

    /**
     * Java object serialization method.
     * 
     * @param stream
     *            an ObjectOuputStream to serialize the object (see
     *            java.io.Serializable JavaDoc for more info).
     * @exception IOException
     *                if there is an error accessing the IO devices.
     * @exception ClassNotFoundException
     *                if there is a problem with object casting.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException,
            ClassNotFoundException {

        // Write version number here
        stream.writeByte(CLASS_VERSION);

        // Written in the order readObject expects; changing it requires a new CLASS_VERSION and
        // case.
        stream.writeInt(id);
        stream.writeObject(name);
        stream.writeObject(description);
        stream.writeLong(creationDate);
        stream.writeLong(updateDate);
        stream.writeObject(cycleInstances);
    }

    /**
     * Java object deserialization method.
     * 
     * @param stream
     *            an ObjectInputStream to deserialize the object (see
     *            java.io.Serializable JavaDoc for more info).
     * @exception IOException
     *                if there is an error accessing the IO devices.
     * @exception ClassNotFoundException
     *                if there is a problem with object casting.
     */
    private void readObject(ObjectInputStream stream) throws IOException,
            ClassNotFoundException {

        // Read version number here
        byte version = stream.readByte();

        // Only version 2 is readable; other versions throw IOException.
        switch (version) {
        case 2:
            id = stream.readInt();
            name = (String) stream.readObject();
            description = (String) stream.readObject();
            creationDate = stream.readLong();
            updateDate = stream.readLong();
            cycleInstances = (TgmCycleInstanceSI[]) stream.readObject();
            break;

        default:
            throw new IOException(
                    this.getClass().getName()
                            + ": Bad stream version to recover this object");
        }
    }
}

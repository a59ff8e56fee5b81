package cern.accsoft.timing.tgm.spi.hs;

import cern.accsoft.timing.tgm.TgmBcd;
import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.spi.TgmBcdSI;
import cern.accsoft.timing.tgm.spi.TgmBcdSetSI;
import cern.accsoft.timing.tgm.spi.TgmEventSI;
import cern.accsoft.timing.tgm.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Holds the BCDs of one BCDSet in insertion order; equality and hash rest only on the id.
 */
public class TgmStdBcdSet implements TgmBcdSetSI {

    static final transient long serialVersionUID = -1162313139133668561L;

    /**
     * Version 3 streams carry only id and bcds; the name is not written and is rebuilt lazily from
     * the id.
     */
    private static final transient byte CLASS_VERSION = (byte) 3;

    private transient String name;
    private transient int id;
    private transient TgmBcdSI[] bcds;

    /**
     * TgmStdBcdSet constructor.
     * 
     * @param aId
     *            the unique Id of this BCDSet.
     */
    public TgmStdBcdSet(int aId) {
        id = aId;
    }

    // ************************************************************************
    // TGM INTERFACE API METHODS (implements TgmBcdSet interface)
    // ************************************************************************

    /**
     * Returns the default name of the BCDSet, derived from its id.
     * 
     * @return the default name of this BCDSet.
     */
    public String getName() {
        // Derived on first call and cached; after deserialization name is null again and gets
        // recomputed.
        if (name == null) {
            name = Util.convertIdToName(id);
        }
        return name;
    }

    /**
     * Returns the names of all the BCDs belonging to this BCDSet.
     * 
     * @return an array of the names of the bcd objects belonging to this
     *         bcdSet instance, or null if there are none.
     */
    public String[] getBcdNames() {
        String[] names = null;
        // An empty or missing list gives null, not an empty array.
        if (bcds != null && bcds.length > 0) {
            int size = bcds.length;
            names = new String[size];
            for (int i = 0; i < size; i++) {
                names[i] = bcds[i].getName();
            }
        }
        return names;
    }

    /**
     * Returns a BCD which has a specific name.
     * 
     * @param bcdName
     *            the name of the BCD to be returned.
     * @return a BCD object representing the BCD requested. Null if not found.
     */
    public TgmBcd getBcd(String bcdName) {
        if (bcdName != null && bcds != null && bcds.length > 0) {
            int size = bcds.length;
            for (int i = 0; i < size; i++) {
                // First match wins; addBcd does not reject duplicate names or ids.
                if (bcds[i].getName().equals(bcdName)) {
                    return bcds[i];
                }
            }
        }
        return null;
    }

    /**
     * Returns a BCD which has a specific id.
     * 
     * @param aBcdId
     *            the id of the BCD to be returned.
     * @return the TgmBCD Object corresponding the parameters. Null if not found.
     */
    public TgmBcd getBcd(int aBcdId) {
        if (bcds != null && bcds.length > 0) {
            int size = bcds.length;
            for (int i = 0; i < size; i++) {
                if (bcds[i].getId() == aBcdId) {
                    return bcds[i];
                }
            }
        }
        return null;
    }

    /**
     * Returns the BCD used and matching for a particular event.
     * 
     * @param aEvent
     *            the TgmEvent.
     * @return a TgmBCD Object corresponding the parameters. Null if the
     *         TgmBcdSet has no BCD for that event.
     */
    public TgmBcd getBcd(TgmEvent aEvent) {
        if (aEvent != null) {
            // Only TgmEventSI events are accepted; any other TgmEvent implementation throws
            // ClassCastException here.
            return getBcd(((TgmEventSI) aEvent).getBcdId());
        }
        return null;
    }

    // ************************************************************************
    // TGM SPI METHODS (implements TgmBcdSetSI interface)
    // ************************************************************************

    /**
     * Retrieves the database identifier of this BCDSet.
     * 
     * @return the unique ID of this BCDSet.
     */
    @Override
    public int getId() {
        return id;
    }

    /**
     * Adds a bcd to the internal array of BCDs.
     * 
     * @param aBcd
     *            the BCD object.
     */
    @Override
    public void addBcd(TgmBcdSI aBcd) {
        // A null BCD is silently ignored.
        if (aBcd != null) {
            if (bcds == null) {
                bcds = new TgmBcdSI[] { aBcd };
            } else {
                int size = bcds.length;
                TgmBcdSI[] arr = new TgmBcdSI[size + 1];
                System.arraycopy(bcds, 0, arr, 0, size);
                arr[size] = aBcd;
                bcds = arr;
            }
        }
    }

    /**
     * Ids in the order the BCDs were added; null when there are none.
     */
    @Override
    public int[] getBcdIds() {
        int[] ids = null;
        if (bcds != null && bcds.length > 0) {
            int size = bcds.length;
            ids = new int[size];
            for (int i = 0; i < size; i++) {
                ids[i] = bcds[i].getId();
            }
        }
        return ids;
    }

    /**
     * Returns the internal array itself, so changes by the caller alter this set.
     */
    @Override
    public TgmBcdSI[] getBcds() {
        return bcds;
    }

    /**
     * This method returns true if the specified object is equal to this
     * TgmBcdSet.
     * 
     * @param object
     *            the BcdSet object that is to be tested for equality with this
     *            BcdSet.
     * @return true if the specified object is equal to this BcdSet object.
     */
    @Override
    public boolean equals(Object object) {
        // Only other TgmStdBcdSet objects can be equal; the BCD contents are not compared.
        return ((object instanceof TgmStdBcdSet) ? ((TgmStdBcdSet) object)
                .getId() == getId() : false);
    }

    // Consistent with equals, which compares the ids
    @Override
    public int hashCode() {
        return getId();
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
        stream.writeByte(CLASS_VERSION);

        stream.writeInt(id);
        // The name is not written; getName derives it from the id after reading.
        stream.writeObject(bcds);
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
        // Only version 3 streams are accepted; any other byte throws IOException.
        switch (version) {
        case 3:
            id = stream.readInt();
            bcds = (TgmBcdSI[]) stream.readObject();
            break;

        default:
            throw new IOException(
                    this.getClass().getName()
                            + ": Bad stream version to recover this object");
        }
    }
}

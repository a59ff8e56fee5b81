package cern.accsoft.timing.tgm.spi.hs;

import cern.accsoft.timing.tgm.TgmBcdHistory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Records which BCD of which BCDSet was in use between two dates, held as int seconds since 1970.
 */
public class TgmStdBcdHistory implements TgmBcdHistory {

    /**
     * Fields are transient; writeObject and readObject below carry them after a version byte.
     */
    static final transient long serialVersionUID = -32334159133796571L;

    private static final transient byte CLASS_VERSION = (byte) 2;

    private transient int startDate, endDate;
    private transient int bcdSetId, bcdId;

    /**
     * TgmStdBcdHistory constructor.
     * 
     * @param aStartDate
     *            the start data for this history.
     * @param aBcdSetId
     *            the BCDSet id.
     * @param aBcdId
     *            the bcd id.
     */
    public TgmStdBcdHistory(int aStartDate, int aBcdSetId, int aBcdId) {
        // A new history starts with zero length: its end equals its start until setEndDate is
        // called.
        endDate = aStartDate;
        startDate = aStartDate;
        bcdSetId = aBcdSetId;
        bcdId = aBcdId;
    }

    // ************************************************************************
    // TGM INTERFACE API METHODS (implements TgmBcdHistory interface)
    // ************************************************************************

    /**
     * When this BCD was specified as used. This value is in seconds UTC from
     * 1970.
     * 
     * @return the start date from the epoch.
     */
    public int getStartDate() {
        return startDate;
    }

    /**
     * When this BCD was replaced by another one. This value is in seconds UTC
     * from 1970.
     * 
     * @return the end date from the epoch.
     */
    public int getEndDate() {
        return endDate;
    }

    /**
     * Retrieves the database identifier of the BCDSet.
     * 
     * @see #getBcdId
     * 
     * @return the ID of the BCDSet.
     */
    @Override
    public int getBcdSetId() {
        return bcdSetId;
    }

    /**
     * Retrieves the database identifier of the BCD.
     * 
     * @see #getBcdSetId
     * 
     * @return the current ID of the BCD within the BCDSet.
     */
    public int getBcdId() {
        return bcdId;
    }

    /**
     * Prints the TgmBcdHistory (this is mainly for debugging).
     */
    @Override
    public String toString() {
        return "Start=" + startDate + " End=" + endDate + " BcdSetId="
                + bcdSetId + " bcdId=" + bcdId;
    }

    // ************************************************************************
    // TGM SPI METHODS
    // ************************************************************************

    /**
     * Set the end date, this value must be in seconds UTC from 1970. A value
     * before the start date is replaced by the start date.
     * 
     * @param aEndDate
     *            the end date from the epoch.
     */
    public void setEndDate(int aEndDate) {
        // Clamped so that endDate is never before startDate; an earlier value yields a zero-length
        // period.
        endDate = (aEndDate < startDate ? startDate : aEndDate);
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

        // Written in the order readObject expects; adding a field means bumping CLASS_VERSION and
        // adding a case.
        stream.writeInt(startDate);
        stream.writeInt(endDate);
        stream.writeInt(bcdSetId);
        stream.writeInt(bcdId);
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

        // Only version 2 is readable; any other version byte throws IOException before any field
        // is read.
        switch (version) {
        case 2:
            startDate = stream.readInt();
            endDate = stream.readInt();
            bcdSetId = stream.readInt();
            bcdId = stream.readInt();
            break;

        default:
            throw new IOException(
                    this.getClass().getName()
                            + ": Bad stream version to recover this object");
        }
    }
}

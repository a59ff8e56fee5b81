package cern.accsoft.timing.tgm.spi.hs;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmBeam;
import cern.accsoft.timing.tgm.TgmBeamInstance;
import cern.accsoft.timing.tgm.TgmCycle;
import cern.accsoft.timing.tgm.TgmCycleInstance;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.spi.TgmBcdSI;
import cern.accsoft.timing.tgm.spi.TgmBeamInstanceSI;
import cern.accsoft.timing.tgm.spi.TgmBeamSI;
import cern.accsoft.timing.tgm.spi.TgmCycleSI;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Beam Collection Database held in memory: cycles and beams are kept sorted by name, beam
 * instances in insertion order, and the per-machine offset arrays are only filled by setFixed.
 */
public class TgmStdBcd implements TgmBcdSI {

    /**
     * All fields are transient because writeObject and readObject carry the state by hand; the
     * byte version written first decides whether a stream can be read back.
     */
    static final transient long serialVersionUID = -1269313039173698500L;

    /**
     * Written ahead of every field; readObject accepts only this value, so changing the field
     * order or set means bumping it and adding a case there.
     */
    private static final transient byte CLASS_VERSION = (byte) 2;

    private transient int id;
    private transient int bcdSetId;
    private transient String name, description;
    private transient long creationDate, updateDate;
    private transient TgmCycleSI[] cycles;
    private transient TgmBeamSI[] beams;
    private transient TgmBeamInstanceSI[] beamInstances;
    /**
     * Parallel arrays indexed alike: machineIds[i] is a machine number and the two offset arrays
     * hold the first and last basic period used on it. They stay null until setFixed runs.
     */
    private transient int[] firstBPOffset, lastBPOffset, machineIds;

    /**
     * TgmStdBCD constructor.
     * 
     * @param aBcdSetId
     *            the parent BCDSet id.
     * @param aId
     *            the BCD id.
     * @param aName
     *            the BCD name.
     * @param aDescription
     *            the BCD description.
     */
    public TgmStdBcd(int aBcdSetId, int aId, String aName, String aDescription) {
        bcdSetId = aBcdSetId;
        id = aId;
        name = aName;
        description = aDescription;
    }

    // ************************************************************************
    // TGM INTERFACE API METHODS (implements TgmBcd interface)
    // ************************************************************************

    /**
     * Retrieves the database identifier of this BCD.
     * 
     * @return the unique ID of this BCD within the parent BCDSet.
     */
    @Override
    public int getId() {
        return id;
    }

    /**
     * This method returns the BCD's name.
     * 
     * @return the Beam Collection Database's name.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Gets the BCD description
     * 
     * @return the BCD description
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
     * is the last date the BCD was updated.
     * 
     * @return the last update date in milliseconds from the Java epoch.
     */
    public long getUpdateDate() {
        return updateDate;
    }

    /**
     * Returns an array of the Beams known by this Beam Collection Database.
     * 
     * @return an array of TgmBeam objects.
     */
    public TgmBeam[] getBeams() {
        // A fresh array is returned so callers cannot reorder or replace entries in the internal
        // array; the elements themselves are shared. Null, not empty, when no beam was added.
        TgmBeam[] clone = null;
        if (beams != null) {
            clone = new TgmBeam[beams.length];
            System.arraycopy(beams, 0, clone, 0, beams.length);
        }
        return clone;
    }

    /**
     * Returns an array of all the cycles defined in this BCD. <code> getCycles
     * </code>
     * returns all the cycle defined for all machines.
     * 
     * @return an array of TgmCycle objects.
     */
    public TgmCycle[] getCycles() {
        TgmCycle[] clone = null;
        if (cycles != null) {
            clone = new TgmCycle[cycles.length];
            System.arraycopy(cycles, 0, clone, 0, cycles.length);
        }
        return clone;
    }

    /**
     * Returns an array of TgmBeamInstance defined in this BCD.
     * 
     * @return an array of TgmBeamInstance objects.
     */
    public TgmBeamInstance[] getBeamInstances() {
        TgmBeamInstance[] clone = null;
        if (beamInstances != null) {
            clone = new TgmBeamInstance[beamInstances.length];
            System.arraycopy(beamInstances, 0, clone, 0, beamInstances.length);
        }
        return clone;
    }

    /**
     * Returns the start offset of the super cycle for a machine.
     * 
     * @param aMachine
     *            the TgmMachine object to use.
     * @return the supercycle start offset for the TgmMachine.
     */
    public int getStartOffset(TgmMachine aMachine) {
        // Before setFixed, machineIds is null, so the index is -1 and the method returns -1.
        int index = getArrayIndex(aMachine);
        // MAX_VALUE is the seed from setFixed, meaning no cycle instance ran on this machine, so
        // -1 is returned instead of the seed.
        if (index == -1 || firstBPOffset[index] == Integer.MAX_VALUE) {
            return -1;
        } else {
            return firstBPOffset[index];
        }
    }

    /**
     * Returns the length of the super cycle for a machine.
     * 
     * @param aMachine
     *            the TgmMachine object to use.
     * @return the super cycle length for the TgmMachine.
     */
    public int getSCLength(TgmMachine aMachine) {
        int index = getArrayIndex(aMachine);
        // With no cycle instance the seeds stay MIN_VALUE and MAX_VALUE, so last < first and the
        // length is 0. Example: first 2, last 5 gives 5 - 2 + 1 = 4 basic periods.
        if (index == -1 || lastBPOffset[index] < firstBPOffset[index]) {
            return 0;
        } else {
            return lastBPOffset[index] - firstBPOffset[index] + 1;
        }
    }

    /**
     * Returns the index of the aMachine parameter in the internal machine
     * arrays.
     * 
     * @param aMachine
     *            the TgmMachine object to use.
     * @return the index, or -1 if not found.
     */
    private int getArrayIndex(TgmMachine aMachine) {
        // A null machine throws NullPointerException here.
        int mchNumber = aMachine.getMachineNumber();
        int index = -1;
        if (machineIds != null) {
            // Machine numbers are unique in machineIds, so the scan direction does not change the
            // result.
            for (int i = machineIds.length - 1; i >= 0; i--) {
                if (machineIds[i] == mchNumber) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Prints everything.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Name:  ").append(getName()).append(" Id=").append(id)
                .append('\n');
        sb.append("Desc:  ").append(getDescription()).append('\n');
        sb.append("cDate: ").append(getCreationDate()).append(" uDate:")
                .append(getUpdateDate()).append('\n');

        try {
            // Only machines this BCD was fixed on get a line; a TgmException is written into the
            // text instead of being thrown, so toString never fails on it.
            TgmMachine[] tgmMchs = Tgm.getTgm().getOperMachines();
            for (TgmMachine tgmMch : tgmMchs) {
                if (getArrayIndex(tgmMch) != -1) {
                    sb.append("Mch: ").append(tgmMch.getName());
                    sb.append(" ScLen: ").append(getSCLength(tgmMch));
                    sb.append(" StOff: ").append(getStartOffset(tgmMch))
                            .append('\n');
                }
            }
        } catch (TgmException ex) {
            sb.append("??? CAN'T GET MACHINES :").append(ex.getMessage())
                    .append('\n');
        }

        sb.append("\n\n--->CYCLES");
        if (cycles != null) {
            for (int i = 0; i < cycles.length; i++) {
                sb.append('\n').append(cycles[i]);
            }
        }

        sb.append("\n\n--->BEAMS");
        if (beams != null) {
            for (int i = 0; i < beams.length; i++) {
                sb.append('\n').append(beams[i]);
            }
        }

        sb.append("\n\n--->TREE");
        if (beamInstances != null) {
            for (int i = 0; i < beamInstances.length; i++) {
                TgmBeamInstance normal = beamInstances[i];
                sb.append("\nN").append(i).append(" --> \n").append(normal);
                // Spares are printed under the same index i as their normal instance, marked S
                // instead of N.
                TgmBeamInstance[] spares = normal.getSpares();
                if (spares != null && spares.length > 0) {
                    for (int s = 0; s < spares.length; s++) {
                        sb.append("\nS").append(i).append(" --> \n").append(
                                spares[s]);
                    }
                }
            }
        }

        return sb.toString();
    }

    // ************************************************************************
    // TGM SPI METHODS (implements TgmBcdSI interface)
    // ************************************************************************

    /**
     * This method sets the BCD's name.
     * 
     * @param aName
     *            the Beam Collection Database's name.
     */
    @Override
    public void setName(String aName) {
        name = aName;
    }

    /**
     * This method sets the BCD's description.
     * 
     * @param aDesc
     *            the Beam Collection Database's description.
     */
    @Override
    public void setDescription(String aDesc) {
        description = aDesc;
    }

    /**
     * Sets the creation date.
     * 
     * @param cDate
     *            the creation date in milliseconds from Java epoch.
     */
    @Override
    public void setCreationDate(long cDate) {
        creationDate = cDate;
    }

    /**
     * Sets the update date.
     * 
     * @param uDate
     *            the update date in milliseconds from Java epoch.
     */
    @Override
    public void setUpdatedDate(long uDate) {
        updateDate = uDate;
    }

    /**
     * Returns the parent BCDSet id for this BCD.
     * 
     * @return the parent BCDSet id.
     */
    @Override
    public int getBcdSetId() {
        return bcdSetId;
    }

    /**
     * Adds a TgmCycle in the internal list of cycles configured in this BCD.
     * 
     * @param aCycle
     *            the TgmCycle to be added.
     */
    @Override
    public void addCycle(TgmCycleSI aCycle) {
        if (aCycle == null) {
            return;
        }
        // Each add copies into an array one longer, so building n cycles costs O(n^2) copies; this
        // suits small, load-time lists.
        int newSize = (cycles == null ? 1 : cycles.length + 1);
        TgmCycleSI[] temp = new TgmCycleSI[newSize];
        if (newSize > 1) {
            System.arraycopy(cycles, 0, temp, 0, cycles.length);
        }
        temp[newSize - 1] = aCycle;

        // Simple Bubble sort :)
        if (newSize > 1) {
            for (int i = 0; i < temp.length - 1; i++) {
                for (int j = i + 1; j < temp.length; j++) {
                    // Cycles with equal names are both kept; getCycle then returns whichever sorts
                    // first.
                    if (temp[i].getName().compareTo(temp[j].getName()) > 0) {
                        TgmCycleSI tmp = temp[i];
                        temp[i] = temp[j];
                        temp[j] = tmp;
                    }
                }
            }
        }
        cycles = temp;
    }

    /**
     * Has the TgmCycle been previously registered in this BCD?
     * 
     * @param aCycleName
     *            the cycle name.
     * @return true if the TgmCycle is known, false otherwise.
     */
    @Override
    public boolean isCycleExist(String aCycleName) {
        return (getCycle(aCycleName) != null);
    }

    /**
     * Returns an existing TgmCycle registered in this BCD.
     * 
     * @param aCycleName
     *            the cycle name.
     * @return a TgmCycle object, if this TgmCycle doesn't exists in this BCD,
     *         the method will return null.
     */
    @Override
    public TgmCycleSI getCycle(String aCycleName) {
        if (cycles != null) {
            int size = cycles.length;
            for (int i = 0; i < size; i++) {
                // Linear scan; a null aCycleName simply matches nothing.
                if (cycles[i].getName().equals(aCycleName)) {
                    return cycles[i];
                }
            }
        }
        return null;
    }

    /**
     * Adds a TgmBeam in the internal list of beams configured in this BCD.
     * 
     * @param aBeam
     *            the TgmBeam to be added.
     */
    @Override
    public void addBeam(TgmBeamSI aBeam) {
        if (aBeam == null) {
            return;
        }
        int newSize = (beams == null ? 1 : beams.length + 1);
        TgmBeamSI[] temp = new TgmBeamSI[newSize];
        if (newSize > 1) {
            System.arraycopy(beams, 0, temp, 0, beams.length);
        }
        temp[newSize - 1] = aBeam;

        // Simple Bubble sort :)
        if (newSize > 1) {
            for (int i = 0; i < temp.length - 1; i++) {
                for (int j = i + 1; j < temp.length; j++) {
                    if (temp[i].getName().compareTo(temp[j].getName()) > 0) {
                        TgmBeamSI tmp = temp[i];
                        temp[i] = temp[j];
                        temp[j] = tmp;
                    }
                }
            }
        }
        beams = temp;
    }

    /**
     * Has the TgmBeam been previously registered in this BCD?
     * 
     * @param aBeamName
     *            the beam name.
     * @return true if the TgmBeam is known, false otherwise.
     */
    @Override
    public boolean isBeamExist(String aBeamName) {
        return (getBeam(aBeamName) != null);
    }

    /**
     * Returns an existing TgmBeam registered in this BCD.
     * 
     * @param aBeamName
     *            the initial name of the beam.
     * @return a TgmBeam object, if this TgmBeam doesn't exists in this BCD, the
     *         method will return null.
     */
    @Override
    public TgmBeamSI getBeam(String aBeamName) {
        if (beams != null) {
            int size = beams.length;
            for (int i = 0; i < size; i++) {
                if (beams[i].getName().equals(aBeamName)) {
                    return beams[i];
                }
            }
        }
        return null;
    }

    /**
     * Add a TgmBeamInstance registered in this BCD.
     * 
     * @param aBeamInstance
     *            the beamInstace to be added.
     */
    @Override
    public void addBeamInstance(TgmBeamInstanceSI aBeamInstance) {
        if (aBeamInstance == null) {
            return;
        }
        // No sorting here: beam instances keep insertion order, which the N indexes in toString
        // follow.
        int newSize = (beamInstances == null ? 1 : beamInstances.length + 1);
        TgmBeamInstanceSI[] temp = new TgmBeamInstanceSI[newSize];
        if (newSize > 1) {
            System.arraycopy(beamInstances, 0, temp, 0, beamInstances.length);
        }
        temp[newSize - 1] = aBeamInstance;
        beamInstances = temp;
    }

    /**
     * Fix the BCD on the machines of its configured cycles and process the
     * offset for each basic period
     * 
     * @param usedMachines
     *            not used; the machines are taken from the configured cycles.
     */
    @Override
    public void setFixed(TgmMachine[] usedMachines) {
        // The usedMachines argument is ignored; the machine list comes only from the configured
        // cycles.
        TgmCycle[] cyclesArr = getCycles();
        int size = 0;
        if (cyclesArr != null) {
            int mask = 0;
            for (int i = cyclesArr.length - 1; i >= 0; i--) {
                // One bit per machine number, so duplicates collapse. Java masks the shift count
                // to 0..31, so machine numbers must stay below 32 or they alias lower bits; 31
                // sets the sign bit, which the arithmetic >>= would keep repeating.
                mask |= (1 << cyclesArr[i].getMachine().getMachineNumber());
            }
            // Counts set bits. Example: machines 0, 2 and 5 give mask 0b100101 and size 3.
            for (int tmask = mask; tmask != 0; tmask >>= 1) {
                if ((tmask & 1) != 0) {
                    size++;
                }
            }
            machineIds = new int[size];
            int mchId = 0;
            size = 0;
            // Fills machineIds in ascending machine number; for the mask above it yields {0, 2,
            // 5}.
            for (; mask != 0; mask >>= 1) {
                if ((mask & 1) != 0) {
                    machineIds[size++] = mchId;
                }
                mchId++;
            }
        }
        // With no cycles, size is 0 and machineIds keeps its earlier value, so the offset arrays
        // may be shorter than machineIds.
        firstBPOffset = new int[size];
        lastBPOffset = new int[size];
        for (int i = 0; i < size; i++) {
            // Seeds for the min and max below; they stay in place for a machine that no cycle
            // instance uses, which the getters read as "no super cycle".
            firstBPOffset[i] = Integer.MAX_VALUE;
            lastBPOffset[i] = Integer.MIN_VALUE;
        }

        TgmBeamInstance[] beamInsts = getBeamInstances();
        if (beamInsts != null) {
            for (int i = beamInsts.length - 1; i >= 0; i--) {
                TgmCycleInstance[] cycleInsts = beamInsts[i]
                        .getCycleInstances();
                for (int j = cycleInsts.length - 1; j >= 0; j--) {
                    TgmMachine mch = cycleInsts[j].getCycle().getMachine();
                    int index = getArrayIndex(mch);
                    if (index != -1) {
                        int off = cycleInsts[j].getOffset();
                        // The last period covered by a cycle instance is offset + duration - 1.
                        // Example: offset 3 and duration 2 cover periods 3 and 4.
                        lastBPOffset[index] = Math.max(lastBPOffset[index], off
                                + cycleInsts[j].getCycle().getDuration() - 1);
                        firstBPOffset[index] = Math.min(firstBPOffset[index],
                                off);
                    }
                }
            }
        }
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

        // The order here must match readObject field by field.
        stream.writeInt(id);
        stream.writeInt(bcdSetId);
        stream.writeObject(name);
        stream.writeObject(description);
        stream.writeLong(creationDate);
        stream.writeLong(updateDate);
        stream.writeObject(cycles);
        stream.writeObject(beams);
        stream.writeObject(beamInstances);
        stream.writeObject(machineIds);
        stream.writeObject(firstBPOffset);
        stream.writeObject(lastBPOffset);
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

        // Only version 2 streams are accepted; any other byte fails with IOException instead of
        // misreading fields.
        switch (version) {
        case 2:
            id = stream.readInt();
            bcdSetId = stream.readInt();
            name = (String) stream.readObject();
            description = (String) stream.readObject();
            creationDate = stream.readLong();
            updateDate = stream.readLong();
            cycles = (TgmCycleSI[]) stream.readObject();
            beams = (TgmBeamSI[]) stream.readObject();
            beamInstances = (TgmBeamInstanceSI[]) stream.readObject();
            machineIds = (int[]) stream.readObject();
            firstBPOffset = (int[]) stream.readObject();
            lastBPOffset = (int[]) stream.readObject();
            break;

        default:
            throw new IOException(
                    this.getClass().getName()
                            + ": Bad stream version to recover this object");
        }
    }
}

/*
 * Holds the configuration and hardware placement of one beam loss monitor channel as a mutable
 * bean. The name goes to the constructor, and the other fields are filled through setters.
 * Thresholds are added one energy level at a time through addAppliedThresholds. The getters hand
 * back the stored values, and the two arrays are returned as the very objects held here, so
 * callers share them. Spare monitors are recognised only from the name prefix. equals and hashCode
 * combine the superclass comparison with most of the fields, so changing one of those fields
 * changes both equality and the hash of an instance already placed in a hash-based collection.
 */
package cern.lsa.domain.cern.devices.spi;

import cern.accsoft.commons.domain.lhc.LhcInteractionPoint;
import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.lsa.domain.cern.devices.BlmFamily;
import cern.lsa.domain.cern.devices.BlmInfo;
import cern.lsa.domain.cern.devices.ThresholdsAwareBlmInfo;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Implementation of Blm Info.
 */
public class BlmInfoImpl extends AbstractNamedSerializable<BlmInfo> implements ThresholdsAwareBlmInfo, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * isSpare tests the instance name against this prefix with startsWith, so only a name that
     * begins with exactly these characters counts as spare.
     */
    public static final String SPARE_BLM_NAME_PREFIX = "BLMM.";

    private String officialName;
    private String mobileName;
    private BlmFamily blmFamily;
    private int dcum;
    private String crateName;
    private int cardIndex;
    private int channelIndex;
    private int blecfSerial;
    private long bletcSerial;
    private int bletcFirmwareVersion;
    private long lastLSAModification;
    private boolean masked;
    private boolean connectedToBis;
    private boolean cableConnected;
    private boolean[] includedRunningSums;
    /**
     * Null until the first addAppliedThresholds call. After that it is a 32-row table indexed by
     * energy level minus one, and rows for levels never added stay null.
     */
    private long[][] appliedThresholds;
    private LhcInteractionPoint lhcIp;
    private int filterValueCapacitor;
    private int filterValueResistor;

    /**
     * Only the name is set here. Every other field keeps the Java default (null, 0 or false) until
     * its setter runs.
     */
    public BlmInfoImpl(String name) {
        super(name);
    }

    @Override
    public int getBlecfSerial() {
        return blecfSerial;
    }

    @Override
    public BlmFamily getBlmFamily() {
        return blmFamily;
    }

    @Override
    public int getCardIndex() {
        return cardIndex;
    }

    @Override
    public int getChannelIndex() {
        return channelIndex;
    }

    @Override
    public String getCrateName() {
        return crateName;
    }

    @Override
    public int getDcum() {
        return dcum;
    }

    @Override
    public boolean[] getIncludedRunningSums() {
        // Returns the stored array itself and not a copy, so a caller that writes into it changes
        // this object and its hash code.
        return includedRunningSums;
    }

    @Override
    public String getMobileName() {
        return mobileName;
    }

    @Override
    public String getOfficialName() {
        return officialName;
    }

    @Override
    public boolean isSpare() {
        // A null name gives false rather than an exception. Otherwise the prefix alone decides,
        // whatever the other fields hold.
        String name = getName();
        return name != null && name.startsWith(SPARE_BLM_NAME_PREFIX);
    }

    @Override
    public long[][] getAppliedThresholds() {
        // Null if no thresholds were ever added. Otherwise it is the shared 32-row table, whose
        // rows may be null for levels not yet added.
        return appliedThresholds;
    }

    public final void setOfficialName(String officialName) {
        this.officialName = officialName;
    }

    public final void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public final void setIncludedRunningSums(boolean[] includedRunningSums) {
        this.includedRunningSums = includedRunningSums;
    }

    public final void setBlmFamily(BlmFamily blmFamily) {
        this.blmFamily = blmFamily;
    }

    public final void setDcum(int dcum) {
        this.dcum = dcum;
    }

    public final void setCrateName(String crateName) {
        this.crateName = crateName;
    }

    public final void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
    }

    public final void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public void setBlecfSerial(int blecfSerial) {
        this.blecfSerial = blecfSerial;
    }

    /**
     * Energy levels are 1-based: level 1 goes to row 0 and level 32 to row 31. The range and
     * length-12 checks are asserts, so they run only when assertions are enabled. Without them, a
     * level of 0 or 33 maps to index -1 or 32 and throws ArrayIndexOutOfBoundsException at the
     * store, and a row of another length is stored as it is. Adding the same level again replaces
     * the earlier row.
     */
    public final void addAppliedThresholds(int energyLevel, long[] thresholds) {
        assert energyLevel >= 1 && energyLevel <= 32;
        assert thresholds.length == 12;

        if (appliedThresholds == null) {
            // Created on the first add with 32 null rows, one per energy level. Later adds reuse
            // this table.
            appliedThresholds = new long[32][];
        }

        // The caller's array is stored by reference, so later changes to it also show up in this
        // table.
        appliedThresholds[energyLevel - 1] = thresholds;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("BlmInfo [ name=").append(getName());
        builder.append(", officalName=").append(getOfficialName());
        // Prints null when no family has been set.
        builder.append(", family=").append(getBlmFamily() == null ? null : getBlmFamily().getName());
        builder.append(", crate=").append(getCrateName());
        builder.append(", card=").append(getCardIndex());
        builder.append(", channel=").append(getChannelIndex());
        // The mask flag prints as 1 or 0 rather than true or false.
        builder.append(", mask=").append((short) (isMasked() ? 1 : 0));
        builder.append(", blecfId=").append(getBlecfSerial());
        builder.append(", dcum=").append(getDcum());
        // Arrays.toString prints "null" when no running sums have been set.
        builder.append(", includedThresholds=").append(Arrays.toString(getIncludedRunningSums()));
        builder.append(" ]");
        return builder.toString();
    }

    /**
     * @return the bletcSerial
     */
    @Override
    public long getBletcSerial() {
        return bletcSerial;
    }

    /**
     * @param bletcSerial the bletcSerial to set
     */
    public final void setBletcSerial(long bletcSerial) {
        this.bletcSerial = bletcSerial;
    }

    /**
     * @return the bletcFirmwareVersion
     */
    @Override
    public int getBletcFirmwareVersion() {
        return bletcFirmwareVersion;
    }

    /**
     * @param bletcFirmwareVersion the bletcFirmwareVersion to set
     */
    public void setBletcFirmwareVersion(int bletcFirmwareVersion) {
        this.bletcFirmwareVersion = bletcFirmwareVersion;
    }

    /**
     * @return the lastLSAModification
     */
    @Override
    public long getLastLSAModification() {
        return lastLSAModification;
    }

    /**
     * @param lastLSAModification the lastLSAModification to set
     */
    public void setLastLSAModification(long lastLSAModification) {
        this.lastLSAModification = lastLSAModification;
    }

    /**
     * @return the isCableConnected
     */
    @Override
    public boolean isCableConnected() {
        return cableConnected;
    }

    /**
     * @param isCableConnected the isCableConnected to set
     */
    public void setCableConnected(boolean isCableConnected) {
        this.cableConnected = isCableConnected;
    }

    /**
     * @return the lhcIp
     */
    @Override
    public LhcInteractionPoint getLhcInteractionPoint() {
        return lhcIp;
    }

    /**
     * @param lhcIp the lhcIp to set
     */
    public void setLhcInteractionPoint(LhcInteractionPoint lhcIp) {
        this.lhcIp = lhcIp;
    }

    /**
     * @return the isConnectedToBis
     */
    @Override
    public boolean isConnectedToBis() {
        return connectedToBis;
    }

    /**
     * @param isConnectedToBis the isConnectedToBis to set
     */
    public void setConnectedToBis(boolean isConnectedToBis) {
        this.connectedToBis = isConnectedToBis;
    }

    /**
     * @return the masked
     */
    @Override
    public boolean isMasked() {
        return masked;
    }

    /**
     * @param masked the masked to set
     */
    public void setMasked(boolean masked) {
        this.masked = masked;
    }

    @Override
    public int getFilterValueCapacitor() {
        return filterValueCapacitor;
    }

    public void setFilterValueCapacitor(int filterValueCapacitor) {
        this.filterValueCapacitor = filterValueCapacitor;
    }

    @Override
    public int getFilterValueResistor() {
        return filterValueResistor;
    }

    public void setFilterValueResistor(int filterValueResistor) {
        this.filterValueResistor = filterValueResistor;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the superclass hash so that instances judged equal by super.equals, and by
        // the field checks below, still produce equal hashes.
        int result = super.hashCode();
        // Arrays.deepHashCode on the 2-D table hashes the row contents, matching the
        // Arrays.deepEquals in equals().
        result = prime * result + Arrays.deepHashCode(appliedThresholds);
        result = prime * result + blecfSerial;
        result = prime * result + bletcFirmwareVersion;
        // Folds the 64-bit serial into an int by XOR-ing its upper and lower 32 bits, as
        // Long.hashCode does. For example, 2^32 + 5 has upper half 1 and lower half 5, and 1 XOR 5
        // gives 4.
        result = prime * result + (int) (bletcSerial ^ (bletcSerial >>> 32));
        result = prime * result + (blmFamily == null ? 0 : blmFamily.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (cableConnected ? 1231 : 1237);
        result = prime * result + cardIndex;
        result = prime * result + channelIndex;
        result = prime * result + (connectedToBis ? 1231 : 1237);
        result = prime * result + (crateName == null ? 0 : crateName.hashCode());
        result = prime * result + dcum;
        // Arrays.hashCode hashes the flags by content and returns 0 for a null array.
        result = prime * result + Arrays.hashCode(includedRunningSums);
        result = prime * result + (int) (lastLSAModification ^ (lastLSAModification >>> 32));
        result = prime * result + (lhcIp == null ? 0 : lhcIp.hashCode());
        result = prime * result + (masked ? 1231 : 1237);
        result = prime * result + (mobileName == null ? 0 : mobileName.hashCode());
        result = prime * result + (officialName == null ? 0 : officialName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The superclass comparison runs before the instanceof test, so its result alone can
        // reject an object.
        if (!super.equals(obj)) {
            return false;
        }
        // Subclass instances pass this test, so equality is not limited to this exact class.
        if (!(obj instanceof BlmInfoImpl)) {
            return false;
        }
        BlmInfoImpl other = (BlmInfoImpl) obj;
        // Arrays.deepEquals compares the rows by content, so two instances holding equal
        // thresholds in separate row arrays are equal.
        if (!Arrays.deepEquals(appliedThresholds, other.appliedThresholds)) {
            return false;
        }
        if (blecfSerial != other.blecfSerial) {
            return false;
        }
        if (bletcFirmwareVersion != other.bletcFirmwareVersion) {
            return false;
        }
        if (bletcSerial != other.bletcSerial) {
            return false;
        }
        if (blmFamily == null) {
            if (other.blmFamily != null) {
                return false;
            }
        } else if (!blmFamily.equals(other.blmFamily)) {
            return false;
        }
        if (cableConnected != other.cableConnected) {
            return false;
        }
        if (cardIndex != other.cardIndex) {
            return false;
        }
        if (channelIndex != other.channelIndex) {
            return false;
        }
        if (connectedToBis != other.connectedToBis) {
            return false;
        }
        if (crateName == null) {
            if (other.crateName != null) {
                return false;
            }
        } else if (!crateName.equals(other.crateName)) {
            return false;
        }
        if (dcum != other.dcum) {
            return false;
        }
        // Arrays.equals treats two null arrays as equal, and a null array as unequal to a non-null
        // one.
        if (!Arrays.equals(includedRunningSums, other.includedRunningSums)) {
            return false;
        }
        if (lastLSAModification != other.lastLSAModification) {
            return false;
        }
        if (lhcIp == null) {
            if (other.lhcIp != null) {
                return false;
            }
        } else if (!lhcIp.equals(other.lhcIp)) {
            return false;
        }
        if (masked != other.masked) {
            return false;
        }
        if (mobileName == null) {
            if (other.mobileName != null) {
                return false;
            }
        } else if (!mobileName.equals(other.mobileName)) {
            return false;
        }
        if (officialName == null) {
            if (other.officialName != null) {
                return false;
            }
        } else if (!officialName.equals(other.officialName)) {
            return false;
        }
        return true;
    }

}

/*
 * Records one user operation on a named context at a millisecond timestamp, along with the
 * context's parent name and a resident flag. Equality uses user, context name, timestamp and
 * resident flag, and ignores operation type and parent. equalByName compares only the context and
 * parent names. The setters change fields that feed equals and hashCode, so an instance should not
 * be changed while it is held in a hash-based collection.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.ObjectUtils;
import cern.lsa.domain.settings.UserContextMapping;

import java.io.Serializable;
import java.util.Date;

/**
 * Specifies the context used by a user at a certain point in time.
 */
public class UserContextMappingImpl implements UserContextMapping, Serializable {

    private static final long serialVersionUID = 1L;

    private String user;
    private String drivableContext;
    private long mappingTimestamp;
    private OperationType opType;
    private final Boolean resident;
    /**
     * resident and parent are final and have no setters, unlike the other four fields.
     */
    private final String parent;

    public UserContextMappingImpl(String user, String drivableContext, long mappingTimestamp, OperationType opType,
            String parent, Boolean resident) {
        this.user = user;
        this.drivableContext = drivableContext;
        this.mappingTimestamp = mappingTimestamp;
        this.opType = opType;
        this.parent = parent;
        this.resident = resident;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public String getContextName() {
        return drivableContext;
    }

    @Override
    public long getMappingTimestamp() {
        return mappingTimestamp;
    }

    @Override
    public OperationType getOperationType() {
        return opType;
    }

    @Override
    public String getContextParent() {
        return parent;
    }

    @Override
    public Boolean isResident() {
        return resident;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Accepts any UserContextMapping implementation and compares through its getters; the long
        // timestamp is boxed for the null-safe comparison.
        if (other instanceof UserContextMapping) {
            UserContextMapping otherMapping = (UserContextMapping) other;

            return (ObjectUtils.nullSafeEquals(otherMapping.getUser(), getUser())
                    && ObjectUtils.nullSafeEquals(otherMapping.getContextName(), getContextName())
                    && ObjectUtils.nullSafeEquals(otherMapping.getMappingTimestamp(), getMappingTimestamp())
                    && ObjectUtils.nullSafeEquals(otherMapping.isResident(), isResident()));
        }

        return false;
    }

    /**
     * Equal mappings build the same string, so their hashes agree; e.g. user "ab", context "C",
     * timestamp 7 and resident true hash "abC7true", and any null part appears as "null".
     */
    @Override
    public int hashCode() {
        // hash of the concatenated fields compared in equals
        return (getUser() + getContextName() + getMappingTimestamp() + isResident()).hashCode();
    }

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();

        // Date reads the timestamp as epoch milliseconds, and a null parent prints as "null/".
        stringBuilder.append("User ").append(getUser()).append(" had a ").append(getOperationType()).append(" ")
                .append("operation to ").append(getContextParent()).append('/').append(getContextName()).append(" on ")
                .append(new Date(getMappingTimestamp()));

        return stringBuilder.toString();
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setDrivableContext(String drivableContext) {
        this.drivableContext = drivableContext;
    }

    public void setMappingTimestamp(long mappingTimestamp) {
        this.mappingTimestamp = mappingTimestamp;
    }

    public void setOpType(OperationType opType) {
        this.opType = opType;
    }

    @Override
    public boolean equalByName(UserContextMapping ucm) {
        // Mappings that lack a parent name on either side never match by name, not even with
        // themselves.
        if (ucm.getContextParent() == null || getContextParent() == null) {
            return false;
        }

        return getContextName().equals(ucm.getContextName()) && getContextParent().equals(ucm.getContextParent());
    }

}

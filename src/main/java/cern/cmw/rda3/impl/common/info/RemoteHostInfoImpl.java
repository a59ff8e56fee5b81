/*
 * Describes one side of a connection. The name and version are fixed when the object is built,
 * while the address, user, application, process, start time and language are filled in later
 * through setters. The two-argument constructor takes the version of the build this class was
 * loaded from, so an instance describes this side's software unless a version is passed in. The
 * shared EMPTY instance stands for a peer that has not identified itself, with empty name and host
 * and port 0.
 */
package cern.cmw.rda3.impl.common.info;

import cern.cmw.rda3.common.info.RemoteHostInfo;
import cern.cmw.rda3.transport.Address;
import cern.cmw.util.version.Version;

/**
 * Description of one side of a connection. The version defaults to the version of this RDA3
 * implementation.
 */
public class RemoteHostInfoImpl implements RemoteHostInfo {

    /** Placeholder for a peer that has not identified itself yet. */
    public static final RemoteHostInfo EMPTY = new RemoteHostInfoImpl("", new Address("", "", 0));

    private final String name;
    private final Version version;
    private Address address;
    private String userName;
    private String applicationId;
    private String processName;
    /**
     * Until their setters are called, processId and startTime stay 0 and the string fields stay
     * null; nothing here checks that they were set.
     */
    private int processId;
    private long startTime;
    private String language;

    public RemoteHostInfoImpl(final String name, final Address address) {
        // Version(Class) reads the implementation version from the manifest of the jar holding
        // this class. It falls back to version.properties, and then to 0.0.0.
        this(name, address, new Version(RemoteHostInfoImpl.class));
    }

    public RemoteHostInfoImpl(final String name, final Address address, final Version version) {
        this.name = name;
        this.address = address;
        this.version = version;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    @Override
    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(final String applicationId) {
        this.applicationId = applicationId;
    }

    @Override
    public String getProcessName() {
        return processName;
    }

    public void setProcessName(final String processName) {
        this.processName = processName;
    }

    @Override
    public int getProcessId() {
        return processId;
    }

    public void setProcessId(final int processId) {
        this.processId = processId;
    }

    @Override
    public Address getAddress() {
        return address;
    }

    public void setAddress(final Address address) {
        this.address = address;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    /**
     * @deprecated the start time is all that is known; do not use anymore.
     */
    @Override
    @Deprecated
    public long getConnectionTime() {
        // Gives back the start time, so it always equals getStartTime.
        return startTime;
    }

    @Override
    public Version getVersion() {
        return version;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    public void setLanguage(final String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return name + "@" + address + "/" + processId + "/" + startTime;
    }
}

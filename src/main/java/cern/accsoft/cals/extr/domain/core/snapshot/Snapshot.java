/*
 * Holds one saved selection: a header of name, description, owner, creation time, expiry, public
 * visibility and a version string, all fixed by the constructor, plus a properties object attached
 * afterwards through setProperties. It is Serializable, so a snapshot can be written out whole.
 */
package cern.accsoft.cals.extr.domain.core.snapshot;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * A saved data selection: its name, owner and validity, and the properties of the selection.
 */
public class Snapshot implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String description;
    private final String owner;
    private final DateTime createdOn;
    private final DateTime expiresIn;
    private final boolean visibleToPublic;
    private final String timberVersion;
    /**
     * The one field left mutable. It stays null from construction until setProperties runs, so
     * getProperties returns null for a snapshot whose properties were never attached.
     */
    private SnapshotProperties properties;

    public Snapshot(final String name, final String description, final String owner, final DateTime createdOn,
            final DateTime expiresIn, final boolean visibleToPublic, final String timberVersion) {
        this.name = name;
        this.description = description;
        this.owner = owner;
        this.createdOn = createdOn;
        this.expiresIn = expiresIn;
        this.visibleToPublic = visibleToPublic;
        this.timberVersion = timberVersion;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public DateTime getCreatedOn() {
        return createdOn;
    }

    public DateTime getExpiresIn() {
        return expiresIn;
    }

    public boolean isVisibleToPublic() {
        return visibleToPublic;
    }

    public String getTimberVersion() {
        return timberVersion;
    }

    public SnapshotProperties getProperties() {
        return properties;
    }

    public void setProperties(SnapshotProperties properties) {
        this.properties = properties;
    }

    @Override
    public String toString() {
        // Prints only name and owner, so snapshots that differ in any other field print alike.
        return "Snapshot [name=" + name + ", owner=" + owner + "]";
    }
}

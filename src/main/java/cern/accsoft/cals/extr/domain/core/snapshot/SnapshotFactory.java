package cern.accsoft.cals.extr.domain.core.snapshot;

import org.joda.time.DateTime;

/**
 * Static helper that builds a Snapshot and attaches its properties in one step.
 */
public class SnapshotFactory {

    /**
     * Creates a {@link Snapshot} instance.
     * 
     * @param name the snapshot name
     * @param description the snapshot description
     * @param owner the owner
     * @param createdOn when created
     * @param expiresIn validity until 
     * @param visibleToPublic whether it is public or not
     * @param timberVersion the Timber version
     * @param request all that is needed to instantiate a snapshot
     * @return Snapshot
     */
    public static Snapshot createSnapshot(final String name, final String description, final String owner,
            final DateTime createdOn, final DateTime expiresIn, final boolean visibleToPublic,
            final String timberVersion, final SnapshotProperties request) {

        final Snapshot snap = new Snapshot(name, description, owner, createdOn, expiresIn,
                visibleToPublic, timberVersion);
        // The properties object is handed over as given, with no copy or null check made here.
        snap.setProperties(request);
        return snap;

    }

}

/*
 * Adds to the public query-snapshot service the internal operations that read, create, change and
 * delete variable lists and snapshots. In the implementation, list reads go through metadata
 * specifications, list writes go to the metadata manipulation service, and snapshot calls go to
 * the snapshot extraction service.
 */
package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.client.service.QuerySnapshotDataService;
import cern.accsoft.cals.extr.domain.core.metadata.VariableList;
import cern.accsoft.cals.extr.domain.core.metadata.VariableListSet;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.snapshot.Snapshot;
import cern.accsoft.cals.extr.domain.core.snapshot.SnapshotCriteria;

import java.util.List;

/**
 * 
 * <p>
 * Service for data operations related to {@link VariableList}s and {@link Snapshot}s.
 * </p>
 */
interface InternalQuerySnapshotDataService extends QuerySnapshotDataService {

    VariableListSet getVariableListsOfUser(String userId);

    VariableListSet getGroupVariableListsForUserWithNameLike(String userId, String groupVLName, String varListName);

    /**
     * The implementation writes the id returned on creation back onto the given VariableList, so
     * the object passed in is changed.
     */
    void createVariableList(VariableList newVarList, VariableSet varSet);

    /**
     * Returns the count of variables removed from the list.
     */
    int deleteVariableListVariables(VariableList varListToDelete);

    /**
     * In the implementation, a list whose id is -1 is rejected with a DataAccessException before
     * any delete is attempted.
     */
    void deleteVariableList(VariableList varListToDelete);

    VariableList updateVariableList(VariableList varListToUpdate, String updatedName, String updatedDescription,
            String updatedOwnerUsername, boolean readable, String[] removedReadGroups, String[] removedWriteGroups,
            String[] addedReadGroups, String[] addedWriteGroups);

    VariableListSet getPublicVariableListsWithNameLikeAndDescPattern(String listNameContains, String varListDesc);

    @Override
    List<Snapshot> getSnapshotsFor(SnapshotCriteria sSC);

    Snapshot createSnapshot(Snapshot snapshot);

    @Override
    Snapshot getSnapshotWithAttributes(Snapshot snapshot);

    void deleteSnapshot(Snapshot snapshot);

    void updateSnapshot(Snapshot snapshot);

    /**
     * Returns the count that the metadata manipulation service reports.
     */
    int replaceVariableListVariables(VariableSet toReplace, VariableList vl);
}

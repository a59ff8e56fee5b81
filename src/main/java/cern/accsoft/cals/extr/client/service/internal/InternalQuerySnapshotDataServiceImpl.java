package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.client.service.RequestInfo;
import cern.accsoft.cals.extr.domain.core.metadata.VariableList;
import cern.accsoft.cals.extr.domain.core.metadata.VariableListSet;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.snapshot.Snapshot;
import cern.accsoft.cals.extr.domain.core.snapshot.SnapshotCriteria;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.cals.extr.domain.service.spec.SpecificationBuilder;

import java.util.List;

/**
 * <p>
 * Service implementation for data operations related to {@link VariableList}s and {@link Snapshot}s.
 * </p>
 * <p>
 * A {@link VariableList} defines which {@link Variable}s should be part of a Snapshot .
 * </p>
 */
class InternalQuerySnapshotDataServiceImpl extends AbstractService implements InternalQuerySnapshotDataService{
    
    InternalQuerySnapshotDataServiceImpl(RequestInfo info){
        super(info);
    }
    
    
    /*
     * ========= VariableList Data =========
     */

    /**
     * Return all {@link VariableList}s created by the given user
     * 
     * @param username
     *            Returned lists must have this username
     * @return The {@link VariableList}s for the given user
     */
    @Override
    public VariableListSet getVariableListsOfUser(String username) {
        // Only the user name is set, so lists of every name and description for that user match.
        SpecificationBuilder.VariableListSpecification varListSpec = SpecificationBuilder.newVariableListSpecificationInstance();
        varListSpec.setUserName(username);
        return getMetaDataService().getMetaDataForSpec(varListSpec);
    }

    /**
     * Return all {@link VariableList}s created by the given username and fulfill conditions with listNameLike and
     * listDescLike
     * 
     * @param username
     *            Returned lists must this have username
     * @param listNameLike
     *            Returned lists must contain this substring
     * @param listDescLike
     *            Returned lists must contain this substring
     * @return The {@link VariableList}s for the given user
     */
    @Override
    public VariableListSet getVariableListsOfUserWithNameLikeAndDescLike(String username, String listNameLike,
            String listDescLike) {
        SpecificationBuilder.VariableListSpecification varListSpec = SpecificationBuilder.newVariableListSpecificationInstance();
        // The description and name patterns are passed as given, including null.
        varListSpec.setUserName(username).setListDesc(listDescLike).setListName(listNameLike);
        return getMetaDataService().getMetaDataForSpec(varListSpec);
    }

    @Override
    public VariableList getVariableListWithName(String varListName) {
        SpecificationBuilder.VariableListSpecification varListSpec = SpecificationBuilder.newVariableListSpecificationInstance();
        varListSpec.setListName(varListName);
        VariableListSet vlSet = getMetaDataService().getMetaDataForSpec(varListSpec);
        // If several lists share the name, the first one returned is used; no match gives null.
        return vlSet.size() > 0 ? vlSet.getVariableList(0) : null;
    }

    /**
     * Return all {@link VariableList}s that the owned by group the particular user is a member of.
     * 
     * @param username
     *            Username of the user
     * @param listNameLike
     *            Returned lists must contain this substring
     * @param listDescLike
     *            Returned lists must contain this substring
     * @return The {@link VariableListSet} for the given user
     */
    @Override
    public VariableListSet getGroupVariableListsForUserWithNameLike(String userName, String listNameLike,
            String listDescLike) {
        SpecificationBuilder.VariableListSpecification varListSpec = SpecificationBuilder.newVariableListSpecificationInstance();
        // The grouped flag widens the search from lists the user owns to lists owned by the user's
        // groups.
        varListSpec.setUserName(userName).setGroupedVariableLists().setListDesc(listDescLike).setListName(listNameLike);
        return getMetaDataService().getMetaDataForSpec(varListSpec);
    }

    /**
     * Create a {@link VariableList} (in the DB)
     * 
     * @param variableList
     *            The {@link VariableList} to create
     * @param variables
     *            The {@link VariableSet} that will be added to the {@link VariableList}
     */
    @Override
    public void createVariableList(VariableList variableList, VariableSet variables) {
        // The caller's list object is changed in place: it receives the id generated at creation.
        variableList.setVariableListId(getMetaDataManipulationService().createVariableList(variableList, variables));
    }

    /**
     * Given the {@link VariableList} remove its associated {@link VariableSet}
     * 
     * @param vl
     *            The {@link VariableList} to remove the {@link VariableSet} from
     * @return The number of {@link Variable}s removed
     */
    @Override
    public int deleteVariableListVariables(VariableList vl) {
        return getMetaDataManipulationService().deleteVariableListVariables(vl);
    }


    /**
     * Removes a {@link VariableList}; a list with id -1 is rejected as invalid
     * 
     * @param vl
     *            The {@link VariableList} to delete
     */
    @Override
    public void deleteVariableList(VariableList vl) {
        // An id of -1 marks a list that was never stored, so it is rejected before any delete is
        // tried.
        if (vl.getVariableListId() == -1) {
            // The error is raised with code 7 and the message "Variable List Invalid".
            throw new DataAccessException(DataAccessException.INTERNAL_ERROR, "Variable List Invalid");
        }
        getMetaDataManipulationService().deleteVariableList(vl);
    }
    
    @Override
    public int replaceVariableListVariables(VariableSet toReplace, VariableList vl){
        // Returns the count reported by the manipulation service.
        return getMetaDataManipulationService().replaceVariableListVariables(toReplace, vl);
    }


    /**
     * Updates a {@link VariableList} in the database with the given parameters.
     * 
     * 
     * @param vl
     *            The {@link VariableList} to update
     * @param newName
     *            The new name of the {@link VariableList}
     * @param newDescription
     *            The new description of the {@link VariableList}
     * @param newOwner
     *            The username of the new owner of the {@link VariableList}
     * @param readable
     *            indicates, if the variable List is also readable
     * @param removeReadGroups
     *            names of the {@link GroupAuthorisation}s to delete from the {@link VariableList}.
     * @param removeWriteGroups
     *            names of the {@link GroupAuthorisation}s to delete from the {@link VariableList}.
     * @param addReadGroups
     *            names of the {@link GroupAuthorisation}s to add to the {@link VariableList}.
     * @param addWriteGroups
     *            names of the {@link GroupAuthorisation}s to add to the {@link VariableList}.
     * @return The updated {@link VariableList}
     */
    @Override
    public VariableList updateVariableList(VariableList vl, String newName, String newDescription, String newOwner, boolean readable,
            String[] removeReadGroups, String[] removeWriteGroups, String[] addReadGroups, String[] addWriteGroups) {

        return getMetaDataManipulationService().updateVariableList(vl, newName, newDescription, newOwner, readable, removeReadGroups, removeWriteGroups,
                addReadGroups, addWriteGroups);
    }
    
    /**
     * Get a list of all public {@link VariableList}s
     * 
     * @param listNameLike
     *            Returned lists must contain this substring
     * @param listDescLike
     *            Returned lists must contain this substring
     * @return The set of public {@link VariableList}s that fulfill the criteria
     */
    @Override
    public VariableListSet getPublicVariableListsWithNameLikeAndDescPattern(String listNameLike, String listDescLike) {
        SpecificationBuilder.VariableListSpecification varListSpec = SpecificationBuilder.newVariableListSpecificationInstance();
        // No user name is set, so only name and description restrict the result; the public scope
        // comes from this spec.
        varListSpec.setListName(listNameLike).setListDesc(listDescLike);
        return getMetaDataService().getMetaDataForSpec(varListSpec);
    }

    /*
     * ======== Snapshot Data ========
     */

    /**
     * Get all {@link Snapshot}s that fulfill the given criteria
     * 
     * @param criteria
     *            Criteria needed to retrieve the snapshots
     * @return {@link Snapshot}s that fulfill the given criteria
     */
    @Override
    public List<Snapshot> getSnapshotsFor(SnapshotCriteria criteria) {
        return getSnapshotExtractionService().getSnapshotsFor(criteria);
    }

    /**
     * Persist a {@link Snapshot} (in the DB)
     * 
     * @param sShot
     *            The {@link Snapshot} to persist
     * @return The {@link Snapshot} after it was persisted
     */
    @Override
    public Snapshot createSnapshot(Snapshot sShot) {
        // Callers should use the returned snapshot, since the persisted state is in the return
        // value.
        return getSnapshotExtractionService().create(sShot);
    }

    /**
     * Gets a persisted snapshot along with its attributes.
     * 
     * @param sShot
     *            The {@link Snapshot} to search
     * @return The {@link Snapshot} with its attributes
     */
    @Override
    public Snapshot getSnapshotWithAttributes(Snapshot sShot) {
        return getSnapshotExtractionService().getSnapshotWithAttributes(sShot);
    }

    /**
     * Delete the given persisted {@link Snapshot}
     * 
     * @param sShot
     *            The {@link Snapshot} to remove
     */
    @Override
    public void deleteSnapshot(Snapshot sShot) {
        getSnapshotExtractionService().delete(sShot);
    }

    /**
     * Update the given persisted {@link Snapshot}
     * 
     * @param sShot
     *            The {@link Snapshot} to update
     */
    @Override
    public void updateSnapshot(Snapshot sShot) {
        getSnapshotExtractionService().update(sShot);
    }
}

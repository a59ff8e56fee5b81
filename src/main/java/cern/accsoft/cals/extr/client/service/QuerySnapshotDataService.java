package cern.accsoft.cals.extr.client.service;

import cern.accsoft.cals.extr.domain.core.metadata.VariableList;
import cern.accsoft.cals.extr.domain.core.metadata.VariableListSet;
import cern.accsoft.cals.extr.domain.core.snapshot.Snapshot;
import cern.accsoft.cals.extr.domain.core.snapshot.SnapshotCriteria;

import java.util.List;

/**
 * ServiceBuilder.createQuerySnapshotDataService loads
 * internal.InternalQuerySnapshotDataServiceImpl by name; that class must declare a constructor
 * taking exactly one RequestInfo.
 */
public interface QuerySnapshotDataService {
	
	/**
	 * Will find the snapshots for the given criteria.
	 */
	List<Snapshot> getSnapshotsFor(SnapshotCriteria criteria);
	
	
	/**
	 * Returns the given snapshot (without attributes) together with its attributes.
	 */
	Snapshot getSnapshotWithAttributes(Snapshot snapshotWithoutAttributes);
	
	/**
	 * Will find the variable lists for the given user
	 * @param owningUser 
	 * @param likeNameFilter  filters the variable list name
	 * @param likeDescFilter  filters the variable list description
	 */
	VariableListSet getVariableListsOfUserWithNameLikeAndDescLike(String owningUser, String likeNameFilter, String likeDescFilter);
	
	
	/**
	 * Will find the variable list with the given name
	 */
	VariableList getVariableListWithName(String variableListName);

}

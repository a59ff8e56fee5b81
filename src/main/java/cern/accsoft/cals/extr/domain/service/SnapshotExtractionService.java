/*
 * Declares a remote business service for snapshots: a criteria-based search, fetching a snapshot
 * together with its attributes, and create, update and delete of a single snapshot.
 */
package cern.accsoft.cals.extr.domain.service;

import cern.accsoft.cals.extr.domain.core.snapshot.Snapshot;
import cern.accsoft.cals.extr.domain.core.snapshot.SnapshotCriteria;
import cern.accsoft.commons.remoting.BusinessService;

import java.util.List;

public interface SnapshotExtractionService extends BusinessService {
	
	public List<Snapshot> getSnapshotsFor(SnapshotCriteria criteria);
	
	public Snapshot getSnapshotWithAttributes(Snapshot snapshot);
	
	public void delete(Snapshot snapshot);
	
	public Snapshot create(Snapshot snapshot);
	
	public void update(Snapshot snapshot);

}

/*
 * Carries a single subscription update: either acquired data or an error, together with its update
 * type. Each constructor sets one of the two and leaves the other null. get hands back the data or
 * throws the stored error.
 */
package cern.cmw.rda3.impl.client.subscription;

import cern.cmw.rda3.client.subscription.Notification;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.data.UpdateType;
import cern.cmw.rda3.common.exception.RdaException;

public class NotificationImpl implements Notification {
	private final AcquiredData data;
	private final RdaException error;
	private final UpdateType updateType;
	
	public NotificationImpl(AcquiredData data, UpdateType updateType) {
		this.data = data;
		this.error = null;
		this.updateType= updateType;
	}

	public NotificationImpl(RdaException error, UpdateType updateType) {
		this.data = null;
		this.error = error;
		this.updateType= updateType;
	}
	
	@Override
	public AcquiredData get() throws RdaException {
		// The error is checked first; a data notification has a null error, so it returns its
		// data, which may itself be null.
		if (error != null) {
			throw error;
		} else {
			return data;
		}
	}

	@Override
	public UpdateType getUpdateType() {
		return updateType;
	}
}

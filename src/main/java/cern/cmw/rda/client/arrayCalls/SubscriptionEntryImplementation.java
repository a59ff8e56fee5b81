/*
 * Package-private SubscriptionEntry type that SubscriptionEntryBuilder.build instantiates; besides
 * the Entry accessors it supplies the change-mode flag and the ReplyHandler, and outside code sees
 * it only through SubscriptionEntry.
 */
package cern.cmw.rda.client.arrayCalls;

import cern.cmw.Data;
import cern.cmw.rda.client.ReplyHandler;

class SubscriptionEntryImplementation implements SubscriptionEntry {

	//TODO implement: all accessors currently return defaults
	
	@Override
	public Data getContext() {
		return null;
	}

	@Override
	public String getCycleSelector() {
		return null;
	}

	@Override
	public String getDeviceName() {
		return null;
	}

	@Override
	public String getPropertyName() {
		return null;
	}

	@Override
	public boolean getOnChange() {
		return false;
	}

	@Override
	public ReplyHandler getReplyHandler() {
		return null;
	}

}

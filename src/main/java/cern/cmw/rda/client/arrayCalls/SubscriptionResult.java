package cern.cmw.rda.client.arrayCalls;

/**
 * Narrows getEntry() so a subscription result is tied to a SubscriptionEntry.
 */
public interface SubscriptionResult extends Result{
	
	/**
	 * @return the entry the data has been retrieved for.
	 */
	@Override
	SubscriptionEntry getEntry();
}

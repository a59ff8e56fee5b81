/*
 * Builder whose build returns a SubscriptionEntry, created by the package-private
 * SubscriptionEntryImplementation.
 */
package cern.cmw.rda.client.arrayCalls;

public class SubscriptionEntryBuilder extends EntryBuilder {
	
	public SubscriptionEntryBuilder(String deviceName, String propertyName) {
		super(deviceName, propertyName);
	}
	@Override
	public SubscriptionEntry build() {
		return new SubscriptionEntryImplementation();
	}

}

/*
 * Builder whose build returns a SetEntry, created by the package-private SetEntryImplementation.
 */
package cern.cmw.rda.client.arrayCalls;

public class SetEntryBuilder extends EntryBuilder{

	public SetEntryBuilder(String deviceName, String propertyName) {
		super(deviceName, propertyName);
	}

	@Override
	public SetEntry build() {
		return new SetEntryImplementation();
	}

}

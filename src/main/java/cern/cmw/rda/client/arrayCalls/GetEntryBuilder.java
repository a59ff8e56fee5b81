/*
 * Builder whose build returns a GetEntry, created by the package-private GetEntryImplementation.
 */
package cern.cmw.rda.client.arrayCalls;

public class GetEntryBuilder extends EntryBuilder{

	public GetEntryBuilder(String deviceName, String propertyName) {
		super(deviceName, propertyName);
	}

	@Override
	public GetEntry build() {
		return new GetEntryImplementation();
	}
}

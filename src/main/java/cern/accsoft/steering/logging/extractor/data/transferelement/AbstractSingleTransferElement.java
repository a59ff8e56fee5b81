/*
 * Immutable name and status shared by single transfer elements.
 */
package cern.accsoft.steering.logging.extractor.data.transferelement;

/**
 * A transfer element with a fixed name and status.
 */
public abstract class AbstractSingleTransferElement implements TransferElement {
	private final String name;
	private final int status;

	protected AbstractSingleTransferElement(String name, int status) {
		this.name = name;
		this.status = status;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String toString() {
		// A name of kicker with status 2 gives kicker (status 2).
		return name + " (status " + status + ")";
	}
}

/*
 * Transfer element for a beam position monitor reading: a position, an optional reference position
 * and a mask flag, with name and status held by the superclass.
 */
package cern.accsoft.steering.logging.extractor.data.transferelement;

public class Bpm extends AbstractSingleTransferElement {

	private double position;

	/**
	 * Stays 0 when the four-argument constructor is used.
	 */
	private double refPosition = 0;
	
	private boolean isMasked;
	
	public Bpm(String bpmName, double position, int status, boolean isMasked) {
		super(bpmName, status);
		this.position = position;
		this.isMasked = isMasked;
	}
	
	public Bpm(String bpmName, double position, double refposition, int status, boolean isMasked) {
		super(bpmName, status);
		this.position = position;
		this.refPosition = refposition;
		this.isMasked = isMasked;
	}

	public double getPosition() {
		return position;
	}

	public double getRefPosition() {
		return refPosition;
	}

	@Deprecated
	public String getBpmName() {
		return getName();
	}

	public boolean isMasked() {
		return isMasked;
	}
}

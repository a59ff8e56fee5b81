/*
 * Transfer element for a corrector reading: a required deflection plus an optional real-time
 * deflection and current, which stay null until set by the longer constructor or a setter.
 */
package cern.accsoft.steering.logging.extractor.data.transferelement;

public class Cod extends AbstractSingleTransferElement {

	private double deflection;

	/**
	 * Boxed so null can mean no real-time deflection was supplied; getRtDeflection returns that
	 * null.
	 */
	private Double rtDeflection = null;
	
	private Double current = null;

	public Cod(String codName, double deflection, int status) {
		super(codName, status);
		this.deflection = deflection;
	}
	
	public Cod(String codName, double deflection, double rtDeflection, int status) {
		this(codName, deflection, status);
		this.rtDeflection = rtDeflection;
	}

	public double getDeflection() {
		return deflection;
	}

	public Double getRtDeflection() {
		return rtDeflection;
	}

	public void setRtDeflection(double rtDeflection) {
		this.rtDeflection = rtDeflection;
	}

	public void setCurrent(Double current) {
		this.current = current;
	}

	public Double getCurrent() {
		return current;
	}

}

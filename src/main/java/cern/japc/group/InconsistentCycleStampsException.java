package cern.japc.group;

import cern.japc.ParameterException;
import cern.japc.Selector;

/**
 * An exception indicating that cycle stamps of individual parameters
 * in a parameter group do not match.
 */

public class InconsistentCycleStampsException extends ParameterException {

	private static final long serialVersionUID = 8232012481475109773L;
	/**
	 * Stays 0 unless setInconsistentCycleStamp is called. No constructor sets it, including the
	 * one that takes a cycle stamp, so getInconsistentCycleStamp returns 0 until it is set
	 * explicitly.
	 */
	private long inconsistentCycleStamp = 0;

	public InconsistentCycleStampsException() {
		super();
	}
	public InconsistentCycleStampsException(String message) {
		super(message);
	}
	public InconsistentCycleStampsException(Throwable cause) {
		super(cause);
	}
	public InconsistentCycleStampsException(String message, Throwable cause) {
		super(message, cause);
	}
	/**
	 * The cycle stamp and selector go only to the superclass. They do not fill
	 * inconsistentCycleStamp.
	 */
	public InconsistentCycleStampsException(String message, Throwable cause, long cycleStamp, Selector acquiredSelector) {
		super(message, cause, cycleStamp, acquiredSelector);
	}

	
    /**
     * Get the cycle stamp of the value that caused the exception.
     * @return the exception-causing cycle stamp, or 0 if there is
     * none.
     */
    public long getInconsistentCycleStamp() {
	return inconsistentCycleStamp;
    }


    /**
     * Set the cycle stamp of the value that caused the exception.
     * @param inconsistentCycleStamp the cycle stamp of the exception
     */
	public void setInconsistentCycleStamp(long inconsistentCycleStamp) {
		this.inconsistentCycleStamp = inconsistentCycleStamp;
	}

}

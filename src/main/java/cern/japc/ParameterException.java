package cern.japc;

import cern.japc.spi.ValueHeaderImpl;

/**
 * ParameterException is mother class for all exceptions thrown by the JAPC parameter.
 */
public class ParameterException extends Exception {

	private static final long serialVersionUID = 3257848787925217584L;
	/**
	 * The code stays 0 unless a constructor that takes a code is used, and getCode documents 0 as
	 * meaning no code.
	 */
	private int code;
	/**
	 * The header stays null for the constructors that take no stamp or header, and the getters
	 * below fall back to 0 or null in that case.
	 */
	private ValueHeader header;
	
	/**
	 * Constructor.
	 */
	public ParameterException() {
		super();
	}
	
	/**
	 * Constructor.
	 * @param msg message for the exception
	 */
	public ParameterException(String msg) {
		super(msg);
	}

	/**
	 * Constructor.
	 * @param e causing exception.
	 */
	public ParameterException(Throwable e) {
		super(e);
	}

	/**
	 * Constructor.
	 * 
	 * @param msg
	 *            the exception message
	 * @param e
	 *            the original exception
	 */
	public ParameterException(String msg, Throwable e) {
		super(msg, e);
	}

	/**
	 * Construct an exception with a code.
	 * @param msg the exception message
	 * @param e the original exception
	 * @param code the exception code. 
	 */
	public ParameterException(String msg, Throwable e, int code) {
		this(msg, e);
		this.code = code;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param msg
	 *            the exception message
	 * @param e
	 *            the original exception
	 * @param cycleStamp
	 *            the logical time stamp
	 * @param selector
	 *            the specific selector which caused an exception
	 */
	public ParameterException(String msg, Throwable e, long cycleStamp, Selector selector) {
		this(msg, e);
		// The acquisition stamp is the current wall-clock time in nanoseconds, built from
		// millisecond precision; for example 1500 ms becomes 1500000000 ns.
		this.header = new ValueHeaderImpl(System.currentTimeMillis()*1000000, cycleStamp, selector);
	}

	/**
	 * Constructor.
	 * 
	 * @param msg
	 *            the exception message
	 * @param e
	 *            the original exception
	 * @param acquisitionStamp
	 *            the timing stamp
	 * @param cycleStamp
	 *            the logical time stamp
	 * @param selector
	 *            the specific selector which caused an exception
	 *@deprecated use {@link #ParameterException(String, Throwable, long, Selector)} instead.
	 */
	@Deprecated
	public ParameterException(String msg, Throwable e, long acquisitionStamp, long cycleStamp, Selector selector) {
		this(msg, e);
		// The acquisition stamp is taken as given, with no conversion.
		this.header = new ValueHeaderImpl(acquisitionStamp, cycleStamp, selector);
	}

	/**
	 * Constructor using a filled header.
	 * 
	 * @param msg
	 *            the exception message
	 * @param e
	 *            the original exception
	 * @param header
	 *            the header of the associated value.
	 */
	public ParameterException(String msg, Throwable e, ValueHeader header) {
		this(msg, e);
		// The caller's header is stored as passed, and it may be null, in which case hasHeader
		// returns false.
		this.header = header;
	}
	

	/**
	 * Construct an exception with a code.
	 * 
	 * @param msg the exception message
	 * @param e the original exception
	 * @param cycleStamp the logical time stamp
	 * @param selector the specific selector which caused an exception
	 * @param code the exception code. 
	 */
	public ParameterException(String msg, Throwable e, long cycleStamp, Selector selector, int code) {
		// Chaining to the code constructor first sets the message, the cause and the code, and
		// then the header is added.
		this(msg, e, code);
		this.header = new ValueHeaderImpl(System.currentTimeMillis()*1000000, cycleStamp, selector);
	}	
	
	/**
	 * @return true if this exception has a non null {@link ValueHeader}.
	 */
	public boolean hasHeader() {
		return header != null;
	}
	
	/**
	 * @return the {@link ValueHeader} for the associated value. Will be null if the {@link #hasHeader()} method
	 *         returns false.
	 */
	public ValueHeader getHeader() {
		return header;
	}
	
	/**
	 * Returns the logical time stamp of the parameter when exception occurred.
	 *
	 * @return the logical time stamp of the parameter or 0 if there is no header
	 */
	public long getCycleStamp() {
		return header == null ? 0 : header.getCycleStamp();
	}
	
	/**
	 * Returns the SPECIFIC selector which caused an exception 
	 * occurred or <code>null</code> if was not defined.
	 *
	 * @return the selector failed
	 */
	public Selector getSelector() {
		return header == null ? null : header.getSelector();
	}

	/**
	 * Provide the code for this parameter. The semantics of the code are implementation specific.
	 * 
	 * @return the code of this particular exception or 0 if no code provided.
	 */
	public int getCode() {
		return this.code;
	}
}

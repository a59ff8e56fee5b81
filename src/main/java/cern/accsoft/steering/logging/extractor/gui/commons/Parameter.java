package cern.accsoft.steering.logging.extractor.gui.commons;

/**
 * Holds shared constants for the GUI; it has no state and is used only through its static fields.
 */
public class Parameter {
	
	/**
	 * The minimal intervall between two extractions (in milliseconds).
	 */
	public static final double MIN_EXTRACTION_INTERVALL_MS = (double) 1000;

}

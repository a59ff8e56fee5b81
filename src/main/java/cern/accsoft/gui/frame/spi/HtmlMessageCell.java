package cern.accsoft.gui.frame.spi;

/**
 * class that represents the html entries in the log.
 */
class HtmlMessageCell extends AbstractMessageCell {

	public static final String BODY_CSS_DEFINITION = "body { font-family: \"Courier New\"; }";
	public static final String HYPER_LINK_CSS_DEFINITION = "a { color: blue; text-decoration: underline; }";

	private static final String DEBUG_CSS_TAG = "debug";
	private static final String INFO_CSS_TAG = "info";
	private static final String WARNING_CSS_TAG = "warning";
	private static final String ERROR_CSS_TAG = "error";

	/**
	 * Each rule is a class selector, for example ".debug { color: black; }", matched by the class
	 * attribute that processLogMessage writes.
	 */
	static final String DEBUG_CSS_DEFINITION = "."
			+ DEBUG_CSS_TAG
			+ " { color: black; }";
	static final String INFO_CSS_DEFINITION = "."
			+ INFO_CSS_TAG
			+ " { color: blue; }";
	static final String WARNING_CSS_DEFINITION = "."
			+ WARNING_CSS_TAG
			+ " { color: #C89600; }";
	static final String ERROR_CSS_DEFINITION = "."
			+ ERROR_CSS_TAG
			+ " { color: red; }";

	// this is part of a strange hack to get the beginning of the messages
	// right. Otherwise we have strange behaviours with the <pre> tags.
	private static final String BLANK_SPACE_HACK = " ";

	/**
	 * Main constructor.
	 * 
	 * @param type
	 *            The log level of the message.
	 * @param message
	 *            The actual log message.
	 * @param t
	 *            The throwable attached to the message.
	 */
	HtmlMessageCell(int type, Object message, Throwable t) {
		// The message must not be null; a trailing space is added to every message before the base
		// class stores it.
		super(type, message.toString() + BLANK_SPACE_HACK, t);
	}

	/**
	 * Actual log message preparation and formatting.
	 * 
	 * @return The prepared log message string, ready to print.
	 */
	protected String processLogMessage(String text, int logLevel) {
		// Each entry is a pre block, so whitespace and line breaks in the message are kept; the
		// text is put in without escaping, so any markup in it is rendered as HTML.
		return "<pre class=\"" + logLevelToCssTag(logLevel) + "\">" + text
				+ "</pre>\n";
	}

	/**
	 * converts a logging level into the corresponding css tag.
	 * 
	 * @param logLevel
	 *            the log level to convert
	 * @return the css tag as string.
	 */
	private String logLevelToCssTag(int logLevel) {
		// Levels 0 to 3 map to debug, info, warning and error; any other value, negative ones
		// included, is shown as error.
		switch (logLevel) {
		case 0:
			return DEBUG_CSS_TAG;
		case 1:
			return INFO_CSS_TAG;
		case 2:
			return WARNING_CSS_TAG;
		case 3:
			return ERROR_CSS_TAG;
		default:
			return ERROR_CSS_TAG;
		}
	}
}

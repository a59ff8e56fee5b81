package cern.accsoft.gui.frame;

import cern.accsoft.gui.frame.util.Settings;

import javax.swing.JPopupMenu;

import org.slf4j.Logger;

/**
 * <code>Console</code> <br>
 * A logger shown as a frame component, configured through {@link Settings}.
 */
public interface Console extends Logger, FrameComponent {

	/**
	 * Keys read from the console Settings; the setting names are the string values, so renaming a
	 * value breaks stored settings.
	 */
	public final String DEBUG_ENABLED = "debugEnabled";
	public final String INFO_ENABLED = "infoEnabled";
	public final String WARNING_ENABLED = "warningEnabled";
	public final String ERROR_ENABLED = "errorEnabled";
	public final String TIMESTAMP_ENABLED = "timeStampEnabled";
	public final String DATE_ENABLED = "dateEnabled";
	public final String TIMESTAMP_FORMAT = "timeStampFormat";
	public final String STACK_TRACE_DEPTH = "stackTraceDepth";
	public final String BUFFER_SIZE = "bufferSize";
	/**
	 * BUFFER_SIZE and MAX_BUFFER_SIZE are separate keys, and BUFFERING_TIME is one more setting
	 * for the buffer.
	 */
	public final String MAX_BUFFER_SIZE = "maxBufferSize";
	public final String BUFFERING_TIME = "bufferingTime";
	public final String CONSOLE_FLOATING = "consoleFloating";

	/**
	 * gets the settings associated with this logguer
	 * 
	 * @return Settings is a class containing information about the specifications of this instance with
	 *         respect to the Console interface (a properties manager)
	 */
	public Settings getSettings();

	/**
	 * sets the settings for this logguer
	 * 
	 * @param settings
	 *            the settings to apply
	 */
	public void setSettings(Settings settings);

	/**
	 * gets the popup menu
	 * 
	 * @return JPopupMenu containing the options available for user
	 */
	public JPopupMenu getPopupMenu();

	/**
	 * Gets the text
	 * 
	 * @return the current buffer of text (String)
	 */
	public String getText(boolean reset);

	/**
	 * returns true if the console is floating
	 */
	public boolean isFloating();
}

package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.frame.util.Settings;

/**
 * Interface represents the log messages or cells in the log document.
 */
interface MessageCell {
	/**
	 * Cells write into a shared buffer given by the caller, which is not thread-safe, and consult
	 * the settings to decide what is printed.
	 */
	boolean print(StringBuffer str, Settings settings);

	void printXML(StringBuffer str, Settings settings);

	/**
	 * The boolean chooses the closing form of the tag rather than the opening one.
	 */
	String getXMLTag(boolean close);

	boolean isEnabled(Settings settings);

	int getType();

	int getLength();
}

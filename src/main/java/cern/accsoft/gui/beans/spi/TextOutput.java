package cern.accsoft.gui.beans.spi;

/**
 * Common interface for facilities that can output text.
 */
public interface TextOutput {
	/**
	 * In SplashScreen this replaces the launch text drawn under the progress bar.
	 */
	public void setText(String text);
}

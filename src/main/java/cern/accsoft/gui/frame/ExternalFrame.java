package cern.accsoft.gui.frame;

import javax.swing.JFrame;

public interface ExternalFrame extends AppFrame
{

	/**
	 * System property key for a frame title.
	 */
	static final String FRAME_TITLE_PROPERTY = "cern.accsoft.gui.frame.title";

	/**
	 * gets the instance of external console
	 */
	ModalFrame getFloatingConsoleFrame();

	/**
	 * gets the javax.swing.JFrame handled the this instance of the ExternalFrame.
	 */
	JFrame getJFrame();

}

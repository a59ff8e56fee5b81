package cern.accsoft.gui.demo.htmlconsole;

import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;

import java.awt.Dimension;

import javax.swing.JFrame;

public class HtmlConsoleDemo {
	
	/** The height of the Console */
	private static final int CONSOLE_HEIGHT = 250;
	
	/** The height of the top part of the window */
	private static final int WINDOW_HEIGHT = 200;
	
	/** The width of the top part of the window */
	private static final int WINDOW_WIDTH = 900;

	public static void main(String[] args) {
		FrameManager manager = FrameManager.getInstance();
		
		/* Enable HTML rendering of the console messages: */
		manager.setUseHtmlInConsole(true);
			
		/* The main window (top part of the frame) */
		HtmlConsolePane demoMainWindow = new HtmlConsolePane();
		// The preferred size fixes only the top part of the frame; the console below adds its own
		// height on top of this.
		demoMainWindow.setPreferredSize(new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
		/*
		 * We must do this explicit call if we want to add messages to the console 
		 * before making the window visible, otherwise, we will get IllegalStateException
		 */
		demoMainWindow.init(); 
		// The pane is handed to the frame only after init() so that its layout and controls
		// already exist when the frame lays it out.
		ExternalFrame frame = manager.getMainFrame("HTML-based console Demo", demoMainWindow);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		/*
		 * The console: it must be made visible, have the height set (it does not come with a default height) and then
		 * can be added with console messages.
		 */
		frame.setConsoleVisible(true);
		// Set after the console is shown; the console has no default height, so without this call
		// it would not take up visible space.
		frame.setConsoleHeight(CONSOLE_HEIGHT);
		frame.setVisible(true);
	
	}
}

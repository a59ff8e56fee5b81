import cern.accsoft.timing.tgm.TgmBcd;
import cern.accsoft.timing.tgmbeans.TgmDisplayBcd;
import cern.accsoft.timing.tgmbeans.displaybcd.DefaultTgmDisplayBcdModel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *	Main frame of the example
 */
public class Example1Frame extends JFrame {

	public Example1Frame() {
		// Window events must be enabled so that processWindowEvent below receives the closing
		// event.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	/**
	 * These initialisers run before the constructor body, so jbInit always sees the components
	 * already created.
	 */
	private JPanel contentPane = (JPanel) getContentPane();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private TgmDisplayBcd tgmDisplayBcd1 = new TgmDisplayBcd();

	/**
	 * Initialise all components of the example
	 */
	private void jbInit() throws Exception {
		contentPane.setLayout(borderLayout1);
		contentPane.add(jScrollPane1, java.awt.BorderLayout.CENTER);
		jScrollPane1.getViewport().add(tgmDisplayBcd1, null);
	}

	/**
	 * Set the BCD to be displayed by the component.
	 */
	public void setBcd(TgmBcd aBcd) {
		((DefaultTgmDisplayBcdModel) tgmDisplayBcd1.getModel()).setBcd(aBcd);
	}

	/**
	 * Stuff we have to do to exit the frame
	 */
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// The superclass handling runs first so the normal close behaviour still happens before
		// the exit.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// Closing the window ends the whole program, including the timing listener that would
			// otherwise keep it running.
			System.exit(0);
		}
	}

}

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmBcd;
import cern.accsoft.timing.tgm.TgmBcdSet;
import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmEventListener;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmNetwork;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.UIManager;

/**
 * Shows one decoded BCD from the CPS machine, then stops listening, so the display holds only the
 * first BCD received.
 */
public class Example1 implements TgmEventListener {
	TgmNetwork network;

	Example1Frame frame = new Example1Frame();

	public Example1() {
		init();
		//Validate frames that have preset sizes
		frame.validate();
		//Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		// The height is fixed at 200 and the width set to the full screen width, so the horizontal
		// offset below always comes out as 0.
		frameSize.height = 200;
		frameSize.width = screenSize.width;

		frame.setSize(frameSize);

		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		frame.setTitle("Example 1: Simple display");
		frame.setVisible(true);
	}

	/**
	 * Basic initialisation
	 */
	private void init() {
		//Initialise Tgm
		try {
			Tgm tgm = Tgm.getTgm();
			//Define the CPS machine
			TgmMachine machine = tgm.getMachine("CPS");
			// A null network means CPS has no timing network, and the program cannot decode any
			// BCD without one, so it exits.
			network = tgm.getNetwork(machine);
			if (network != null) {
				//Listen to the new event in a BCD
				machine.addEventListener(this, TgmMachine.CATEGORY_START_BP);
			} else {
				System.out.println("No machine network for machine CPS");
				System.exit(1);
			}
		} catch (TgmException x) {
			x.printStackTrace();
			System.exit(1);
		}
	}

	/* (non-Javadoc)
	 * @see cern.accsoft.timing.tgm.TgmEventListener#tgmTimeOut(cern.accsoft.timing.tgm.TgmMachine)
	 */
	public void tgmTimeOut(TgmMachine aMachine) {
	}

	/**
	 * Called back when a new event arrives in the BCD
	 * 
	 * @see cern.accsoft.timing.tgm.TgmEventListener#tgmNewEvent(cern.accsoft.timing.tgm.TgmEvent)
	 */
	public void tgmNewEvent(TgmEvent aEvent) {
		//Remove as listener to prevent multiple call-backs
		TgmMachine aMachine = (TgmMachine) aEvent.getSource();
		// Deregistering on the first call means later events never reach this listener, so the
		// frame keeps the first BCD it showed.
		aMachine.removeEventListener(this);

		//Decode the BCD and present the BCD on the display
		TgmBcdSet bcdSet;
		try {
			bcdSet = network.getBcdSet(aEvent);
			// A null set means no BCD can be decoded for this event, and the frame then keeps
			// whatever it already shows.
			if (bcdSet != null) {
				TgmBcd bcd = bcdSet.getBcd(aEvent);
				frame.setBcd(bcd);
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	/**
	 * Main method
	 */
	public static void main(String[] args) {

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Example1();
	}
}

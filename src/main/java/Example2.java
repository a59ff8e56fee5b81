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

public class Example2 implements TgmEventListener {
	TgmNetwork network;
	Example2Frame frame = new Example2Frame();

	public Example2(String[] args) {
		init(args);
		//Validate frames that have preset sizes
		frame.validate();
		//Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		// This cap has no effect, because the height is set to 500 unconditionally a few lines
		// below.
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		frameSize.width = screenSize.width;
		// With a height of 500, a screen shorter than 500 pixels gives a negative vertical offset,
		// placing the frame partly above the screen.
		frameSize.height = 500;
		frame.setSize(frameSize);

		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		frame.setTitle("Example2: Customize the display");
		frame.setVisible(true);
	}

	/**
	 * Basic initialisation
	 */
	private void init(String[] args) {

		//Initialise Tgm
		try {
			Tgm tgm = Tgm.getTgm();
			//Define the CPS machine
			TgmMachine machine = tgm.getMachine("CPS");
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
	 * @see cern.accsoft.timing.tgm.TgmEventListener#tgmNewEvent(cern.accsoft.timing.tgm.TgmEvent)
	 */
	public void tgmNewEvent(TgmEvent aEvent) {
		TgmMachine aMachine = (TgmMachine) aEvent.getSource();
		// The test is true when the event carries the start of a basic period. The listener then
		// moves to the new hardware setting category, so only the first such event triggers the
		// switch.
		if ((aEvent.getEventCategories() & TgmMachine.CATEGORY_START_BP) > 0) {
			try {
				// Re-register for a different event category
				aMachine.removeEventListener(this);
				// If this add fails after the remove above, the listener stays deregistered and no
				// further events arrive.
				aMachine.addEventListener(this, TgmMachine.CATEGORY_NEW_HARDWARE_SETTING);
			} catch (TgmException x) {
				x.printStackTrace();
			}
		}
		//Get the bcd
		TgmBcdSet bcdSet;
		try {
			// The BCD is still decoded for the event that caused the switch, so that event is
			// displayed as well.
			bcdSet = network.getBcdSet(aEvent);
			if (bcdSet != null) {
				TgmBcd bcd = bcdSet.getBcd(aEvent);
				frame.setBcd(bcd);
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see cern.accsoft.timing.tgm.TgmEventListener#tgmTimeOut(cern.accsoft.timing.tgm.TgmMachine)
	 */
	public void tgmTimeOut(TgmMachine machine) {
	}

	/**
	 *	Main method
	 */
	public static void main(String[] args) {

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Example2(args);
	}
}

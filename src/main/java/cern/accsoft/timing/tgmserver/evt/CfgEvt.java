package cern.accsoft.timing.tgmserver.evt;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgmserver.SrvConfigInterface;

import java.io.PrintStream;
import java.util.Vector;

/**
 * The configuration of the SrvEvent class.
 */

public class CfgEvt implements SrvConfigInterface {

	private String impClassName;
	private Vector<TgmMachine> tgmMachines = new Vector<TgmMachine>();
	// Name returned by getName()
	private String rmiName;
	/**
	 * Defaults to System.out until setOutputStream is called.
	 */
	private PrintStream outputStream = System.out;

	/**
	 * Set the output stream.
	 * 
	 * @param ps
	 */
	public void setOutputStream(PrintStream ps) {
		this.outputStream = ps;
	}

	/**
	 * Looks the name up through the shared Tgm instance; an unknown name is reported on the output
	 * stream and skipped, and a TgmException is only printed, so no machine is added in either
	 * case.
	 */
	public void addMachine(String mchName) {
		try {
			TgmMachine tgmMch = Tgm.getTgm().getMachine(mchName);
			if (tgmMch == null) {
				outputStream.println(getClass().getName() + ": Unknown machine name " + mchName);
			} else {
				tgmMachines.addElement(tgmMch);
			}
		} catch (TgmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns all machines that were added to this configuration.
	 */
	public TgmMachine[] getTgmMachines() {
		// Returns a fresh array in insertion order; duplicates added twice appear twice, and an
		// empty configuration gives a zero-length array.
		return tgmMachines.toArray(new TgmMachine[tgmMachines.size()]);
	}

	public void setImpClassName(String impName) {
		this.impClassName = impName;
	}

	public void setName(String name) {
		this.rmiName = name;
	}

	/**
	 * Returns the implementation class name
	 */
	public String getImpClassName() {
		return this.impClassName;
	}

	/**
	 * Returns the name set with setName
	 */
	public String getName() {
		return this.rmiName;
	}

	/**
	 * Returns the PrintStream that should be used to write output to.
	 */
	public PrintStream getOutputStream() {
		return this.outputStream;
	}
}

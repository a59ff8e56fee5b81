package cern.accsoft.timing.tgmserver.switchhis;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgmserver.SrvConfigInterface;

import java.io.PrintStream;
import java.util.Vector;

/**
 * This class represent a configuration of a SrvSwitchHis. The class acts as a bean.
 */

public class CfgSwitch implements SrvConfigInterface {
    /**
     * Defaults to System.out, so messages from setMachine and addTgmCondition go there unless
     * setOutputStream is called before them.
     */
    private PrintStream outputStream = System.out;

    private String rmiName;

    private String impClassName;

    private TgmMachine tgmMachine;

    /**
     * Order matters: conditions are checked in insertion order, and a condition's index is also
     * its slot in the SwitchManager server cache.
     */
    private Vector<TgmCondition> conditions = new Vector<TgmCondition>();

    /**
     * public constructor
     */
    public CfgSwitch() {
    }

    /**
     * Return the attached TgmMachine
     * 
     * @return The TgmMachine that the Switch is listening
     */
    public TgmMachine getTgmMachine() {
	return tgmMachine;
    }

    /**
     * Select the TgmMachine.
     * <p>
     * This method can be also use as the set method for JavaBean type.
     * 
     * @param mchName
     *            The name of the machine to listen.
     */
    public void setMachine(String mchName) {
	try {
	    // Failures are only reported and nothing is thrown. An unknown name leaves tgmMachine
	    // null, and a TgmException leaves the previous value in place.
	    tgmMachine = Tgm.getTgm().getMachine(mchName);
	    if (tgmMachine == null) {
		outputStream.println(this.getClass().getName() + ": Unknown machine name " + mchName);
	    }
	} catch (TgmException e) {
	    e.printStackTrace(outputStream);
	}
    }

    /**
     * Add a simple condition based on machine/group This method is used for the JavaBean based configuration.
     * 
     * @param strCond
     *            A condition based on machine/group ex: CPS.B.USER4 SPS.BCAST.TOD0 TT10.BCAST.TOD0 etc
     * @param srvName
     *            RMI registered name of the bcd history server that need to be contacted.
     */
    public void addTgmCondition(String strCond, String srvName) {
	try {
	    // A condition that fails to parse is printed and dropped, so the vector holds only parsed
	    // conditions.
	    TgmCondition cond = new TgmCondition(strCond, srvName);
	    conditions.addElement(cond);
	} catch (Exception e) {
	    e.printStackTrace(outputStream);
	}
    }

    /**
     * Access to internal variable array: the array of conditions
     * 
     * @return Currently retrieved the conditions
     */
    public Vector<TgmCondition> getConditions() {
	// Returns the internal vector itself, so callers share any later additions.
	return conditions;
    }

    /**
     * @see cern.accsoft.timing.tgmserver.SrvConfigInterface#setOutputStream(java.io.PrintStream)
     */
    public void setOutputStream(PrintStream ps) {
	outputStream = ps;
    }

    /**
     * @see cern.accsoft.timing.tgmserver.SrvConfigInterface#setImpClassName(java.lang.String)
     */
    public void setImpClassName(String impName) {
	impClassName = impName;
    }

    /**
     * @see cern.accsoft.timing.tgmserver.SrvConfigInterface#setName(java.lang.String)
     */
    public void setName(String name) {
	rmiName = name;
    }

    // here the Getters
    /**
     * @see cern.accsoft.timing.tgmserver.SrvConfigInterface#getImpClassName()
     */
    @Override
    public String getImpClassName() {
	return impClassName;
    }

    /**
     * @see cern.accsoft.timing.tgmserver.SrvConfigInterface#getName()
     */
    @Override
    public String getName() {
	return rmiName;
    }

    /**
     * @see cern.accsoft.timing.tgmserver.SrvConfigInterface#getOutputStream()
     */
    @Override
    public PrintStream getOutputStream() {
	return outputStream;
    }

}

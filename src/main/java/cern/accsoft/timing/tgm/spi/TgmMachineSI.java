package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmIllegalParameterException;
import cern.accsoft.timing.tgm.TgmMachine;

/**
 * Provider view of a machine, covering the event receive port, the parent and child links, and the
 * event distribution and server names.
 */
public interface TgmMachineSI extends TgmMachine {

        /**
         * Category value to indicate a machine which is registered as timeout
         */
        public final int CATEGORY_TIMEOUT = 0x01000;

	
        /**
         * Category value to indicate a machine which is registered as reported
         */
        public final int CATEGORY_REPORTED = 0x09c0;
        
	/**
	 * Set the network event receive port of the Ethernet device in this
	 * machine.
	 * 
	 * @param ethRxPort
	 *            Port to attach to.
	 */
	public void setEventRxPort( int ethRxPort );

	/**
	 * @return the network event receive port of this machine's Ethernet
	 *         device..
	 */
	public int getEventRxPort();

	/**
	 * Set parent machines and child machines arrays. The Machines parent role
	 * controls events and groups. The child machine roles control the delivery
	 * of data to downstream machines. If any array below does not contain any
	 * data then the input should be set to null.
	 * 
	 * @param parents
	 *            parent machines of this machine.
	 * @param children
	 *            array of child machines for delegating tasks to.
	 * @exception TgmIllegalParameterException
	 *                This exception is raised when method is called too early during initialisation
	 */
	public void setRelationship(TgmMachine[] parents,TgmMachine[] children) throws TgmIllegalParameterException;

	/**
	 * Set the command for tgm_event_txion.
	 */
	public void setEvtDistCmd( String cmd );

	/**
	 * Set the history server name of this machine.
	 */
	public void setSrvHistName( String srvHistName );

	/**
	 * Set the event server name of this machine.
	 */
	public void setSrvEvtName( String srvEvtName );

	/**
	 * @return command associated with tgm_event_txion
	 */
	public String getEvtDistCmd();

	/**
	 * @return the history server name of this machine
	 */
	public String getSrvHistName();

	/**
	 * @return the event server name of this machine
	 */
	public String getSrvEvtName();
}

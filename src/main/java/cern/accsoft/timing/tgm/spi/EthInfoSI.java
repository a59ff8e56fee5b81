package cern.accsoft.timing.tgm.spi;

import java.io.Serializable;

public interface EthInfoSI extends Serializable {

	/**
	 * These two constants are the values getType returns and that getServers(byte) and
	 * TgmSI.getEthInfo(byte) take as their type.
	 */
	public final static byte ETHER_TYPE_PUBLIC = 0;

	public final static byte ETHER_TYPE_TECHNICAL = 1;

	/**
	 * Adds one server to this set, and getServers returns the servers that were added.
	 */
	public void addServer( EthServerSI server );

	/**
	 * A group object can be associated with ethernet information.
	 * 
	 * @return array of associated ethernet server objects for the specified
	 *         type.
	 */
	public EthServerSI[] getServers( byte type );

	/**
	 * A group object can be associated with ethernet information.
	 * 
	 * @return array of associated ethernet server objects.
	 */
	public EthServerSI[] getServers();

	/**
	 * @return the name of ethernet information.
	 */
	public String getName();

	/**
	 * @return the ip address and port number as connected to this object.
	 */
	public String getEthMask();

	/**
	 * @return the type of ethernet information.
	 */
	public byte getType();

	/**
	 * @return the type of this ethernet information as a string
	 */
	public String getTypeAsString();    
}

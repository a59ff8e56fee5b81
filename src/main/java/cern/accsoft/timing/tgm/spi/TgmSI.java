package cern.accsoft.timing.tgm.spi;

import cern.accsoft.timing.tgm.TgmIllegalParameterException;
import cern.accsoft.timing.tgm.TgmInterface;
import cern.accsoft.timing.tgm.TgmNetwork;

/**
 * Facy Interface to semantic data model implementation ressources
 * and network data acquisition
 */
public interface TgmSI extends TgmInterface {
	
	/**
	 * This method attaches a new set of ethernet information to the structure.
	 * 
	 * @arg ethInfo ethernet information to attach
	 */
	public void addEthInfo(EthInfoSI ethInfo);

	/**
	 * This method returns the ethernet information listed in the structure.
	 * The EthInfo types are a value of ETHER_TYPE_PUBLIC or ETHER_TYPE_TECHNICAL
	 * 
	 * @arg type Ethernet type
	 * 
	 * @return array of ethernet Info objects or an empty array if none registered
	 */
	public EthInfoSI[] getEthInfo(byte type);

	/**
	 * This method returns the ethernet information listed in the structure.
	 * 
	 * @return array of ethernet Info objects or an empty array if none registered 
	 */
	public EthInfoSI[] getEthInfo();

	/**
	 * Sets the name of the telegram server.
	 */
 	public void setTelegramServer(String telegramServer);
	/**
	 * @return Name of telegram server
	 */
	public String getTelegramServer(); 
	
	/**
	 * A network is added as object. 
	 * 
	 * @arg network network to add
	 * @exception TgmIllegalParameterException This exception is raised when method is called too early during initialisation
	 */
	public void addNetwork(TgmNetwork network) throws TgmIllegalParameterException;
}

package cern.accsoft.timing.tgm;

/**
 * Static constants defining the configuration of the TGM.
 */
public class TgmConfig {

	/** File name prefix of the machine history list. */
	protected static final String HISTORY_MCH_FILE_NAME = "mch_history_";

	/** File extension of the machine history list. */
	protected static final String HISTORY_MCH_FILE_NAME_EXTENSION = ".dat";

	/** Name under which the TgmServer is registered. */
	protected static final String RMI_SERVER_NAME = "TgmServer";

	/** Port of the socket server for transporting the TGM. */
	protected static final int SRV_SOCKET_PORT = 6805;

	/**
	 * If <code>true</code> force the naming service of the control network to
	 * be used, if <code>false</code> use the default naming service.
	 */
	protected static final boolean RMI_SERVER_FORCED_TO_CONTROL_NETWORK = true;

	/** This class can not be instanciated, it is only a collection of
	 * <code>static final</code> data. */
	private TgmConfig() {
	}

}

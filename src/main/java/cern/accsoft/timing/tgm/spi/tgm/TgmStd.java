package cern.accsoft.timing.tgm.spi.tgm;

import cern.accsoft.timing.tgm.TgmIllegalParameterException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmNetwork;
import cern.accsoft.timing.tgm.TgmProperties;
import cern.accsoft.timing.tgm.spi.EthInfoSI;
import cern.accsoft.timing.tgm.spi.TgmSI;
import cern.accsoft.timing.tgm.spi.tgm.xml.TgmMainHandler;
import cern.accsoft.timing.tgm.util.TgmCfg;
import cern.accsoft.timing.tgm.util.Util;

import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.XMLReader;

/**
 * 
 * The <CODE>Tgm</CODE> interface is the main entry point to use the Java Tgm.
 * <br>
 * 
 */
public class TgmStd implements TgmSI {
	
	private static final Logger logger = LoggerFactory.getLogger(TgmStd.class);

	private transient String dtmServer;
	
	private TgmNetwork[] networks;

	private EthInfoSI[] ethNet; // internal network description

	// Internal data consistency
	private transient TgmMachine[] machines = null;

	private transient TgmMachine[] operMachines = null;

	static final long serialVersionUID = -2543825998946291959L;

	/**
	 * Assigned only after a successful parse, so a failed load leaves it null and the next call
	 * tries again.
	 */
	static TgmStd tgmStd;

	private TgmStd() {

	}

	/**
	 * @return the TGM data
	 * @throws Exception if the configuration cannot be read
	 */
	public static synchronized TgmSI getTgm() throws Exception {
		if (tgmStd == null) {
			TgmStd tgm = new TgmStd();
			TgmMainHandler tgmHandler = new TgmMainHandler(System.err, tgm);
			URL url = Util.getValidURL("TgmNetworks.xml");
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// External entities are turned off so the parser does not fetch outside resources
			// named in the file.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XMLReader saxReader = factory.newSAXParser().getXMLReader();
			saxReader.setContentHandler(tgmHandler);
			saxReader.parse(url.toString());
			// Published last, so callers never see a half-filled instance.
			tgmStd = tgm;
		}
		return tgmStd;
	}

	/**
	 * 
	 * This method exports all <CODE>TgmMachines</CODE> addressable by this
	 * <CODE>Tgm.</CODE>
	 * 
	 * @return the machines addressable by this <CODE>Tgm</CODE>
	 */
	public synchronized TgmMachine[] getMachines() {
		if (machines == null) {
			initMachines();
		}
		return machines;
	}

    /**
     * @param name the name of the machiune
     * @return the TgmMachine corresponding to the name, or null.
     */
    public TgmMachine getMachine(String name){
	// Name comparison runs on each machine, so a machine with a null name throws here.
	TgmMachine[] mchs = getMachines();
	if (mchs != null){
	    final int length = mchs.length;
	    if (length > 0){
		for (int i=0;i<length;i++){
		    if (mchs[i].getName().equals(name)){
			return mchs[i];
		    }
		}
	    }
	}
	return null;
    }

    /**
     * @param name the name of the network
     * @return the TgmNetwork corresponding to the name, or null.
     */
    public TgmNetwork getNetwork(String name){
	if (networks != null){
	    final int length = networks.length;
	    if (length > 0){
		for (int i=0;i<length;i++){
		    if (networks[i].getName().equals(name)){
			return networks[i];
		    }
		}
	    }
	}
	return null;
    }

    /**
     * @param aMachine the machine
     * @return the TgmNetwork corresponding to this machine, or null.
     */
    public TgmNetwork getNetwork(TgmMachine aMachine){
	if (networks != null){
	    final int length = networks.length;
	    if (length > 0){
		for (int i=0;i<length;i++){
            TgmMachine[] m = networks[i].getMachines();
            // Assumes every network returns a non-null machine array.
            for ( int j=0;j<m.length;j++){
            	if (m[j].equals(aMachine)){
            		return networks[i];
            	}
            }
		}
	    }
	}
	return null;
    }

    /**
     * @return a array of TgmNetwork
     */
    public TgmNetwork[] getNetworks(){
    	// Returns a copy of the array but shares the network objects.
    	if (networks != null){ return networks.clone();}
	return null;
    }

    /**
     * @return the name of all networks.
     */
    public String[] getNetworkNames(){
	if (networks != null){
	    final int length = networks.length;
	    String[] names = new String[length];
	    if (length > 0){
		for (int i=0;i<length;i++){
		    names[i] = networks[i].getName();
		}
	    }
	    return names;
	}
	return null;
    }

    /**
     * @return the machine corresponding to the operational network.
     */
    public TgmMachine[] getOperMachines() {
    if (operMachines == null){
	    initOperMachines();
	}
    return operMachines;
}

    /**
     * Orders the machines according to their priority
     * @param mchs the machine to order
     * @param orderedBy either 1 for the machines list to be ordered according to their priority, or 0 which orders in the opposite sense.
     * @return the ordered array.
     * @throws TgmIllegalParameterException in case of an illegal orderedBy value.
     */
    public TgmMachine[] orderMachines(TgmMachine[] mchs, byte orderedBy)
	throws TgmIllegalParameterException {

	// Checked before the null test, so a bad order value throws even for a null array.
	if ((orderedBy != 1) && (orderedBy != 0)){
	    throw new TgmIllegalParameterException(this,2,"Bad value ("+orderedBy+")");
	}
	if (mchs == null){return null;}

	final int length = mchs.length;
	if (length > 1){
	    int count = 0;
	    // Remove null values
	    for (int i=0;i<length;i++){
		if (mchs[i] != null){
		    if (i != count){
			mchs[count] = mchs[i];
			mchs[i] = null;
		    }
		    count++;
		}
	    }
	    // Order
	    if (count > 1){
		TgmMachine tmp;
		// Swap-based selection sort over the first count entries; it reorders the caller's array
		// and is not stable.
		for (int i=0;i<(count-1);i++){
		    for (int j=i+1;j<count;j++){
			boolean replace = false;
			if (orderedBy == 1){
			    // orderedBy 1 gives ascending priority: priorities 3,1,2 become 1,2,3; orderedBy 0
			    // gives 3,2,1.
			    replace = (mchs[i].getPriority() > mchs[j].getPriority());
			} else {
			    replace = (mchs[i].getPriority() < mchs[j].getPriority());
			}
			if (replace){
			    tmp = mchs[i];
			    mchs[i] = mchs[j];
			    mchs[j] = tmp;
			}
		    }
		}
	    }
	}
	return mchs;
    }

    /**
     * @return the oper network.
     */
    public TgmNetwork getNetwork(){
	String propValue = null;
	try {
	  propValue = Util.getEnvVariable(TgmProperties.TGM_NETWORK.name());
	} catch (Exception x){
	  logger.error("Cannot access system property {} : {}",  TgmProperties.TGM_NETWORK.name(),x.getMessage());
	}
	// Values shorter than three characters count as undefined.
	if ((propValue == null) || (propValue.length() < 3)){
      propValue = "OPER.LIC";
      logger.info("property {} not defined. Use the default value {}",TgmProperties.TGM_NETWORK.name(),"OPER.LIC");
	}

	// The network name is the second dot-separated token: "OPER.LIC" gives "LIC"; with no second
	// token the lookup uses "".
	StringTokenizer stk = new StringTokenizer(propValue,".");
	String net="";
	if (stk.hasMoreTokens()){
	    stk.nextToken();
	}
	if (stk.hasMoreTokens()){
	    net = stk.nextToken();
	}
	return getNetwork(net);
    }

    /**
     * @return the list of httpServer
     */
    public String[] getHttpServers() {
    	return TgmCfg.HTTP_SERVERS;
    }

    /**
     * Add a EthInfo configuration.
     * @param aNet the network to add
     */
    public void addEthInfo(EthInfoSI aNet){
	if (aNet != null){
	    if (ethNet == null){
		ethNet = new EthInfoSI[1];
	    } else {
		EthInfoSI[] arr = new EthInfoSI[ethNet.length + 1];
		System.arraycopy(ethNet,0,arr,0,ethNet.length);
		ethNet = arr;
	    }
	    // Null is ignored and the array grows by one slot per add.
	    ethNet[ethNet.length-1] = aNet;
	}
    }
    /**
     * @return the list of the networks which have been added to this application.
     */
    public EthInfoSI[] getEthInfo(){
	return ethNet;
    }

    /**
     * @param netType type of network
     * @return the list of the networks which correspond to the network type, or
     *         <code>null</code>.
     */
    public EthInfoSI[] getEthInfo(byte netType) {
	EthInfoSI[] ret = null;
	if ((ethNet != null) && (ethNet.length > 0)) {
	    int size = ethNet.length;
	    Vector<EthInfoSI> v = new Vector<EthInfoSI>(size);
	    for (int i = 0; i < size; i++) {
		// Matches the type exactly, unlike the bit test used for servers.
		if (ethNet[i].getType() == netType) {
		    v.addElement(ethNet[i]);
		}
	    }
	    // An empty match gives null rather than an empty array.
	    if (v.size() > 0) {
		ret = v.toArray(new EthInfoSI[v.size()]);
	    }
	}
	return ret;
    }
    public void setTelegramServer(String hostName){
	dtmServer = hostName;
    }
    public String getTelegramServer(){
	return dtmServer;
    }

    public void addNetwork(TgmNetwork aNetwork)
    {
    	if (networks == null){
    	    networks = new TgmNetwork[1];
    	    // Null networks are stored as given, unlike addEthInfo.
    	    networks[0] = aNetwork;
    	} else {
    	    int length = networks.length;
    	    TgmNetwork[] arr = new TgmNetwork[length+1];
    	    System.arraycopy(networks,0,arr,0,length);
    	    arr[length] = aNetwork;
    	    networks = arr;
    	}
    }

    /**
     * When only one network has machines, its own array is reused rather than copied.
     */
    private void initMachines() {
        if (networks != null){
            int length = networks.length;
            TgmMachine[] allMchs = null;
            for (int i=0;i<length;i++){
                TgmMachine[] mchs = networks[i].getMachines();
                if (mchs != null){
                    if (allMchs == null){
                        allMchs = mchs;
                    } else {
                        TgmMachine[] arr = new TgmMachine[allMchs.length+mchs.length];
                        System.arraycopy(allMchs,0,arr,0,allMchs.length);
                        System.arraycopy(mchs,0,arr,allMchs.length,mchs.length);
                        allMchs = arr;
                    }
                }
            }
            machines = allMchs;
        }
        // Falls back to an empty array so the result is computed once and never null.
        if (machines == null){
            machines = new TgmMachine[0];
        }
    }

    private void initOperMachines(){
	if (networks != null){
	    TgmMachine[] allMchs = null;
	    int length = networks.length;
	    for (int i=0;i<length;i++){
		TgmMachine[] mchs = networks[i].getOperMachines();
		if (mchs != null){
		    if (allMchs == null){
			allMchs = mchs;
		    } else {
			TgmMachine[] arr = new TgmMachine[allMchs.length+mchs.length];
			System.arraycopy(allMchs,0,arr,0,allMchs.length);
			System.arraycopy(mchs,0,arr,allMchs.length,mchs.length);
			allMchs = arr;
		    }
		}
	    }
	    operMachines = allMchs;
	}
	// An empty array marks the work as done, so the lookup is not repeated.
	if (operMachines == null){
	    operMachines = new TgmMachine[0];
	}
    }

        public static void main(String[] args) {
            try {
                TgmStd tgm = (TgmStd)getTgm();
    	    TgmStdDisplay.displayTgm(System.out,tgm);
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }

}

package cern.accsoft.timing.tgmserver;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.util.Util;
import cern.accsoft.timing.tgmserver.xml.MainHandler;

import java.io.PrintStream;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

/**
 * This singleton class is used to read XML configuration file
 */
public class Config
{
    /**
     * Resolved relative to the network location passed to parseConfig.
     */
    private final static String XML_TGM_DESC = "TgmCfgSrv.xml";  // XML decriptor config filename

    private PrintStream out  = System.out;
    Vector<SrvConfigInterface> srvConfigs;               // instances of SrvConfigs
    /**
     * Lazily created and not synchronized; concurrent first calls may create two instances.
     */
    private static Config singleton;


     // Empty contructor
    private Config() throws Exception{}

    /**
     * Return a singleton object
     * @return instance of a Config
     * @throws Exception
     */
    public static Config getConfig() throws Exception
    {
        if(singleton==null) singleton = new Config();
        return singleton;
    }

    /**
     * Returns an array a SrvConfigInterface
     * @return an arry of SrvConfigInterface
     */
    public SrvConfigInterface [] getSrvConfigs()
    {
         // Throws NullPointerException if parseConfig has not run yet.
         return srvConfigs.toArray(new SrvConfigInterface[srvConfigs.size()]);
    }


    /**
     * Each call replaces previously collected configurations; env is not used and the handler
     * writes to this.out, not the argument.
     */
    public void parseConfig(PrintStream out, String env, String envNetwork) throws Exception
    {
        if(out==null) out = System.out;


        // Initialize XML parser before parsing config file
        srvConfigs = new Vector<SrvConfigInterface>();

        // The handler is expected to call addSrvConfig while parsing, so srvConfigs must be
        // created first.
        MainHandler handler = new MainHandler(this.out);
               URL url           = Util.getValidURL(envNetwork + "/" + XML_TGM_DESC);
         SAXParserFactory spf = SAXParserFactory.newInstance();
         // External entities are disabled so the XML cannot pull in outside files or URLs.
         spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
         spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         SAXParser parser = spf.newSAXParser();
         XMLReader saxReader = parser.getXMLReader();
          saxReader.setContentHandler(handler);
         saxReader.parse(url.toString());

    }

    /**
     * Add a SrvConfigInterface to the config.
     * @param cfg
     */
    public void addSrvConfig(SrvConfigInterface cfg)
    {
        // Only valid after parseConfig has created the vector.
        srvConfigs.addElement(cfg);
    }

    public static void main(String[] args)
    {

        try
        {
            Config cfg = Config.getConfig();
            String envMode    = Tgm.getEnvMode();
            String envNetwork = Tgm.getEnvDefaultNetwork();
            cfg.parseConfig(System.out, envMode, envNetwork);
            SrvConfigInterface [] cfgs = cfg.getSrvConfigs();
            int size = 0;
            if(cfgs!=null) size = cfgs.length;
            System.out.println("Number of servers detected : " + size);
        }
            catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}

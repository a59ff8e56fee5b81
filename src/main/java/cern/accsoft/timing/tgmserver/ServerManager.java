package cern.accsoft.timing.tgmserver;

import cern.accsoft.timing.gserver.AbstractCSManager;
import cern.accsoft.timing.tgm.Tgm;

import java.io.PrintStream;

public class ServerManager extends AbstractCSManager
{
    private static final long serialVersionUID = -4859375266550676730L;

    /**
     * Create a server manager and fill it with all servers informations defined in the
     * configuration config file
     * @param out opened stream for DEBUG
     * @param env  environment mode
     * @param network network name
     * @throws Exception
     */

    public ServerManager(PrintStream out,String env,String network ) throws Exception
    {
       // Registry name becomes "CS01_TGM_" + env + "_" + network.
       super(out, "TGM_" + env + "_" + network);
       // Open config and read config file
       Config cfg = Config.getConfig();
       cfg.parseConfig(out, env, network);
     SrvConfigInterface [] cfgs = cfg.getSrvConfigs();

       // Start servers
       if(cfgs!=null && cfgs.length>0)
       {
           String [] classNames = new String[cfgs.length];
           Object [] params    = new Object[cfgs.length];
           for(int i=0; i<cfgs.length; i++)
           {
                classNames[i] = cfgs[i].getImpClassName();
                // Each application receives its own configuration object as its constructor
                // argument.
                params[i] = cfgs[i];
           }
           // The boolean result is ignored; a failed init leaves the manager bound with no
           // applications.
           super.init((PrintStream)null,classNames,params);
       }
    }



    public static void main(String[] args)
    {
        try
        {
            String env     = Tgm.getEnvMode();
           String network = Tgm.getEnvDefaultNetwork();
           new ServerManager(System.out,env,network);
        }
            catch(Exception ex)
        {
            ex.printStackTrace();
            // Exits with status 0 even after a failure.
            System.exit(0);
        }
    }
}

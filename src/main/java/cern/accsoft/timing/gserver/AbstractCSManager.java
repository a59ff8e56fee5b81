/*
 * Manages a set of server applications over Java RMI. The constructor binds the manager itself in
 * the RMI registry. init then builds each application by reflection from a class name and one
 * parameter. It initializes, starts and binds every application, plus any monitor, in the same
 * registry, undoing earlier steps when a step fails. kill unbinds the applications, their monitors
 * and last the manager; init and kill both depend on localHostName, which is set in the
 * constructor.
 */
package cern.accsoft.timing.gserver;

import java.io.PrintStream;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Extending UnicastRemoteObject exports the instance as soon as it is constructed, which is why
 * the constructor can bind it right away.
 */
public abstract class AbstractCSManager extends UnicastRemoteObject implements CSManager
{
    /**
     * Host part of every registry URL built here, resolved once in the constructor.
     */
    String          localHostName;
    /**
     * Full registry URL of the manager, kept so kill can unbind it.
     */
    String          remName;
    /**
     * Applications in the order of the names passed to init; set to null when init fails, so a
     * later kill skips them.
     */
    CSAppInterface[] apps;
    PrintStream     out;

    public AbstractCSManager(PrintStream ps,String srvName) throws Exception
    {
	     // A null stream falls back to System.out, so out is never null afterwards.
	     if(ps==null) ps = System.out;
	      out = ps;

	     localHostName = InetAddress.getLocalHost().getHostName();

        //
        // Bind current instance in the registry.
        //
        remName = "//" + localHostName + "/" + CSManager.NAME_PREFIX + srvName;
	     // rebind replaces anything already bound under the name; for example, srvName "TGM_A_B"
	     // on host "myhost" gives "//myhost/CS01_TGM_A_B".
	     Naming.rebind(remName,this);
        out.println("Remote object " + remName + " has been bound.");

    }

    /**
     * Returns true only when every application was created, initialized, started and bound. Any
     * failure is printed to the constructor's stream and returns false. Empty arrays give an empty
     * apps array and true.
     */
    public boolean init(PrintStream ps,String [] appNames,Object [] appParams)
    {
        try
        {
            // Both arrays are required and are matched by index, so their lengths must agree.
            if(appNames==null || appParams==null)
                throw new Exception("Bad parameters. Null pointers");
            if(appNames.length!=appParams.length)
                throw new Exception("Bad parameters. Not same size");

            //
            // Create all objects
            //
            int size = appNames.length;
            apps = new CSAppInterface[size];
            for(int i=0; i<size; i++)
                try
                {
                    // Each named class needs a public constructor taking one Object, which
                    // receives appParams[i]. The instance must implement CSAppInterface, or the
                    // cast fails and init returns false.
                    Class<?>[] intArgsClass = new Class[]{Object.class};

                    // Get object associated to the class.
                    Class<?> classDefinition = Class.forName(appNames[i]);

                    // Get object associated with object constructor
                    java.lang.reflect.Constructor<?> intArgsConstructor = classDefinition.getConstructor(intArgsClass);

                    // Construction of parameters
                    Object[] arguments = new Object[]{appParams[i]};

                    // Creation of a new instance.
                    apps[i]= (CSAppInterface)intArgsConstructor.newInstance(arguments);
                }
                    catch(Exception x) {throw x;}

            //
            // Initialize them all
            //
            for(int i=0; i<size; i++)
               if(!apps[i].init(null,null))
                {
                    // Earlier applications are killed before aborting, so none stay running.
                    for(int j=0; j<i; j++) apps[j].kill();
                    throw new Exception("Can't initialize "+apps[i].getName());
                }

            //
            // Start them all
            //
            for(int i=0; i<size; i++)
                if(!apps[i].start())
                {
                    for(int j=0; j<i; j++) apps[j].kill();
                    throw new Exception("Can't start "+apps[i].getName());
                }

            //
            // Bind them all in the registry
            //
            for(int i=0; i<size; i++)
            {
                String bdName = "//" + localHostName +"/" + apps[i].getName();
                try
                {
                    // Every application must also implement CSAppRemInterface; a failed cast lands
                    // in the catch below, which unbinds and kills everything.
                    CSAppRemInterface remObj = (CSAppRemInterface)apps[i];
                    Naming.rebind(bdName,remObj);
                    System.out.println("Remote object " + bdName + "has been bound.");
                    //
                    // Also a monitor if they exists.
                    //
                    if(apps[i].hasMonitor())
                    {
                        // The monitor is bound under its own name, taken from
                        // CSMonInterface.getName.
                        CSMonInterface mon = apps[i].getMonitor();
                        bdName = "//" + localHostName +"/" + mon.getName();
                        Naming.rebind(bdName,mon);
                    }
                }
                    catch(Exception x)
                {
                    //
                    // Unbind everything bound so far.
                    //
                    for(int j=0; j<=i; j++)
                    {
                        // The range includes i because the failing application may already be
                        // bound if only its monitor bind failed. Errors per application are
                        // swallowed, so the remaining names are still tried.
                        bdName = "//" + localHostName +"/" + apps[j].getName();
                        try
                        {
                             Naming.unbind(bdName);
                             System.out.println("Remote object " + bdName + "has been unbound.");
                             //
                             // Also for the monitors.
                             //
                             if(apps[j].hasMonitor())
                             {
                                 bdName = "//" + localHostName +"/" + apps[j].getMonitor().getName();
                                 Naming.unbind(bdName);
                                 System.out.println("Remote object (Monitor)" + bdName + "has been unbound.");
                             }

                        }
                            catch(Exception xx) {}
                    }

                    // All applications were started, so they are all killed.
                    for(int j=0; j<size; j++) apps[j].kill();

                    // Caught by the outer handler, which clears apps and returns false.
                    throw new Exception("Can't bind "+apps[i].getName(),x);
                }

            }

            return true;
        }
            catch(Exception x)
        {
             // Clearing apps makes a later kill unbind only the manager name.
             apps=null;
            x.printStackTrace(out);
            return false;
        }
        
    }

    /**
     * Only removes registry bindings; it does not call kill on the applications.
     */
    public void kill()
    {
        if(apps!=null)
        {
            int size = apps.length;
            for(int i=0; i<size; i++)
	             if(apps[i]!=null)
                {
                    // A failed unbind skips only this application's monitor, not the rest of the
                    // loop.
                    String bdName = "//" + localHostName +"/" + apps[i].getName();
                    try
                    {
                        Naming.unbind(bdName);
                        System.out.println("Remote object " + bdName + "has been unbound.");
                        //
                        // Also for all monitors.
                        //
                        if(apps[i].hasMonitor())
                        {
                            bdName = "//" + localHostName +"/" + apps[i].getMonitor().getName();
                            Naming.unbind(bdName);
                            System.out.println("Remote object (Monitor)" + bdName + "has been unbound.");
                        }
                    }
                        catch(Exception x){}
                }
        }

        // The manager name is unbound last, after all applications.
        try {Naming.unbind(remName);System.out.println("Remote object " + remName + "has been unbound.");}
        catch(Exception x){x.printStackTrace(out);}

    }

    public CSSystemInfo getSystemInfo() throws RemoteException
    {
        // A new SystemInfo is built on each call, so the memory figures are those at call time.
        return new SystemInfo();
    }

    public String [] getRemoteSrvApplicNames() throws RemoteException
    {
        return null;
    }

}

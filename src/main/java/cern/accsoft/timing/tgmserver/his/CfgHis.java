package cern.accsoft.timing.tgmserver.his;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgmserver.SrvConfigInterface;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Collects the history server settings from XML. Output goes to System.out until setOutputStream
 * is called.
 */
public class CfgHis implements SrvConfigInterface {

    /**
     * Stream used to output the xml text.
     */
    private PrintStream outputStream;

    /**
     * Name of the RMI interface
     */
    private String rmiName;

    /**
     * Class name of the RMI interface
     */
    private String impClassName;
    
    /**
     * History work path.
     */
    private String wPath;
    
    /**
     * Static tables path.
     */
    private String stPath;
    
    private Vector<TgmMachine> tgmMachines = new Vector<TgmMachine>();
    
    public CfgHis() {
        outputStream = System.out;
    }
    
    /**
     * Unknown names are reported and skipped. A TgmException is only printed, so the machine is
     * left out without any sign to the caller.
     */
    public void addMachine(String mchName) {
        try{
            TgmMachine tgmMch = Tgm.getTgm().getMachine(mchName);
            if(tgmMch == null){
                outputStream.println(getClass().getName() + ": Unknown machine name " + mchName);
            }
            else{
                tgmMachines.addElement(tgmMch);
            }
        }
        catch(TgmException e){
            e.printStackTrace();
        }
    }
    
    /**
     * Returns a snapshot array; later calls to addMachine do not change it.
     */
    public TgmMachine[] getTgmMachines() {
        return tgmMachines.toArray(new TgmMachine[tgmMachines.size()]);
    }


    public void setOutputStream(PrintStream ps) {
        outputStream = ps;
    }

    public String getWkPath() {
        return wPath;
    }

    public String getSTablesPath() {
        return stPath;
    }

    public void setImpClassName(String impName) {
        impClassName = impName;
    }

    public void setName(String name) {
        rmiName = name;
    }

    public void setWkPath(String aPath) {
         wPath = aPath;
    }

    public void setSTPath(String aPath) {
         stPath = aPath;
    }

    /**
     * Return the implementation class name
     * @return the implementation class name
     */
    public String getImpClassName() {
        return impClassName;
    }
    /**
     * Return the name used to bind the implementation object.
     * @return the name used to bind the implementation object.
     */
    public String getName() {
        return rmiName;
    }
    /**
     * Return the output stream.
     * @return the output stream.
     */
    public PrintStream getOutputStream() {
        return outputStream;
    }
}

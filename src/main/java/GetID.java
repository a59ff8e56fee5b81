import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmEventListener;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmGroup;
import cern.accsoft.timing.tgm.TgmIllegalParameterException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmNoLongerValidException;
import cern.accsoft.timing.tgm.TgmTelegram;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * This class listens for an LHC telegram event and takes the energy and the optic ID from it.
 * 
 * The program waits until the event has been received, then writes the MAD-X strength file calls for that optic.
 *
 */
public class GetID implements TgmEventListener{
	
	private TgmGroup energyGroup;
	private TgmGroup opticIdGroup;
	private double energy;
	private int opticId;
	
	public static void main(String[] args) throws InterruptedException, NoSuchFieldException, IOException {
		if (args.length==2){
			System.setProperty("lsa.server", "lhc"); //Set the lsa.server property to LHC for the correct optic
			String modelPath =  args[0];
			String outputPath = args[1];
			GetID opt = new GetID();
			// Polls every 200 ms until tgmNewEvent sets the flag; there is no timeout, so this
			// waits indefinitely if no event arrives.
			while(!(opt.hasReceived())){Thread.sleep(200);} //wait for event to be captured
			List<String> strList = new OpticExtractorByID().getStrFiles(opt.getOpticId()); //from the optic id, return the strength files
			opt.writeStrFiles(outputPath, modelPath,  strList); //Write the madX strength file calls
			System.exit(0);
		}
		// Only reached with the wrong argument count; the success path exits before this.
		System.out.println("It needs two inputs. 1 = path to model. 2 = output path");
	}
	
	private boolean hasReceived (){
		return hasReceived;
	}
	
	public void writeStrFiles(String outputPath, String opticPath, List<String> strdirList) throws IOException{
		String filename = "modifiers.madx";
		File file;
		try{
			// The path is concatenated as is, so outputPath must end with a separator: "out/"
			// gives "out/modifiers.madx", but "out" gives "outmodifiers.madx".
			file = new File(outputPath+filename);
		} catch (Exception e){
			throw e;
		}
		// Keeps the model's directory including the trailing slash, e.g. "/a/b/model.madx" gives
		// "/a/b/"; with no "/" the prefix is empty.
		int index = opticPath.lastIndexOf("/");
		String modifierpath = opticPath.substring(0, index+1);
		
		// FileWriter replaces any existing modifiers.madx.
		try(FileWriter filewr = new FileWriter(file); 
				BufferedWriter bf = new BufferedWriter(filewr);) {
			
			
			bf.write(String.format("! OPTIC_ID %d  %n", opticId));
			bf.write(String.format("! Used optic directory %s%n", opticPath));
			System.out.println("This energy!"+energy);
			
			bf.write(String.format("! The enery when created: %s%n", energy+""));
			if(strdirList==null) {
				bf.write(String.format("!There are no strength files for optic ID %s%n", opticId));
			} else {
				for(String strfilename : strdirList) {
					bf.write("call, file = \""+modifierpath+strfilename+"\";\n");
				}
			}
			System.out.println("Optics written to file: " + file.getAbsolutePath());

			
		} catch (IOException e) {
			throw e;
		}
	}
	
    private boolean hasReceived = false; //If the optic was captured
	TgmMachine lhc;
	
	public GetID(){
	    try {
	        lhc = Tgm.getTgm().getMachine("LHC");
	        energyGroup = lhc.getGroup("ENG");
	        opticIdGroup = lhc.getGroup("OPTID");

	        // Registered last, so both groups are set before any event can arrive.
	        lhc.addEventListener(this, 14);
	        
	    } catch(TgmException e) {
	        System.out.println(e);
	        throw new IllegalStateException(e);
	    }
	}
		
	public synchronized void tgmNewEvent(TgmEvent event) {
        TgmTelegram telegram = event.getTelegram(); 

        try {
           
        	// Example: a raw value of 3750 gives 450 GeV.
        	energy = 0.12*(telegram.getGroupValue(energyGroup)); //*0.12 to convert the telegram value to energy in GeV
        	opticId = telegram.getGroupValue(opticIdGroup);
        } catch (TgmIllegalParameterException | TgmNoLongerValidException e) {e.printStackTrace();}
	    // Set even when reading failed, so the writer then sees the default opticId of 0.
	    hasReceived = true;
	    System.out.println(energy);
	    // Only the first telegram is used.
	    lhc.removeEventListener(this);

        
	}
	
	public void tgmTimeOut(TgmMachine machine) {
		System.out.println(machine);
	}
	
	public synchronized double getEnergy() {
		double rEng = 0;
		// Energies below 450 are raised to 450, e.g. 300 returns 450.
		if(energy<450.) {
			rEng = 450.;
		} else {
			rEng = energy;
		}
		return rEng;
	}
	
	public synchronized int getOpticId() {
		return opticId;
	}
}

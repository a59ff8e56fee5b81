package cern.lsa.app.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

/**
 * This is a helper class to get information of the version number of a jar file by using reference classes inside
 * the jar file.   
 *
 */
public class VersionList{
	
	List<VersionInfoWrapper> wrappers = new ArrayList<VersionInfoWrapper>();
	DefaultTableModel model = new DefaultTableModel();
	JXTable table;
	
	public VersionList(){

		model.addColumn("Jar");
		model.addColumn("Version");
		model.addColumn("Rel. Date");
		model.addColumn("Reference Class");
		table = new JXTable();
		table.setModel(model);
		
		table.getColumnModel().getColumn(0).setPreferredWidth(150);
		table.getColumnModel().getColumn(1).setPreferredWidth(50);
		table.getColumnModel().getColumn(2).setPreferredWidth(70);
		table.getColumnModel().getColumn(3).setPreferredWidth(300);
		
	}
	
	/**
	 * adds a reference class for a specific jar
	 * 
	 * @param jarName a arbitrary name helping to make sense of what the reference class is
	 * @param refClass a reference class inside a jar. (Hint: look for a class that was added recently to find the 
	 * jar version number by this reference class 
	 */
	public void addReferenceClass(String jarName, Class refClass){
		wrappers.add(new VersionInfoWrapper(jarName, refClass));
	}
	
	public JXTable getVersionTable(){
		// The model is rebuilt from the current wrappers on every call, so classes added after an
		// earlier call also appear.
		setupModel();
		return table;
	}
	
	public List<VersionInfoWrapper> getList(){
		return wrappers;
	}
	
	public void popup(){
		// Every call opens a new frame around the same table instance.
		JFrame frame = new JFrame();
    JScrollPane pane = new JScrollPane(getVersionTable());
    frame.setContentPane(pane);
    frame.pack();
    frame.setVisible(true);		
	}
	
	private void setupModel(){
		// Setting the row count first makes row i exist for each setValueAt call.
		model.setRowCount(wrappers.size());
		int i = 0;
	    for(VersionInfoWrapper wrapper : wrappers){
	    	model.setValueAt(wrapper.getJarName(),i,0);
	    	model.setValueAt(wrapper.getJarVersion(),i,1);
	    	model.setValueAt(wrapper.getJarDate(),i,2);
	    	model.setValueAt(wrapper.getReferenceName(),i,3);
        i++;
	    }		
	}

	
	public  String toString(){
		StringBuffer buff = new StringBuffer();
		for(VersionInfoWrapper infos : wrappers){
			buff.append(infos.toString()+"\n");
		}
		return buff.toString();
	}
	
	/**
	 * class to wrap version info of a reference class
	 *
	 */
	public class VersionInfoWrapper{	    
	    
	    Class refClass;
	    String jarName;
	    
	    public VersionInfoWrapper(String jarName, Class referenceClass){
	    	refClass = referenceClass;
	    	this.jarName = jarName;
	    }
	    
	    /**
	     * getter of a jar name that helps to identify a jar name
	     *  
	     * @return a jar name
	     */
	    public String getJarName(){
	    	return jarName;
	    }
	    
		public String getJarVersion() {
	        // The version comes from the package's specification version. It is null when the jar
	        // manifest does not declare one.
	        return refClass.getPackage().getSpecificationVersion();
	    }
	    
	    public String getJarDate(){
	    	// The column titled release date shows the package's implementation version.
	    	return refClass.getPackage().getImplementationVersion();
	    }
	    
	    public Class getReference(){
	    	return refClass;
	    }
	    
	    public String getReferenceName(){
	    	return refClass.getCanonicalName();
	    }
	    
		public  String toString(){
			String version = refClass.getPackage().getSpecificationVersion();
	    	return "jar : " + jarName +" : version ["+ version +"]  (reference class : "+refClass.getCanonicalName() +")";
		}
	}
	
}

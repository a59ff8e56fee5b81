/*
 * Holds one reader entry from the configuration: its name, class name, class definition,
 * inheritance name and parameter map. The Ethernet entry is attached later, when DataDistConfig
 * selects this reader for the local host.
 */
package cern.accsoft.timing.tgm.spi.tgm.xml_evt_dist;

import java.util.Hashtable;

public class DataDistReader {
	
	// XML ReaderAttribute.
	 String   readerName        = null;
	 String   className         = null;
	 String   classDef          = null;
	 /**
	  * Holds only the parent reader's name; the lookup of that parent is not done in this class.
	  */
	 String   readerInheritance = null;
	 /**
	  * Stays null until DataDistConfig.getEvtDistReader selects this reader, and is replaced on
	  * each such call.
	  */
	 private DataDistEth dataDistEth     = null;

	// XML ParameterAttribute.
	public Hashtable<String,String> parameters = new Hashtable<String,String>();
		
	/**
	 * Return data as a string.
	 * @return data configuration.
	 */
	public String toString() {

		StringBuffer sb = new StringBuffer();

		sb.append("<Reader>");

		sb.append(" Name=").append(readerName).append(" ClassName=").append(className).append('\n');
		// Hashtable prints as {key=value, ...}.
		sb.append("         Parameters=").append(parameters).append('\n');

		sb.append("<Reader/>").append('\n');

		return sb.toString();
	}


	public String getClassName() {
		return className;
	}


	public Hashtable<String, String> getParameters() {
		return parameters;
	}

	/**
	 * Test.
	 **************************************************************************************/
	public static void main(String[] args) {
		String[] regex = {"[172.18\\.].*","^((?!172\\.18\\.).)*$"};
		String[] s = {"172.18.1.293","172.181.1.293", "203.0.113.23","203.0.113.24","3.5,172.18"};
		
		for (String ms : s) {
			for (String r : regex) {
				System.out.print(ms);
				if (  ms.matches(r)) {
					System.out.print(" match ");
				} else {
					System.out.print(" NOT match ");
				}
				System.out.println(r);
			}
		}
	}
		
	public DataDistReader buildInheritance(DataDistReader dr) {
		
		// classDef is always taken from the parent, replacing this reader's own value.
		classDef = dr.classDef;
		
		// Parent parameters are copied only where this reader lacks the key. For example, child
		// {A=1} with parent {A=2, B=3} becomes {A=1, B=3}.
		for (String key: dr.parameters.keySet()) {
		    if(!parameters.containsKey(key)) {
		    	parameters.put(key, dr.parameters.get( key ));
		    }
		}
		
		return this;
	}


	public void setDataDistEth(DataDistEth data) {
		dataDistEth = data;
	}


	/**
	 * @return the Ethernet network data of this reader
	 */
	public DataDistEth getDataDistEth() {
		return dataDistEth;
	}
}

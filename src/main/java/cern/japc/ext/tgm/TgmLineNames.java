package cern.japc.ext.tgm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * The Class TgmLineNames.
 */
public class TgmLineNames {
	
	/** The machine name. */
	private String machineName;
	
	/** The group name. */
	private String groupName;
	
	/** The current cycles. */
	private Set<String> currentCycles;
	
	/** The other bcd cycles. */
	private Set<String> otherBcdCycles;
	
	/** The all cycles. */
	private Set<String> allCycles;
	
	/** The lsa context mapping values. */
	private HashMap<String, String> lsaContextMappingValues;
	
	/** The max cycle chars. */
	private int maxCycleChars = 0;

	/**
	 * Instantiates a new tgm line names.
	 *
	 * @param machineName the machine name
	 * @param groupName the group name
	 * @param allCycles the all cycles
	 * @param currentCycles the current cycles
	 * @param otherBcdCycles the other bcd cycles
	 */
	public TgmLineNames(	String machineName, 
			String groupName, 
			Set<String> allCycles,
			Set<String> currentCycles, 
			Set<String> otherBcdCycles) {
		
		// The sets are stored by reference, not copied, so later changes by the caller show up
		// here.
		this.machineName = machineName;
		this.groupName = groupName;
		this.allCycles = allCycles;
		this.currentCycles = currentCycles;
		this.otherBcdCycles = otherBcdCycles;
	}

	/**
	 * Return machine name.
	 *
	 * @return machine name
	 */
	public String getMachineName() {
		return machineName;
	}

	/**
	 * Return group name.
	 *
	 * @return group name
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * Return Set of all possible cycles.
	 *
	 * @return all possible cycles
	 */
	public Set<String> getAllCycles() {
		return allCycles;
	}

	/**
	 * Return Set of current active cycles.
	 *
	 * @return active cycles
	 */
	public Set<String> getCurrentCycles() {
		return currentCycles;
	}

	/**
	 * Return Set of other BCD cycles.
	 *
	 * @return other cycles
	 */
	public Set<String> getOtherBcdCycles() {
		return otherBcdCycles;
	}

	/**
	 * Return true if the line is the active from other BCD lines.
	 *
	 * @param line the line
	 * @return true, if is active other line
	 */
	public boolean isActiveOtherLine(String line){
		// A null line or null entries never match. The set itself must not be null.
		if(line!=null)
			for(String otherLine : getOtherBcdCycles())
				if(otherLine!=null && otherLine.equals(line))
					return true;
		return false;
	}

	/**
	 * Returns true if the line is the active line from current BCD.
	 *
	 * @param line the line
	 * @return true, if is active current line
	 */
	public boolean isActiveCurrentLine(String line){
		if(line!=null)
			for(String currentLine : getCurrentCycles())
				if(currentLine!=null && currentLine.equals(line))
					return true;
		return false;
	}
	
	/**
	 * Return mapped LSA context name on user name.
	 *
	 * @param user the user
	 * @return LSA context
	 */
	public String getMappedLsaCycleOnUser(String user){
		// Builds the key "<machine>.USER.<user>": machine "SPS" with user "X" gives "SPS.USER.X".
		String plsCondition = getMachineName() + ".USER"+"."+user;
		return getMappedLsaCycleOnPlsCondition(plsCondition);
	}

	/**
	 * Return mapped LSA context name on Pls Condition.
	 *
	 * @param plsCondition the pls condition
	 * @return LSA context
	 */
	public String getMappedLsaCycleOnPlsCondition(String plsCondition) {
		// Returns "UNDEFINED" when no mapping is set or the key is absent.
		if (getLsaContextMapping() != null && getLsaContextMapping().containsKey(plsCondition)) {
			return getLsaContextMapping().get(plsCondition);
		}
		return "UNDEFINED";
	}
	
	/**
	 * Returns the maximum cycle name length.
	 *
	 * @return the max cycle chars
	 */
	public int getMaxCycleChars() {
		// Zero also means "not yet computed", so an empty set, or one holding only empty names, is
		// rescanned on every call. Once the value is non-zero it is cached, and later changes to
		// allCycles are not reflected.
		if (maxCycleChars == 0) {			
			for (String lineName : getAllCycles()){
				maxCycleChars = Math.max(maxCycleChars, lineName.length());
	        }                    
		}        
		return maxCycleChars;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public TgmLineNames clone(){
		// Shallow copy: the clone shares the same sets and mapping map, and it recomputes
		// maxCycleChars lazily.
		TgmLineNames tgmLineNames = new TgmLineNames(getMachineName(), getGroupName(), getAllCycles(),getCurrentCycles(), getOtherBcdCycles());
		tgmLineNames.setLsaContextMapping(this.getLsaContextMapping());
		return tgmLineNames;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		sb.append("Machine Name=[");
		sb.append(getMachineName());
		sb.append("], Group Name=[");
		sb.append(getGroupName());
		sb.append("]\n All cycles=[");
		sb.append(printSet(getAllCycles()));
		sb.append("]\n Current cycles=[");
		sb.append(printSet(getCurrentCycles()));
		sb.append("]\n Other BCD cycles=[");
		sb.append(printSet(getOtherBcdCycles()));
		sb.append("]\n Lsa Context Mapping=[");
		sb.append("\n"+dumpMappingHashMap()+"\n");

		return sb.toString();
	}
	
	/**
	 * Print set.
	 *
	 * @param set the set
	 * @return the string
	 */
	private String printSet(Set<String> set) {

		StringBuffer sb = new StringBuffer();
		for (String setValue : set) {
			if (sb.length() != 0) {
				sb.append(", ");
			}
			sb.append(setValue);
		}
		return sb.toString();
	}

	/**
	 * Sets the lsa context mapping.
	 *
	 * @param lsaContextMappingValues the current mapping
	 */
	void setLsaContextMapping(HashMap<String, String> lsaContextMappingValues) {
		// The map is stored by reference, not copied.
		this.lsaContextMappingValues = lsaContextMappingValues;
	}

	/**
	 * Gets the lsa context mapping.
	 *
	 * @return the lsa context mapping
	 */
	private HashMap<String, String> getLsaContextMapping() {
		return lsaContextMappingValues;
	}

	/**
	 * Dump mapping hash map.
	 *
	 * @return the string
	 */
	private String dumpMappingHashMap() {
		StringBuffer sb = new StringBuffer();
		if (getLsaContextMapping() != null) {

			Vector<String> v = new Vector<String>(getLsaContextMapping().keySet());
			// Keys are sorted so the dump lists them in a stable order.
			Collections.sort(v);
			Iterator<String> it = v.iterator();
			while (it.hasNext()) {
				if (sb.length() != 0) {
					sb.append("\n");
				}
				String tgmUser = it.next();
				// Each key is padded or cut to 25 characters so the "=" signs line up.
				sb.append(setStringLength(tgmUser, 25));
				sb.append(" = ");
				sb.append(getLsaContextMapping().get(tgmUser));
			}

		} else {
			sb.append("No mapping values.");
		}
		return sb.toString();
	}	
	
	/**
	 * Sets the string length.
	 *
	 * @param text the text
	 * @param length the length
	 * @return the string
	 */
	private String setStringLength(String text, int length) {
		return setStringLength(text, length, ' ');
	}	

	/**
	 * Sets the string length.
	 *
	 * @param text the text
	 * @param length the length
	 * @param prefix the prefix
	 * @return the string
	 */
	private String setStringLength(String text, int length, char prefix) {
		// A positive length pads on the right and a negative length pads on the left; longer text
		// is cut to |length|, and null counts as "". For example ("AB",5) gives "AB   ", ("AB",-5)
		// gives "   AB" and ("ABCDEF",3) gives "ABC".
		String tempText = text;
		if (tempText == null) {
			tempText = "";
		}
		if (tempText.length() == length) {
			return tempText;
		} else if (tempText.length() > Math.abs(length)) {
			return tempText.substring(0, Math.abs(length));
		} else {
			StringBuffer stringBuffer = new StringBuffer();
			if (length > 0) {
				stringBuffer.append(tempText);
				for (int i = tempText.length(); i < Math.abs(length); i++) {
					stringBuffer.append(prefix);
				}
			} else {
				for (int i = tempText.length(); i < Math.abs(length); i++) {
					stringBuffer.append(prefix);
				}
				stringBuffer.append(tempText);
			}

			return stringBuffer.toString();
		}
	}
}

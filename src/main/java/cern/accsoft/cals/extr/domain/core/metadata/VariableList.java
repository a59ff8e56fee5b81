package cern.accsoft.cals.extr.domain.core.metadata;

import cern.accsoft.cals.extr.domain.util.TimestampFactory;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.StringUtils;

/**
 * <p>
 * Wrapping object to provide representation/container for a Variable List information
 * symbolising a number of {@link Variable}s to be retrieved against normally. 
 * </p>
 */
public class VariableList implements Serializable, Cloneable {

	private static final long serialVersionUID = -5105673288688739024L;

	/**
	 * Group name to writable flag, where false means read only. A HashMap, so group order is
	 * unspecified, and adding a name again replaces its flag instead of adding an entry.
	 */
	private final Map<String, Boolean> groupPrivileges = new HashMap<String, Boolean>();

	private Timestamp stamp;

	private int variableListId;

	private String description;

	private String variableListName;

	private String userName;

	private boolean visibleToPublic;

	/**
	 * Constructor - this call is delegated to the {@link VariableList#VariableList(Timestamp, int, 
	 * String, String, String, boolean)} constructor with the timestamp 
	 * from {@link TimestampFactory#getCurrentTime()} and the user name set to 
	 * <code>null</code> (not visible to the public).
	 * 
	 * @param profileId : to set in the VariableList object
	 * @param description the String for the description to set in the VariableList object
	 * @param profileName the String of the profile name for the profile object being constructed
	 *
	 */
	public VariableList(final int profileId, 
			final String description, 
			final String profileName) {
		// The stamp is the time of construction; the user name is null and public visibility
		// false.
		this(TimestampFactory.getCurrentTime(), profileId, description, profileName, null, false);
	}

	/**
	 * Constructor taking the variable list parameters and setting them to their
	 * internally managed instance level variables.
	 * 
	 * @param stamp to set - the timestamp information for creation & modification
	 * @param profileId to set
	 * @param description to set
	 * @param profileName to set
	 * @param userName to set
	 * @param visibleToPublic to set
	 */
	public VariableList(final Timestamp stamp,
			final int profileId,
			final String description,
			final String profileName,
			final String userName,
			final boolean visibleToPublic) {
		super();

		this.stamp = stamp;
		this.variableListId = profileId;
		this.description = description;
		this.variableListName = profileName;
		this.userName = userName;
		this.visibleToPublic = visibleToPublic;
	}

	/**
	 * 
	 * @return the variable list toString representation timestamp
	 * or an empty String if the object has not had this timestamp
	 * attribute set
	 */
	public String getStamp() {
		String stampStr = "";

		if (this.stamp != null) {
			stampStr = this.stamp.toString();
		} 

		return stampStr;
	}

	/**
	 * 
	 * @param stamp the String for the timestamp to be set for the given variable list
	 * object; the input String must be parsable by the SQL Timestamp string valueOf
	 * method (e.g. "2000-03-15 16:30:00"). An empty or null String clears the timestamp.
	 */
	public void setStamp(final String stamp) {

		if (!StringUtils.isEmpty(stamp)) {

			// Timestamp.valueOf throws IllegalArgumentException when the text is not in
			// yyyy-[m]m-[d]d hh:mm:ss[.f...] form, and the previous stamp is then kept.
			this.stamp = Timestamp.valueOf(stamp);

		} else {
			this.stamp = null;
		}

	}

	/**
	 * 
	 * @return the ID for this {@link VariableList}
	 */
	public int getVariableListId() {
		return this.variableListId;
	}

	/**
	 * sets the ID on this object.
	 * @param profileID the ID for this variable list
	 */
	public void setVariableListId(final int profileID) {
		this.variableListId = profileID;
	}

	/**
	 * 
	 * @return the descriptive label associated with this variable list
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * 
	 * @param description to set on this object
	 */
	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * 
	 * @return the name associated with this profile
	 */
	public String getVariableListName() {
		return this.variableListName;
	}

	/**
	 * Sets the profile name on this object.
	 * @param profileName the profile name String
	 */
	public void setVariableListName(final String profileName) {
		this.variableListName = profileName;
	}

	/**
	 * 
	 * @return the user name associated with this profile
	 */
	public String getUserName() {
		return this.userName;
	}

	/**
	 * Sets the user name on this object.
	 * @param userName for this profile
	 */
	public void setUserName(final String userName) {
		this.userName = userName;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.variableListName;
	}



	/**
	 * 
	 * @return the visibleToPublic
	 */
	public boolean isVisibleToPublic() {
		return this.visibleToPublic;
	}

	/**
	 * 
	 * @param visibleToPublic the visibleToPublic to set
	 */
	public void setVisibleToPublic(final boolean visibleToPublic) {
		this.visibleToPublic = visibleToPublic;
	}

	/**
	 * Method to add the specified group associated with this
	 * profile name.
	 * 
	 * @param groupName the group name to add
	 * @param writable a flag specifying the writable (if true)
	 * or read only (if false) privilege
	 */
	public void addGroupPrivilege(final String groupName,
			final boolean writable) {

		// Same effect as addGroup; a repeated group name overwrites its flag.
		this.groupPrivileges.put(groupName, writable);

	}

	/**
	 * 
	 * @param groupName the group to check for
	 * @return true if the group exists within this
	 * profile and has been given writing permissions; otherwise false
	 */
	public boolean hasGroupWritingPermissions(final String groupName) {

		// A group that is missing and a read-only group both give false, so this alone cannot tell
		// them apart.
		return Boolean.TRUE.equals(this.groupPrivileges.get(groupName));


	}

	/**
	 * @return the groups to which this profile
	 * are associated; an empty array if there are none
	 */
	public String[] getGroups() {
		return this.groupPrivileges.keySet().toArray(new String[0]);
	}
	
	/**
	 * @return the names of all groups which are reading groups of this profile
	 */
	public List<String> getReadingGroups() {
		List<String> readingGroups = new ArrayList<String>();
		// Each getGroups call builds a fresh array from the same unchanged map, so index i names
		// the same group in every call. Every non-writable group lands here, so this list and
		// getWritingGroups split getGroups with no overlap.
		for (int i = 0; i < this.getGroups().length; i++) {
			if(!this.hasGroupWritingPermissions(getGroups()[i])){
				readingGroups.add(getGroups()[i]);
			}
		}
		return readingGroups;
	}
	
	/**
	 * @return the names of all groups which are writing groups of this profile
	 */
	public List<String> getWritingGroups() {
		// Collects the groups whose flag is true; together with getReadingGroups it covers every
		// group exactly once.
		List<String> readingGroups = new ArrayList<String>();
		for (int i = 0; i < this.getGroups().length; i++) {
			if(this.hasGroupWritingPermissions(getGroups()[i])){
				readingGroups.add(getGroups()[i]);
			}
		}
		return readingGroups;
	}
	
	/**
	 * Adds a group to the set of groups that can access this variable list.
	 * 
	 * @param groupName name of the group to be added
	 * @param writable true if the group may write to this variable list
	 */
	public void addGroup(final String groupName, final boolean writable) {
		this.groupPrivileges.put(groupName, writable);
	}
	
	/**
	 * Removes a group from the set of groups that can access this variable list.
	 * 
	 * @param groupName name of the group to be removed
	 */
	public void removeGroup(String groupName) {
		// Removing a group that is not present leaves the map unchanged.
		this.groupPrivileges.remove(groupName);
	}
}

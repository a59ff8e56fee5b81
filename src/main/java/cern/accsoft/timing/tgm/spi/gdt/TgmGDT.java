package cern.accsoft.timing.tgm.spi.gdt;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmGroup;
import cern.accsoft.timing.tgm.TgmIllegalParameterException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmNetwork;
import cern.accsoft.timing.tgm.TgmNoLongerValidException;
import cern.accsoft.timing.tgm.TgmNotFoundException;
import cern.accsoft.timing.tgm.spi.TgmGroupSI;
import cern.accsoft.timing.tgm.spi.TgmMachineSI;
import cern.accsoft.timing.tgm.spi.TgmNetworkSI;
import cern.accsoft.timing.tgm.spi.gdt.xml.GdtMainHandler;
import cern.accsoft.timing.tgm.util.Util;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.XMLReader;

/**
 * This class holds the GDT (Group Description Table).
 */
public class TgmGDT implements Serializable {

	private static final Logger LOGGER = LoggerFactory.getLogger(TgmGDT.class);
	
    /**
     * SerialID.
     */
	static final long serialVersionUID = -2328161257060187522L;

	/**
	 * The maximum number of groups supported by the timing system.
	 * 
	 * @deprecated --> Use an ArrayList.
	 */
	@Deprecated
	public static final long MAX_GROUPS = 32;

	/**
	 * Groups are kept in table order; a group's number is its index plus one, which
	 * getGroup(short) and replaceGroup depend on.
	 */
	private ArrayList<TgmGroupSI> groups;

	/**
	 * Constructor of TgmGDT.
	 * 
	 * @throws TgmIllegalParameterException
	 *             not raised in this release
	 * @throws TgmNoLongerValidException
	 *             invalid group
	 */
	private TgmGDT() throws TgmIllegalParameterException, TgmNoLongerValidException {
		// The initial capacity is a sizing hint only; the list grows past MAX_GROUPS if more
		// groups are added.
		groups = new ArrayList<TgmGroupSI>((int) MAX_GROUPS);
	}

	/**
	 * Adds a group to the group description table.
	 * 
	 * @param newGrp
	 *            group to add to the table
	 * @throws TgmIllegalParameterException
	 *             if group name duplicated
	 * @throws TgmNoLongerValidException
	 *             if group no longer valid
	 */
	public void addGroup(TgmGroupSI newGrp) throws TgmIllegalParameterException, TgmNoLongerValidException {
		short grpNum;

		if (newGrp == null) {
			throw new TgmIllegalParameterException(this, 1, "Null pointer");
		}
		// Numbers start at 1, and each existing group moves the counter on by one, so the new
		// group gets size plus one. Example: with 3 groups already held, the new one becomes group
		// 4.
		grpNum = 1;

		// Names are compared exactly, so two names differing only in case are both accepted here.
		for (TgmGroupSI grp : groups) {

			if (grp.getName().compareTo(newGrp.getName()) == 0) {
				throw new TgmIllegalParameterException(this, 1, "Two groups with the same name --> " + grp.getName());
			}
			grpNum++;
		}

		// The number is set before the group is stored, so a group whose setGroupNumber throws
		// never enters the table.
		newGrp.setGroupNumber(grpNum);

		groups.add(newGrp);
	}

	/**
	 * Load the gdt from a machine.
	 * 
	 * @param tgmNetwork the network
	 * @param mch        the machine for which to load the gdt
	 * @return a gdt for the machine
	 */
	public static TgmGDT load(final TgmNetworkSI tgmNetwork, final TgmMachineSI mch) {
		// Any failure while building or parsing is logged and turns into a null result, so callers
		// must check for null.
		TgmGDT gdt = null;

		try {
			gdt = new TgmGDT();

			// The handler gets this table and is expected to fill it through addGroup as the
			// layout is read.
			GdtMainHandler tgmHandler = new GdtMainHandler(System.err, gdt);

			// The layout is looked up by network and machine name, e.g. network "N" and machine
			// "M" give "/N/TgmLayout_M.xml".
			final String defaultPath = "/" + tgmNetwork.getName() + "/TgmLayout_" + mch.getName() + ".xml";
			final URL url = Util.getValidURL(defaultPath);

			// External entities are not resolved while parsing the layout
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Both features are set before the parser is created; setFeature throws when the
			// factory does not support them, and load then returns null.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XMLReader saxReader = factory.newSAXParser().getXMLReader();
			saxReader.setContentHandler(tgmHandler);
			saxReader.parse(url.toString());
		} catch (Exception ex) {
			LOGGER.error(ex.getMessage(), ex);
			// A table that was only partly filled before the error is dropped rather than
			// returned.
			gdt = null;
		}

		return gdt;
	}

	/**
	 * Query the group number associated with a TgmGroup.
	 * 
	 * @param group
	 *            the TgmGroup reference for which we want the group number
	 * @return The group number.
	 * @throws TgmNoLongerValidException
	 *             if group no longer valid
	 */
	protected short getGroupNumber(TgmGroupSI group) throws TgmNoLongerValidException {
		return group.getGroupNumber();
	}

	/**
	 * Return the number of defined groups.
	 * 
	 * @return The number of defined groups.
	 */
	public short getCount() {
		// The count is cast to short, matching the short group numbers used by getGroup(short).
		return (short) groups.size();
	}

	/**
	 * Gets a group based on name and either present or next value.
	 * 
	 * @param name
	 *            the group name
	 * @param presenNext
	 *            indication of the group present/next state
	 * 
	 * @return TgmGroup reference
	 * @throws TgmNotFoundException
	 *             if group not found
	 */
	public TgmGroup getGroup(String name, byte presenNext) throws TgmNotFoundException {
		// Only groups with the requested present/next state are matched, and the name is compared
		// ignoring case against the descriptor name, which has no "N" prefix.
		for (TgmGroup g : groups) {
			try {
				if (g.getPresentNextInfo() != presenNext) {
					continue;
				}
				if (!name.equalsIgnoreCase(g.getDescriptor().getName())) {
					continue;
				}

				return g;
			} catch (TgmNoLongerValidException e) {
				LOGGER.debug("The group {} is no longer valid.", name);
			}
		}

		// Reached on an empty table as well as when nothing matches.
		throw new TgmNotFoundException("Group name " + name + "not found.");
	}
	
	/**
	 * Return the group with a matching name.
	 * 
	 * @param name
	 *            A TgmGroup name
	 * @return The group with the given name or null, if the group doesn't exist.
	 */
	public TgmGroup getGroup(String name) {
		for (TgmGroup g : groups) {
			try {
				// This overload compares the group name, which for a next group carries the "N"
				// prefix, and the comparison is case sensitive.
				if (!name.equals(g.getName())) {
					continue;
				}

				return g;
			} catch (TgmNoLongerValidException e) {
				LOGGER.debug("The group {} is no longer valid.", name);
			}
		}

		return null;
	}

	/**
	 * Get a group by number
	 * 
	 * @param groupNumber
	 *            group number (starting at 1)
	 * @return reference to the TgmGroup
	 * @throws TgmIllegalParameterException
	 *             when bad group number
	 */
	public TgmGroup getGroup(short groupNumber) throws TgmIllegalParameterException {
		int size = getCount();

		// Valid numbers run from 1 to the group count; 0 and negative values are rejected.
		if (groupNumber < 1 || groupNumber > size) {
			throw new TgmIllegalParameterException(this, 1, "Bad group number " + groupNumber);

		}
		return groups.get(groupNumber - 1);
	}

	/**
	 * Returns an array of the groups.
	 * 
	 * @return the TgmGroup list
	 */
	public TgmGroup[] getGroups() {
		// The caller gets a new array, so changing it does not change the table.
		return groups.toArray(new TgmGroup[groups.size()]);
	}

	/**
	 * Replaces a TgmGroup in the group table.
	 * 
	 * @param oldGroup
	 *            reference to be replaced (null pointer not allowed)
	 * @param newGroup
	 *            reference to replace (null pointer not allowed)
	 * @throws TgmIllegalParameterException
	 *             when null pointer
	 * @throws TgmNoLongerValidException
	 *             invalid group
	 */
	public void replaceGroup(TgmGroup oldGroup, TgmGroup newGroup) throws TgmIllegalParameterException,
			TgmNoLongerValidException {

		if (oldGroup == null) {
			throw new TgmIllegalParameterException(this, 1, "Null pointer");
		}
		if (newGroup == null) {
			throw new TgmIllegalParameterException(this, 2, "Null pointer");
		}

		// The old group's number picks the slot. The new group is stored as is and its own number
		// is not set here. Both references must be TgmStdGroup, or a ClassCastException is thrown.
		groups.set(((TgmStdGroup) oldGroup).getGroupNumber() - 1, (TgmStdGroup) newGroup);
	}

	/**
	 * Main method for test
	 * 
	 * @param args parameters
	 */
	public static void main(String[] args) {
		try {
			final Tgm tgm = Tgm.getTgm();

			final TgmNetwork[] networks = tgm.getNetworks();
			for (TgmNetwork netw : networks) {
				final TgmMachine[] mchs = netw.getMachines();
				for (TgmMachine mch : mchs) {
					// load logs a layout it cannot read and returns null; that machine is not displayed.
					final TgmGDT gdt = load((TgmNetworkSI) netw, (TgmMachineSI)mch);
					if (gdt != null)
						TgmGDTDisplay.displayGDT(System.out, mch, gdt);
				}
			}
		} catch (TgmException ex) {
			ex.printStackTrace();
		}
	}
}

/*
 * Represents a timing cycle: its name, description, creation and update times, the machine it
 * belongs to and one telegram per step, so its duration is the telegram count. Serialization
 * writes a version byte followed by the fields, but stores only the machine's name; after reading,
 * the machine is null and getMachine looks it up by that name through Tgm.getTgm() on first use,
 * then caches it. The static group filter here is also used by cycle instances, with their own
 * treatment mask.
 */
package cern.accsoft.timing.tgm.spi.hs;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmGroup;
import cern.accsoft.timing.tgm.TgmGroupDescriptor;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmTelegram;
import cern.accsoft.timing.tgm.spi.TgmCycleSI;
import cern.accsoft.timing.tgm.spi.TgmTelegramSI;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TgmStdCycle implements TgmCycleSI {

	private static final Logger logger = LoggerFactory.getLogger(TgmStdCycle.class);

	static final transient long serialVersionUID = -2269413298775698888L;

	private static final transient byte CLASS_VERSION = 2;

	private transient String name;
	private transient String description;
	private transient long creationDate;
	private transient long updateDate;
	private transient TgmTelegram[] telegrams;
	private transient TgmMachine machine;
	private transient String machineName;

	public TgmStdCycle(String aName, String aDesc, long cDate, long uDate,
					   TgmMachine aTgmMachine, TgmTelegram[] theTelegrams) {
		name = aName;
		description = aDesc;
		machine = aTgmMachine;
		telegrams = theTelegrams;
		creationDate = cDate;
		updateDate = uDate;
	}

	/**
	 * @param aTrtMask treatment mask, see TgmGroupDescriptor for explanation.
	 */
	protected static TgmGroup[] getDefinedGroups(TgmMachine aMachine, int aTrtMask) {
		// Two attempts in total: a TgmException on the first pass clears any partly collected
		// groups and retries once, and a second failure returns null rather than an empty array.
		int tryCount = 2;

		Vector<TgmGroup> ret = new Vector<TgmGroup>();
		// loop until success or retry counter zero
		while (true) {
			try {
				TgmGroup[] groups = aMachine.getGroups();
				for (int i = 0; i < groups.length; i++) {
					// Only groups whose present/next info is 0 are candidates.
					if (groups[i].getPresentNextInfo() == 0) {
						TgmGroupDescriptor desc = groups[i].getDescriptor();
						// The treatment number becomes a single bit, e.g. treatment 2 gives 1 << 2
						// = 4, which matches mask 5 (bits 0 and 2); treatment 1 gives 2 and does
						// not.
						int trtMask = 1 << desc.getTreatment();
						// The group named USER is kept whatever its treatment.
						if (((trtMask & aTrtMask) != 0) || groups[i].getName().equals("USER")) {
							ret.addElement(groups[i]);
						}
					}
				}
				break;
			} catch (TgmException x) {
				ret.removeAllElements();
				tryCount--;
				if (tryCount <= 0) {
					return null;
				}
			}
		}
		return ret.toArray(new TgmGroup[ret.size()]);
	}

	/**
	 * Prefers the name read from the stream, so a deserialized cycle writes back the same name
	 * without resolving its machine; with neither name nor machine, "???" is returned.
	 */
	private String getMachineName() {
		if (machineName != null) {
			return machineName;
		}

		TgmMachine tgmMachine = getMachine();
		if (tgmMachine != null) {
			return tgmMachine.getName();
		}

		return "???";
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String getName() {
		return name;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	@Override
	public int getDuration() {
		return telegrams.length;
	}

	@Override
	public TgmMachine getMachine() {
		// Only a deserialized cycle reaches this lookup, since the constructor sets machine; on
		// failure the error is logged, null is returned and the lookup is tried again on the next
		// call.
		if (machine == null) {
			try {
				machine = Tgm.getTgm().getMachine(machineName);
			} catch (TgmException ex) {
				logger.error(ex.getMessage(), ex);
			}
		}
		return machine;
	}

	public TgmTelegram[] getTelegrams() {
		TgmTelegram[] clone = null;
		if (telegrams != null) {
			clone = new TgmTelegram[telegrams.length];
			System.arraycopy(telegrams, 0, clone, 0, telegrams.length);
		}
		return clone;
	}

	public TgmGroup[] getDefinedGroups() {
		// Mask 5 selects treatments 0 and 2 (bits 1 and 4), plus the USER group.
		return getDefinedGroups(getMachine(), 5);
	}

	@Override
	public String toString() {
		String ret = getName() + " [" + getDescription() + "]";
		if (telegrams != null) {
			for (int i = 0; i < telegrams.length; i++) {
				if (telegrams[i] != null) {
					// Each non-null telegram is printed as its raw values, e.g. "[ 3 0 12]".
					int[] values = ((TgmTelegramSI) telegrams[i]).getValues();

					ret += ("\n[");
					for (int j = 0; j < values.length; j++) {
						ret += (" " + values[j]);
					}
					ret += ("]");
				}
			}
		}
		return ret;
	}

	private void writeObject(ObjectOutputStream stream) throws IOException, ClassNotFoundException {
		// The write order here must match the read order in readObject exactly.
		stream.writeByte(CLASS_VERSION);

		stream.writeObject(name);
		stream.writeObject(description);
		stream.writeLong(creationDate);
		stream.writeLong(updateDate);
		// The machine is written by name only, so the reader re-links to its own Tgm machine of
		// that name.
		stream.writeObject(getMachineName());
		stream.writeObject(telegrams);
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		byte version = stream.readByte();

		switch (version) {
			case 2:
				name = (String) stream.readObject();
				description = (String) stream.readObject();
				creationDate = stream.readLong();
				updateDate = stream.readLong();
				machineName = (String) stream.readObject();
				telegrams = (TgmTelegram[]) stream.readObject();
				break;
			default:
				throw new IOException(((Object) this).getClass().getName() + ": Bad stream version to recover this object");
		}
	}

}

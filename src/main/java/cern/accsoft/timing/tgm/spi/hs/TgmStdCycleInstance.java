/*
 * Holds one occurrence of a cycle at a given offset, with its own telegrams and a treatment mask
 * that decides which groups of the cycle's machine count as defined. Groups are chosen by the
 * static filter in TgmStdCycle, using this instance's mask instead of the cycle's fixed one.
 * Serialization format 3 appends the mask to the format 2 layout, and reading accepts both.
 */
package cern.accsoft.timing.tgm.spi.hs;

import cern.accsoft.timing.tgm.TgmCycle;
import cern.accsoft.timing.tgm.TgmGroup;
import cern.accsoft.timing.tgm.TgmTelegram;
import cern.accsoft.timing.tgm.spi.TgmCycleInstanceSI;
import cern.accsoft.timing.tgm.spi.TgmTelegramSI;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TgmStdCycleInstance implements TgmCycleInstanceSI {

	static final transient long serialVersionUID = -4639413298773697788L;

	/**
	 * Raising this value requires a matching case in readObject, which rejects unknown versions.
	 */
	private static final transient byte CLASS_VERSION = 3;

	private transient TgmCycle cycle;
	private transient TgmTelegram[] telegrams;
	private transient int offset;
	private transient int trtMask;

	public TgmStdCycleInstance(TgmCycle cycleRef, TgmTelegram[] theTelegrams, int aOffset, int aTrtMask) {
		cycle = cycleRef;
		telegrams = theTelegrams;
		offset = aOffset;
		trtMask = aTrtMask;
	}

	@Override
	public int getOffset() {
		return offset;
	}

	@Override
	public TgmCycle getCycle() {
		return cycle;
	}

	@Override
	public TgmTelegram[] getTelegram() {
		TgmTelegram[] clone = null;
		if (telegrams != null) {
			clone = new TgmTelegram[telegrams.length];
			// Copying the array means callers cannot replace this instance's entries, though the
			// telegram objects themselves are shared.
			System.arraycopy(telegrams, 0, clone, 0, telegrams.length);
		}
		return clone;
	}

	/**
	 * Returns the groups of the cycle's machine matching this instance's treatment mask.
	 */
	public TgmGroup[] getDefinedGroups() {
		// May return null when the group lookup fails on both attempts.
		return TgmStdCycle.getDefinedGroups(getCycle().getMachine(), trtMask);
	}

	@Override
	public String toString() {
		String ret = cycle.getName();
		if (telegrams != null) {
			for (int i = 0; i < telegrams.length; i++) {
				if (telegrams[i] != null) {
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
		stream.writeByte(CLASS_VERSION);

		stream.writeObject(cycle);
		stream.writeObject(telegrams);
		stream.writeInt(offset);
		// The mask goes last so a version 2 stream is a prefix of version 3 and both share the
		// same reading steps.
		stream.writeInt(trtMask);
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		byte version = stream.readByte();

		switch (version) {
		case 2:
		// Versions 2 and 3 share this branch and differ only in the trailing mask.
		case 3:
			cycle = (TgmCycle) stream.readObject();
			telegrams = (TgmTelegram[]) stream.readObject();
			offset = stream.readInt();
			// Version 2 streams carry no treatment mask; it stays 0 for them.
			if (version == 3) {
				trtMask = stream.readInt();
			}
			break;
		default:
			throw new IOException(((Object) this).getClass().getName() + ": Bad stream version to recover this object");
		}
	}
}

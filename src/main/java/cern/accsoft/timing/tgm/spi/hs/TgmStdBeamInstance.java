package cern.accsoft.timing.tgm.spi.hs;

import cern.accsoft.timing.tgm.TgmBeam;
import cern.accsoft.timing.tgm.TgmBeamInstance;
import cern.accsoft.timing.tgm.TgmCycleInstance;
import cern.accsoft.timing.tgm.TgmGroup;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmTelegram;
import cern.accsoft.timing.tgm.TgmUtilities;
import cern.accsoft.timing.tgm.spi.TgmBeamInstanceSI;
import cern.accsoft.timing.tgm.spi.TgmBeamSI;
import cern.accsoft.timing.tgm.spi.TgmCycleInstanceSI;
import cern.accsoft.timing.tgm.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Beam instance holding the cycle instances played for one beam, plus spare beam instances. All
 * state is transient and serialized by hand in writeObject/readObject under CLASS_VERSION.
 */
public class TgmStdBeamInstance implements TgmBeamInstanceSI {

	private static final Logger logger = LoggerFactory.getLogger(TgmStdBeamInstance.class);

	static final transient long serialVersionUID = -4639413298773697788L;
	private static final transient byte CLASS_VERSION = 2;

	private transient TgmBeamSI beam;
	private transient TgmCycleInstanceSI[] cycleInstances;
	private transient TgmBeamInstanceSI[] beamInstances;
	private transient int beamInstanceId;

	public TgmStdBeamInstance(TgmBeamSI aBeam) {
		beam = aBeam;
	}

	public TgmStdBeamInstance() {

	}

	public TgmBeam getBeam() {
		return beam;
	}

	@Override
	public TgmCycleInstance[] getCycleInstances() {
		TgmCycleInstance[] clone = null;
		if (cycleInstances != null) {
			clone = new TgmCycleInstance[cycleInstances.length];
			System.arraycopy(cycleInstances, 0, clone, 0, cycleInstances.length);
		}
		return clone;
	}

	@Override
	public TgmBeamInstance[] getSpares() {
		TgmBeamInstance[] clone = null;
		if (beamInstances != null) {
			clone = new TgmBeamInstance[beamInstances.length];
			System.arraycopy(beamInstances, 0, clone, 0, beamInstances.length);
		}
		return clone;
	}

	/**
	 * The beam instance id identifies a BeamInstance. It is encoded from the machine number, the beam period and the
	 * beam state of the reference cycle instance.
	 */
	public int getBeamInstanceId() {
		// 0 doubles as "not yet computed", so an id that really is 0, or a failed calculation, is
		// recomputed on every call.
		if (beamInstanceId == 0) {
			// lazy init the beam instance id as it needs the telegram
			beamInstanceId = calculateBeamInstanceId();
		}
		return beamInstanceId;
	}

	@Override
	public void addCycleInstance(TgmCycleInstanceSI aCycleInstance) {
		if (aCycleInstance == null)
			return;

		// Grows by one slot per add; the order of adds is kept, and a null argument leaves the
		// array untouched (it may stay null).
		int newSize = (cycleInstances == null) ? 1 : cycleInstances.length + 1;
		TgmCycleInstanceSI[] temp = new TgmCycleInstanceSI[newSize];
		if (newSize > 1)
			System.arraycopy(cycleInstances, 0, temp, 0, cycleInstances.length);
		temp[newSize - 1] = aCycleInstance;

		cycleInstances = temp;
	}

	@Override
	public void addSpare(TgmBeamInstanceSI aBeamInstance) {
		if (aBeamInstance == null)
			return;

		// Same one-slot growth as addCycleInstance; with no spares added, getSpares returns null
		// rather than an empty array.
		int newSize = (beamInstances == null) ? 1 : beamInstances.length + 1;
		TgmBeamInstanceSI[] temp = new TgmBeamInstanceSI[newSize];
		if (newSize > 1)
			System.arraycopy(beamInstances, 0, temp, 0, beamInstances.length);

		temp[newSize - 1] = aBeamInstance;
		beamInstances = temp;
	}

	@Override
	public void setBeam(TgmBeamSI aBeam) {
		beam = aBeam;
	}

	@Override
	public void setBeamInstanceId(int aId) {
		beamInstanceId = aId;
	}

	/**
	 * see {@link #getBeamInstanceId()} for description
	 * 
	 * @return the beam instance id, or 0 if it cannot be calculated.
	 */
	private int calculateBeamInstanceId() {
		// Any exception, including a null cycleInstances, an empty telegram array or a missing
		// "CYTAG" group, is logged and yields 0.
		try {
			// try to find out which cycle belongs to which reference
			// so far we simply take the earliest cycle instance.
			int size = cycleInstances.length;

			int offset = Integer.MAX_VALUE;
			TgmCycleInstance refInst = null;
			for (int i = 0; i < size; i++) {
				// the earliest cycle will be set as the beamInstance reference
				TgmCycleInstance cInst = cycleInstances[i];
				// "<=" lets an equal offset reach the injector check; with a strictly earlier
				// offset the candidate simply replaces the reference.
				if (cInst.getOffset() <= offset) {
					if ((cInst.getOffset() == offset) && (refInst != null)) {
						// if two cycles begin at the same time,
						// the cycle of the injector becomes the reference
						if (cInst.getCycle().getMachine().isInjectorOf(refInst.getCycle().getMachine()))
							refInst = cInst;
					} else
						refInst = cInst;

					// Tracks the reference's offset, so later cycles must start no later than it
					// to compete.
					offset = refInst.getOffset();
				}
			}

			if (refInst != null) {
				// Calculate the beam instance according to the reference cycle
				TgmTelegram[] telegram = refInst.getTelegram();
				TgmMachine machine = refInst.getCycle().getMachine();
				TgmGroup cyTagGrp = machine.getGroup("CYTAG");
				// Only the first telegram of the reference cycle supplies the cycle tag used for
				// the id.
				int cytag = telegram[0].getGroupValue(cyTagGrp);

				return Util.encodeBeamInstanceId(machine.getMachineNumber(),
						TgmUtilities.getBPeriodInCycleTag(cytag),
						TgmUtilities.getBeamStateInCycleTag(cytag));
			} else {
				logger.debug("Cannot calculate beam instance id !!!");
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
		return 0;
	}

	@Override
	public String toString() {
		// Throws NullPointerException when no beam was set, e.g. after the no-arg constructor.
		String ret = beam.getName();
		if (cycleInstances != null) {
			for (int i = 0; i < cycleInstances.length; i++) {
				if (cycleInstances[i] != null) {
					ret += ("\n" + cycleInstances[i]);
				}
			}
		}
		return ret;
	}

	/**
	 * Field order here must match readObject; beamInstanceId is not written and is recomputed
	 * lazily after reading.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException, ClassNotFoundException {
		stream.writeByte(CLASS_VERSION);

		stream.writeObject(beam);
		stream.writeObject(beamInstances);
		stream.writeObject(cycleInstances);
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		byte version = stream.readByte();

		// Only version 2 streams are readable; any other version byte fails with IOException.
		switch (version) {
		case 2:
			beam = (TgmBeamSI) stream.readObject();
			beamInstances = (TgmBeamInstanceSI[]) stream.readObject();
			cycleInstances = (TgmCycleInstanceSI[]) stream.readObject();
			break;
		default:
			throw new IOException(((Object) this).getClass().getName() + ": Bad stream version to recover this object");
		}
	}
}

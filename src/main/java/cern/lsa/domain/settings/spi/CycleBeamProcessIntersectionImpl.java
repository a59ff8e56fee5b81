/*
 * Holds one overlap between a beam process and a cycle for one particle transfer, recording where
 * that overlap starts and ends in three time frames: the supercycle, the cycle and the beam
 * process itself. Instances are filled field by field through the setters and read back through
 * the interface getters, and nothing ties the starts to the ends or the frames to each other.
 * Equality and hashing use all nine fields, so the object behaves as a value and must not be
 * changed while it sits in a hash-based collection.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.CycleBeamProcessIntersection;

import java.io.Serializable;

public class CycleBeamProcessIntersectionImpl implements CycleBeamProcessIntersection, Serializable {
	private static final long serialVersionUID = 1L;

	private Cycle cycle;
	private BeamProcess beamProcess;
	private ParticleTransfer particleTransfer;
	/**
	 * The three start fields mark the same instant in different frames. CycleIntersectionsImpl
	 * relies on this when it maps a cycle time into the beam process: it subtracts the start in
	 * the cycle and adds the start in the beam process.
	 */
	private int intersectionStartInSuperCycle;
	private int intersectionStartInCycle;
	private int intersectionStartInBeamProcess;
	private int intersectionEndInSuperCycle;
	private int intersectionEndInCycle;
	private int intersectionEndInBeamProcess;

	@Override
    public int hashCode() {
		// Standard 31-multiplier fold over every field that equals compares, with null references
		// contributing 0, so equal objects always hash the same.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((particleTransfer == null) ? 0 : particleTransfer.hashCode());
		result = prime * result + ((beamProcess == null) ? 0 : beamProcess.hashCode());
		result = prime * result + ((cycle == null) ? 0 : cycle.hashCode());
		result = prime * result + intersectionEndInBeamProcess;
		result = prime * result + intersectionEndInCycle;
		result = prime * result + intersectionEndInSuperCycle;
		result = prime * result + intersectionStartInBeamProcess;
		result = prime * result + intersectionStartInCycle;
		result = prime * result + intersectionStartInSuperCycle;
		return result;
	}

	@Override
    public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Compares exact classes rather than using instanceof, so a subclass instance never equals
		// a base instance even when all fields match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		CycleBeamProcessIntersectionImpl other = (CycleBeamProcessIntersectionImpl) obj;
		// Nullable references are equal when both are null; otherwise their own equals decides.
		if (particleTransfer == null) {
			if (other.particleTransfer != null) {
				return false;
			}
		} else if (!particleTransfer.equals(other.particleTransfer)) {
			return false;
		}
		if (beamProcess == null) {
			if (other.beamProcess != null) {
				return false;
			}
		} else if (!beamProcess.equals(other.beamProcess)) {
			return false;
		}
		if (cycle == null) {
			if (other.cycle != null) {
				return false;
			}
		} else if (!cycle.equals(other.cycle)) {
			return false;
		}
		if (intersectionEndInBeamProcess != other.intersectionEndInBeamProcess) {
			return false;
		}
		if (intersectionEndInCycle != other.intersectionEndInCycle) {
			return false;
		}
		if (intersectionEndInSuperCycle != other.intersectionEndInSuperCycle) {
			return false;
		}
		if (intersectionStartInBeamProcess != other.intersectionStartInBeamProcess) {
			return false;
		}
		if (intersectionStartInCycle != other.intersectionStartInCycle) {
			return false;
		}
		if (intersectionStartInSuperCycle != other.intersectionStartInSuperCycle) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Requires cycle and beamProcess to be set, since their names are read directly, while the
		// particle transfer may be null because concatenation prints it as text. An example result
		// is "[PT] C1/BP1 SC(1200,2400) C(0,1200) BP(300,1500)".
		return "[" + particleTransfer + "] " + cycle.getName() + "/" + beamProcess.getName() + " SC("
				+ intersectionStartInSuperCycle + "," + intersectionEndInSuperCycle + ") C(" + intersectionStartInCycle
				+ "," + intersectionEndInCycle + ") BP(" + intersectionStartInBeamProcess + ","
				+ intersectionEndInBeamProcess + ")";
	}

	public final void setParticleTransfer(ParticleTransfer particleTransfer) {
		this.particleTransfer = particleTransfer;
	}

	public final void setBeamProcess(BeamProcess beamProcess) {
		this.beamProcess = beamProcess;
	}

	public final void setCycle(Cycle cycle) {
		this.cycle = cycle;
	}

	/**
	 * Setters do no validation: any int is stored as given, including a negative value or an end
	 * before its start.
	 */
	public final void setIntersectionEndInBeamProcess(int intersectionEndInBeamProcess) {
		this.intersectionEndInBeamProcess = intersectionEndInBeamProcess;
	}

	public final void setIntersectionEndInCycle(int intersectionEndInCycle) {
		this.intersectionEndInCycle = intersectionEndInCycle;
	}

	public final void setIntersectionEndInSuperCycle(int intersectionEndInSuperCycle) {
		this.intersectionEndInSuperCycle = intersectionEndInSuperCycle;
	}

	public final void setIntersectionStartInBeamProcess(int intersectionStartInBeamProcess) {
		this.intersectionStartInBeamProcess = intersectionStartInBeamProcess;
	}

	public final void setIntersectionStartInCycle(int intersectionStartInCycle) {
		this.intersectionStartInCycle = intersectionStartInCycle;
	}

	public final void setIntersectionStartInSuperCycle(int intersectionStartInSuperCycle) {
		this.intersectionStartInSuperCycle = intersectionStartInSuperCycle;
	}

	@Override
    public final BeamProcess getBeamProcess() {
		return beamProcess;
	}

	@Override
    public final Cycle getCycle() {
		return cycle;
	}

	@Override
    public final ParticleTransfer getParticleTransfer() {
		return particleTransfer;
	}

	@Override
    public final int getEndInBeamProcess() {
		return intersectionEndInBeamProcess;
	}

	@Override
    public final int getEndInCycle() {
		return intersectionEndInCycle;
	}

	@Override
    public final int getEndInSuperCycle() {
		return intersectionEndInSuperCycle;
	}

	@Override
    public final int getStartInBeamProcess() {
		return intersectionStartInBeamProcess;
	}

	@Override
	public final int getStartInCycle() {
		return intersectionStartInCycle;
	}

	@Override
	public final int getStartInSuperCycle() {
		return intersectionStartInSuperCycle;
	}

}

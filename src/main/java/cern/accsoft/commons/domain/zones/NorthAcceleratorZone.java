/*
 * Lists the north-area zones, each named after a beam line plus a letter suffix. Every zone maps
 * to the NORTH accelerator and to the particle transfer of its beam line. Zones on the same line
 * share one statically built set, so the switch in getParticleTransfers only chooses which of ten
 * shared sets to return for the twenty-one constants. The end-marker Z zones resolve to the same
 * set as their line's lettered zones, so no zone yields an empty set.
 */
package cern.accsoft.commons.domain.zones;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.helper.AccsoftDomainHelper;
import cern.accsoft.commons.domain.particletransfers.NorthParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

import java.util.Set;

/**
 * Contains all {@link AcceleratorZone}s of the CERN north area .
 * 
 *  
 */
public enum NorthAcceleratorZone implements AcceleratorZone {
	/** H2 .Zero (just an end marker). */
	H2Z,
	/** H2 .A. */
	H2A,
	/** H2 .B. */
	H2B,
	/** H4 .Zero (just an end marker). */
	H4Z,
	/** H4 .A. */
	H4A,
	/** H4 .B. */
	H4B,
	/** H4 .C. */
	H4C,
	/** H6 .Zero (just an end marker). */
	H6Z,
	/** H6 .A. */
	H6A,
	/** H6 .B. */
	H6B,
	/** H6 .C. */
	H6C,
	/** H8 .Zero (just an end marker). */
	H8Z,
	/** H8 .A. */
	H8A,
	/** H8 .B. */
	H8B,
	/** H8 .C. */
	H8C,
	/** K12 .A. */
	K12A,
	/** M2 .A. */
	M2A,
	/** T2 .A. */
	T2A,
	/** T4 .A. */
	T4A,
	/** T6 .A. */
	T6A,
	/** T10 .A. */
	T10A;

	@Override
	public String getName() {
		return this.name();
	}

	/**
	 * Declared to return Accelerator rather than CernAccelerator, so callers see only the
	 * interface type.
	 */
	@Override
	public Accelerator getAccelerator() {
		return CernAccelerator.NORTH;
	}

	/**
	 * Shared by H2Z, H2A and H2B; because all three return this same instance, set identity cannot
	 * be used to tell those zones apart.
	 */
	private final static Set<ParticleTransfer> H2_PARTICLE_TRANSFERS = AccsoftDomainHelper
			.<ParticleTransfer> immutableSetOf(NorthParticleTransfer.H2);

	private final static Set<ParticleTransfer> H4_PARTICLE_TRANSFERS = AccsoftDomainHelper
			.<ParticleTransfer> immutableSetOf(NorthParticleTransfer.H4);

	private final static Set<ParticleTransfer> H6_PARTICLE_TRANSFERS = AccsoftDomainHelper
			.<ParticleTransfer> immutableSetOf(NorthParticleTransfer.H6);

	private final static Set<ParticleTransfer> H8_PARTICLE_TRANSFERS = AccsoftDomainHelper
			.<ParticleTransfer> immutableSetOf(NorthParticleTransfer.H8);

	/**
	 * This set and the ones below each serve exactly one constant: K12A, M2A, T2A, T4A, T6A and
	 * T10A.
	 */
	private final static Set<ParticleTransfer> K12_PARTICLE_TRANSFERS = AccsoftDomainHelper
			.<ParticleTransfer> immutableSetOf(NorthParticleTransfer.K12);

	private final static Set<ParticleTransfer> M2_PARTICLE_TRANSFERS = AccsoftDomainHelper
			.<ParticleTransfer> immutableSetOf(NorthParticleTransfer.M2);

	private final static Set<ParticleTransfer> T2_PARTICLE_TRANSFERS = AccsoftDomainHelper
			.<ParticleTransfer> immutableSetOf(NorthParticleTransfer.T2);

	private final static Set<ParticleTransfer> T4_PARTICLE_TRANSFERS = AccsoftDomainHelper
			.<ParticleTransfer> immutableSetOf(NorthParticleTransfer.T4);

	private final static Set<ParticleTransfer> T6_PARTICLE_TRANSFERS = AccsoftDomainHelper
			.<ParticleTransfer> immutableSetOf(NorthParticleTransfer.T6);

	private final static Set<ParticleTransfer> T10_PARTICLE_TRANSFERS = AccsoftDomainHelper
			.<ParticleTransfer> immutableSetOf(NorthParticleTransfer.T10);

	@Override
	public Set<ParticleTransfer> getParticleTransfers() {
		// The zone is reduced to its beam line. For example, H4C returns H4_PARTICLE_TRANSFERS,
		// the set holding NorthParticleTransfer.H4, which is the same object returned for H4Z, H4A
		// and H4B.
		switch (this) {
		// End-marker zones are treated like the lettered zones of their line rather than getting
		// an empty set.
		case H2Z:
			return H2_PARTICLE_TRANSFERS;
		case H2A:
			return H2_PARTICLE_TRANSFERS;
		case H2B:
			return H2_PARTICLE_TRANSFERS;
		case H4Z:
			return H4_PARTICLE_TRANSFERS;
		case H4A:
			return H4_PARTICLE_TRANSFERS;
		case H4B:
			return H4_PARTICLE_TRANSFERS;
		case H4C:
			return H4_PARTICLE_TRANSFERS;
		case H6Z:
			return H6_PARTICLE_TRANSFERS;
		case H6A:
			return H6_PARTICLE_TRANSFERS;
		case H6B:
			return H6_PARTICLE_TRANSFERS;
		case H6C:
			return H6_PARTICLE_TRANSFERS;
		case H8Z:
			return H8_PARTICLE_TRANSFERS;
		case H8A:
			return H8_PARTICLE_TRANSFERS;
		case H8B:
			return H8_PARTICLE_TRANSFERS;
		case H8C:
			return H8_PARTICLE_TRANSFERS;
		case K12A:
			return K12_PARTICLE_TRANSFERS;
		case M2A:
			return M2_PARTICLE_TRANSFERS;
		case T2A:
			return T2_PARTICLE_TRANSFERS;
		case T4A:
			return T4_PARTICLE_TRANSFERS;
		case T6A:
			return T6_PARTICLE_TRANSFERS;
		case T10A:
			return T10_PARTICLE_TRANSFERS;
		default:
			// Reached only if a constant is added without a matching case; the message names both
			// the accelerator and the constant.
			throw new IllegalArgumentException("Unknown " + getAccelerator()
					+ " accelerator zone: " + this);
		}
	}

}

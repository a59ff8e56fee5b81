package cern.accsoft.commons.domain.zones;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.helper.AccsoftDomainHelper;
import cern.accsoft.commons.domain.particletransfers.Ctf3ParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

import java.util.Set;

/**
 * This enumeration enlists all existing {@link AcceleratorZone}s of CTF3. <br>
 * <span style="color: red;">DEPRECATED</span>
 *
 */
@Deprecated
public enum Ctf3AcceleratorZone implements AcceleratorZone {
	/**
	 * The CTF3 accelerator and its ParticleTransfer
	 * 
	 * @see Ctf3ParticleTransfer#CTF3
	 */
	CTF3;

	@Override
	public String getName() {
		return this.name();
	}

	@Override
	public CernAccelerator getAccelerator() {
		return CernAccelerator.CTF3;
	}

	/** ParticleTransfers related to CTF3 accelerator zone. */
	private static final Set<ParticleTransfer> CTF3_PARTICLE_TRANSFERS = AccsoftDomainHelper
			.<ParticleTransfer>immutableSetOf(Ctf3ParticleTransfer.CTF3);

	/**
	 * Suppresses the warning raised by using the deprecated Ctf3ParticleTransfer and this
	 * deprecated enum's own constant.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Set<ParticleTransfer> getParticleTransfers() {
		// A new constant added without its own case falls through to the default branch and
		// throws, naming the accelerator and the zone.
		switch (this) {
		case CTF3:
			return CTF3_PARTICLE_TRANSFERS;
		default:
			throw new IllegalArgumentException("Unknown " + getAccelerator() + " accelerator zone: " + this);
		}
	}

}

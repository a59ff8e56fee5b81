package cern.accsoft.commons.domain.zones;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Named;

import java.util.Set;

/**
 * <p>
 * An AcceleratorZone is a named part of an accelerator, usually a part containing several
 * {@link ParticleTransfer}s.
 * </p>
 *
 */
public interface AcceleratorZone extends Named {

    /**
     * Every zone enum below returns a fixed constant of CernAccelerator here, so all constants of
     * one enum share a single accelerator.
     */
    Accelerator getAccelerator();

    /**
     * May be empty, as for some PS zones; the sets built with AccsoftDomainHelper.immutableSetOf
     * are meant to be read only.
     */
    Set<ParticleTransfer> getParticleTransfers();

}

/*
 * Lists the CERN accelerators as enum constants. Each constant is fixed at class load with a CBS
 * code, a timing domain and five sets of related domain objects built from the classes passed to
 * the constructor. The getters hand back those stored values, so the enum is read-only after
 * initialisation. Two static lookups map text back to a constant: byCode compares codes exactly,
 * while fromNameOrCode ignores case and accepts either the constant name or the code. Both scan
 * values() in declaration order and return the first match, so the order of the constants decides
 * ties.
 */
package cern.accsoft.commons.domain;

import cern.accsoft.commons.domain.beamdestinations.BeamDestination;
import cern.accsoft.commons.domain.beamdestinations.SpsBeamDestination;
import cern.accsoft.commons.domain.beams.AdBeam;
import cern.accsoft.commons.domain.beams.Beam;
import cern.accsoft.commons.domain.beams.ElenaBeam;
import cern.accsoft.commons.domain.beams.LeirBeam;
import cern.accsoft.commons.domain.beams.LhcBeam;
import cern.accsoft.commons.domain.beams.Linac4Beam;
import cern.accsoft.commons.domain.beams.PsBeam;
import cern.accsoft.commons.domain.beams.PsbBeam;
import cern.accsoft.commons.domain.beams.SpsBeam;
import cern.accsoft.commons.domain.helper.AccsoftDomainHelper;
import cern.accsoft.commons.domain.modes.AcceleratorMode;
import cern.accsoft.commons.domain.modes.LeirAcceleratorMode;
import cern.accsoft.commons.domain.modes.LhcAcceleratorMode;
import cern.accsoft.commons.domain.modes.PsAcceleratorMode;
import cern.accsoft.commons.domain.modes.PsbAcceleratorMode;
import cern.accsoft.commons.domain.modes.SpsAcceleratorMode;
import cern.accsoft.commons.domain.particletransfers.AdParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.Ctf3ParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.CtfParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.ElenaParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.IsoldeParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.LeirParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.LhcParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.Linac4ParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.NorthParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.PsParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.PsbParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.SpsParticleTransfer;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.domain.zones.AdAcceleratorZone;
import cern.accsoft.commons.domain.zones.Ctf3AcceleratorZone;
import cern.accsoft.commons.domain.zones.CtfAcceleratorZone;
import cern.accsoft.commons.domain.zones.ElenaAcceleratorZone;
import cern.accsoft.commons.domain.zones.IsoldeAcceleratorZone;
import cern.accsoft.commons.domain.zones.LeirAcceleratorZone;
import cern.accsoft.commons.domain.zones.LhcAcceleratorZone;
import cern.accsoft.commons.domain.zones.Linac4AcceleratorZone;
import cern.accsoft.commons.domain.zones.NorthAcceleratorZone;
import cern.accsoft.commons.domain.zones.PsAcceleratorZone;
import cern.accsoft.commons.domain.zones.PsbAcceleratorZone;
import cern.accsoft.commons.domain.zones.SpsAcceleratorZone;
import cern.accsoft.commons.util.Assert;

import java.util.Set;

public enum CernAccelerator implements Accelerator {

    /**
     * Constructor arguments are the code and timing domain, then the beam, mode, zone,
     * particle-transfer and beam-destination classes; null stands where the accelerator has no
     * class of that kind, as here for modes and destinations.
     */
    AD("ADE", CernTimingDomain.ADE, AdBeam.class, null, AdAcceleratorZone.class, AdParticleTransfer.class, null),

    CTF("CTF", CernTimingDomain.SCT, null, null, CtfAcceleratorZone.class, CtfParticleTransfer.class, null),

    /**
     * Shares the code "CTF" with CTF, which is declared first, so byCode("CTF") and
     * fromNameOrCode("ctf") both return CTF; CTF3 can only be reached by its name, e.g.
     * fromNameOrCode("ctf3").
     */
    @Deprecated
    CTF3("CTF", CernTimingDomain.SCT, null, null, Ctf3AcceleratorZone.class, Ctf3ParticleTransfer.class, null),

    ISOLDE("ISO", CernTimingDomain.ISO, null, null, IsoldeAcceleratorZone.class, IsoldeParticleTransfer.class, null),

    LEIR("LEI", CernTimingDomain.LEI, LeirBeam.class, LeirAcceleratorMode.class, LeirAcceleratorZone.class,
            LeirParticleTransfer.class, null),

    LHC("LHC", CernTimingDomain.LHC, LhcBeam.class, LhcAcceleratorMode.class, LhcAcceleratorZone.class,
            LhcParticleTransfer.class, null),

    LINAC4("LN4", CernTimingDomain.LN4, Linac4Beam.class, null, Linac4AcceleratorZone.class,
            Linac4ParticleTransfer.class, null),

    /**
     * The code "CPS" differs from the name PS, so byCode("PS") throws because no code equals "PS",
     * while fromNameOrCode("ps") and fromNameOrCode("cps") both return PS.
     */
    PS("CPS", CernTimingDomain.CPS, PsBeam.class, PsAcceleratorMode.class, PsAcceleratorZone.class,
            PsParticleTransfer.class, null),

    PSB("PSB", CernTimingDomain.PSB, PsbBeam.class, PsbAcceleratorMode.class, PsbAcceleratorZone.class,
            PsbParticleTransfer.class, null),

    /**
     * The only constant given a beam-destination class; every other accelerator passes null for
     * it.
     */
    SPS("SPS", CernTimingDomain.SPS, SpsBeam.class, SpsAcceleratorMode.class, SpsAcceleratorZone.class,
            SpsParticleTransfer.class, SpsBeamDestination.class),

    /**
     * Reuses the SPS timing domain, so a timing domain does not map back to a single accelerator.
     */
    NORTH("NORTH", CernTimingDomain.SPS, null, null, NorthAcceleratorZone.class, NorthParticleTransfer.class, null),

    ELENA("ELENA", CernTimingDomain.LNA, ElenaBeam.class, null, ElenaAcceleratorZone.class, ElenaParticleTransfer.class,
            null);

    /**
     * CBS code returned by getCode and matched by both lookups; it is not unique across constants,
     * as CTF and CTF3 show.
     */
    private final String code;
    private final TimingDomain timingDomain;

    /**
     * Each set is assigned once in the constructor and returned as is by its getter, with no copy
     * made on access.
     */
    private final Set<Beam> beams;
    private final Set<AcceleratorMode> acceleratorModes;
    private final Set<AcceleratorZone> acceleratorZones;
    private final Set<ParticleTransfer> particleTransfers;
    private final Set<BeamDestination> beamDestinations;

    private CernAccelerator(String code, TimingDomain timingDomain, Class<? extends Beam> beamClass,
            Class<? extends AcceleratorMode> acceleratorModeClass,
            Class<? extends AcceleratorZone> acceleratorZoneClass,
            Class<? extends ParticleTransfer> particleTransferClass,
            Class<? extends BeamDestination> beamDestinationClass) {

        this.code = code;
        this.timingDomain = timingDomain;

        // The class argument goes to immutableSetOf unchanged, including null for the kinds an
        // accelerator lacks.
        this.beams = AccsoftDomainHelper.immutableSetOf(beamClass);
        this.acceleratorModes = AccsoftDomainHelper.immutableSetOf(acceleratorModeClass);
        this.acceleratorZones = AccsoftDomainHelper.immutableSetOf(acceleratorZoneClass);
        this.particleTransfers = AccsoftDomainHelper.immutableSetOf(particleTransferClass);
        this.beamDestinations = AccsoftDomainHelper.immutableSetOf(beamDestinationClass);
    }

    @Override
    public String getName() {
        // Returns the constant name, e.g. PS or AD, not the CBS code (CPS or ADE).
        return name();
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public TimingDomain getTimingDomain() {
        return timingDomain;
    }

    @Override
    public Set<Beam> getBeams() {
        return beams;
    }

    @Override
    public Set<AcceleratorMode> getAcceleratorModes() {
        return acceleratorModes;
    }

    @Override
    public Set<AcceleratorZone> getAcceleratorZones() {
        return acceleratorZones;
    }

    @Override
    public Set<ParticleTransfer> getParticleTransfers() {
        return particleTransfers;
    }

    @Override
    public Set<BeamDestination> getBeamDestinations() {
        return beamDestinations;
    }

    /**
     * @param acceleratorCode the short code of the accelerator (like SPS)
     * 
     * @return the accelerator with the given short code, or IllegalArgumentException if not exists
     */
    public static CernAccelerator byCode(String acceleratorCode) {
        // Comparison is exact and case-sensitive, in declaration order. A null argument matches no
        // constant, because String.equals(null) is false, and so reaches the exception below.
        for (CernAccelerator accelerator : values()) {
            if (accelerator.getCode().equals(acceleratorCode)) {
                return accelerator;
            }
        }

        throw new IllegalArgumentException("No CERN accelerator with code: " + acceleratorCode);
    }

    /**
     * get a CERN accelerator either from its name or from its code (case is ignored). If not found throws a
     * IllegalArgumentException otherwise it returns the CernAccelerator corresponding to the nameOrCode
     * 
     * @param nameOrCode the name or code of the accelerator
     * @return the corresponding cernAccelerator
     * @throws IllegalArgumentException if no CERN accelerator has the given name or code
     */
    public static CernAccelerator fromNameOrCode(String nameOrCode) {

        Assert.argHasText(nameOrCode, "accelerator name or code");
        // Upper-cased once here; each constant's name and code are upper-cased in the loop too, so
        // "Elena", "elena" and "ELENA" all return ELENA.
        String nameOrCodeUpperCase = nameOrCode.toUpperCase();

        for (CernAccelerator cernAccelerator : values()) {
            // Within one constant the name is tried before the code, but the loop order decides
            // overall: "ctf" matches CTF by name before CTF3 is reached.
            if (cernAccelerator.name().toUpperCase().equals(nameOrCodeUpperCase)
                    || cernAccelerator.getCode().toUpperCase().equals(nameOrCodeUpperCase)) {
                return cernAccelerator;
            }
        }
        // The message quotes the input as given, before upper-casing.
        throw new IllegalArgumentException(nameOrCode + " is not a CERN accelerator");
    }

}

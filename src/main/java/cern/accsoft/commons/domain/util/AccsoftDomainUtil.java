/*
 * Provides static lookups that resolve names to domain objects: beams, accelerator zones, particle
 * transfers, beam destination end points and named enum values. Each method first checks its
 * arguments with Assert. It then searches linearly and returns the first exact, case-sensitive
 * name match. A miss raises IllegalArgumentException, so no method returns null.
 */
package cern.accsoft.commons.domain.util;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.beamdestinations.BeamDestination;
import cern.accsoft.commons.domain.beamdestinations.BeamDestinationEndPoint;
import cern.accsoft.commons.domain.beams.Beam;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Named;
import cern.accsoft.commons.util.Nameds;

import java.util.Arrays;

public class AccsoftDomainUtil {

    /**
     * Walks the accelerator's beams in the order getBeams returns them and returns the first whose
     * name equals beamName exactly. An unknown name throws IllegalArgumentException instead of
     * returning null.
     */
    public static <T extends Enum<T> & Accelerator> Beam findBeam(Accelerator accelerator, String beamName) {
        Assert.notNull(accelerator, "Invalid accelerator: " + accelerator);
        Assert.hasText(beamName, "Invalid beam name: " + beamName);

        for (Beam beam : accelerator.getBeams()) {
            if (beam.getName().equals(beamName)) {
                return beam;
            }
        }
        throw new IllegalArgumentException("Unknown beam: " + beamName);
    }

    public static <T extends Enum<T> & Accelerator> AcceleratorZone findAcceleratorZone(Class<T> acceleratorEnumClass, String acceleratorZoneName) {
        Assert.notNull(acceleratorEnumClass, "Invalid accelerator enum class: " + acceleratorEnumClass);
        Assert.hasText(acceleratorZoneName, "Invalid accelerator zone name: " + acceleratorZoneName);

        // Searches every accelerator constant in declaration order and, within each, its zones in
        // list order. The first match wins, so a zone name shared by two accelerators resolves to
        // the earlier constant's zone.
        for (T accelerator : acceleratorEnumClass.getEnumConstants()) {
            for (AcceleratorZone acceleratorZone : accelerator.getAcceleratorZones()) {
                if (acceleratorZone.getName().equals(acceleratorZoneName)) {
                    return acceleratorZone;
                }
            }
        }
        throw new IllegalArgumentException("Unknown accelerator zone: " + acceleratorZoneName);
    }

    public static <T extends Enum<T> & Accelerator> ParticleTransfer findParticleTransfer(Class<T> acceleratorEnumClass, String particleTransferName) {
        Assert.notNull(acceleratorEnumClass, "Invalid accelerator enum class: " + acceleratorEnumClass);
        Assert.hasText(particleTransferName, "Invalid particle transfer name: " + particleTransferName);

        // The same walk as the zone search. For the transfer enums, getName is the constant
        // identifier, so "SPSRING" matches while the description "SPS ring" does not.
        for (T accelerator : acceleratorEnumClass.getEnumConstants()) {
            for (ParticleTransfer particleTransfer : accelerator.getParticleTransfers()) {
                if (particleTransfer.getName().equals(particleTransferName)) {
                    return particleTransfer;
                }
            }
        }
        throw new IllegalArgumentException("Unknown particle transfer: " + particleTransferName);
    }

    public static BeamDestinationEndPoint findBeamDestinationEndPoint(BeamDestination beamDestination, String endPointName) {
        Assert.notNull(beamDestination, "Invalid beam destination: " + beamDestination);
        Assert.hasText(endPointName, "Invalid beam destination endpoint name: " + endPointName);

        // findByName signals absence with null. That null becomes an exception naming the
        // accelerator, the destination and the missing end point.
        BeamDestinationEndPoint endPoint = Nameds.findByName(beamDestination.getEndPoints(), endPointName);
        if (endPoint != null) {
            return endPoint;
        }
        throw new IllegalArgumentException(beamDestination.getAccelerator() + " beam destination " + beamDestination + " doesn't have end-point " + endPointName);
    }

    public static <T extends Enum<T> & Named> T findNamedEnumValue(Class<T> enumClass, String enumValueName) {
        Assert.notNull(enumClass, "Invalid enum class: " + enumClass);
        Assert.hasText(enumValueName, "Invalid enum value name: " + enumValueName);

        // getEnumConstants returns all values in declaration order. Wrapping them in a list lets
        // the same name search serve any Named enum, and a miss throws rather than returning null.
        T enumValue = Nameds.findByName(Arrays.asList(enumClass.getEnumConstants()), enumValueName);
        if (enumValue != null) {
            return enumValue;
        }
        throw new IllegalArgumentException("No " + enumClass + " with name " + enumValueName);
    }


}

/*
 * Checks the accelerator domain lookups, and checks that accelerators, their particle transfers
 * and their zones are linked to each other. fromNameOrCode ignores case. byCode and the
 * AccsoftDomainUtil finders must match exactly, and they throw IllegalArgumentException on a miss.
 * The link test walks every accelerator and requires each zone–transfer link to be present from
 * both ends.
 */
package cern.accsoft.commons.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.commons.domain.beamdestinations.SpsBeamDestination;
import cern.accsoft.commons.domain.beams.LhcBeam;
import cern.accsoft.commons.domain.particletransfers.LhcParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.SpsParticleTransfer;
import cern.accsoft.commons.domain.util.AccsoftDomainUtil;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.domain.zones.SpsAcceleratorZone;

import org.junit.jupiter.api.Test;

class CernAcceleratorTest {

    @Test
    void acceleratorIsFoundByNameOrCodeInAnyCase() {
        // "cps" and "Ps" both resolve to PS, so fromNameOrCode ignores case and takes both the
        // name form and the code form.
        assertSame(CernAccelerator.PS, CernAccelerator.fromNameOrCode("cps"));
        assertSame(CernAccelerator.PS, CernAccelerator.fromNameOrCode("Ps"));
        assertSame(CernAccelerator.CTF, CernAccelerator.byCode("CTF"));
        // Unlike fromNameOrCode, byCode refuses "sps" with IllegalArgumentException instead of
        // returning null.
        assertThrows(IllegalArgumentException.class, () -> CernAccelerator.byCode("sps"));
        assertThrows(IllegalArgumentException.class, () -> CernAccelerator.fromNameOrCode("XYZ"));
    }

    @Test
    void zonesAndTransfersOfEveryAcceleratorPointAtEachOther() {
        for (CernAccelerator accelerator : CernAccelerator.values()) {
            // Every accelerator must own at least one transfer; its name becomes the failure
            // message so the offending constant is reported.
            assertFalse(accelerator.getParticleTransfers().isEmpty(), accelerator.getName());
            for (ParticleTransfer transfer : accelerator.getParticleTransfers()) {
                // The transfer must point back to the accelerator that listed it.
                assertSame(accelerator, transfer.getAccelerator());
                for (AcceleratorZone zone : transfer.getAcceleratorZones()) {
                    // Each zone of a transfer must also be listed by the transfer's accelerator,
                    // and it must list the transfer in turn.
                    assertTrue(accelerator.getAcceleratorZones().contains(zone), transfer + " " + zone);
                    assertTrue(zone.getParticleTransfers().contains(transfer), transfer + " " + zone);
                }
            }
            // This checks the reverse direction: a transfer reached from a zone must name that
            // zone among its own zones.
            for (AcceleratorZone zone : accelerator.getAcceleratorZones()) {
                for (ParticleTransfer transfer : zone.getParticleTransfers()) {
                    assertTrue(transfer.getAcceleratorZones().contains(zone), zone + " " + transfer);
                }
            }
        }
        // TT40 belongs to exactly two transfers, so one zone may be shared between transfers.
        assertEquals(2, SpsAcceleratorZone.TT40.getParticleTransfers().size());
    }

    @Test
    void lookupsByNameMatchExactlyOrThrow() {
        // The finders look up enum constants reachable from the accelerator class by their exact
        // name.
        assertSame(LhcParticleTransfer.LHCRING, AccsoftDomainUtil.findParticleTransfer(CernAccelerator.class, "LHCRING"));
        assertSame(SpsAcceleratorZone.TT40, AccsoftDomainUtil.findAcceleratorZone(CernAccelerator.class, "TT40"));
        assertSame(SpsParticleTransfer.AWAKE, AccsoftDomainUtil.findNamedEnumValue(SpsParticleTransfer.class, "AWAKE"));
        assertSame(SpsBeamDestination.LHC_B1, AccsoftDomainUtil
                .findBeamDestinationEndPoint(SpsBeamDestination.LHC_B1, "LHC-RING1").getBeamDestination());
        // "TI8-TED" is not an end point of LHC_B1, so the lookup throws rather than returning
        // null.
        assertThrows(IllegalArgumentException.class,
                () -> AccsoftDomainUtil.findBeamDestinationEndPoint(SpsBeamDestination.LHC_B1, "TI8-TED"));
        // Lower-case "lhcring" is not found, so these lookups are case-sensitive.
        assertThrows(IllegalArgumentException.class,
                () -> AccsoftDomainUtil.findParticleTransfer(CernAccelerator.class, "lhcring"));
        assertThrows(IllegalArgumentException.class,
                () -> AccsoftDomainUtil.findBeam(CernAccelerator.LHC, "BEAM3"));
    }

    @Test
    void lhcBeamFromNonStandardNameReadsTheLastDigit() {
        // "LHCB2" gives BEAM2, while "LHCB3" has no matching beam and throws.
        assertSame(LhcBeam.BEAM2, LhcBeam.fromNonStandardName("LHCB2"));
        assertThrows(IllegalArgumentException.class, () -> LhcBeam.fromNonStandardName("LHCB3"));
    }
}

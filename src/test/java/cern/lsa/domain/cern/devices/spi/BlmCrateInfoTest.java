/*
 * Checks how a BLM crate builds its BLECF and BLETC presence bit masks from expert names and
 * serials, and how cable-connected flags pack into eight 32-bit words, highest bit first.
 */
package cern.lsa.domain.cern.devices.spi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class BlmCrateInfoTest {

    /**
     * Fills all 16 cards by 16 channels with names of the BLMM form, which the masks do not count,
     * so only the cards changed later show up as present.
     */
    private static BlmCrateInfoImpl crateOfSpares() {
        BlmCrateInfoImpl crate = new BlmCrateInfoImpl("SR1.C");
        for (int card = 1; card <= 16; card++) {
            for (int channel = 1; channel <= 16; channel++) {
                crate.setExpertName(card, channel, "BLMM.C" + card + "P" + channel);
            }
        }
        return crate;
    }

    @Test
    void presenceMasksComeFromConnectedMonitorsAndSerials() {
        BlmCrateInfoImpl crate = crateOfSpares();
        // Channel 1 lies in card 3's first half, which gives BLECF bit 31 - 2 * (3 - 1) = 27, and
        // BLETC bit 16 - 3 = 13.
        crate.setExpertName(3, 1, "BLMQI.01L1.B1I10_MQXA");
        for (int channel = 1; channel <= 16; channel++) {
            // Serials on all 16 channels of card 5 give BLETC bit 16 - 5 = 11.
            crate.setBletcSerial(5, channel, 1000 + channel);
        }
        // Channels 9 to 16 are card 7's second half, which gives BLECF bit 31 - (2 * (7 - 1) + 1)
        // = 18, and BLETC bit 16 - 7 = 9.
        for (int channel = 9; channel <= 16; channel++) {
            crate.setBlecfSerial(7, channel, channel);
        }

        // Two bits per card, the first card's first half in the highest bit.
        assertEquals((1 << 27) | (1 << 18), crate.getBlecfPresent());
        // One bit per card: cards 3 and 7 have a BLECF, card 5 all its BLETC serials.
        assertEquals((1 << 13) | (1 << 11) | (1 << 9), crate.getBletcPresent());
    }

    @Test
    void unknownExpertNameStopsPresenceCheck() {
        BlmCrateInfoImpl crate = crateOfSpares();
        crate.setExpertName(2, 1, null);

        // A null expert name makes the BLECF mask throw instead of skipping the channel.
        assertThrows(IllegalArgumentException.class, crate::getBlecfPresent);
    }

    @Test
    void connectedCablesSetOneBitPerMonitorHighestFirst() {
        BlmCrateInfoImpl crate = new BlmCrateInfoImpl("SR1.C");
        // Monitor 0 is the highest bit of word 0, which is Integer.MIN_VALUE.
        crate.setChannelCableConnected(0, true);
        crate.setChannelCableConnected(40, true);
        // Monitor 255 is the lowest bit of word 7, the last of the eight words.
        crate.setChannelCableConnected(255, true);
        crate.setChannelCableConnected(40, false);

        assertArrayEquals(new int[] { Integer.MIN_VALUE, 1 << 23, 0, 0, 0, 0, 0, 1 }, crate.getChannelCableConnected());
    }
}

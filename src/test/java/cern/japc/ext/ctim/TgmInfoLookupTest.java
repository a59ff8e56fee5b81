package cern.japc.ext.ctim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import cern.accsoft.timing.tgm.spi.tgm.TimingStandIns;

import org.junit.jupiter.api.Test;

/**
 * The SPS timing information looked up for a parameter, from the start-cycle events of the timing stand-ins: the
 * USER line of the telegram, and the entry found again by its cycle stamp.
 */
class TgmInfoLookupTest {

    @Test
    void startCycleEventsGiveUserDestinationAndCycleStamp() throws Exception {
        TimingStandIns.start();
        TgmInfoLookup lookup = TgmInfoLookup.findTgmMachine("SPS.BCTDC.51454/Acquisition");
        lookup.startMonitoring();
        TgmInfo info = null;
        // Polls for at most 100 × 200 ms = 20 s until the first SPS start-cycle event arrives.
        for (int i = 0; i < 100 && info == null; i++) {
            Thread.sleep(200);
            info = lookup.getLastTgmInfo();
        }
        lookup.stopMonitoring();

        assertNotNull(info, "no SPS start-cycle event");
        assertEquals("SFTPRO1", info.getUser());
        assertEquals(TimingStandIns.SPS_LINE, info.getBeamId());
        // Looking up its own cycle stamp must return the very same entry object.
        assertSame(info, lookup.getTgmInfo(info.getCycleStamp()));
    }
}

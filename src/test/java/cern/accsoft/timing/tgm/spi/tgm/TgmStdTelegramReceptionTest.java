/*
 * Receives a live LHC telegram from the servers that TimingStandIns starts, and checks that an
 * event with the expected id carries the configured energy and optics group values. The listener
 * only queues events, and the test thread takes the first one with a timeout.
 */
package cern.accsoft.timing.tgm.spi.tgm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmEventListener;
import cern.accsoft.timing.tgm.TgmGroup;
import cern.accsoft.timing.tgm.TgmMachine;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The timing configuration is read over HTTP from the configuration stand-in and the LHC telegrams from the
 * telegram stand-in that the served distribution configuration names.
 */
class TgmStdTelegramReceptionTest {

    @Test
    void lhcListenerGetsTheGroupValuesOfTheTelegram() throws Exception {
        TimingStandIns.start();
        TgmMachine lhc = Tgm.getTgm().getMachine("LHC");
        TgmGroup energy = lhc.getGroup("ENG");
        TgmGroup opticId = lhc.getGroup("OPTID");
        // On this bounded queue, offer drops events once ten are waiting rather than blocking the
        // thread that delivers them.
        BlockingQueue<TgmEvent> events = new ArrayBlockingQueue<>(10);
        TgmEventListener listener = new TgmEventListener() {
            @Override
            public void tgmNewEvent(TgmEvent event) {
                events.offer(event);
            }

            @Override
            public void tgmTimeOut(TgmMachine machine) {
            }
        };
        // 14 is also the event id that the received event must carry below.
        lhc.addEventListener(listener, 14);
        TgmEvent event = events.poll(20, TimeUnit.SECONDS);
        // The listener is removed before the assertions, so no further telegrams are queued once
        // the first has arrived.
        lhc.removeEventListener(listener);

        assertNotNull(event, "no LHC telegram received");
        assertEquals(14, event.getEventId());
        assertEquals(TimingStandIns.ENG, event.getTelegram().getGroupValue(energy));
        assertEquals(TimingStandIns.OPTID, event.getTelegram().getGroupValue(opticId));
    }
}

/*
 * Starts the timing services and configures JAPC once for the class, then subscribes to
 * LHC.TGM/ENG.TGMR with selector LHC.USER.PHYSICS through ParameterFactory. A delivered value must
 * equal TimingStandIns.ENG and carry that selector. A second test checks which device/property
 * names TGMServiceNameResolver accepts as valid.
 */
package cern.japc.ext.tgm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.timing.tgm.spi.tgm.TimingStandIns;
import cern.japc.AcquiredParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.SimpleParameterValue;
import cern.japc.SubscriptionHandle;
import cern.japc.ext.JapcTimingServices;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.SelectorFactory;
import cern.japc.spi.ParameterUrlImpl;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Timing event parameters made by JAPC's parameter factory from the shipped service configuration, on the LHC
 * telegrams of the timing stand-ins.
 */
class TgmParameterSubscriptionTest {

    @BeforeAll
    static void startTiming() throws Exception {
        TimingStandIns.start();
        // configure sets the properties before the first ParameterFactory.newInstance call in the
        // tests.
        JapcTimingServices.configure();
    }

    @Test
    void subscriptionDeliversTheGroupValueOfEachTelegram() throws Exception {
        Parameter energy = ParameterFactory.newInstance().newParameter("LHC.TGM/ENG.TGMR");
        // With capacity 10 and offer, values beyond ten are dropped instead of blocking the
        // delivery thread.
        BlockingQueue<AcquiredParameterValue> values = new ArrayBlockingQueue<>(10);
        SubscriptionHandle handle = energy.createSubscription(SelectorFactory.newSelector("LHC.USER.PHYSICS"),
                new ParameterValueListener() {
                    @Override
                    public void valueReceived(String parameterName, AcquiredParameterValue value) {
                        values.offer(value);
                    }

                    @Override
                    public void exceptionOccured(String parameterName, String description, ParameterException e) {
                    }
                });
        handle.startMonitoring();
        // Waits up to 20 seconds for one telegram's value; null fails the assertNotNull below.
        AcquiredParameterValue value = values.poll(20, TimeUnit.SECONDS);
        handle.stopMonitoring();

        assertNotNull(value, "no value for LHC.TGM/ENG.TGMR");
        // The value is a simple integer, the telegram's ENG group value.
        assertEquals(TimingStandIns.ENG, ((SimpleParameterValue) value.getValue()).getInt());
        assertEquals("LHC.USER.PHYSICS", value.getHeader().getSelector().getId());
    }

    @Test
    void nameFormatNeedsAnExistingMachineEventAndGroup() throws Exception {
        TimingStandIns.start();
        // OPTID.ALL and TELEGRAM.TGMR are accepted. ENG.NOPE is refused for its group, DEST.TGMR
        // is refused even though TGMR is accepted after other events, and device XYZ.TGM is
        // refused.
        assertTrue(TGMServiceNameResolver.isValidTgmParameterNameFormat(new ParameterUrlImpl("LHC.TGM/OPTID.ALL")));
        assertTrue(TGMServiceNameResolver.isValidTgmParameterNameFormat(new ParameterUrlImpl("LHC.TGM/TELEGRAM.TGMR")));
        assertFalse(TGMServiceNameResolver.isValidTgmParameterNameFormat(new ParameterUrlImpl("LHC.TGM/ENG.NOPE")));
        assertFalse(TGMServiceNameResolver.isValidTgmParameterNameFormat(new ParameterUrlImpl("LHC.TGM/DEST.TGMR")));
        assertFalse(TGMServiceNameResolver.isValidTgmParameterNameFormat(new ParameterUrlImpl("XYZ.TGM/ENG.TGMR")));
    }
}

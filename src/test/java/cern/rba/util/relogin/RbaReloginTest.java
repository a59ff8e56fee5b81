/*
 * Checks that two concurrent relogins on one context run a single login and give both callers its
 * result. The context's login blocks on a latch, and the second caller starts only once the first
 * is inside login. After the second thread is seen waiting, the latch is released. Both calls must
 * return true with exactly one login run.
 */
package cern.rba.util.relogin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.security.auth.login.LoginException;

import org.junit.jupiter.api.Test;

class RbaReloginTest {

    @Test
    void aSecondCallerWaitsForTheRunningReloginAndSharesItsResult() throws Exception {
        CountDownLatch inLogin = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        AtomicInteger logins = new AtomicInteger();
        // Counts each login, signals that it has started, then blocks until answer is released; an
        // interrupt becomes a LoginException.
        RBALoginContext context = new RBALoginContext(LoginPolicy.EXPLICIT, null) {
            @Override
            public void login() throws LoginException {
                logins.incrementAndGet();
                inLogin.countDown();
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    throw new LoginException("interrupted");
                }
            }
        };
        AtomicBoolean first = new AtomicBoolean();
        AtomicBoolean second = new AtomicBoolean();
        Thread firstCaller = new Thread(() -> first.set(RbaRelogin.relogin(context)));
        firstCaller.start();
        // Waits up to ten seconds so the second caller is sure to start while a login is already
        // running.
        assertTrue(inLogin.await(10, TimeUnit.SECONDS));
        Thread secondCaller = new Thread(() -> second.set(RbaRelogin.relogin(context)));
        secondCaller.start();
        // Polls up to 100 times at 50 ms, about five seconds, for the second caller to be parked;
        // if it never parks the test still goes on.
        for (int i = 0; i < 100 && secondCaller.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(50);
        }

        // Releases the blocked login so both callers can return.
        answer.countDown();
        firstCaller.join(10000);
        secondCaller.join(10000);

        // A count above one would mean the second caller ran its own login instead of waiting for
        // the first.
        assertEquals(1, logins.get());
        assertTrue(first.get() && second.get());
    }
}

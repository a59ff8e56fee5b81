/*
 * Checks that handleException, given an IOError, counts down replyCount from 1 to 0, just as a
 * normal reply would.
 */
package cern.cmw.rda.test.perf.wsMonitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.cmw.IOError;

import org.junit.jupiter.api.Test;

class WsReplyHandlerTest {

    @Test
    void anIOErrorCountsAsAReplyWhilePrintingIsOff() {
        WsReplyHandler handler = new WsReplyHandler();
        handler.replyCount = 1;

        handler.handleException(null, new IOError("HW", 1, "no data"));

        assertEquals(0, handler.replyCount);
    }
}

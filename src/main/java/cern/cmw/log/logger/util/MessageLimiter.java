package cern.cmw.log.logger.util;

import java.util.concurrent.TimeUnit;

/**
 * Lets at most a given number of messages through per period. The period starts with the first
 * message counted in it; once it has passed, the count starts again.
 */
public class MessageLimiter {

    private final int limit;
    private final long periodNanos;
    private long periodStart;
    private int count;

    public MessageLimiter(int limit, int period, TimeUnit unit) {
        this.limit = limit;
        this.periodNanos = unit.toNanos(period);
    }

    /**
     * Counts one message.
     *
     * @return true if the message is within the limit of the current period
     */
    public synchronized boolean increment() {
        final long now = System.nanoTime();
        // A period opens on the first counted message or after periodNanos; the nanoTime
        // difference stays right if the counter wraps. A limit of zero or less rejects everything.
        if (count == 0 || now - periodStart >= periodNanos) {
            periodStart = now;
            count = 0;
        }
        if (count < limit) {
            count++;
            return true;
        }
        return false;
    }
}

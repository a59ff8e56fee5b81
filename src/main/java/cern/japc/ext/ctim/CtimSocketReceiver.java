package cern.japc.ext.ctim;

import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subscriptions to timing events follow the following convention: The parameter we subscribe to is the name of the
 * timing event, e.g <code>SX.SCY-CT</code> for cycle start. In the selector part you must specify the FGC
 * user!!!!!!:<code><ul><li>PSB.USER.MD1</li>
 * 	\<li>LHC.USER.ALL</li></ul></code>
 */
final class CtimSocketReceiver implements Runnable {
    private static final Logger LOGGER = LoggerFactory.getLogger(CtimSocketReceiver.class);
    private static final Set<String> KNOWN_MTG_MACHINES;
    private final CtimMessageDataSource dataSource;
    private final CtimMessageToJapcConverter converter;
    /**
     * Only the wildcard-stripped form of a selector is stored and matched, so registrations
     * differing only in a trailing "ALL" or "*" collide.
     */
    private ListenerManager listeners = new WildcardMatchingListenerManager();

    public static final int TIMEOUT_MILLIS = 60000; // 60 s
    /**
     * Zero means no message has arrived yet; the timeout task reports that case with a separate
     * message.
     */
    private long lastTimingReceivedTime = 0;
    /**
     * One static timer is shared by every instance, so each constructor adds another periodic task
     * to the same thread.
     */
    private static final Timer timer = new Timer();
    public static final String CTIM_ERROR = "CTIM Error: ";

    // list of known events:
    // TODO: find a better place for these kind of global constants
    static String START_CY;
    static {
        START_CY = "SX.SCY-CT";
    }
    static String SSC;
    static {
        SSC = "SX.SSC-CT";
    }
    static String SFLAT;
    static {
        SFLAT = "SX.SFLATTOP-CT";
    }

    static String WE;
    static {
        WE = "SX.WE-CT";
    }
    static String BEAMOUT;
    static {
        BEAMOUT = "SX.BEAM-OUT-CT";
    }

    static { // populate set of known machines
        Set<String> knownMachines = new HashSet<String>();

        knownMachines.add("LHC");
        knownMachines.add("SPS");
        knownMachines.add("CPS");
        knownMachines.add("LEI");
        knownMachines.add("PSB");
        knownMachines.add("ADE");

        KNOWN_MTG_MACHINES = Collections.unmodifiableSet(knownMachines);
    }

    /**
     * The machine name is only checked after the socket has been built, so an unknown name still
     * gets a working receiver and a warning.
     */
    public CtimSocketReceiver(final String mtgMachineName) throws IOException {
        this(mtgMachineName, "127.0.0.1", CtimSocket.CTIM_DEFAULT_PORT);

        if (!KNOWN_MTG_MACHINES.contains(mtgMachineName)) {
            LOGGER.warn("unknown timing machine: '{}'", mtgMachineName);
        }
    }

    CtimSocketReceiver(final String mtgMachineName, final String hostName, final int port) throws IOException {
        this(mtgMachineName, new CtimMessageDataSourceImpl(new CtimSocket(hostName, port)));
    }

    CtimSocketReceiver(final String mtgMachineName, final CtimMessageDataSource tdp) {
        this.dataSource = tdp;
        this.converter = new CtimMessageToJapcConverter(mtgMachineName);
        // With a 10 s period and a 60 s limit, a silent socket is first reported on the check
        // after 60 s elapse, then every 10 s after that.
        timer.schedule(new TimeoutExceptionTask(), 10000, 10000); // first check after 10s, then check every 10s
    }

    /**
     * register the provided ParameterValueListener with the given mtg cable event name.
     *
     * @param mtgCableEvent
     *            the name of the mtg cable event you want to be notified for.
     * @param selector
     *            CYCLE and machine User.
     * @param l
     *            the listener to be registered.
     */
    public void registerTimingListener(final String mtgCableEvent, final String selector,
            final ParameterValueListener l) throws IllegalArgumentException {
        listeners.registerListener(mtgCableEvent, selector, l);
    }

    public void removeTimingListener(String mtgCableEvent, String selector) {
        listeners.removeListener(mtgCableEvent, selector);
    }

    /**
     * loops forever and listens to CTIM events that arrived via the CtimSocket. In order to be notified of particular
     * events please call 'registerTimingListener'
     */
    @Override
    public void run() {
        LOGGER.debug("starting loop that reads timing information from Socket ");
        while (true) {
            try {
                // reads timing information
                CtimMessage message = dataSource.getCtimMessage(-1);
                LOGGER.debug("Raw Data received via Socket:\n{}", message);
                lastTimingReceivedTime = System.currentTimeMillis(); // remember latest timing
                // Conversion is skipped while nobody is registered, so conversion errors surface
                // only once listeners exist.
                if (listeners.getNumberOfListeners() > 0) { // only create parameter
                    // value if someone is listening: faster!
                    AcquiredParameterValue mpv = converter.createParameterValue(message);
                    LOGGER.debug(mpv.toString());
                    // The selector id is the concrete user of this message; it must not carry a
                    // wildcard, because matching treats registered selectors as prefixes of it.
                    final String eventName = ((MapParameterValue) mpv.getValue()).getString("eventName");
                    final String timingUser = mpv.getHeader().getSelector().getId();
                    final ParameterValueListener[] pvl = listeners.findMatchingListeners(eventName, timingUser);
                    if (pvl.length > 0) {
                        for (int ix = 0; ix < pvl.length; ix++) {
                            try {
                                pvl[ix].valueReceived(eventName, mpv);
                            } catch (RuntimeException e) {
                                LOGGER.warn("timing listener failed to handle event " + eventName, e);
                            }
                        }
                        LOGGER.debug("sent timing event to {}: {}", eventName, mpv);
                    } else {
                        LOGGER.debug("no timingListener found for event '{}@{}'", eventName, timingUser);
                    }
                }
            } catch (Exception ex) {
                // Any failure outside a single listener's handling is reported to every subscriber
                // and followed by a re-initialization of the data source.
                LOGGER.warn("{} problem communicating with CTIM socket", CTIM_ERROR, ex);
                ListenerManager.Subscription[] subs = listeners.getAllSubscriptions();
                ParameterException pe = new ParameterException(ex);
                for (int ix = 0; ix < subs.length; ix++) {
                    subs[ix].getParameterValueListener().exceptionOccured(subs[ix].getParameterName(),
                            CTIM_ERROR + "problem communicating with CTIM socket (" + ex.getMessage() + ")", pe);
                }
                // The pause caps the retry rate at one re-initialization per 5 s while errors keep
                // coming.
                try { // 5 sec tempo before a re-attempt
                    Thread.sleep(5000); // if we receive a floodgate of exceptions, we do not waste resources
                } catch (InterruptedException e) {
                }
                try {
                    // A failed re-initialization is only logged; the loop continues and the next
                    // read fails again, repeating the 5 s cycle.
                    dataSource.initialize();
                } catch (Exception e) {
                    LOGGER.error("CTIM: Error when trying to re-initialize connection to timing socket", e);

                }
            }
        }
    }

    /**
     * Cancelling the shared static timer stops the timeout tasks of all other instances too.
     */
    @Override
    protected void finalize() throws Throwable {
        timer.cancel();
        super.finalize();
    }

    private class TimeoutExceptionTask extends TimerTask {

        @Override
        public void run() {
            // Before the first message this is the full epoch time, so the first check already
            // exceeds the limit.
            long delta = System.currentTimeMillis() - lastTimingReceivedTime;
            LOGGER.info("checking if timing received: delta = {} MAX = {}", new Long(delta), new Long(TIMEOUT_MILLIS));
            // Example: last message at 1000 ms, check at 62000 ms gives delta 61000 > 60000, so
            // every subscriber gets an exception.
            if (delta > TIMEOUT_MILLIS) {
                ListenerManager.Subscription[] allSubs = listeners.getAllSubscriptions();
                String errMsg;
                if (lastTimingReceivedTime == 0) {
                    errMsg = CTIM_ERROR + "No timing received since start of this process";
                } else {
                    errMsg = CTIM_ERROR + "No timing received for " + delta + " ms!";
                }
                LOGGER.warn(errMsg);
                for (int ix = 0; ix < allSubs.length; ix++) {
                    ParameterValueListener pvl = allSubs[ix].getParameterValueListener();
                    pvl.exceptionOccured(allSubs[ix].getParameterName(), errMsg, new ParameterException(errMsg));
                }
            }
        }

    }

    /**
     * small test-routine that prints the timing messages it receives from the given host and port.
     */
    public static void main(String[] args) throws Exception {
        CtimSocketReceiver rec = new CtimSocketReceiver("SPS", "timing-server.example", 9911);
        rec.registerTimingListener(START_CY, "SPS.USER.ALL", new PrintingListener());
        rec.registerTimingListener(SFLAT, "SPS.USER.ALL", new PrintingListener());
        rec.run();

    }

    private static class PrintingListener implements ParameterValueListener {
        /**
         * @see cern.japc.ParameterValueListener#valueReceived(java.lang.String, cern.japc.AcquiredParameterValue)
         */
        public synchronized void valueReceived(String parameterName, AcquiredParameterValue value) {
            System.out.println(value.getHeader() + ", " + value);
        }

        public synchronized void exceptionOccured(String parameterName, String description, ParameterException exception) // NOPMD
        {
            System.out.println("exceptionOccurred for '" + parameterName + "' " + description);
        }

    }

}

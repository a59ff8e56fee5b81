package cern.japc.ext.ctim;

import cern.accsoft.timing.tgm.Tgm;
import cern.accsoft.timing.tgm.TgmCycleStamp;
import cern.accsoft.timing.tgm.TgmEvent;
import cern.accsoft.timing.tgm.TgmEventListener;
import cern.accsoft.timing.tgm.TgmException;
import cern.accsoft.timing.tgm.TgmIOErrorException;
import cern.accsoft.timing.tgm.TgmIllegalParameterException;
import cern.accsoft.timing.tgm.TgmMachine;
import cern.accsoft.timing.tgm.TgmTelegram;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * repository of timing information (user, destination, cycleStamp). with some reasonable history.
 */
public class TgmInfoLookup {

    private static final Logger LOGGER = LoggerFactory.getLogger(TgmInfoLookup.class);

    private final TgmMachine tgmMachine;
    private MyTgmEventListener myTgmEventListener;
    private final BoundedTgmInfoQueue tgmQueue = new BoundedTgmInfoQueue();
    private static TgmInfoLookup spsTil; // singleton

    /**
     * find TgmInfoLookup instance for a given parameter
     * 
     * @param parameterName
     *            the parameter name; its first character selects the machine
     */
    public static synchronized TgmInfoLookup findTgmMachine(final String parameterName) {
        TgmInfoLookup ret = null;
        final char firstChar = parameterName.charAt(0);
        switch (firstChar) {
        case 'O':
        case 'S':
            ret = getOrCreateTil("SPS", spsTil);
            break;
        default:
        	// nothing for default ...
        }
        return ret;
    }

    /**
     * Always assigns and returns spsTil whatever machine name is passed. If construction fails,
     * null is returned and the next call tries again.
     */
    private static TgmInfoLookup getOrCreateTil(final String machName, TgmInfoLookup til) {
        if (til == null) {
            try {
                spsTil = new TgmInfoLookup(machName);
            } catch (TgmException e) {
                // ignored: the singleton stays null
            }
        }
        return spsTil;
    }

    /**
     * @param machineName
     *            such as 'SPS'
     */
    protected TgmInfoLookup(final String machineName) throws TgmException {
        this.tgmMachine = Tgm.getTgm().getMachine(machineName);
        myTgmEventListener = new MyTgmEventListener();
    }

    /** adds listener to TGM and starts notification */
    public void startMonitoring() throws TgmIllegalParameterException, TgmIOErrorException {
        // The second argument is passed unchanged to the TGM library.
        tgmMachine.addEventListener(myTgmEventListener, 2);
    }

    /** remove listener and stop telegram monitoring */
    public void stopMonitoring() {
        tgmMachine.removeEventListener(myTgmEventListener);
    }

    /**
     * give back the TgmInfo that matches the given cycleStamp, or null if cycleStamp is unknown.
     * 
     * @param cycleStampMillis
     *            cycleStamp in ms.
     */
    public TgmInfo getTgmInfo(final long cycleStampMillis) {
        return tgmQueue.getTgmInfo(cycleStampMillis);
    }

    /**
     * give back the last received TgmInfo
     * 
     * @return the last received TgmInfo, or null if no TgmInfos have been received.
     */
    public TgmInfo getLastTgmInfo() {
        return tgmQueue.getLastTgmInfo();
    }

    private class MyTgmEventListener implements TgmEventListener {
        public void tgmNewEvent(final TgmEvent ev) {
            final TgmTelegram telegram = ev.getTelegram();
            final TgmCycleStamp cycleStamp = ev.getCycleStamp();
            // A partly filled entry is still queued when reading the telegram fails; unset fields
            // keep their defaults of "" and -1.
            TgmInfoImpl ti = new TgmInfoImpl();
            try {
                ti.setUser(telegram.getGroupValueAsString(tgmMachine.getGroup("USER")));
                ti.setBeamId(telegram.getGroupValue(tgmMachine.getGroup("USER")));
                ti.setDestination(telegram.getGroupValueAsString(tgmMachine.getGroup("DEST")));
                ti.setCycleStampMillis(cycleStamp.getTime());
            } catch (Exception e) {
                LOGGER.warn("unable to read telegram: ", e);
            }
            tgmQueue.add(ti);
        }

        public void tgmTimeOut(final TgmMachine machine) {
            LOGGER.warn(" tgmTimeOut for {}", machine);
        }
    }

    /** bounded queue for TgmInfo objects with fixed size of only 2 elements. */
    private class BoundedTgmInfoQueue {
        private TgmInfo previous;
        private TgmInfo present;

        /**
         * The oldest entry is dropped on every add, even when the new entry repeats a cycle stamp.
         */
        public synchronized void add(final TgmInfo newTgmInfo) {
            previous = present;
            present = newTgmInfo;
        }

        public synchronized TgmInfo getTgmInfo(final long cycleStampMillis) {
            // The newest entry is checked first, so a duplicate stamp resolves to the most recent
            // info.
            if (present != null && cycleStampMillis == present.getCycleStamp()) {
                return present;
            } else if (previous != null && cycleStampMillis == previous.getCycleStamp()) {
                return previous;
            } else {
                return null;
            }
        }

        public synchronized TgmInfo getLastTgmInfo() {
            return present;
        }

    }

    /**
     * bean class containing the following information:
     * <ul>
     * <li>user</li>
     * <li>destination</li>
     * <li>cycleStampMillis</li>
     * </ul>
     */
    private class TgmInfoImpl implements TgmInfo {

        private String user;
        private long beamId;
        private long cycleStampMillis;
        private String destination;

        /**
         * Defaults let callers read fields without null checks; -1 marks an unread number.
         */
        public TgmInfoImpl() {
            user = ""; // do not create null-pointers!
            beamId = -1;
            cycleStampMillis = -1;
            destination = ""; // do not create null-pointers!
        }

        /** destination such as 'BA2'. Similar to 'LSA Destination' */
        public final String getDestination() {
            return destination;
        }

        public final long getBeamId() {
            return beamId;
        }

        /** cycleStamp in ms. */
        public final long getCycleStamp() {
            return cycleStampMillis;
        }

        /** user such as 'MD1'. Similar to 'LSA User' */
        public final String getUser() {
            return user;
        }

        /** setter method for user */
        public final void setUser(final String userName) {
            this.user = userName;
        }

        /** setter method for BeamId */
        public final void setBeamId(final long beamIdent) {
            this.beamId = beamIdent;
        }

        /** setter method for cycleStampMillis */
        public final void setCycleStampMillis(final long cycleId) {
            this.cycleStampMillis = cycleId;
        }

        /** setter method for destination */
        public final void setDestination(final String dest) {
            this.destination = dest;
        }

        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return "User=" + user + ", cycleStampMillis=" + cycleStampMillis + ", beamId=" + beamId
                    + ", destination=" + destination;
        }
    }

    /**
     * for debugging
     */
    public static void main(String[] args) throws Exception {
        TgmInfoLookup til = new TgmInfoLookup("SPS");
        til.startMonitoring();

        while (true) {
            Thread.sleep(1000);
            System.out.println(til.getLastTgmInfo());
        }
    }

}

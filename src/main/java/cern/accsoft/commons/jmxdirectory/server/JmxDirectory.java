package cern.accsoft.commons.jmxdirectory.server;

import cern.accsoft.commons.jmxdirectory.configuration.JmxDirectoryConfiguration;

import java.lang.management.ManagementFactory;
import java.util.Date;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * The directory of registrations, backed by a shared JmxDirectoryDatabase.
 * 
 * Uses the configuration defined by JmxDirectoryConfiguration.
 * Registers itself as MBean and runs a thread for periodic cleanups.
 * </pre>
 */
public class JmxDirectory implements JmxDirectoryMBean {

    /** Name of this MBean in JMX */
    private static final String MY_MBEAN_NAME = "cern.accsoft.commons.jmxdirectory:type=Directory";

    /** Time of creation */
    private long timeofcreation = 0;

    /** Time of latest add */
    private long timeoflatestadd = 0;

    /** Duration of latest add */
    private long durationoflatestaddms = 0;

    /** Time of longest add */
    private long timeoflongestadd = 0;

    /** Duration of longest add */
    private long durationoflongestaddms = 0;

    /** Time of latest update */
    private long timeoflatestupdate = 0;

    /** Duration of latest update */
    private long durationoflatestupdatems = 0;

    /** Time of longest update */
    private long timeoflongestupdate = 0;

    /** Duration of longest update */
    private long durationoflongestupdatems = 0;

    /** Time of latest get */
    private long timeoflatestget = 0;

    /** Time of longest get */
    private long timeoflongestget = 0;

    /** Duration of longest get */
    private long durationoflongestgetms = 0;

    /** Time of latest cleanup */
    private long timeoflatestcleanup = 0;

    /** Time of longest cleanup */
    private long timeoflongestcleanup = 0;

    /** Duration of longest cleanup */
    private long durationoflongestcleanupms = 0;

    /** Time of latest dump */
    private long timeoflatestdump = 0;

    /** Time of longest dump */
    private long timeoflongestdump = 0;

    /** Duration of longest dump */
    private long durationoflongestdumpms = 0;

    /** Dump flag */
    private boolean dumpflag = false;

    /**
     * Logger for this class
     */
    private Logger LOGGER = LoggerFactory.getLogger(JmxDirectory.class);

    /** Maximum age of entries in the database. Older will be discarded */
    private long maxAgeMs = Long.MAX_VALUE;

    /** Stopflag for DatabaseCleaner thread */
    private Boolean stopflag = false;

    /**
     * Thread for periodic cleanups -- To remove expired entries in the database.
     * <p>
     * will sleep for 5s and then run
     * 
     * 
     */
    private class DatabaseCleaner extends Thread {

        /**
         * Define a myLOGGER
         */
        private Logger myLOGGER = LoggerFactory.getLogger(DatabaseCleaner.class);

        /**
         * Create the thread.
         * <p>
         * It will run forever every 5 s, never ends, so use with care.
         * 
         */
        public DatabaseCleaner() {
            super("JmxDirectory.DatabaseCleaner");
            this.myLOGGER.trace("Initializing DatabaseCleaner thread");
        }

        /**
         * Run method for periodic actions (will be run every 5 seconds)
         * 
         */
        @Override
        public void run() {
            this.myLOGGER.trace("Starting DatabaseCleaner thread");
            while (true) {
                try {
                    // The pause comes before the work, so the first cleanup runs about 5 s after
                    // start. An interrupt only shortens one pause and does not end the loop.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    // ignore, go on with the periodic work
                }
                // Ensure that only one operation is done at the time
                synchronized (JmxDirectory.this.stopflag) {
                    // The lock is taken on the Boolean object that stopflag holds at this moment.
                    // Nothing shown changes stopflag, so this loop never returns.
                    if (JmxDirectory.this.stopflag) {
                        this.myLOGGER.trace("JmxDirectory.DatabaseCleaner.run: Stop flag raised, returning");
                        return;
                    }
                    // Once dumpflag is set, the next cycle empties the whole database and clears
                    // the flag, so the age-based cleanup resumes on the following cycles.
                    if (!JmxDirectory.this.dumpflag) {
                        // cleanUp and dumpAll also lock db, so a cleanup or dump cannot overlap
                        // with an add, update or get.
                        JmxDirectory.this.cleanUp();
                        this.myLOGGER.trace("Database cleanup done");
                    } else {
                        // dump all, which means clear all registrations from the database
                        JmxDirectory.this.dumpAll();
                        JmxDirectory.this.dumpflag = false;
                        this.myLOGGER.trace("Database dumped");
                    }
                }
            }
        }
    }

    /** Databasecleaner */
    private DatabaseCleaner databasecleaner = null;

    /** The shared database, created by the first instance. */
    private static JmxDirectoryDatabase db = null;

    /**
     * Create a directory database.
     * <p>
     * Also try to register as MBean and start cleanup thread
     * 
     */
    public JmxDirectory() {

        LOGGER.trace("Initializing JmxDirectory");

        // get the time
        this.timeofcreation = System.currentTimeMillis();

        // We also register ourselves as MBean so the
        // dump can be triggered through JMX.
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

        try {

            // Only one object can hold this name. A second JmxDirectory fails to register here and
            // is only reported on stdout.
            mbs.registerMBean(this, new ObjectName(MY_MBEAN_NAME));

        } catch (Exception e) {
            System.out.println("JmxDirectoryDatabase(): Error when registering as mBean:");
            e.printStackTrace();
        }

        // This is read per instance from JmxDirectoryConfiguration (default 120000 ms).
        // Registrations whose last timestamp is older than this are removed on each cleanup.
        this.maxAgeMs = JmxDirectoryConfiguration.getInstance().getRegistrationLeasePeriodMs();

        // db is static and shared. Only the first instance creates it and starts the single
        // cleaner thread. Later instances reuse that db and get no cleaner, so their
        // databasecleaner stays null.
        if (db == null) {

            try {
                // If construction throws, the error is only printed and db stays null. The next
                // synchronized (db) then throws NullPointerException, including in the cleaner
                // started below.
                db = new JmxDirectoryDatabase(JmxDirectoryConfiguration.getInstance().getDatabaseType());
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.databasecleaner = new DatabaseCleaner();
            // The cleaner belongs to the first instance, so its maxAgeMs, its statistics and its
            // dumpflag are the ones that matter.
            this.databasecleaner.start();

        }
    }

    // //////////////////////////////////////////////////////////
    // the methods from the JmxDirectoryMBean interface
    /**
     * When directory started
     * 
     * @return Time and date
     */
    @Override
    public String getUpSince() {
        // All of these getters read fields that are written under the db lock, but they read them
        // without taking that lock.
        return new Date(this.timeofcreation).toString();
    }

    /**
     * Get the time of the latest add
     * 
     * @return the time of the latest add
     */
    @Override
    public String getTimeOfLatestAdd() {
        // A value of 0 means the operation has not happened yet, and it is shown as the epoch
        // date.
        return new Date(this.timeoflatestadd).toString();
    }

    /**
     * Get the duration of the latest add in milliseconds
     * 
     * @return the duration of the latest add im ms
     */
    @Override
    public String getDurationOfLatestAddMs() {
        return Long.toString(this.durationoflatestaddms);
    }

    /**
     * Get the time of the longest add
     * 
     * @return the time of the longest add
     */
    @Override
    public String getTimeOfLongestAdd() {
        return new Date(this.timeoflongestadd).toString();
    }

    /**
     * Get the duration of the longest add in milliseconds
     * 
     * @return the duration of the longest add im ms
     */
    @Override
    public String getDurationOfLongestAddMs() {
        return Long.toString(this.durationoflongestaddms);
    }

    /**
     * Get the time of the latest update
     * 
     * @return the time of the latest update
     */
    @Override
    public String getTimeOfLatestUpdate() {
        return new Date(this.timeoflatestupdate).toString();
    }

    /**
     * Get the duration of the latest update in milliseconds
     * 
     * @return the duration of the latest update in ms
     */
    @Override
    public String getDurationOfLatestUpdateMs() {
        return Long.toString(this.durationoflatestupdatems);
    }

    /**
     * Get the time of the longest update
     * 
     * @return the time of the longest update
     */
    @Override
    public String getTimeOfLongestUpdate() {
        return new Date(this.timeoflongestupdate).toString();
    }

    /**
     * Get the duration of the longest update in milliseconds
     * 
     * @return the duration of the longest update im ms
     */
    @Override
    public String getDurationOfLongestUpdateMs() {
        return Long.toString(this.durationoflongestupdatems);
    }

    /**
     * Get the time of the latest get
     * 
     * @return the time of the latest get
     */
    @Override
    public String getTimeOfLatestGet() {
        return new Date(this.timeoflatestget).toString();
    }

    /**
     * Get the time of the longest get
     * 
     * @return the time of the longest get
     */
    @Override
    public String getTimeOfLongestGet() {
        return new Date(this.timeoflongestget).toString();
    }

    /**
     * Get the duration of the longest get in milliseconds
     * 
     * @return the duration of the longest get in ms
     */
    @Override
    public String getDurationOfLongestGetMs() {
        return Long.toString(this.durationoflongestgetms);
    }

    /**
     * Get the time of the latest cleanup
     * 
     * @return the time of the latest cleanup
     */
    @Override
    public String getTimeOfLatestCleanup() {
        return new Date(this.timeoflatestcleanup).toString();
    }

    /**
     * Get the time of the longest cleanup
     * 
     * @return the time of the longest cleanup
     */
    @Override
    public String getTimeOfLongestCleanup() {
        return new Date(this.timeoflongestcleanup).toString();
    }

    /**
     * Get the duration of the longest cleanup in milliseconds
     * 
     * @return the duration of the longest cleanup in ms
     */
    @Override
    public String getDurationOfLongestCleanupMs() {
        return Long.toString(this.durationoflongestcleanupms);
    }

    /**
     * Set the dump flag. Dump is done by the DatabaseCleaner thread
     */
    @Override
    public void setDumpFlag() {
        // This only raises a flag. The actual dump happens on the next cleaner cycle, within about
        // 5 s, and only if this instance owns the cleaner thread.
        this.dumpflag = true;
    }

    /**
     * Get the time of the latest dump
     * 
     * @return the time of the latest dump
     */
    @Override
    public String getTimeOfLatestDump() {
        return new Date(this.timeoflatestdump).toString();
    }

    /**
     * Get the time of the longest dump
     * 
     * @return the time of the longest dump
     */
    @Override
    public String getTimeOfLongestDump() {
        return new Date(this.timeoflongestdump).toString();
    }

    /**
     * Get the duration of the longest dump in milliseconds
     * 
     * @return the duration of the longest dump im ms
     */
    @Override
    public String getDurationOfLongestDumpMs() {
        return Long.toString(this.durationoflongestdumpms);
    }

    // //////////////////////////////////////////////////////////
    // the real work of this class

    /**
     * 
     * Add a registration.
     * 
     * @param registration The registration to add
     */
    public void addRegistration(JmxDirectoryRegistration registration) {

        LOGGER.trace("entering  addRegistration()");
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Dealing with Registration " + registration);
        }

        // The server sets the timestamp of the registration.
        registration.setTimestamp();

        // Every database access goes through this one lock on the shared db. That serializes adds,
        // updates, gets, cleanups and dumps across all instances.
        synchronized (db) {

            this.timeoflatestadd = System.currentTimeMillis();
            try {
                // A failed insert is printed but not rethrown, and the timing below is recorded
                // anyway.
                db.insert(registration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // data base has been updated, get the statistics, its rather statistics on database
            // performance, not on JMX directory itself.
            this.durationoflatestaddms = System.currentTimeMillis() - this.timeoflatestadd;
            // The longest duration only ever grows. For example, adds taking 3, 8 and 5 ms leave
            // longest = 8 and the time of the 8 ms add.
            if (this.durationoflatestaddms > this.durationoflongestaddms) {
                this.durationoflongestaddms = this.durationoflatestaddms;
                this.timeoflongestadd = this.timeoflatestadd;
            }

        }
    }

    /**
     * Update a registration (e.g when checking if the server and all its data is still alive)
     * 
     * @param registration The registration to update
     */
    public void updateRegistration(JmxDirectoryRegistration registration) {

        LOGGER.trace("entering updateRegistration()");

        // The server sets the timestamp of the registration.
        registration.setTimestamp();

        synchronized (db) {

            this.timeoflatestupdate = System.currentTimeMillis();
            try {
                // This acts as an upsert. An update for a registration that is unknown or already
                // expired inserts it again, so a renewal restores an entry that cleanup removed.
                if (db.exists(registration)) {
                    db.update(registration);
                } else {
                    db.insert(registration);
                }
            } catch (Exception e) {
                // Errors are logged and swallowed, so the caller cannot tell whether the update
                // reached the database.
                LOGGER.error("JmxDirectory.updateRegistration - Exception from database:" + e.getMessage());
            }
            this.durationoflatestupdatems = System.currentTimeMillis() - this.timeoflatestupdate;
            if (this.durationoflatestupdatems > this.durationoflongestupdatems) {
                this.durationoflongestupdatems = this.durationoflatestupdatems;
                this.timeoflongestupdate = this.timeoflatestupdate;
            }
        }
    }

    /**
     * Select registrations from the database.
     * 
     * @param request The request
     * @return The result
     */
    public JmxDirectoryRegistration[] getRegistrations(JmxDirectoryRequest request) {

        LOGGER.trace("entering getRegistrations()");

        // This returns null, not an empty array, when db.get throws.
        JmxDirectoryRegistration[] result = null;

        synchronized (db) {

            this.timeoflatestget = System.currentTimeMillis();
            try {
                result = db.get(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long span = System.currentTimeMillis() - this.timeoflatestget;
            if (span > this.durationoflongestgetms) {
                this.durationoflongestgetms = span;
                this.timeoflongestget = this.timeoflatestget;
            }
        }
        return result;
    }

    /**
     * Remove all old registrations (looks at time of last update, not of first update).
     * 
     */
    private void cleanUp() {
        LOGGER.trace("entering cleanUp()");
        synchronized (db) {
            this.timeoflatestcleanup = System.currentTimeMillis();
            // Exceptions are not caught here, and cleanUp is called from the cleaner loop. A
            // database exception would therefore end the cleaner thread, and cleanups would stop.
            db.removeOldRegistrations(this.maxAgeMs);
            long span = System.currentTimeMillis() - this.timeoflatestcleanup;
            if (span > this.durationoflongestcleanupms) {
                this.durationoflongestcleanupms = span;
                this.timeoflongestcleanup = this.timeoflatestcleanup;
            }
        }
    }

    /**
     * Remove all registrations, which means to dump the database.
     * 
     */
    private void dumpAll() {
        LOGGER.trace("entering dumpAll()");
        synchronized (db) {
            this.timeoflatestdump = System.currentTimeMillis();
            // As in cleanUp, an exception here would end the cleaner thread.
            db.removeAllRegistrations();
            long span = System.currentTimeMillis() - this.timeoflatestdump;
            if (span > this.durationoflongestdumpms) {
                this.durationoflongestdumpms = span;
                this.timeoflongestdump = this.timeoflatestdump;
            }
        }
    }

}

package cern.cmw.rda;

import cern.cmw.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Helps to detect activities that block for a long time.
 * 
 * Every activity that can block for an indefinitely or otherwise long
 * time should be marked with this class. If the activity takes too
 * long a callback will be invoked.
 * 
 * The following configuration properties can be used to influence
 * the behaviour of the block detection feature:
 * cmw.rda.blockdetection.interval
 * cmw.rda.blockdetection.threshold
 * cmw.rda.blockdetection.simulate
 * cmw.rda.blockdetection.simulatedBlockCounter
 * cmw.rda.blockdetection.simulatedBlockDelay
 */
public class BlockDetector {

    /**
     * Only one detector type exists; getInstance maps each type to its own shared instance.
     */
    public static enum DetectorType {
        SERVER_CONNECTION
    };
    
    /**
     * Created during class initialisation, so its supervisor thread starts as soon as the class
     * loads, before the static block below has run. The thread reads the interval and threshold
     * fields on every pass, so values set by the static block apply from its next pass on.
     */
    private static BlockDetector INSTANCE_SC = new BlockDetector();
    
    /**
     * Defaults in milliseconds: check every 10 s, report an activity once it is older than 80 s.
     * The threshold is only checked once per interval, so an activity can be reported up to about
     * 90 s after it started.
     */
    private static long supervisionInterval = 10000;
    private static long supervisionThreshold = 80000;
    
    private static boolean simulateBlocking = false;
    private static int simulatedBlockCounter = 0;
    private static long simulatedBlockDelay = 0;
    
    /**
     * Guarded by synchronizing on the list itself; the supervisor copies it before notifying so
     * callbacks run without the lock held.
     */
    private final List<BlockDetectionCallback> callbacks = new ArrayList<BlockDetectionCallback>();
    /**
     * Guarded by synchronizing on the map itself. An entry is removed either by finishActivity or
     * by the supervisor once it has been reported, so each activity is reported at most once.
     */
    private final Map<Long, Activity> activities = new HashMap<Long, Activity>();
    /**
     * Ids start at 1 and are never reused within one detector.
     */
    private final AtomicLong idGenerator = new AtomicLong();
    
    private final Thread supervisor;
    
    static {
        // Each property is read on its own; a missing or unparsable value leaves that field's
        // default untouched without affecting the others.
        try {
            supervisionInterval = Long.parseLong(Config.getProperty("cmw.rda.blockdetection.interval"));
        }
        catch(Exception e) {}
        
        try {
            supervisionThreshold = Long.parseLong(Config.getProperty("cmw.rda.blockdetection.threshold"));
        }
        catch(Exception e) {}
        
        try {
            simulateBlocking = Boolean.parseBoolean(Config.getProperty("cmw.rda.blockdetection.simulate"));
        }
        catch(Exception e) {}
        
        try {
            simulatedBlockCounter = Integer.parseInt(Config.getProperty("cmw.rda.blockdetection.simulatedBlockCounter"));
        }
        catch(Exception e) {}
        
        try {
            simulatedBlockDelay = Long.parseLong(Config.getProperty("cmw.rda.blockdetection.simulatedBlockDelay"));
        }
        catch(Exception e) {}
    }
    
    /**
     * The supervisor is a daemon thread so it never keeps the JVM alive on its own.
     */
    private BlockDetector() {
        supervisor = new SupervisorThread();
        supervisor.setDaemon(true);
        supervisor.start();
    }
    
    public static BlockDetector getInstance(DetectorType type) {
        switch(type) {
        case SERVER_CONNECTION: return INSTANCE_SC;
        // Unreachable for the current enum; the assert fires only when assertions are enabled,
        // otherwise the caller gets an IllegalArgumentException.
        default: assert(false); throw new IllegalArgumentException(); 
        }
    }
    
    public static boolean getSimulateBlocking() {
        return simulateBlocking;
    }
    
    public static int getSimulatedBlockCounter() {
        return simulatedBlockCounter;
    }
    
    public static long getSimulatedBlockDelay() {
        return simulatedBlockDelay;
    }
    
    /**
     * Register a callback that gets called whenever a blocked activity has
     * been detected.
     * 
     * Callbacks should handle exceptions to make sure that other callbacks
     * still get notified.
     * 
     * @param callback callback
     */
    public void registerCallback(BlockDetectionCallback callback) {
        // Rejected here so that a null never reaches the notification loop.
        if(callback == null) throw new NullPointerException();
        
        synchronized(callbacks) {
            callbacks.add(callback);
        }
    }
    
    /**
     * Indicate the start of an activity which is supervised by blocked
     * activity detection.
     * 
     * Always use {@link #finishActivity} in a finally block to ensure 
     * that the activity gets removed
     * from the list of supervised activities, see corresponding documentation.
     * 
     * @param details details about the blocking activity
     * @return id, see {@link #finishActivity}
     */
    public long startActivity(String details) {
        // The start time is taken before the id and the map insert, so lock contention only makes
        // the activity look older, never younger.
        long startTime = System.currentTimeMillis();
        long id;
        
        id = idGenerator.incrementAndGet();
        synchronized(activities) {
            activities.put(id, new Activity(startTime, details));
        }
        return id;
    }
    
    /**
     * Indicate the end of an activity that is supervised by blocking activity
     * detection. If a blocked activity is detected the corresponding
     * {@link BlockDetectionCallback} will be notified.
     * 
     * @param id id of the activity, see {@link #startActivity}
     */
    public void finishActivity(long id) {
        // Removing an unknown id, or one already reported and dropped by the supervisor, does
        // nothing.
        synchronized(activities) {
            activities.remove(id);
        }
    }
    
    private static class Activity {
        long startTime;
        String details;
        
        Activity(long startTime, String details) {
            this.startTime = startTime;
            this.details = details;
        }
    }
    
    /**
     * Loops for the life of the JVM; an interrupt only cuts the current sleep short.
     */
    private class SupervisorThread extends Thread {
        @Override
        public void run() {
            while(true) {
                // Details are collected under the lock and callbacks are called only after it is
                // released, so a slow callback cannot stall startActivity or finishActivity.
                List<String> toBeNotified = new ArrayList<String>();
                long currentTime = System.currentTimeMillis();
                
                synchronized(activities) {
                    Set<Map.Entry<Long, Activity>> entries = activities.entrySet();
                    Set<Long> keysToBeRemoved = new HashSet<Long>();
                    
                    for(Map.Entry<Long, Activity> entry : entries) {
                        Long id = entry.getKey();
                        Activity a = entry.getValue();
                        
                        // Strictly older than the threshold. Example: with the 80000 ms default
                        // and currentTime 100000, an activity started at 19999 is reported and one
                        // started at 20000 is not.
                        if(a.startTime < currentTime - supervisionThreshold) {
                            toBeNotified.add(a.details);
                            keysToBeRemoved.add(id);
                        }
                    }
                    
                    // Removal is done after the scan because removing during iteration over the
                    // entry set would throw ConcurrentModificationException.
                    for(Long id : keysToBeRemoved) {
                        activities.remove(id);
                    }
                }
                
                if(!toBeNotified.isEmpty()) {
                    List<BlockDetectionCallback> callbacksToUse = new ArrayList<BlockDetectionCallback>();
                    
                    synchronized(callbacks) {
                        callbacksToUse.addAll(callbacks);
                    }
                    
                    for(String details : toBeNotified) {
                        for(BlockDetectionCallback callback : callbacksToUse) {
                            // A failing callback is swallowed so the remaining callbacks and
                            // activities still get notified.
                            try {
                                callback.gotBlocked(details);
                            }
                            catch(Exception e) {}
                        }
                    }
                }
                
                try {
                    Thread.sleep(supervisionInterval);
                }
                catch(InterruptedException e) {}
            }
        }
    }
}

/*
 * Holds string keys for statistics: two group keys, one for device-property counters and one for
 * connection counters, plus a name for each counted operation; the private constructor blocks
 * instantiation.
 */
package cern.cmw.rda3.server.admin.statistics;

/**
 * <p>
 * CounterType class.
 * </p>
 * 
 */
public class CounterType {

    public static final String PROPERTY_COUNTERS_KEY = "DeviceProperty_Stats";
    public static final String SESSION_COUNTERS_KEY = "Connection_Stats";

    public static final String CONNECT_COUNTER = "connect";

    public static final String GET_COUNTER = "get";
    public static final String SET_COUNTER = "set";
    public static final String SUB_COUNTER = "subscribe";
    public static final String UNSUB_COUNTER = "unsubscribe";
    public static final String NOTIFY_COUNTER = "notify";

    private CounterType() {
    }

}

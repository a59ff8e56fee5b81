package cern.cmw.rda.test;

import cern.cmw.BadParameter;
import cern.cmw.Data;
import cern.cmw.DataEntry;
import cern.cmw.IOError;
import cern.cmw.TypeMismatch;
import cern.cmw.rda.corba.Util;
import cern.cmw.rda.server.DeviceServerBase;
import cern.cmw.rda.server.IOPoint;
import cern.cmw.rda.server.ValueChangeListener;

import java.util.Properties;

/**
* A device server to test the data traffic and
* services. It isn't a real server; all properties are local.
*/

public class TestServer extends DeviceServerBase implements Runnable {
    // debugging flag
    private static boolean DEBUG = false;
    
    // local space for values
    private Data value = new Data();
    /**
     * Chosen through set on FAST.
     */
    private boolean fast = false; 
    /**
     * Set through PUSH; only a nonzero value with a listener present wakes the updater.
     */
    private int N = 0;               // number of updates to produce
    /**
     * Holds -777 while a burst is being sent, so a get on PUSH during sending can tell it is
     * unfinished.
     */
    private double sendTime = 0;     // time spent sending updates, millisec
    private ValueChangeListener listener = null;
    /**
     * The report of the last burst that had a "value" entry to send: a fast update sends it again
     * while VALUE has none.
     */
    private Data lastReport = null;
    private IOError lastError = null;
    
    private Thread updater;

    // special device and property names
    private static final String DEVICE = "TEST";
    
    // tags to access data parts
    private static String VAL_TAG = "value";   // for data with 1 field only
    private static String TIM_TAG = "timestamp";

    // constructor
    private TestServer(String name) throws Exception {
       super(name);
       if ( DEBUG ) System.out.println("==> creating TestServer");
       // The updater starts before the server runs and blocks in wait until set on PUSH notifies
       // it.
       updater = new Thread(this, "UPDATER");
       updater.start();
    }

    // get current time in millisec
    private double timeNow() {
     return System.currentTimeMillis();
    }

    // updater thread; waits for PUSH's
    public synchronized void run() {
      // One burst per notify; a notify sent while a burst is running is lost, because the thread
      // only waits between bursts.
      while (true) {
      try {
         wait();
      } catch (Exception ex) {};
      
      // produce updates
      sendTime = -777;
      // The same start time is stamped into every update of the burst, so the updates carry no
      // per-event time.
      double startTime = timeNow();
      if (fast) {
        fastUpdate(startTime);
      } else {
        slowUpdate(startTime);
      }
      double stopTime = timeNow();
      sendTime = stopTime - startTime;
      } // while
    }
    
    // "slow" update: fire a lot of events
    private void slowUpdate(double ts) {
        // A VALUE without a "value" entry sends nothing, and the client then waits out its
        // timeout.
        DataEntry de = value.get(VAL_TAG);
        if( de == null )
            return; 
        // Sent as a copy with the timestamp added, so the stored value never gains the timestamp
        // tag.
        Data data = value.copy();
        data.insert(TIM_TAG, ts);
        // value type 0 (an empty entry) makes the listener receive IO errors
        if ( de.getValueType() == DataEntry.TYPE_NULL ) {
            IOError error = new IOError("FU-TEST", 0, "Error test", data);
            lastError = error;
            lastReport = null;
            for( int i = 0; i < N; i++ ) {
                ValueChangeListener l = listener;
                if ( l == null ) break;
                l.ioFailed(error);
            }
        } else {
         lastReport = data;
         lastError = null;
         // Sends the same Data object N times; listener is read on each call, and the burst ends
         // when a monitorOff clears it.
         for( int i = 0; i < N; i++ ) {
             ValueChangeListener l = listener;
             if ( l == null ) break;
             l.valueUpdated(data, data, true);
         }
       } 
    }

    // "fast" update: the reports the slow one sends, or those of the last burst again when VALUE
    // holds no "value"
    private void fastUpdate(double ts) {
        if (value.get(VAL_TAG) != null) {
            slowUpdate(ts);
            return;
        }
        for (int i = 0; i < N; i++) {
            ValueChangeListener l = listener;
            if (l == null) break;
            if (lastError != null) {
                l.ioFailed(lastError);
            } else if (lastReport != null) {
                l.valueUpdated(lastReport, lastReport, true);
            }
        }
    }
    
    // get - return copy of the object's data
    public Data get(IOPoint iop, Data ctx)
     throws BadParameter, IOError
    {
        // Only the device "TEST" exists; any other name is refused before the property is looked
        // at.
        if ( !iop.getDeviceName().equals(DEVICE) )
         throw new BadParameter("No such device");
         
     String prop = iop.getPropertyName();
     Data result = null;
     // Returns a copy so the caller cannot change the stored value.
     if ( prop.equals("VALUE") ) 
         result = value.copy();
     else if ( prop.equals("FAST") ) {
            result = new Data();
            result.insert(VAL_TAG, fast);
     } else if ( prop.equals("PUSH") ) {
         result = new Data();
         result.insert(VAL_TAG, sendTime);            
     } else if ( prop.equals("TIMEOUT") ) {
         try {
         // Holds the calling thread for 30 s so that client timeouts can be tested; the reply then
         // matches the PUSH reply.
         Thread.sleep(30*1000);  // 30 sec
         } catch ( Exception e ) {}
         result = new Data();
         result.insert(VAL_TAG, sendTime);            
     } else if ( prop.equals("IO_ERROR") ) {
         // Fails on purpose so the client sees an IOError carrying the current value.
         throw new IOError("TEST", 0, "Error test", value);
     } else if ( prop.equals("INTERNAL_EXCEPTION") ) {
         // Raised on purpose to test how the framework reports an unexpected server exception.
         throw new NullPointerException("test");
     } else 
         throw new BadParameter("No such property");
         
         
     return result;
    }
    
    // set - store a copy of the passed object
    public void set(IOPoint iop, Data val, Data ctx)
     throws BadParameter, IOError
    {
       if ( !iop.getDeviceName().equals(DEVICE) )
         throw new BadParameter("No such device");
      
     String prop = iop.getPropertyName();
     if ( prop.equals("VALUE") ) 
         value = val.copy();
     else if ( prop.equals("FAST") ) {
        try {
         // The flag is read from the "value" tag; a wrong type is reported as BadParameter and
         // fast is not changed.
         fast = val.extractBoolean(VAL_TAG);
        } catch ( TypeMismatch ex ) {
         throw new BadParameter("Bad value type: must be Boolean");
        }  
     } else if ( prop.equals("PUSH") ) {
        try {
         N = val.extractInt(VAL_TAG);
        } catch ( TypeMismatch ex ) {
         throw new BadParameter("Bad value type: must be Integer");
        }
        // With N equal to 0, or with no subscriber, the count is stored but no burst starts.
        if ( N != 0 && listener != null )
         synchronized (this) {
             notify();            
         }
     } else 
         throw new BadParameter("No such property");
    }

    // subscribe to the property
    public void monitorOn(IOPoint iop, ValueChangeListener l)
     throws BadParameter, IOError
    {
        if ( !iop.getDeviceName().equals(DEVICE) )
         throw new BadParameter("No such device");
         
        String prop = iop.getPropertyName();
        // Only VALUE can be subscribed, and one listener is kept: a second subscriber replaces the
        // first.
        if ( prop.equals("VALUE") ) 
         listener = l;
        else if ( prop.equals("FAST") ||
                  prop.equals("PUSH") )
         throw new BadParameter("Subscription is not supported on this property");
        else 
         throw new BadParameter("No such property");
    }
    // unsubscribe
    public void monitorOff(IOPoint iop, ValueChangeListener l)
    {
       // reset the listener - stop firing changes
       listener = null;
    }
    
    // run the server
    public static void main(String[] args) throws Exception {
       String name = null;
       if ( args.length > 0 )
        name = args[0];
       else {
        System.out.println("Usage: java cern.cmw.rda.test.TestServer <server name> [-d]");
        System.exit(0);
       }

       // check for debugging flag
       Properties props = System.getProperties();
       // Only the second argument is read: -d gives full tracing and debug output, -t gives light
       // tracing.
       if ( args.length > 1 ) {
        if ( args[1].equals("-d") ) {
         props.put("cmw.rda.traceLevel","50");
         DEBUG = true;
        } else if ( args[1].equals("-t") )
         props.put("cmw.rda.traceLevel","2");
       }
        
       // create the server instance
       Util.init(null);
       // System properties are set above, before Util.init and the server are created, so the
       // trace level applies from the start.
       TestServer server = new TestServer(name);
       server.runServer();
   }
    
}

package cern.cmw.rda.test;

import cern.cmw.BadParameter;
import cern.cmw.CmwException;
import cern.cmw.CmwInternalError;
import cern.cmw.Data;
import cern.cmw.DataEntry;
import cern.cmw.IOError;
import cern.cmw.InternalException;
import cern.cmw.LostUpdates;
import cern.cmw.NoConnection;
import cern.cmw.NoPermission;
import cern.cmw.TimeOut;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.GetRequest;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.ReplyHandler;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SetRequest;
import cern.cmw.rda.client.SubscriptionRequest;

import java.util.Properties;

/**
* Functional testing routines.
* <p>
* The tester acts as the client to incite the server to produce
* updates. It also accepts these updates. 
* <p>
* A number of method name conventions are:
* <ul>
* <li><code>setValue</code> - set argument (synchronously);
* <li><code>getValue</code> - get the property;
* <li><code>readback</code> - setValue + getValue.
* </ul> 
*/
public class Tester implements ReplyHandler {
    // result and latency
    private Data result = null;
    public Data getResult() { return result; };
    private CmwException error = null;
    public CmwException getError() { return error; };
    /**
     * Replies still expected; fireReports sets it and each callback lowers it, waking the waiter
     * at 0 or less.
     */
    public int replyCount = 0;
    public boolean noPrint = false;

    // latency, in millisec; 0 - not set
    private long t1 = 0, t2 = 0, t3 = 0; 
    /**
     * t1 is when the PUSH was sent, t2 the first reply and t3 when the wait ended; for example
     * t1=1000, t2=1040, t3=1500 gives latency 40 and receive time 460.
     */
    public long getLatency() { return t2 - t1; }
    /**
     * Taken from the server's PUSH reply, in milliseconds, cut to a whole number.
     */
    private long sendTime = 0;  // recorded in server
    public long getSendTime() { return sendTime; } 
    public long getRecvTime() { return t3 - t2; } 

    // names of "special" device properties
    private static final String VALUE = "VALUE";
    private static final String FAST = "FAST";
    private static final String PUSH = "PUSH";


    // data access
    private RDAService rda = null;
    private DeviceHandle device = null;
    
    // constructor - create the rda handle etc
    public Tester(String serverName)
     throws CmwException {
        if ( serverName != null ) {
         Properties props = System.getProperties();
         // Must be placed before RDAService.init so the service picks up the server name.
         props.put("cmw.rda.testServer", serverName);
        }
        rda = RDAService.init();
        device = rda.getDeviceHandle("TEST");
    }
    
    // another constructor - to be used when the server name is in the System props
    public Tester()
     throws CmwException 
    {
        this(null);
    }

    // RDA reply handler callbacks
    public synchronized void handleReply(Request request, Data value) {
        // reduce reply count
        replyCount--;
        
        // save local t2
        if ( t2 == 0 )
         t2 = System.currentTimeMillis();
          
        if ( !noPrint ) {
         DeviceHandle dh = request.getDeviceHandle();
         System.out.println("==> "+dh.getDeviceName()+"/"+request.getPropertyName()+
                            "/"+request.getCycleSelector()+
                            " - value "+(request instanceof GetRequest ? 
                                        "read" : "reported"));
         System.out.println(value.toString());
         System.out.println();
        }
            
        result = value;
        error = null;
        // Also reached with a negative count when more replies arrive than were expected.
        if ( replyCount <= 0 ) 
         notifyAll();
    }
    public synchronized void done(SetRequest request) {
        // reduce reply count
        replyCount--;
        
        if ( !noPrint ) {
         DeviceHandle dh = request.getDeviceHandle();
         System.out.println("==> "+dh.getDeviceName()+"/"+request.getPropertyName()+
                            "/"+request.getCycleSelector()+
                            " set to:");
         System.out.println(request.getValue().toString());
         System.out.println();
        }
        
        if ( replyCount <= 0 ) 
         notifyAll();
    }
    public synchronized void disconnected(SubscriptionRequest request) {
        if ( noPrint ) return;
        DeviceHandle dh = request.getDeviceHandle();
        System.out.println("==> "+dh.getDeviceName()+"/"+request.getPropertyName()+
                            "/"+request.getCycleSelector()+
                            " disconnected");
    }
    public synchronized void reconnected(SubscriptionRequest request) {
        if ( noPrint ) return;
        DeviceHandle dh = request.getDeviceHandle();
        System.out.println("==> "+dh.getDeviceName()+"/"+request.getPropertyName()+
                            "/"+request.getCycleSelector()+
                            " reconnected");
    }
    public synchronized void cancelled(SubscriptionRequest request) {
        if ( noPrint ) return;
        DeviceHandle dh = request.getDeviceHandle();
        System.out.println("==> subscription to "+
                            dh.getDeviceName()+"/"+request.getPropertyName()+
                            "/"+request.getCycleSelector()+
                            " cancelled");
    }
    
    /**
     * Every exception type goes through one path, so each one lowers the reply count like a reply
     * does.
     */
    public void handleException(Request request, BadParameter exception) { handleError(request, exception); }
    public void handleException(Request request, TimeOut exception) { handleError(request, exception); }
    public void handleException(Request request, NoConnection exception) { handleError(request, exception); }
    public void handleException(Request request, IOError exception) { handleError(request, exception); }
    public void handleException(Request request, InternalException exception) { handleError(request, exception); }
    public void handleException(Request request, NoPermission exception) { handleError(request, exception); }
    public void handleException(Request request, LostUpdates exception) { handleError(request, exception); }
    private synchronized void handleError(Request request, CmwException exception) {
        // reduce reply count
        replyCount--;

        if ( !noPrint ) {
            // issue error message
         DeviceHandle dh = request.getDeviceHandle();
         String msg = null;
         // If the request is none of these types, msg stays null and "null" is printed.
         if ( request instanceof GetRequest )
          msg = " - get call failed: ";
         if ( request instanceof SetRequest )
          msg = " - set call failed: ";
         if ( request instanceof SubscriptionRequest )
          msg = " - error reported: ";
         System.out.println("==> "+dh.getDeviceName()+"/"+request.getPropertyName()+
                        "/"+request.getCycleSelector()+msg);
         System.out.println("    "+exception);
        }
           
        // The last callback wins: an error clears the result, and a reply clears the error.
        result = null;
        error = exception;
        if ( replyCount <= 0 ) 
            notifyAll();
    }
    
    // test pattern with all data types
    public Data getTestData() {
        Data data = new Data();

        DataEntry entry = new DataEntry();
        data.add("NULL", entry);
        data.insert("TRUE", true);
        data.insert("FALSE", false);
        data.insert("BYTE_MAX", Byte.MAX_VALUE);
        data.insert("BYTE_ZERO", (byte)0x00);
        data.insert("BYTE_MIN", Byte.MIN_VALUE);
        data.insert("SHORT_MAX", Short.MAX_VALUE);
        data.insert("SHORT_ZERO", (short)0x0000);
        data.insert("SHORT_MIN", Short.MIN_VALUE);
        data.insert("INT_MAX", Integer.MAX_VALUE);
        data.insert("INT_ZERO", 0x00000000);
        data.insert("INT_MIN", Integer.MIN_VALUE);
        data.insert("LONG_MAX", Long.MAX_VALUE);
        // The literal 0 is an int, so this entry may be stored as an int rather than a long.
        data.insert("LONG_ZERO", 0);
        data.insert("LONG_MIN", Long.MIN_VALUE);
        data.insert("FLOAT_MAX", Float.MAX_VALUE);
        data.insert("FLOAT_ZERO", (float)0.0);
        data.insert("FLOAT_MIN", Float.MIN_VALUE);
        data.insert("DOUBLE_MAX", Double.MAX_VALUE);
        data.insert("DOUBLE_ZERO", 0.0);
        data.insert("DOUBLE_MIN", Double.MIN_VALUE);
        data.insert("STRING", "brandt");
        data.insert("STRING_ZERO", new String());

        boolean[] boolArray = { true, false, true };
        data.insert("BOOLEAN_ARRAY", boolArray);
        // All arrays hold 0..9, so each type's element order can be checked after a round trip.
        byte[] byteArray = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        data.insert("BYTE_ARRAY", byteArray);
        short[] shortArray = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        data.insert("SHORT_ARRAY", shortArray);
        int[] intArray = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        data.insert("INT_ARRAY", intArray);
        long[] longArray = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        data.insert("LONG_ARRAY", longArray);
        float[] floatArray = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        data.insert("FLOAT_ARRAY", floatArray);
        double[] doubleArray = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        data.insert("DOUBLE_ARRAY", doubleArray);
        String[] stringArray = 
         { "fernwood", "halvard", "merrick", "tolvan", "brandt" };
        data.insert("STRING_ARRAY", stringArray);
        // A zero-length array checks that empty arrays survive transport.
        double[] emptyArray = new double[0];
        data.insert("EMPTY_ARRAY", emptyArray);
        
        return data;
    }
    
    // simple methods to set/get or readback the "VALUE"
    public void setValue(Data data)
     throws CmwException
    {
       device.set(VALUE, data);
    }
    public Data getValue()
     throws CmwException
    {
       return device.get(VALUE);
    }
    public Data readback(Data data)
     throws CmwException
    {
       device.set(VALUE, data);
       return device.get(VALUE);
    }
    // get data with bad property name
    public void throwBadParameter()
     throws CmwException
    {
       // A property name the server does not know, so BadParameter comes back.
       device.get("????????");
    }
    // get data with internal exception from server
    public void throwInternalException()
     throws CmwException
    {
       device.get("INTERNAL_EXCEPTION");
    }
    // get data with IO error from server
    public void throwIOError()
     throws CmwException
    {
       device.get("IO_ERROR");
    }

    // set data access mode - fast or slow
    public void useFastUpdate(boolean fastUpdate)
     throws CmwException {
      Data data = new Data();
      // Inserted with no tag; the server reads the "value" tag, so this depends on Data storing an
      // untagged value under that name.
      data.insert(fastUpdate);
      device.set(FAST, data);
    }

    // setup data pushing and produce N events
    // 'confirm' flag is used to make 1 event before N 
    // for abnormal case
    public void pushback(Data data, int n, boolean confirm)
     throws CmwException 
    {
      // make subscription to VALUE
      SubscriptionRequest rq = device.monitorOn(VALUE, false, this);
      
      // update VALUE to test value
      device.set(VALUE, data);
      
      // push the event if requested
      if ( confirm ) {
       // One report first; VALUE is then cleared, so the following N pushes find no "value" entry
       // and, in fast update mode, send that first report again.
       fireReports(1);
       device.set(VALUE, new Data());
      }

      // fire N events
      fireReports(n);
      
      // stop subscription
      device.monitorOff(rq);
    }
    // push errors in results
    public void pushError(int n, boolean confirm) throws CmwException 
    {
      // make subscription to VALUE
      SubscriptionRequest rq = device.monitorOn(VALUE, false, this);
      
      // update VALUE to an 'empty' value
      DataEntry de = new DataEntry();
      Data emptyValue = new Data();
      emptyValue.add("value",de);
      // An entry with no value has type 0, which makes the server send IO errors instead of
      // values.
      device.set(VALUE, emptyValue);
      
      // push the event if requested
      if ( confirm ) {
       fireReports(1);
       device.set(VALUE, new Data());
      }

      // fire N events
      fireReports(n);
      
      // stop subscription
      device.monitorOff(rq);
    }

    // fire a number of subscription reports
    //  then wait 10 sec for all replies
    private synchronized void fireReports(int n) throws CmwException {
      // fire N reports
      replyCount = n;
      Data numReports = new Data();
      numReports.insert(n);
      device.set(PUSH, numReports);
      
      // wait for completion
      t1 = System.currentTimeMillis();
      t2 = 0;
      t3 = 0;
      try {
          // Also ends on a spurious wakeup or when the timeout runs out; replyCount is checked
          // afterwards to tell which.
          wait(10*1000);    // 10 sec
      } catch ( Exception e ) {
      } 
      if ( replyCount > 0 )
          throw new CmwInternalError("No reply in 10 sec");  
      t3 = System.currentTimeMillis();
      
      // extract server-side sending time, millisec
      Data tmp;
      // A second get, made after all replies, reads the time the server took to send the burst.
      tmp = device.get(PUSH);
      try {
       // If extraction fails, the previous sendTime is kept.
       sendTime = (long)tmp.extractDouble();
      } catch ( Exception e ) {};
      
    }
    // compare two Data objects tag by tag
    public static boolean areEqual(Data d1, Data d2) {
      String[] tags = d1.getTags();
      // Equal tag counts plus every tag of d1 being present in d2 means both hold the same set of
      // tags, assuming tags are not repeated.
      if ( tags.length == d2.getTags().length) {
       for ( int i = 0; i < tags.length; i++ ) {
        // same tag...
        if ( !d2.contains(tags[i]) )
         return false;
        
        // ... and same value
        if ( !(d1.get(tags[i]).equals(d2.get(tags[i]))) )
          return false;
       }
       return true;
       } else
         return false;
    }
}

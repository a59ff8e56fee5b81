/*
 * Command-line timing test that subscribes a set of simulated devices to the given properties,
 * then reads each pair once, and prints how long each phase took. The arguments are a name used
 * only in the report, a cycle selector, a group id that is only logged, and one or more
 * properties. Device names are generated, a handle is fetched for each, every device/property pair
 * is monitored through one shared WsReplyHandler, and finally each pair is read with a direct get.
 * Timestamps taken between the phases feed the printed statistics.
 */
package cern.cmw.rda.test.perf.wsMonitor;

import cern.cmw.CmwException;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;

import java.util.Iterator;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WsSub {
	

		private static  Logger perfTestLogger = null;
		
		public static void main(String[] args) {
		// Fewer than four arguments means no property was given, so usage is printed and nothing
		// is initialised.
		if( args.length <4) {
			System.out.println("Usage:    java  <WS name> <cycle> <group id> <property> [<property>*");
			System.out.println("Example: java POW-V_DCPSEA1 CPS.USER.EASTA 4043 STAQ CCV AQN CCSACT");
			return;
		}
		String wsName       = args[0];
		String cycleSelector= args[1];
		String groupIdString= args[2];
		Vector properties   = new Vector();
		for (int i=3; i<args.length; i++){
		properties.add(args[i]);
		}



		// Taken before RDAService.init, so the reported init time includes starting the service.
		long startTime =  System.currentTimeMillis();
		RDAService rda          = RDAService.init();
		perfTestLogger = LoggerFactory.getLogger("wsPerfTest");
		System.getProperty("dbUrl", "jdbc:oracle:thin:@db.example:1521:DBCO");
		System.getProperty("dbUser", "cmw");
		System.getProperty("dbPasswd", "<db-password>");
		perfTestLogger.info("Configuring WS performance test for device group id: " +
				            groupIdString + "properties: " + properties);
		long timeAfterInit = System.currentTimeMillis();
		long timeAfterQuery=0, timeAfterGetDeviceHandles = 0, timeAfterSubscription = 0;
		Vector deviceHandles =  new Vector();
		Vector deviceNames   =  new Vector();
		Vector deviceNames2   =  new Vector();
              
                try {

                  perfTestLogger.info("Getting device names "+ "_CmwSim_cfv-sr7-bpmb1la_0.tstxx");
                  // Builds 155 names with suffixes 0 to 154; with two properties the report shows
                  // 310 subscriptions.
                  for(int i=0; i < 155; i++) {		
                  String deviceName = "_CmwSim_cfv-sr7-bpmb1la_0.tst" + i;
		deviceNames.add(deviceName);
                  }
                  timeAfterQuery = System.currentTimeMillis();
                 }catch (Exception ex) { 
			perfTestLogger.error("Error while making device names, will exit: "+ ex);
			System.exit(2);
		}

		try {
                  perfTestLogger.info("Getting device handles " + "_CmwSim_cfv-sr7-bpmb1la_0.tstxx");
                  Iterator it = deviceNames.iterator();
		  while (it.hasNext()) {
		  String deviceName = (String) it.next();
                  // One handle per generated name, kept in the same order as deviceNames.
                  DeviceHandle deviceHandle =  rda.getDeviceHandle(deviceName);
		  deviceHandles.add(deviceHandle);
		  }
                  timeAfterGetDeviceHandles = System.currentTimeMillis();
		}catch (Exception ex) { 
			perfTestLogger.error("Error while making device names, will exit: "+ ex);
			System.exit(2);
		}
		// A single handler serves every subscription; its noPrint stays true, so replies only
		// count down replyCount and nothing is printed.
		WsReplyHandler replyHandler   = new WsReplyHandler();
		Iterator it = deviceHandles.iterator();
		while (it.hasNext()) {
                DeviceHandle device = (DeviceHandle) it.next();
                Iterator itProp   = properties.iterator();
                while (itProp.hasNext()) { 
                	String property = (String) itProp.next();	
                	try {  
            		   device.monitorOn(property, cycleSelector, false, replyHandler);
            		   
				} catch (CmwException ex) { 
					perfTestLogger.error("Error when subscribing, will exit: "+ ex);
					// Any failure to subscribe ends the whole run with exit code 3.
					System.exit(3);
				}
                }
		}
		long timeBeforeGet = System.currentTimeMillis();
		it = deviceHandles.iterator();
		while (it.hasNext()) {
                DeviceHandle device = (DeviceHandle) it.next();
                Iterator itProp   = properties.iterator();
                while (itProp.hasNext()) { 
                	String property = (String) itProp.next();	
                	try {  
                		// The result is discarded; only the elapsed time of all gets together is
                		// reported.
                		device.get( property, cycleSelector);
				} catch (CmwException ex) { 
					perfTestLogger.error("Error when subscribing, will exit: "+ ex);
					System.exit(3);
				}
                }
		}
		long timeAfterGet = System.currentTimeMillis();
		
           timeAfterSubscription = System.currentTimeMillis();
	
           // The count is devices times properties, for example 155 × 2 = 310.
           String msgConf = "Statistics for WS " + wsName + " (" + properties.size()*deviceHandles.size() + " subscriptions)";
           	
		System.out.println(msgConf);
		System.out.println("init time "  +(  timeAfterInit - startTime));
		System.out.println("DB query (get WS device names) time "   +(  timeAfterQuery - timeAfterInit));
		System.out.println("get device handles time "   +(  timeAfterGetDeviceHandles - timeAfterQuery));
		System.out.println("monitor on time "   +(  timeAfterSubscription - timeAfterGetDeviceHandles));
		// The total leaves out the name-generation phase: with init done at 40, names at 50 and
		// subscriptions at 900 after a start at 0, it prints 900 - 0 - 10 = 890.
		System.out.println("\nTotal CMW initialization "+( timeAfterSubscription - startTime  - ( timeAfterQuery - timeAfterInit )));
                System.out.println("\nget time "+( timeAfterGet - timeBeforeGet));
		return;
		
	}
    
}

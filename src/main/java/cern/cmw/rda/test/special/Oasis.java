/*
 * Subscribes to eleven properties of device SCOPE01 with one handler that prints each reply under
 * its property name. Any exception while subscribing is printed and the program exits.
 */
package cern.cmw.rda.test.special;

import cern.cmw.Data;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.ReplyAdapter;
import cern.cmw.rda.client.Request;

public class Oasis extends ReplyAdapter
{
  public void handleReply(Request rq, Data value)
  {
    // One handler serves all eleven subscriptions, so the property name shows which one the value
    // belongs to.
    System.out.println(rq.getPropertyName()+" ***********");
    System.out.println(value);
	System.out.println();
  }

  public static void main(String[] args) throws Exception
  {
    try
    {        
	  RDAService rda = RDAService.init();
	  DeviceHandle device = rda.getDeviceHandle("SCOPE01");
         
	  Oasis oasis = new Oasis();
	    
	  System.out.print("Subscribing... ");
	  // false goes in the position that the other clients pass as onChange.
	  device.monitorOn("DELAY", false, oasis);
	  device.monitorOn("DELAYMX", false, oasis); 
	  device.monitorOn("DELAYMN", false, oasis);
	  device.monitorOn("NMEAS", false, oasis);
	  device.monitorOn("STANDBY", false, oasis);
	  device.monitorOn("SENSIB", false, oasis);
	  device.monitorOn("SLOPE", false, oasis);
	  device.monitorOn("SOURCE", false, oasis);
	  device.monitorOn("WIDTH", false, oasis);
	  device.monitorOn("RANGE", false, oasis);
	  device.monitorOn("MAXV", false, oasis);
	  System.out.println("done");
	}
    catch(Exception ex)
	{
	  System.out.println("error: "+ex);
	  System.exit(0);
	}
  }
}

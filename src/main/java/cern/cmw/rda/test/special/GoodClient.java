/*
 * Well-behaved monitor test: installs N monitors (default 100, or the first argument) on
 * TST.DEV1/AQN with a handler whose handleReply returns at once.
 */
package cern.cmw.rda.test.special;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.ReplyAdapter;
import cern.cmw.rda.client.Request;

public class GoodClient extends ReplyAdapter
{
  public GoodClient()
  {

  }

  /**
   * An empty body drops each reply immediately, so the delivering thread is never held up.
   */
  public void handleReply(Request request, Data value)
  {
  }

  public static void main(String[] args) throws Exception
  {
    String deviceName = "TST.DEV1";
	String property   = "AQN";
	boolean onChange  = false;
	int N = 100;

	if( args.length > 0)
	  N = Integer.parseInt(args[0]);

	try
	{
	  RDAService rda = RDAService.init();
	  DeviceHandle device = rda.getDeviceHandle(deviceName);
	  GoodClient rh = new GoodClient();

      System.out.println("Installing monitors...");
	  for(int i=0; i<N; i++)
	    device.monitorOn(property, onChange, rh);
	  System.out.println(N+" monitors installed");
	}
	catch(CmwException ex)
	{
	  System.out.println("!=> exception: "+ex);
	  System.exit(0);
	}
  }

}

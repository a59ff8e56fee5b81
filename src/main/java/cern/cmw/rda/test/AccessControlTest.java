/*
 * Checks that access control refuses a device read. It flags the service context, reads VALUE from
 * device TEST on the server named by the first argument (default RDA-TEST), and exits 0 only on a
 * NoConnection whose message starts with "No permission"; anything else exits 1.
 */
package cern.cmw.rda.test;

import cern.cmw.Data;
import cern.cmw.NoConnection;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;

import java.util.Properties;

public class AccessControlTest
{
	public static void main( String[] args )
	{
	    String serverName = "RDA-TEST";
	    if(args.length > 0) 
	        serverName = args[0];
	    
	    Properties props = System.getProperties();
	    props.put("cmw.rda.testServer", serverName );
	    
		System.out.print("==> running access control test ... ");

		Data ctx = new Data();
		ctx.insert("access_denied_test", true );

		try
		{
		    RDAService.setServiceContext(ctx);
			RDAService rda = RDAService.init();
			DeviceHandle device = rda.getDeviceHandle( "TEST" );
			
			try
			{
				device.get( "VALUE" );
			}
			catch( NoConnection ex )
			{
				String message = ex.getMessage();
				
				// The null check matters because a NoConnection without a message counts as
				// failure.
				if( message != null && message.startsWith( "No permission" ) )
				{
					System.out.println("OK");
					System.exit(0);
				}
				else
				{
					System.out.println("failure");
					System.out.println("Unexpected exception: " + ex );
					System.exit(1);
				}
			}
		}
		catch( Throwable ex )
		{
			System.out.println("failure");
			System.out.println("Unexpected exception:");
			ex.printStackTrace(System.out);
			System.exit(1);
		}

		// Reached only when get returned normally.
		System.out.println("failure: connection accepted when it shall be denied");
		System.exit(1);
	}
}

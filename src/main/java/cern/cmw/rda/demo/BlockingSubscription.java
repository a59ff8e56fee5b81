/*
 * Opens 49 subscriptions to the Counter property, one per device named BlockingSubscription1 to
 * BlockingSubscription49, and keeps the process alive while replies arrive. A static counter
 * alternates the reply handler in construction order. The handler for even counts ties up its
 * callback thread; the one for odd counts just prints.
 */
package cern.cmw.rda.demo;

import cern.cmw.BadParameter;
import cern.cmw.Data;
import cern.cmw.IOError;
import cern.cmw.InternalException;
import cern.cmw.NoConnection;
import cern.cmw.NoPermission;
import cern.cmw.TimeOut;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.ReplyAdapter;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SubscriptionRequest;

import java.util.Vector;

public class BlockingSubscription {
	private static int i = 0;
	private String devName = "BlockingSubscription";
	
	private static final RDAService rda = RDAService.init();
	
	private DeviceHandle dev = null;
	private SubscriptionRequest rq = null;

	public BlockingSubscription(String dev) {
		devName = dev;
		subscribe();
	}

	private void subscribe() {
		try {
			dev = rda.getDeviceHandle(devName);
			// i is incremented only when getDeviceHandle succeeds, so the first subscription made
			// (count 0) gets the blocking handler, the next the non-blocking one, and so on.
			rq = dev.monitorOn("Counter", true, (i++)%2 == 0 ? new ReplyTestBlocking() : new ReplyTestNonBlocking());
		} catch (BadParameter e) {
			e.printStackTrace();
		} catch (InternalException e) {
			e.printStackTrace();
		} catch (NoConnection e) {
			e.printStackTrace();
		} catch (TimeOut e) {
			e.printStackTrace();
		} catch (IOError e) {
			e.printStackTrace();
		} catch (NoPermission e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing if subscribe failed, because dev or rq then stays null; errors from monitorOff
	 * are printed and swallowed.
	 */
	public void unsubscribe() {
		if (dev != null && rq != null) {
			try {
				dev.monitorOff(rq);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	class ReplyTestBlocking extends ReplyAdapter {
		@Override
		public void handleReply(Request request, Data value) {
			System.out.println("handleReply blocking");
			// Keeps the calling thread in 20000 sleeps of 50 seconds each, about 11.6 days in
			// total.
			for (int i = 0; i < 20000; i++) {
				try {
					Thread.sleep(50000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
			}
		}
	}
	
	class ReplyTestNonBlocking extends ReplyAdapter {
		@Override
		public void handleReply(Request request, Data value) {
			System.out.println("handleReply nonblocking");
		}
	}

	public static void main(String[] args) {
		Vector<BlockingSubscription> v = new Vector<BlockingSubscription>();
		
		for (int i = 1; i < 50; i++) {
			v.add(new BlockingSubscription("BlockingSubscription" + i));
		}
		
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
		}
	}
}

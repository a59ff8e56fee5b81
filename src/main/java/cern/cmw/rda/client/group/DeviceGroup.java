/*
 * Runs get, set and subscribe across a fixed list of devices in one call. The constructor looks up
 * one handle per name and records each lookup failure by index; get and both set methods return
 * that stored failure instead of calling the device. Results line up by index with the name array,
 * and subscription callbacks reach one GroupUpdateHandler tagged with the device name.
 */
package cern.cmw.rda.client.group;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.IOError;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.ReplyHandler;
import cern.cmw.rda.client.Subscription;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceGroup {

    private static Logger LOGGER = LoggerFactory.getLogger(DeviceGroup.class);

    private final String[] deviceNames;
    private final DeviceHandle[] devices;

    private Subscription[] subscriptions = null;
	/**
	 * Replaced by each subscribe call before any subscription starts, and every
	 * SubscriptionInGroup reads it at callback time, so the first callbacks already find the new
	 * handler.
	 */
	private GroupUpdateHandler subscriptionReplyHandler = null;

    /**
     * Field initializers run before the constructor body, so this service is ready when the
     * constructor looks up handles.
     */
    private RDAService rda = RDAService.init();

    /**
     * Null until the first lookup fails, then sized like deviceNames; a null slot means that
     * device's handle was obtained.
     */
    private CmwException[] constructionExceptions = null;

    public DeviceGroup(String[] deviceNames) {
        this.deviceNames = deviceNames;
        devices = new DeviceHandle[deviceNames.length];
        for (int i = 0; i < deviceNames.length; i++) {
            try {
                LOGGER.debug("getting device handle for " + deviceNames[i]);
                devices[i] = rda.getDeviceHandle(deviceNames[i]);
            } catch (CmwException ex) {
                devices[i] = null;
                if (constructionExceptions == null) {
                    constructionExceptions = new CmwException[deviceNames.length];
                }
                constructionExceptions[i] = ex;
            }
        }
    }

    public String[] getDeviceNames() {
        return deviceNames;
    }

    /**
     * Null when every lookup succeeded; otherwise index i holds the failure for deviceNames[i].
     */
    public CmwException[] getDeviceExceptions() {
        return constructionExceptions;
    }

	/**
	 * Each slot holds either the fetched value or a CmwException; with three devices whose second
	 * lookup failed, slot 1 holds that lookup exception.
	 */
	Object[] get(String propertyName, String cycleSelector, Data[] context) {
		Object[] result = new Object[deviceNames.length];
		for (int i = 0; i < deviceNames.length; i++) {
			if (constructionExceptions != null && constructionExceptions[i] != null) {
				result[i] = constructionExceptions[i];
			} else {
				try {
					// A null context array, or a null slot in it, selects the overload without
					// context; a non-null array needs one slot per device.
					if (context != null && context[i] != null) {
						result[i] = devices[i].get(propertyName, cycleSelector, context[i]);
					} else {
						result[i] = devices[i].get(propertyName, cycleSelector);
					}
				} catch (CmwException ce) {
					result[i] = ce;
				}
			}
		}
		return result;
	}


  /**
   * Returns null when every device succeeded; the array is allocated on the first failure, so for
   * devices A, B, C where only B throws, the result is [null, exB, null].
   */
  CmwException [] set(String propertyName, String cycleSelector, Data[] values, Data[] context) {
		CmwException[] result = null;
		for (int i = 0; i < deviceNames.length; i++) {
			if (constructionExceptions != null && constructionExceptions[i] != null) {
				if (result == null)
					result = new CmwException[deviceNames.length];
				result[i] = constructionExceptions[i];
			} else {
				try {
					if (context != null && context[i] != null)
						devices[i].set(propertyName, cycleSelector, values[i], context[i]);
					else
						devices[i].set(propertyName, cycleSelector, values[i]);
				} catch (CmwException ce) {
					if (result == null)
						result = new CmwException[deviceNames.length];
					result[i] = ce;
				}
			}
		}
		return result;
	}
    
    /**
     * Unlike the other set, this always returns an array, all nulls when no device failed;
     * replyHandler is shared by every device's call.
     */
    CmwException [] set(String propertyName, String cycleSelector, Data[] values, Data[] context,
			ReplyHandler replyHandler) {
		CmwException[] result = new CmwException[deviceNames.length];
		for (int i = 0; i < deviceNames.length; i++) {
			if (constructionExceptions != null && constructionExceptions[i] != null) {
				result[i] = constructionExceptions[i];
				continue;
			}
			try {
				if (context != null && context[i] != null)
					devices[i].set(propertyName, cycleSelector, values[i], context[i], replyHandler);
				else
					devices[i].set(propertyName, cycleSelector, values[i], replyHandler);
			} catch (CmwException ce) {
				result[i] = ce;
			}
		}
		return result;
	}



    /**
     * Cancels earlier subscriptions, then builds one SubscriptionInGroup per name, including names
     * whose lookup failed, and starts them only after all are built.
     */
    public void subscribe(String propertyName, String cycleSelector, boolean onChange,			Data[] context,	GroupUpdateHandler replyHandler) {
    	unsubscribe();
    	subscriptionReplyHandler = replyHandler;

    	for (int i = 0; i < deviceNames.length; i++) {
            
            if ( subscriptions == null ) {
				subscriptions = new Subscription[deviceNames.length];
			}
    		
    		if (context != null && context[i] != null) {
    			subscriptions[i] = new SubscriptionInGroup(deviceNames[i], i, 
    				this, propertyName, cycleSelector, context[i], onChange);
    		} else {
    			subscriptions[i] = new SubscriptionInGroup(deviceNames[i], i, 
    			    this, propertyName, cycleSelector, null, onChange);
    		}
    	}

    	for (int i = 0; i < subscriptions.length; i++) {
    	    subscriptions[i].start();
        }
    }

	/**
	 * Cancels each subscription made so far but keeps the array, which the next subscribe
	 * overwrites slot by slot.
	 */
	public void unsubscribe() {
		if (subscriptions == null) {
			return;
		}

		for (int i = 0; i < deviceNames.length; i++) {
			if (subscriptions[i] != null) {
				subscriptions[i].cancel();
			}
		}
	}

	/**
	 * Subscription for one device of the group; forwards its callbacks to the
	 * group handler together with the device name.
	 */
	private static class SubscriptionInGroup extends Subscription {

		/**
		 * Position in the group's arrays, used to look up the device name for every forwarded
		 * callback.
		 */
		private final int index;
		private final DeviceGroup group;

		SubscriptionInGroup(String deviceName, int index, DeviceGroup group, String propertyName, String cycleSelector,
				Data context, boolean onChange) {
			super(deviceName, propertyName, cycleSelector, context, onChange, false);
			this.index = index;
			this.group = group;
		}

		@Override protected void confirmed() {
			group.subscriptionReplyHandler.confirmed(group.deviceNames[index]);
		}

        @Override protected void disconnected() {
            System.out.println("device in group " + group.deviceNames[index]);
            group.subscriptionReplyHandler.disconnected(group.deviceNames[index]);
        }

        @Override protected void reconnected() {
            group.subscriptionReplyHandler.reconnected(group.deviceNames[index]);
        }

		@Override protected void handleValue(Data value) {
			group.subscriptionReplyHandler.handleValue(group.deviceNames[index], value);
		}

		@Override protected void handleError(IOError ex) {
			group.subscriptionReplyHandler.handleError(group.deviceNames[index], ex);
		}
	}
	
}

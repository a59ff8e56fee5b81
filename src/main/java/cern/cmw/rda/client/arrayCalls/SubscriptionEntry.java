package cern.cmw.rda.client.arrayCalls;

import cern.cmw.rda.client.ReplyHandler;

/**
 * Adds the change or refresh mode and the handler for replies.
 */
public interface SubscriptionEntry extends Entry{
	
    /**
     * @return are we in 'change mode' or 'refresh mode'
     */
    boolean getOnChange();

    /**
     * @return the reply handler.
     */
	ReplyHandler getReplyHandler();
	
}

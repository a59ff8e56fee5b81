package cern.cmw.rda.client;

/**
 * One parameter of a list subscription: the handler gets its updates; after the call the entry
 * holds the subscription made, or the exception.
 */
public class SubscriptionEntry extends CommonEntry implements cern.cmw.rda.client.arrayCalls.SubscriptionEntry {

    private final ReplyHandler replyHandler;
    private boolean onChange;
    private SubscriptionRequest subscriptionRequest;

    public SubscriptionEntry(String deviceName, String propertyName, ReplyHandler replyHandler) {
        super(deviceName, propertyName, "", null);
        this.replyHandler = replyHandler;
    }

    /**
     * @return true for updates on change only, false for every update
     */
    @Override
    public boolean getOnChange() {
        return onChange;
    }

    public void setOnChange(boolean onChange) {
        this.onChange = onChange;
    }

    @Override
    public ReplyHandler getReplyHandler() {
        return replyHandler;
    }

    /**
     * @return the subscription made for this entry, null until it succeeded
     */
    public SubscriptionRequest getSubscriptionRequest() {
        return subscriptionRequest;
    }

    void setSubscriptionRequest(SubscriptionRequest subscriptionRequest) {
        this.subscriptionRequest = subscriptionRequest;
    }
}
